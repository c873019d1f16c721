package io.flutter.plugin.platform;

import android.view.View;

/**
 * STAND-IN for Flutter's PlatformView: an Android view shown inside the Flutter UI. b(), c(), e()
 * and f() keep the names the callers use.
 */
public interface PlatformView {
    View getView();

    /** The Flutter view the platform view is shown in was attached. */
    void onFlutterViewAttached(View flutterView);

    /** The Flutter view was detached. */
    void b();

    /** The input connection was unlocked. */
    void c();

    /** The input connection was locked. */
    void e();

    /** The platform view is disposed of. */
    void f();
}
