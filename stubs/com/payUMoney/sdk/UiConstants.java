// Stand-in for the PayU money SDK's UI settings (UiConstants), which no package registry serves.
package com.payUMoney.sdk;

import de.keyboardsurfer.android.widget.crouton.Configuration;

public class UiConstants {

    // alerts stay up long enough to be read
    public static Configuration alertConfiguration = new Configuration.Builder()
            .setDuration(Configuration.DURATION_LONG).build();
}
