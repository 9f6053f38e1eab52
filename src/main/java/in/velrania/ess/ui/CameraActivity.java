/*
 * Shows a live preview from the front camera in a PreviewView. If the camera permission is already
 * held, the preview starts in onCreate. Otherwise it asks for the permission with request code
 * 1001, and the preview starts only when that request is granted. The preview is tied to the
 * activity's lifecycle, so CameraX opens and closes the camera with the screen and no manual
 * release is needed.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import in.velrania.ess.R;

import java.util.concurrent.ExecutionException;

public class CameraActivity extends AppCompatActivity {
    private PreviewView viewFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        viewFinder = findViewById(R.id.viewFinder);

        // Starts the camera right away when the permission is already held; otherwise the
        // request's result is handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to its own code 1001 and to a grant of the first entry; on denial nothing
        // more happens and the preview stays empty.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    /**
     * The camera provider is delivered asynchronously. The listener runs on the main executor,
     * after the future completes, so get() returns at once and the binding happens on the main
     * thread.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                Preview preview = new Preview.Builder().build();

                // Use front camera
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                        .build();

                preview.setSurfaceProvider(viewFinder.getSurfaceProvider());
                // Binds only a preview use case, so frames are shown but nothing is captured or
                // stored.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview);

            } catch (ExecutionException | InterruptedException e) {
                // Failure to get the provider is only printed, leaving the viewfinder blank.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }
}
