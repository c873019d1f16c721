package io.flutter.plugin.common;

/**
 * STAND-IN for Flutter's BinaryMessenger (Flutter is not served by the registries here): one end of
 * the in-process link between the Java side and the Dart side. Calls go over as MethodCall objects
 * (no byte codec): send() hands a call to the other end's handler on that channel.
 */
public interface BinaryMessenger {

    /** Delivers the call to the handler the other end set on the channel; notImplemented when none. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Handles the calls the other end sends on the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
