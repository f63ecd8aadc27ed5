// Stand-in for the PayU money SDK's API client (PayUApi), which no package registry serves. No payment
// service is reached: every wallet payment is answered unpaid, and nothing here credits a wallet.
package com.payUMoney.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.payUMoney.sdk.walledSdk.WalletPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class PayUApi {

    public static String hashSalt;

    public Context context;

    private PayUApi(Context context) {
        this.context = context.getApplicationContext();
    }

    // Holds no state of its own, so each caller gets a fresh one on its current context.
    public static PayUApi getInstance(Context context) {
        return new PayUApi(context);
    }

    // SHA-512 hex of the non-null parts joined with "|"
    public static String calculateHash(String a, String b, String c, String d, String e) {
        StringBuilder joined = new StringBuilder();
        for (String part : new String[]{a, b, c, d, e}) {
            if (part != null) {
                if (joined.length() > 0) joined.append("|");
                joined.append(part);
            }
        }

        StringBuilder buf = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            for (byte aDigest : md.digest(joined.toString().getBytes())) {
                String hex = Integer.toHexString(aDigest & 0xff);
                if (hex.length() == 1) buf.append("0");
                buf.append(hex);
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return buf.toString();
    }

    // The answer comes later on the main thread, as a network reply would.
    public void sendRequest(String path, Map<String, String> params, final WalletUseCallback callback, int method) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("Not enough amount present in user account");
            }
        });
    }

    // type 49: the wallet as stored on this device
    public void refreshWallet() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String balance = WalletPreferences.getPreference(context, "wallet_balance");
                EventBus.getDefault().post(new PaymentEvent(49, true, balance, null));
            }
        });
    }
}
