package app.handlers;

import com.dalmevia.babypics.Activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class AppIdRequest extends a1.h_2 {
    /**
     * The activity is not kept; the other arguments pass to the superclass unchanged.
     */
    public AppIdRequest(SplashActivity activity, int method, String url, z0.p_2.b_2 listener, z0.p_2.a errorListener) {
        super(method, url, listener, errorListener);
    }

    // Request parameters
    @Override
    public Map<String, String> h() {
        // A new map with two fixed entries is built on every call.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("device_token", "Baby Pics");
        return params;
    }
}
