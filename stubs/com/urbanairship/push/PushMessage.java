// Stand-in for the Urban Airship SDK's push message (PushMessage), which no package registry serves:
// a wrapper round the push's extras Bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    private final Bundle bundle;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getPushBundle() {
        return bundle;
    }

    public String getAlert() {
        return bundle.getString("com.urbanairship.push.ALERT");
    }
}
