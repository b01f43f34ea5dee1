/*
 * Volley error callback for the splash request that ignores every error; the constructor's
 * activity argument is not stored.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalmevia.babypics.Activity.SplashActivity;

public class SplashErrorListener implements Response.ErrorListener {
    public SplashErrorListener(SplashActivity activity) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
