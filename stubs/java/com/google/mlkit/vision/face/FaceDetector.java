// Stand-in for ML Kit's FaceDetector (face detection is not served and needs Android natives): without the
// model it reports one face for a bitmap whose pixels are not all one colour and none for a blank one.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** The task's listeners run on the main looper; a non-bitmap image fails the task. */
    public Task<List<Face>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap == null) {
            return Tasks.forException(new MlKitException("Only bitmap images can be read", MlKitException.INVALID_ARGUMENT));
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<Face> faces = new ArrayList<>();
        for (int pixel : pixels) {
            if (pixel != pixels[0]) {
                faces.add(new Face());
                break;
            }
        }
        return Tasks.forResult(faces);
    }

    /** Nothing is loaded without the model, so there is nothing to release. */
    public void close() {
    }
}
