/*
 * Click handler that opens the running app's own store listing through a market: URI, but only
 * after finding an active or connecting network. Without a network, or without an app to handle
 * the URI, it shows a toast instead.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dalmevia.babypics.Activity.MainActivity;

public class RateAppListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // has to come before isConnectedOrConnecting.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            connected = true;
        }

        if (connected) {
            // Built from the package name at run time, so the listing always matches the installed
            // app.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Opening the URI throws ActivityNotFoundException when no store app handles market:
            // links; the catch turns that into a toast.
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "You don't have Google Play installed",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "Check Your Internet Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
