/*
 * Volley success callback that discards the response string; the activity passed in is not kept.
 */
package app.handlers;

import com.android.volley.Response;
import com.dalmevia.babypics.Activity.SplashActivity;

public class SplashSuccessListener implements Response.Listener<String> {
    public SplashSuccessListener(SplashActivity activity) {}

    @Override
    public void onResponse(String response) {}
}
