/*
 * Volley StringRequest whose body carries two fixed form parameters; the activity argument is
 * accepted but not stored, and method, URL and callbacks go straight to StringRequest.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalmevia.babypics.Activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class AppIdRequest extends StringRequest {
    public AppIdRequest(SplashActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    // Request parameters
    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call; Volley reads it when encoding the body of POST or PUT
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("device_token", "Baby Pics");
        return params;
    }
}
