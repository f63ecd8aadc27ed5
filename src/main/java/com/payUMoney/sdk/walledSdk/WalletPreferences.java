/*
 * Static helpers that read, write and remove string values in the private "PayUMoney"
 * SharedPreferences file, such as the "wallet_balance" entry shown by the payment screen. A null
 * context makes a read return null and a write or remove return false.
 */
package com.payUMoney.sdk.walledSdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class WalletPreferences {

	/**
	 * Returns null when the context is null or the key is absent.
	 */
	public static String getPreference(Context context, String key) {
		String str = null;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("PayUMoney", Context.MODE_PRIVATE);
			if (prefs != null) {
				str = prefs.getString(key, null);
			}
		}
		return str;
	}

	public static boolean setPreference(Context context, String key, String value) {
		boolean result = false;
		SharedPreferences prefs = context != null ? context.getSharedPreferences("PayUMoney", Context.MODE_PRIVATE) : null;
		// A null or empty key is skipped, and the method returns false.
		if (context != null && prefs != null && !TextUtils.isEmpty(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			// commit writes synchronously and returns whether the write succeeded.
			result = editor.commit();
		}
		return result;
	}

	public static boolean removePreference(Context context, String key) {
		boolean result = false;
		SharedPreferences prefs = context != null ? context.getSharedPreferences("PayUMoney",
				Context.MODE_PRIVATE) : null;
		if (context != null && prefs != null && !TextUtils.isEmpty(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.apply();
			// The returned result comes from commit, which follows the asynchronous apply of the
			// same removal.
			result = editor.commit();
		}
		return result;
	}

}
