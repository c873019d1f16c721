package com.garmevex.wowchat.utils.avatar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import im.sdk.core.R;

public class AvatarLabelHelper {
    private static final int[] LABELS = {R.drawable.avatar_label_1, R.drawable.avatar_label_2};

    /** Shows label index (1 and up) on the avatar; no label hides the view. */
    public static void showLabel(Activity activity, int index, ImageView labelView) {
        if (index > 0 && index <= LABELS.length) {
            labelView.setImageResource(LABELS[index - 1]);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }
}
