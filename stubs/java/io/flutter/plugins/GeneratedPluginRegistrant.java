// Stand-in for the registrant the Flutter tool generates from the module's plugins (the Flutter
// embedding is not served): no Flutter plugin is part of this build, so there is none to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
