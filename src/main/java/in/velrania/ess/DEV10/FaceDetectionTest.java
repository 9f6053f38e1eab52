package in.velrania.ess.DEV10;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.IOException;
import java.util.List;

/**
 * Runs ML Kit face detection on the image at a URI and reports the outcome with a toast.
 */
public class FaceDetectionTest {
    /**
     * Detection finishes later, and its listeners run on the main thread, so the returned value
     * does not depend on whether a face was found.
     */
    public static boolean isFace(Context context, Uri mUri) {
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build();
        InputImage image = null;
        try {
            image = InputImage.fromFilePath(context, mUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Task<List<Face>> result = FaceDetection.getClient(options).process(image)
                .addOnCompleteListener(new OnCompleteListener<List<Face>>() {
                    @Override
                    public void onComplete(Task<List<Face>> task) {
                        // A successful task can hold an empty list, so "ok" means detection ran,
                        // not that a face was present.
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
        return true;
    }
}
