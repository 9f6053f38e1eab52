/*
 * Walks a view tree and gives each tagged text widget a Lato font from the app's assets, chosen by
 * its numeric tag. Groups are searched recursively. Checkboxes, buttons, edit fields and other
 * text views share the same tag-to-font mapping, and untagged views or views of other types are
 * left unchanged. Errors are printed, not thrown.
 */
package in.velrania.ess.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class Constant {
    /**
     * Accepts any view. On a group it recurses into every child; on a single widget it sets that
     * widget's font only.
     */
    public static void applyFontFace(Context context, View vView) {
        try {
            // The group itself gets no font, even when tagged; only its descendants are checked.
            if (vView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) vView;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View vChild = vg.getChildAt(i);
                    // Each recursive call catches its own exceptions, so a bad tag on one child
                    // does not stop its siblings from being styled.
                    try {
                        applyFontFace(context, vChild);
                    } catch (NullPointerException e) {
                    }
                }
            } else if (vView instanceof CheckBox) {
                if (vView.getTag() == null) {
                    // Return ends only this view; when reached through a group, the loop moves on
                    // to the next sibling.
                    return;
                } else {
                    // The tag text is parsed as an integer: 100 gives Regular, 200 Bold, 300
                    // Italic and 400 Medium, and any other number leaves the font as it is. For
                    // example, tag "200" loads Lato-Bold.ttf, while tag "title" throws
                    // NumberFormatException, which is caught below, and the view keeps its font.
                    if (Integer.parseInt(vView.getTag().toString()) == 100) {
                        // A new Typeface is loaded from the assets folder for each matching view;
                        // a missing font file throws and is caught below.
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
                        ((CheckBox) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 200) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
                        ((CheckBox) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 300) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Italic.ttf");
                        ((CheckBox) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 400) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Medium.ttf");
                        ((CheckBox) vView).setTypeface(face);
                    }
                }
            } else if (vView instanceof Button) {
                // Buttons that are not checkboxes land here with the same rules.
                if (vView.getTag() == null) {
                    return;
                } else {
                    if (Integer.parseInt(vView.getTag().toString()) == 100) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
                        ((Button) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 200) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
                        ((Button) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 300) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Italic.ttf");
                        ((Button) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 400) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Medium.ttf");
                        ((Button) vView).setTypeface(face);
                    }
                }
            } else if (vView instanceof EditText) {
                // Edit fields use the same tag codes.
                if (vView.getTag() == null) {
                    return;
                } else {
                    if (Integer.parseInt(vView.getTag().toString()) == 100) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
                        ((EditText) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 200) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
                        ((EditText) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 300) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Italic.ttf");
                        ((EditText) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 400) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Medium.ttf");
                        ((EditText) vView).setTypeface(face);
                    }
                }
            } else if (vView instanceof TextView) {
                // Plain text views, and any other TextView subclass not matched above, use the
                // same codes.
                if (vView.getTag() == null) {
                    return;
                } else {
                    if (Integer.parseInt(vView.getTag().toString()) == 100) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
                        ((TextView) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 200) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
                        ((TextView) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 300) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Italic.ttf");
                        ((TextView) vView).setTypeface(face);
                    } else if (Integer.parseInt(vView.getTag().toString()) == 400) {
                        Typeface face = Typeface.createFromAsset(context.getAssets(), "Lato-Medium.ttf");
                        ((TextView) vView).setTypeface(face);
                    }
                }

            }
        } catch (Exception e) {
            // Any failure stops styling of this view only; the stack trace is printed and the
            // method returns normally.
            e.printStackTrace();
        }
    }
}
