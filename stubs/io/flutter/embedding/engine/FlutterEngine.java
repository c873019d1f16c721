package io.flutter.embedding.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * STAND-IN for the Flutter engine: a small in-process one with no Dart VM. It attaches plug-ins,
 * creates platform views through the registered factories, and links two messengers: the Java
 * side's (given to plug-ins) and the Dart side's, which the caller (an example or a test) uses to
 * play the Dart code. Calls are delivered at once on the calling thread.
 */
public class FlutterEngine {
    private final Context context;
    private final End platformSide = new End();
    private final End dartSide = new End();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public FlutterEngine(Context context) {
        this.context = context;
        platformSide.other = dartSide;
        dartSide.other = platformSide;
    }

    public BinaryMessenger getPlatformMessenger() {
        return platformSide;
    }

    public BinaryMessenger getDartMessenger() {
        return dartSide;
    }

    public void addPlugin(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, platformSide, registry));
    }

    /** What a Dart platform-view widget of that type starts: the registered factory's view. */
    public PlatformView createPlatformView(String viewType, int viewId, Object creationParams) {
        return registry.getFactory(viewType).create(context, viewId, creationParams);
    }

    private static class End implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        private End other;

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            MethodChannel.Result result = reply != null ? reply : new MethodChannel.Result() {
                public void success(Object o) {
                }

                public void error(String code, String message, Object details) {
                }

                public void notImplemented() {
                }
            };
            MethodChannel.MethodCallHandler handler = other.handlers.get(channel);
            if (handler == null) {
                result.notImplemented();
            } else {
                handler.onMethodCall(call, result);
            }
        }

        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            handlers.put(channel, handler);
        }
    }
}
