/*
 * Turns each incoming Airship push into a local notification titled FoodleBee whose tap opens
 * SplashScreenActivity. onPushReceived lets the base receiver run first, then picks the text,
 * builds the notification and posts it under a fixed id, whatever notificationPosted says.
 */
package belnera.com.belnera.notificationUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.SplashScreenActivity;

public class FoodleBeeAirshipReceiver extends AirshipReceiver {

    @Override
    public final void onPushReceived(Context context, PushMessage pushMessage, boolean notificationPosted) {
        super.onPushReceived(context, pushMessage, notificationPosted);
        // The "Message" extra wins; if it is missing or empty, pushMessage.getAlert() supplies the text.
        String message = pushMessage.getPushBundle().getString("Message");
        if (TextUtils.isEmpty(message)) {
            message = pushMessage.getAlert();
        }
        // On Lollipop and later the small icon is ic_notification, on older releases ic_launcher;
        // BigTextStyle shows the whole message when expanded, while setContentText gives the
        // collapsed line.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher)
                .setContentTitle("FoodleBee").setDefaults(NotificationCompat.DEFAULT_SOUND).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
