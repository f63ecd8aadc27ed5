/*
 * Shows a one-off reminder naming the bistro stored under the "Order not placed Notification"
 * preference. onStartCommand schedules a runnable for three seconds later. It builds the text,
 * posts it through FoodleBeeAirshipReceiver.onPushReceived inside a PushMessage, clears the
 * preference and stops the service.
 */
package belnera.com.belnera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.urbanairship.push.PushMessage;

import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.notificationUtils.FoodleBeeAirshipReceiver;

public class FoodleBeeBackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("FFFFF","DDDD");
        // The Handler uses the looper of the thread calling onStartCommand, the main thread, so
        // run executes there after 3000 ms; each start posts its own runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                String bistroName = PrefsHelper.getString2(FoodleBeeBackgroundService.this,"Order not placed Notification");
                String prefix = "Did not find what you were Looking for in ";

                String suffix = "? We have more in store for you!";
                // A stored bistro name of "Pasta" gives "...Looking for in Pasta? We have more in store
                // for you!"
                bundle.putString("Message",prefix+bistroName+suffix);
                // The receiver reads the "Message" key first, so this text is shown rather than
                // any alert.
                new FoodleBeeAirshipReceiver().onPushReceived(FoodleBeeBackgroundService.this,new PushMessage(bundle),true);
                // Cleared after posting so the stored bistro name feeds one reminder.
                PrefsHelper.putString(FoodleBeeBackgroundService.this,"Order not placed Notification","");
                stopSelf();
            }
        },3000);
        return super.onStartCommand(intent, flags, startId);
    }
}
