package com.garmevex.wowchat.sdkinfo;

import android.graphics.drawable.Drawable;

/**
 * The hosting app's theme values. 0 (or null) means "not set": the screens then keep their own
 * colours.
 */
public class ThemeColorLayout {
    public static int red;
    public static int gray02;
    public static int white01;
    public static int dark06;
    public static int livenessRootColor;
    public static int livenessItemTitleColor;
    public static int livenessTextColor;
    public static int livenessHintTextColor;
    public static int livenessFailedHintTextColor;
    public static int themeStyle;
    public static Drawable livenessChatBackDrawable;
}
