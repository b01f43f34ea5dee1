/*
 * Click handler that launches WebActivity from MainActivity with an explicit intent carrying no
 * extras.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.dalmevia.babypics.Activity.MainActivity;
import com.dalmevia.babypics.Activity.WebActivity;

public class OpenWebListener implements View.OnClickListener {
    /**
     * Serves as both the launch context and the caller of startActivity.
     */
    public final MainActivity activity;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, WebActivity.class);
        activity.startActivity(i);
    }

    public OpenWebListener(MainActivity activity) {
        this.activity = activity;
    }
}
