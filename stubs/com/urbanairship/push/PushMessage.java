// Stand-in for the Urban Airship SDK's push message (PushMessage), which no package registry serves:
// a wrapper round the push's extras Bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    private final Bundle bundle;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    // the push's extras
    public Bundle g() {
        return bundle;
    }

    // the alert text
    public String d() {
        return bundle.getString("com.urbanairship.push.ALERT");
    }
}
