/*
 * Runs Android's built-in face detector on a copy of a bitmap, logs the face count and the
 * confidences, and reports whether exactly one face was found.
 */
package in.velrania.ess.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.util.Log;

public class FaceDetection {
    public boolean getFace(Bitmap bitmap, Context context) {

        // FaceDetector only accepts RGB_565 bitmaps, so the input is first copied into that
        // format.
        Bitmap bmp = bitmap.copy(Bitmap.Config.RGB_565, true);

        FaceDetector faceDetector = new FaceDetector(
                bmp.getWidth(), bmp.getHeight(), 15);

        FaceDetector.Face[] faces = new FaceDetector.Face[15];
        int count = faceDetector.findFaces(bmp, faces);


        Log.d("faceDetector", "getFace: " + count);

        Log.e("face", String.valueOf(count));

        for (int i = 0; i < 15; i++) {

            try {

                Log.d("faceDetector", "getFace: " + String.valueOf(faces[i].confidence()));

            } catch (Exception e) {
            }

        }
        return count == 1;
    }
}
