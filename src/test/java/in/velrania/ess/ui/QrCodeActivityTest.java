/*
 * Robolectric tests of QR attendance in which employee E1001 scans the QR image from its own QR
 * screen. openScanner runs before each test and sets the shared fields: it grants permissions,
 * fakes the geocoder address and a GPS/network fix, logs in, opens the QR screen from the
 * dashboard and switches to the scan tab. Each test feeds bitmaps to the scanner as luminance
 * frames: the screen's own QR image, or codes built with ZXing. It then checks the bottom sheet,
 * the toasts, the stored punch, recreation of the screen, or that location listeners are removed
 * after destroy.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import in.velrania.ess.MyApplication;
import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;

/** QR attendance, E1001 scanning the QR of its own "my QR" tab. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest extends ServerSupport {
    /**
     * Permissions are granted on this application, and the LocationManager used to push location
     * fixes is taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<QrCodeActivity> screen;
    private QrCodeActivity qr;
    private ScanQrCodeFragment scan;

    @Before
    public void openScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "12 Station Road, Jaipur");
        // Robolectric's geocoder returns this one address for any coordinates, so the punch's
        // Address field can be checked against a fixed string.
        shadowOf(MyApplication.geocoder).setFromLocation(Collections.singletonList(address));
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, login(0, "E1001", "asha@123")).setup().get();
        d.findViewById(R.id.ivQR).performClick();
        // The QR screen is built from what nextActivity returns for the dashboard after the ivQR
        // click, not from a bare intent.
        screen = Robolectric.buildActivity(QrCodeActivity.class, nextActivity(d)).setup();
        qr = screen.get();
        // Switching to page 1 is what brings ScanQrCodeFragment into the manager; find returns
        // null until then, so the await is handed a condition that stores the fragment in scan
        // once it appears.
        qr.binding.tabViewpager.setCurrentItem(1);
        await(() -> (scan = (ScanQrCodeFragment) find(ScanQrCodeFragment.class)) != null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to both the GPS and the network provider, so the screen gets it
        // whichever provider it listens to.
        shadowOf(manager).simulateLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Runs what is queued on the main thread, such as the location deliveries, before a test
        // body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type among qr's own fragments, or null. The bottom
     * sheet is found here as well, which shows it is added to the activity's manager. After a
     * recreate, qr must point at the new activity first.
     */
    private Fragment find(Class<?> type) {
        for (Fragment f : qr.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private Bitmap myQr() {
        // The cast assumes the qr_code ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
    }

    /**
     * Draws a 200x200 ZXing matrix pixel by pixel: set modules become opaque black, all others
     * opaque white.
     */
    private static Bitmap qrOf(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return b;
    }

    private ScanQrCodeFragment.MyRoundBottomSheet sheet() {
        await(() -> find(ScanQrCodeFragment.MyRoundBottomSheet.class) != null);
        return (ScanQrCodeFragment.MyRoundBottomSheet) find(ScanQrCodeFragment.MyRoundBottomSheet.class);
    }

    /** Shows the bitmap to the scanner's camera as a luminance frame. */
    private void scan(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] frame = new byte[w * h];
        // Keeps the low byte of each ARGB pixel, which is the blue channel. For the pure black and
        // white pixels used here that equals the luminance: 0xff000000 gives 0 and 0xffffffff
        // gives 0xff. Pixels are row-major with stride w.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (pixels[i] & 0xff);
        scan.scannerView.onPreviewFrame(frame, w, h);
    }

    @Test
    public void scannedEmployeeQrPunchesIn() throws Exception {
        scan(myQr());
        ScanQrCodeFragment.MyRoundBottomSheet sheet = sheet();
        assertEquals("Asha Rao", sheet.binding.idTVCourseName.getText().toString());
        // The "in" button must give InOutMode 1 in the stored punch.
        sheet.binding.in.performClick();
        await(() -> "Punch recorded successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject punch = server.punches().get(0);
        assertEquals("E1001", punch.get("EmployeeCode").getAsString());
        assertEquals(1, punch.get("InOutMode").getAsInt());
        assertEquals("12 Station Road, Jaipur", punch.get("Address").getAsString());
        // Compared with a 1e-6 tolerance against the latitude of the fix pushed in openScanner.
        assertEquals(26.9124, punch.get("Latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void otherQrIsInvalid() throws Exception {
        // A well-formed JSON code whose QRIdentify names another app must still be rejected.
        scan(qrOf(new JSONObject().put("QRIdentify", "other.app").toString()));
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningGoesOnAfterAnInvalidQr() throws Exception {
        scan(qrOf("Hello"));
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
        scan(qrOf(new JSONObject().put("QRIdentify", "other.app").toString()));
        // A count of two shows that the second invalid code was decoded and toasted too, so the
        // scanner kept taking frames after the first rejection.
        assertEquals(2, ShadowToast.shownToastCount());
        scan(myQr());
        assertEquals("Asha Rao", sheet().binding.idTVCourseName.getText().toString());
    }

    @Test
    public void bottomSheetOutlivesARotation() {
        scan(myQr());
        sheet();
        screen.recreate();
        // recreate makes a new activity instance, so qr is re-read; sheet() then searches the new
        // manager, which proves the sheet was restored.
        qr = screen.get();
        assertEquals("Asha Rao", sheet().binding.idTVCourseName.getText().toString());
    }

    @Test
    public void locationUpdatesStopWithTheScreen() {
        screen.pause().stop().destroy();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The class name is the assertion message, so a failure shows which smartlocation listener
        // was still registered.
        for (LocationListener l : shadowOf(manager).getLocationUpdateListeners())
            assertFalse(l.getClass().getName(), l.getClass().getName().startsWith("io.nlopez.smartlocation"));
    }
}
