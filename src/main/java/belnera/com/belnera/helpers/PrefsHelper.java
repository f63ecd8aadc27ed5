/*
 * Reads and writes single values in one private SharedPreferences file named by preferencesName.
 * Each method falls back to the application context from FoodleBeeApplication when it is given a
 * null context, so callers without an activity can still use it. Writes go through apply, which
 * updates the in-memory values at once and saves them to disk in the background, so a read right
 * after a write already sees the new value.
 */
package belnera.com.belnera.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import belnera.com.belnera.application.FoodleBeeApplication;

/**
 * This class is PrefsHelper takes care of storing data to preferences
 */

public final class PrefsHelper {
    private static String preferencesName = "FoodleBeePreferences";

    public static  void putString(Context context, String keyName, String prefsValue){
        if (context==null){
            context = FoodleBeeApplication.getAppContext();
        }
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyName, prefsValue);
        editor.apply();
    }

    public static  String getString2(Context context,String keyName){
        if (context==null){
            context = FoodleBeeApplication.getAppContext();
        }
        // Returns null when the key has never been stored or has been removed.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyName, null);
    }

    public static void putBoolean(Context context, String keyName, boolean prefsValue){
        if (context==null){
            context = FoodleBeeApplication.getAppContext();
        }
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(keyName, prefsValue);
        editor.apply();
    }

    public static Boolean getBoolean2(Context context, String keyName){
        if (context==null){
            context = FoodleBeeApplication.getAppContext();
        }
        // Returns false when the key is absent, so a missing flag reads the same as one stored as
        // false; the result is boxed from a primitive, so it is never null.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyName,false);
    }

    public static void removeKey(Context context, String keyName){
        if (context==null){
            context = FoodleBeeApplication.getAppContext();
        }
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // After removal, getString2 returns null and getBoolean2 returns false for this key.
        editor.remove(keyName);
        editor.apply();
    }
}
