package com.dalmevia.babypics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Trace;

/**
 * Requests every entry of PERMISSIONS. Only when all are granted does it launch the intent passed
 * in under "previous_intent".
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
        for(int index = 0; index < length; ++index) {
            // 0 is PackageManager.PERMISSION_GRANTED. An empty grantResults array counts as all
            // granted.
            if(grantResults[index] != 0) {
                allGranted = false;
                break;
            }
        }

        if(allGranted) {
            // 65536 is FLAG_ACTIVITY_NO_ANIMATION. Together with overridePendingTransition(0, 0),
            // the hand-off shows no transition.
            this.previousIntent.setFlags(65536);
            this.startActivity(this.previousIntent);
            this.finish();
            this.overridePendingTransition(0, 0);
        } else {
            Trace.beginSection("requestPermissions");
            // Any denial triggers the full request again.
            this.requestPermissions(PERMISSIONS, 1);
            Trace.endSection();
        }

    }
}
