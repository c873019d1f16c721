package com.dysen.pldroidvideo.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * STAND-IN for the video player library's standard player view (not served by the registries
 * here): the stand-in Jzvd as it is.
 */
public class CustomJzvdStd extends Jzvd {

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
