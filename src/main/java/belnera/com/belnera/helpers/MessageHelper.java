package belnera.com.belnera.helpers;

import android.app.Activity;

public final class MessageHelper {

    /**
     * styleType 0, 1 or 2 selects one of three styles. Any other value shows nothing.
     */
    public static void showMessage(Activity activity, String message, int styleType) {
        switch (styleType) {
            case 0:
                a.b.a.a.a.b.a((Activity) activity, message, a.b.a.a.a.f.c).c();
                break;

            case 1:
                a.b.a.a.a.b.a((Activity) activity, message, a.b.a.a.a.f.a_5).c();
                break;

            case 2:
                a.b.a.a.a.b.a((Activity) activity, message, a.b.a.a.a.f.b).c();
                break;
        }
    }

}
