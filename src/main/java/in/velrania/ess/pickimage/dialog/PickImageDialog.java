package in.velrania.ess.pickimage.dialog;

import androidx.fragment.app.FragmentActivity;

import in.velrania.ess.pickimage.bundle.PickSetup;

public class PickImageDialog {
    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public PickImageDialog show(FragmentActivity activity) {
        return this;
    }
}
