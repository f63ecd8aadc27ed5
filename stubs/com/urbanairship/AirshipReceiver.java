// Stand-in for the Urban Airship SDK's push receiver (AirshipReceiver), which no package registry
// serves. Subclasses override onPushReceived(...) to handle a push; the app also calls it directly.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No push service runs here, so no SDK broadcast ever needs dispatching.
    }

    // Called when a push arrives; the SDK side does nothing with it.
    protected void onPushReceived(Context context, PushMessage pushMessage, boolean notificationPosted) {
    }
}
