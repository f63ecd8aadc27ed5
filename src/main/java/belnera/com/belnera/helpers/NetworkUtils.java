/*
 * Checks for a connected active network and shows the two alert-style messages for a missing
 * network or a failed request. Both messages go through MessageHelper with style 1.
 */
package belnera.com.belnera.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNoInternet(Activity activity) {
        // Style 1 is the alert style.
        MessageHelper.showMessage(activity, "No internet connection", 1);
    }

    /** A request that failed or came back unreadable, in the alert style. */
    public static void showRequestFailed(Activity activity) {
        MessageHelper.showMessage(activity, "There has been an error", 1);
    }
}
