package com.dalmevia.babypics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;

/**
 * Requests every entry of PERMISSIONS. Only when all are granted does it launch the intent passed
 * in under "previous_intent"; when one is denied for good it closes without launching it.
 */
public class RequestPermissionsActivity extends Activity {
    public static String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET"};
    public Intent previousIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires extras containing "previous_intent". Without extras, getExtras() returns null
        // and this throws.
        this.previousIntent = (Intent)this.getIntent().getExtras().get("previous_intent");
        Trace.beginSection("requestPermissions");
        this.requestPermissions(PERMISSIONS, 1);
        Trace.endSection();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int length = grantResults.length;

        boolean allGranted = true;
        boolean canAskAgain = false;
        for(int index = 0; index < length; ++index) {
            // An empty grantResults array counts as all granted.
            if(grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // False once the system no longer shows its dialog for this permission.
                canAskAgain |= this.shouldShowRequestPermissionRationale(permissions[index]);
            }
        }

        if(allGranted) {
            // Together with overridePendingTransition(0, 0), the hand-off shows no transition.
            this.previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(this.previousIntent);
            this.finish();
            this.overridePendingTransition(0, 0);
        } else if (canAskAgain) {
            Trace.beginSection("requestPermissions");
            // A denial triggers the full request again while the system can still ask.
            this.requestPermissions(PERMISSIONS, 1);
            Trace.endSection();
        } else {
            // Denied for good: asking again would be answered at once, so the screen closes.
            this.finish();
        }

    }
}
