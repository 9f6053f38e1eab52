/*
 * Wraps ML Kit face detection and the rotation handling it needs. getFace feeds a bitmap and a
 * rotation in degrees to a fresh accurate detector and passes the outcome to the caller's
 * listeners. For a live camera frame, getRotationCompensation supplies that rotation from the
 * display rotation and the sensor orientation; for a saved photo, getRotationDegree reads it from
 * the EXIF tag. The other helpers resolve a MediaStore URI to a path, save a bitmap as JPEG and
 * turn a bitmap upright. Only the static orientation table is shared.
 */
package in.velrania.ess.facedetection;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MlFaceDetection {
    /**
     * Maps Surface rotation constants (0 to 3) to degrees; getRotationCompensation looks up the
     * current display rotation here.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }

    /**
     * Builds a new accurate detector on each call, closed once it is done, and returns at once;
     * faces or errors arrive later through the given listeners. rotationDegree should be 0, 90,
     * 180 or 270.
     */
    public void getFace(Bitmap bitmap, int rotationDegree, OnSuccessListener<List<Face>> onSuccessListener, OnFailureListener onFailureListener) {
        // Accurate mode with all landmarks and classifications trades speed for detail, and these
        // options are rebuilt on every call.
        FaceDetectorOptions highAccuracyOpts =
                new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build();

        // ML Kit uses this angle to treat the bitmap as upright before it searches for faces.
        InputImage image = InputImage.fromBitmap(bitmap, rotationDegree);

        FaceDetector detector = com.google.mlkit.vision.face.FaceDetection.getClient(highAccuracyOpts);

        detector.process(image)
                .addOnSuccessListener(onSuccessListener
                )
                .addOnFailureListener(onFailureListener)
                .addOnCompleteListener(task -> detector.close());
    }

    /**
     * Returns the degrees ML Kit needs for a live frame. Front camera: (sensor + display) % 360,
     * e.g. sensor 270 with ROTATION_90 gives (270 + 90) % 360 = 0. Back camera: (sensor - display
     * + 360) % 360, e.g. sensor 90 with ROTATION_0 gives 90; the +360 keeps the result
     * non-negative when the display angle is larger than the sensor angle.
     */
    public int getRotationCompensation(Activity activity, boolean isFrontCamera) throws CameraAccessException {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int rotationCompensation;
        rotationCompensation = ORIENTATIONS.get(rotation);

        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // Finds the first camera facing the requested way and reads its fixed sensor orientation
        // in degrees.
        int sensorOrientation = cameraManager
                .getCameraCharacteristics(getCameraId(activity.getApplicationContext(), !isFrontCamera ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT))
                .get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (isFrontCamera) {
            rotationCompensation = (sensorOrientation + rotationCompensation) % 360;
        } else {
            rotationCompensation = (sensorOrientation - rotationCompensation + 360) % 360;
        }
        return rotationCompensation;
    }

    /**
     * Returns the id of the first camera in the system list whose LENS_FACING equals facing, or
     * null when none matches or the list cannot be read.
     */
    public static String getCameraId(Context context, int facing) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == facing) {
                    return cameraId;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null; // Camera not found
    }

    /**
     * Maps the photo's EXIF orientation to 0, 90, 180 or 270. Normal, mirrored, transverse and
     * undefined values fall through to 0, as does a file that cannot be read. A null path throws
     * NullPointerException, which the IOException catch does not handle.
     */
    public int getRotationDegree(Context context, String photoPath) {
        int rotationDegree = 0;
        try {
            ExifInterface exifReader = new ExifInterface(Objects.requireNonNull(photoPath));
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationDegree;
    }

    /**
     * Returns the raw Surface constant (0 to 3), not degrees, or -1 when no WindowManager is
     * available.
     */
    public int getDeviceRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            return windowManager.getDefaultDisplay().getRotation();
        }
        return -1;
    }

    /**
     * Reads the MediaStore DATA column from the first row; null when the query yields no cursor or
     * no row.
     */
    public String getImagePathFromUri(Context context, Uri uri){
        String imagePath = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // Throws IllegalArgumentException if the provider has no DATA column; the finally
                // block still closes the cursor.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named after the current second, into the app's
     * external Pictures folder and returns its absolute path, or null on IOException. Two saves
     * within the same second get the same name, so the later one replaces the earlier.
     */
    public String saveBitmapToFile(Context context, Bitmap bitmap) {
        // Create a filename for the bitmap
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        // Get the app-specific directory for saving images
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // Create the image file
        File imageFile = new File(storageDir, imageFileName);

        try {
            // Save the bitmap to the file
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            // Return the file path
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null; // Error occurred while saving the bitmap
    }

    /**
     * Returns a new bitmap rotated by the file's EXIF angle, or the same instance when that angle
     * is 0. A 90 or 270 turn swaps the sides, e.g. 4000x3000 becomes 3000x4000; filter=true
     * smooths the resampled pixels.
     */
    public static Bitmap rotateBitmap(Context context, Bitmap bitmap, String image_absolute_path) {
        int rotationDegree = getRotationDegreeNew(context, image_absolute_path);
        if (rotationDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap; // No rotation needed
    }

    /**
     * Uses the same EXIF-to-degrees mapping as getRotationDegree, but it is static so rotateBitmap
     * can call it, and it has no null check on the path.
     */
    private static int getRotationDegreeNew(Context context, String image_absolute_path) {
        int rotationDegree = 0;
        try {
            ExifInterface exif = new ExifInterface(image_absolute_path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationDegree;
    }

}
