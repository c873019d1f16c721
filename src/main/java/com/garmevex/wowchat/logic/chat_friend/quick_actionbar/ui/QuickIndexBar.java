/*
 * A vertical letter index drawn on a canvas. The height is split into 27 equal cells, one each for
 * A to Z and #, and onDraw centres each letter in its cell. onTouchEvent maps the finger's y to a
 * cell. The listener hears a letter only when the touched cell changes, and hears a release when
 * the finger lifts or the gesture is cancelled.
 */
package com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import im.sdk.core.utils.DensityUtil;

/**
 * A column of the letters A to Z and #: touching one tells the listener that letter, letting go
 * tells it the release.
 */
public class QuickIndexBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);

        void onLetterReleased();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterUpdateListener listener;
    /**
     * -1 means no finger is down; it is reset on release so the next touch reports its first
     * letter even if it is the same as before.
     */
    private int touchedIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(DensityUtil.dip2px(context, 11f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(OnLetterUpdateListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        // Float division so the cells fill the view exactly: a 540px view gives 20px cells.
        return getHeight() / (float) LETTERS.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offset from a cell's centre to the baseline that centres the glyphs. Ascent is
        // negative and descent positive, so ascent -30 and descent 8 give 11.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < LETTERS.length(); i++)
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, cellHeight() * (i + 0.5f) + baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamped so a finger dragged past either end still reports A or #. With 20px
                // cells, y=45 gives cell 2 (C), y=-10 gives 0 and y=600 gives 26.
                int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / cellHeight())));
                if (index != touchedIndex && listener != null)
                    listener.onLetterUpdate(String.valueOf(LETTERS.charAt(index)));
                touchedIndex = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null)
                    listener.onLetterReleased();
                break;
        }
        // Every event is consumed, so after ACTION_DOWN the following moves and the final up keep
        // coming to this view.
        return true;
    }
}
