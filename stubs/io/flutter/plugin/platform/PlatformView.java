package io.flutter.plugin.platform;

import android.view.View;

/**
 * STAND-IN for Flutter's PlatformView: an Android view shown inside the Flutter UI.
 */
public interface PlatformView {
    View getView();

    /** The Flutter view the platform view is shown in was attached. */
    void onFlutterViewAttached(View flutterView);

    /** The Flutter view was detached. */
    void onFlutterViewDetached();

    /** The input connection was unlocked. */
    void onInputConnectionUnlocked();

    /** The input connection was locked. */
    void onInputConnectionLocked();

    /** The platform view is disposed of. */
    void dispose();
}
