package app.handlers;

import com.dalmevia.babypics.Activity.SplashActivity;

public class SplashSuccessListener implements z0.p_2.b_2<String> {
    /**
     * Takes the activity but keeps no reference to it.
     */
    public SplashSuccessListener(SplashActivity activity) {}
}
