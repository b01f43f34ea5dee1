package app.handlers;

import com.dalmevia.babypics.Activity.SplashActivity;

public class SplashErrorListener implements z0.p_2.a {
    /**
     * Takes the activity but keeps no reference to it.
     */
    public SplashErrorListener(SplashActivity activity) {}
}
