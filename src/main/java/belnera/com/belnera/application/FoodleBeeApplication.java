package belnera.com.belnera.application;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context for helpers
 * that are called without one.
 */
public class FoodleBeeApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
