/*
 * build creates the fragment, and show attaches it to the activity without a view and opens a
 * Camera or Gallery list. pick then launches the chosen screen with its source as the request
 * code. onActivityResult hands any image Uri to the activity and detaches the fragment. The
 * fragment is also detached when the list is cancelled, so it stays attached only while a choice
 * or a result is pending.
 */
package in.velrania.ess.pickimage.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.velrania.ess.pickimage.bean.PickResult;
import in.velrania.ess.pickimage.bundle.PickSetup;
import in.velrania.ess.pickimage.listeners.IPickResult;

import java.io.File;

/**
 * Asks camera or gallery, starts that screen from a fragment added to the activity (so the
 * result comes back here) and hands the picked image's Uri to the activity's IPickResult.
 */
public class PickImageDialog extends Fragment {
    /**
     * Request codes that also tell onActivityResult which source answered.
     */
    private static final int CAMERA = 1, GALLERY = 2;
    /**
     * Kept in a field because the camera writes the picture to this Uri and returns no Uri of its
     * own.
     */
    private Uri cameraUri;

    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public PickImageDialog show(FragmentActivity activity) {
        // commitNow attaches the fragment synchronously, so it is already attached when the user's
        // choice calls startActivityForResult.
        activity.getSupportFragmentManager().beginTransaction().add(this, "PickImageDialog").commitNow();
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"Camera", "Gallery"}, (dialog, which) -> pick(which == 0 ? CAMERA : GALLERY))
                .setOnCancelListener(dialog -> remove())
                .show();
        return this;
    }

    private void pick(int source) {
        Intent intent;
        if (source == CAMERA) {
            // Every camera capture uses the same file name in the app's external files directory,
            // so a new capture replaces the previous picture.
            File file = new File(requireContext().getExternalFilesDir(null), "pick_image.jpg");
            // The authority is the package name plus .FileProvider; FileProvider requires it to
            // match the provider declared in the manifest.
            cameraUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".FileProvider", file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(intent, source);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results use the stored Uri because the capture intent carries none; gallery
        // results take the Uri from the returned intent.
        Uri uri = requestCode == CAMERA ? cameraUri : data == null ? null : data.getData();
        // Nothing is delivered for a cancelled pick, a missing Uri or an activity that does not
        // implement IPickResult.
        if (resultCode == Activity.RESULT_OK && uri != null && getActivity() instanceof IPickResult) {
            ((IPickResult) getActivity()).onPickResult(new PickResult(uri));
        }
        remove();
    }

    private void remove() {
        // commitAllowingStateLoss lets the removal go through even after the activity's state has
        // been saved.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
