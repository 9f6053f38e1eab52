/*
 * Static helpers shared by the screens. Const.screen_al maps names to activities so that every
 * registered screen can be finished at once. A single progress dialog is kept in Const.custDailog
 * or Const.custDailog2: each show call first dismisses whatever is showing, and dismissProgress
 * clears both fields, so any screen can close a dialog that another screen opened. The rest are a
 * connectivity check, toasts, a one-button dialog and a JPEG downscaler that writes into the cache
 * directory. Errors from dialogs and image work are logged under the ESS tag and not thrown.
 */
package in.velrania.ess.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import in.velrania.ess.R;
import in.velrania.ess.uc.CustomDialog;
import in.velrania.ess.uc.CustomDialog2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared helpers: the open-screen map, network state, progress dialogs, messages and images.
 */
public class Utils {

    /**
     * Registers a screen under its name so closeAllScreens can finish it later.
     */
    public static void addActivities(String name, Activity activity) {
        // The map is created on first use; registering the same name again replaces the earlier
        // activity, so closeAllScreens finishes only the latest instance under each name.
        if (Const.screen_al == null) {
            Const.screen_al = new HashMap<>();
        }
        Const.screen_al.put(name, activity);
    }

    public static void closeAllScreens() {
        if (Const.screen_al == null) {
            return;
        }
        // Walks a copy of the values and skips activities that are already finishing; the map is
        // emptied afterwards so that later registrations start fresh.
        for (Activity activity : new ArrayList<>(Const.screen_al.values())) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        Const.screen_al.clear();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showProgress(Context context) {
        // Closing any earlier dialog first keeps at most one progress dialog on screen, with the
        // fields pointing at the one that is showing.
        dismissProgress();
        try {
            Const.custDailog = new CustomDialog(context);
            // Not cancelable, so the dialog stays up until dismissProgress runs, which the screens
            // here do in onResponse.
            Const.custDailog.setCancelable(false);
            Const.custDailog.show();
        } catch (Exception e) {
            print("Utils ::showProgress:: ", e);
        }
    }

    /**
     * Same flow as showProgress but with CustomDialog2, and it takes an Activity instead of any
     * Context.
     */
    public static void showProgressSync(Activity activity) {
        dismissProgress();
        try {
            Const.custDailog2 = new CustomDialog2(activity);
            Const.custDailog2.setCancelable(false);
            Const.custDailog2.show();
        } catch (Exception e) {
            print("Utils ::showProgressSync:: ", e);
        }
    }

    /**
     * Can be called when nothing is showing; a failing dismiss is only logged, and both fields are
     * reset to null either way.
     */
    public static void dismissProgress() {
        try {
            if (Const.custDailog != null && Const.custDailog.isShowing()) {
                Const.custDailog.dismiss();
            }
            if (Const.custDailog2 != null && Const.custDailog2.isShowing()) {
                Const.custDailog2.dismiss();
            }
        } catch (Exception e) {
            print("Utils ::dismissProgress:: ", e);
        }
        Const.custDailog = null;
        Const.custDailog2 = null;
    }

    public static void tostMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A message dialog with a single OK button.
     */
    public static void showDiloag(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_dialog_response, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Text and button setup happen after show(); the divider view and the decline button are
        // hidden so only OK remains, and OK just dismisses the dialog.
        dialog.show();
        ((TextView) dialogView.findViewById(R.id.textviewTitle)).setText(message);
        dialogView.findViewById(R.id.view).setVisibility(View.GONE);
        dialogView.findViewById(R.id.buttonDecline).setVisibility(View.GONE);
        TextView buttonAccept = dialogView.findViewById(R.id.buttonAccept);
        buttonAccept.setText("OK");
        buttonAccept.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Scales the picture at path down to at most 1024 px on its longer side and writes it as JPEG
     * to the cache directory. Returns the new file's path, or "" when the picture can't be read.
     */
    public static String compressImage(Context context, String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return "";
            }
            // The scale is capped at 1 so small pictures are never enlarged; for a 4000 x 3000
            // photo it is 1024/4000 = 0.256, which gives 1024 x 768.
            float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, ...) keeps each side at least one pixel: a 5000 x 2 image scales the
            // height to 2 x 0.2048 = 0.41, which would otherwise round to 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // The millisecond timestamp in the name keeps successive outputs from overwriting each
            // other; nothing here deletes the files later.
            File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // Quality 80 out of 100; try-with-resources closes the stream even if compress
                // throws.
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            print("Utils ::compressImage:: ", e);
            // Any failure returns the same empty string as an undecodable picture, so callers see
            // one result for every failure.
            return "";
        }
    }

    public static void print(String message, Exception e) {
        Log.e("ESS", message, e);
    }
}
