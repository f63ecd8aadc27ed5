// Stand-in for Google Play services' API client (GoogleApiClient), which no package registry serves
// here. The sign-in screen only declares a field of this type and never assigns it.
package com.google.android.gms.common.api;

public interface c {

    // is connecting
    boolean e();

    // connect
    void b();
}
