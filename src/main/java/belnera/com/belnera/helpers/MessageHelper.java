/*
 * Shows a short Crouton banner on the given activity, picking its style from a number: 0 for INFO,
 * 1 for ALERT, 2 for CONFIRM.
 */
package belnera.com.belnera.helpers;

import android.app.Activity;

public final class MessageHelper {

    public static void showMessage(Activity activity, String message, int styleType) {
        // Any other styleType matches no case and shows nothing.
        switch (styleType) {
            case 0:
                de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, message, de.keyboardsurfer.android.widget.crouton.Style.INFO).show();
                break;

            case 1:
                de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, message, de.keyboardsurfer.android.widget.crouton.Style.ALERT).show();
                break;

            case 2:
                de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, message, de.keyboardsurfer.android.widget.crouton.Style.CONFIRM).show();
                break;
        }
    }

}
