// Stand-in for the Flutter embedding's RenderMode (not served; its engine can't run here).
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
