// Stand-in for the PayU money SDK's account client (ApiClient), which no package registry serves. No
// account service is reached: every address is answered as not registered.
package com.payUMoney.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ApiClient {

    private ApiClient() {
    }

    // Holds no state, so each caller gets a fresh one.
    public static ApiClient getInstance(Context context) {
        return new ApiClient();
    }

    // type 19: the request went through and the service refused it, with result "User is null"
    public void forgotPassword(String email) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject(Collections.singletonMap("result", "User is null"));
                EventBus.getDefault().post(new PaymentEvent(19, true, "User is null", data));
            }
        });
    }
}
