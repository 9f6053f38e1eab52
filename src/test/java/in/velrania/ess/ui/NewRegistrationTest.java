/*
 * Robolectric tests for face registration and the face checks. The first test opens
 * NewRegistration from the Dashboard menu, answers its camera intent with a one-colour bitmap in
 * the "data" extra, and checks the result text and the server's FaceRegistered flag. The second
 * test calls the face detector on a temporary file and the media path lookup on a content URI
 * whose cursor has no rows.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.util.List;

import in.velrania.ess.R;
import in.velrania.ess.DEV10.FaceDetectionTest;
import in.velrania.ess.ServerSupport;
import in.velrania.ess.facedetection.MlFaceDetection;

/** Face registration from the Dashboard menu, and the face checks. */
@RunWith(RobolectricTestRunner.class)
public class NewRegistrationTest extends ServerSupport {

    @Test
    public void selfieRegistersTheFace() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, login(0, "E1001", "asha@123")).setup().get();
        // Menu item 6 starts NewRegistration, which the next line builds from the Dashboard's
        // started intent.
        shadowOf(d).clickMenuItem(6);
        NewRegistration r = Robolectric.buildActivity(NewRegistration.class, nextActivity(d)).setup().get();
        r.findViewById(R.id.btn_selfie).performClick();
        // The camera intent is captured instead of run, so the test can answer it with its own
        // picture.
        Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 60x80 bitmap filled with one colour, passed back under "data" as a camera app returns
        // its thumbnail.
        Bitmap selfie = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        selfie.eraseColor(Color.rgb(200, 160, 130));
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", selfie));
        TextView answer = r.findViewById(R.id.tv_result);
        // The result text is filled asynchronously, so the test waits for any text before
        // comparing it.
        await(() -> answer.getText().length() > 0);
        assertEquals("Face registered successfully", answer.getText().toString());
        assertTrue(server.employee("E1001").get("FaceRegistered").getAsBoolean());
    }

    @Test
    public void faceChecksReadTheImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MlKitContext.initializeIfNeeded(app); // as MlKitInitProvider does at process start
        File blank = File.createTempFile("blank", ".png"); // Robolectric reads every picture as a blank one
        // Starts as true so that the final assertFalse proves the thread actually wrote false.
        boolean[] found = {true};
        Thread check = new Thread(() -> found[0] = FaceDetectionTest.isFace(app, Uri.fromFile(blank))); // it waits for detection
        check.start();
        // join() waits for the check to finish and makes its write to found[0] visible to this
        // thread before the assertion.
        check.join();
        assertFalse(found[0]);

        Uri noRow = Uri.parse("content://media/external/images/media/7");
        RoboCursor empty = new RoboCursor();
        // The cursor has the DATA column but no rows, so the lookup finds no path to read and must
        // return null rather than fail.
        empty.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        shadowOf(app.getContentResolver()).setCursor(noRow, empty);
        assertNull(new MlFaceDetection().getImagePathFromUri(app, noRow));
    }
}
