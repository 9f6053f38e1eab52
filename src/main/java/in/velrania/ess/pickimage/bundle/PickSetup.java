/*
 * Empty options holder passed to PickImageDialog.build, which ignores it.
 */
package in.velrania.ess.pickimage.bundle;

public class PickSetup {
}
