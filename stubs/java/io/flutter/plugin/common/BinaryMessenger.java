// Stand-in for the Flutter embedding's BinaryMessenger (not served; its engine can't run here):
// carries method calls between Android and Dart on named channels.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Android to Dart. */
    void send(String channel, MethodCall call);

    /** Sets (or with null removes) the handler for calls Dart makes on the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
