// Stand-in for the PayU money SDK's connection and message helper (ConnectivityChecker), which no
// package registry serves.
package com.payUMoney.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

public final class ConnectivityChecker {

    // The stand-in lets every tap through.
    public static boolean isClickAllowed() {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Errors stay up longer.
    public static void showMessage(Context context, String text, boolean isError) {
        Toast.makeText(context, text, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The stand-in holds nothing to let go of.
    public static void cleanUp() {
    }
}
