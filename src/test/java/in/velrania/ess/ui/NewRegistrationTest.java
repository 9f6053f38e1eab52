package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;

/** JOB 22: face registration from the Dashboard menu. */
@RunWith(RobolectricTestRunner.class)
public class NewRegistrationTest extends ServerSupport {

    @Test
    public void selfieRegistersTheFace() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, login(0, "E1001", "asha@123")).setup().get();
        shadowOf(d).clickMenuItem(6);
        NewRegistration r = Robolectric.buildActivity(NewRegistration.class, nextActivity(d)).setup().get();
        r.findViewById(R.id.btn_selfie).performClick();
        Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap selfie = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        selfie.eraseColor(Color.rgb(200, 160, 130));
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", selfie));
        TextView answer = r.findViewById(R.id.tv_result);
        await(() -> answer.getText().length() > 0);
        assertEquals("Face registered successfully", answer.getText().toString());
        assertTrue(server.employee("E1001").get("FaceRegistered").getAsBoolean());
    }
}
