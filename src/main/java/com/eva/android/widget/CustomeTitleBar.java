/*
 * Builds a title bar in code rather than from XML. The constructor creates the three child views
 * and places them with RelativeLayout rules, and the fields keep them. Screens then set the title
 * and the right button's text and icon, and attach their own click listeners through the two
 * getters. No listener is set here, so the back image does nothing until a screen binds one.
 */
package com.eva.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.sdk.core.R;
import im.sdk.core.utils.DensityUtil;

/**
 * A screen's title bar: a back button on the left, the main title in the middle and a general
 * button on the right.
 */
public class CustomeTitleBar extends RelativeLayout {
    private final ImageView leftBtnBack;
    private final TextView mainTitle;
    private final Button rightGeneralButton;

    public CustomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels for this screen's density, used on all four sides of the back image so
        // its touch area is larger than the icon.
        int padding = DensityUtil.dip2px(context, 12f);

        leftBtnBack = new ImageView(context);
        leftBtnBack.setImageResource(R.drawable.title_bar_back);
        leftBtnBack.setPadding(padding, padding, padding, padding);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Start and end rules, not left and right, so in right-to-left layouts the back image goes
        // on the right and the button on the left.
        left.addRule(ALIGN_PARENT_START);
        addView(leftBtnBack, left);

        mainTitle = new TextView(context);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mainTitle.setTextColor(Color.BLACK);
        mainTitle.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middle.addRule(CENTER_IN_PARENT);
        addView(mainTitle, middle);

        rightGeneralButton = new Button(context);
        // Shows the button's text as given, whatever caps setting the theme's button style has.
        rightGeneralButton.setAllCaps(false);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_END);
        right.addRule(CENTER_VERTICAL);
        addView(rightGeneralButton, right);
    }

    public void setMainTitle(String title) {
        mainTitle.setText(title);
    }

    /** The text, with the icon (or none) on its left. */
    public void setRightButtonText(String text, Drawable icon) {
        rightGeneralButton.setText(text);
        // The relative variant puts the icon on the start side, which is the left only in
        // left-to-right layouts; a null icon clears any earlier one.
        rightGeneralButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public ImageView getLeftBtnBack() {
        return leftBtnBack;
    }

    public Button getRightGeneralButton() {
        return rightGeneralButton;
    }
}
