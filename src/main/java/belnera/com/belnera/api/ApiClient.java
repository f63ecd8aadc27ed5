package belnera.com.belnera.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.BitmapLruCache;

/**
 * Sends the backend requests. Every instance shares one request queue and one image loader,
 * created from the application context on first use. The path is appended to the api_base_url
 * setting as it is.
 */
public class ApiClient {
    private static RequestQueue requestQueue;
    private static ImageLoader sharedImageLoader;

    private final String baseUrl;
    public ImageLoader imageLoader;

    public ApiClient(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            sharedImageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
        }
        imageLoader = sharedImageLoader;
        baseUrl = context.getString(R.string.api_base_url);
    }

    /**
     * GET request whose response is parsed as a JSONObject.
     */
    public void request(String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, baseUrl + path, null, listener, errorListener));
    }

    /**
     * Form POST of params; the listener gets the response body as a String.
     */
    public void request(String path, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        requestQueue.add(new StringRequest(Request.Method.POST, baseUrl + path, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
