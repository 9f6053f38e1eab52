// Stand-in for ML Kit's Face (face detection is not served and needs Android natives): one detected face.
package com.google.mlkit.vision.face;

public class Face {
    Face() {
    }
}
