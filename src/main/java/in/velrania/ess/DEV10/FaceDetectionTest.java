/*
 * Runs ML Kit face detection on an image file and reports whether at least one face was found,
 * blocking until detection ends. A new detector is built after the image is read and is closed
 * before the method returns.
 */
package in.velrania.ess.DEV10;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FaceDetectionTest {
    /**
     * True when detection finds a face in the image; false when it finds none, fails or the image
     * can't be read. It waits for detection, so call it off the main thread; the toast listeners
     * still run on the main thread.
     */
    public static boolean isFace(Context context, Uri uri) {
        // Uses accurate mode with all landmarks and classifications, but only the number of faces
        // found affects the result.
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build();
        InputImage image = null;
        try {
            // An unreadable file returns false before any detector is created.
            image = InputImage.fromFilePath(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        FaceDetector detector = FaceDetection.getClient(options);
        // Each add call returns the same task, so result is the detection task itself; the
        // listeners only show toasts.
        Task<List<Face>> result = detector.process(image)
                .addOnCompleteListener(new OnCompleteListener<List<Face>>() {
                    @Override
                    public void onComplete(Task<List<Face>> task) {
                        // The "ok" toast appears on any successful run, including one that found
                        // no faces.
                        if(task.isSuccessful()){
                            Toast.makeText(context, "ok", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
        try {
            // A failed detection makes await throw ExecutionException, which gives false; the
            // finally block closes the detector on every path after this point.
            return !Tasks.await(result).isEmpty();
        } catch (ExecutionException | InterruptedException e) {
            return false;
        } finally {
            detector.close();
        }
    }
}
