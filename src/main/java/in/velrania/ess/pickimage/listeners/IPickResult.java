/*
 * Implemented by an activity to receive the image PickImageDialog returns.
 */
package in.velrania.ess.pickimage.listeners;

import in.velrania.ess.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
