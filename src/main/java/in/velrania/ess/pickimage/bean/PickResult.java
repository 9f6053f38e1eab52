/*
 * Carries the Uri of the image chosen through PickImageDialog to IPickResult.
 */
package in.velrania.ess.pickimage.bean;

import android.net.Uri;

public class PickResult {
    private Uri uri;

    public PickResult(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
