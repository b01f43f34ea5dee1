/*
 * Click handler that opens a developer page through an ACTION_VIEW intent, and shows a long toast
 * instead when no installed app can handle that intent.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dalmevia.babypics.Activity.MainActivity;

public class DeveloperLinkListener implements View.OnClickListener {
    public final MainActivity activity;

    public DeveloperLinkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // startActivity throws ActivityNotFoundException when nothing resolves the intent;
        // catching it keeps the click from crashing the activity.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }
}
