package belnera.com.belnera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.NetworkUtils;

public class AddressDeleteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String addressID = intent.getStringExtra("addressID");
        // When offline nothing is sent. The service stops after the response or an error, and
        // at once when offline.
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            new ApiClient(this).request("deleteAddressByID/"+addressID, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    stopSelf();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }

        // A restart after the process is killed delivers the same intent again, never null.
        return START_REDELIVER_INTENT;
    }
}
