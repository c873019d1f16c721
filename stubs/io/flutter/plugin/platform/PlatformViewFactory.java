package io.flutter.plugin.platform;

import android.content.Context;

/** STAND-IN for Flutter's PlatformViewFactory: makes the platform views of one view type. */
public interface PlatformViewFactory {
    PlatformView create(Context context, int viewId, Object args);
}
