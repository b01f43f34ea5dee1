/*
 * Walks RequestPermissionsActivity.PERMISSIONS and returns false at the first permission not
 * granted; an empty list gives true.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.dalmevia.babypics.Activity.RequestPermissionsActivity;

/**
 * Tells whether every permission RequestPermissionsActivity asks for is granted.
 */
public class PermissionChecker {

    public static boolean check(Context context) {
        for (String permission : RequestPermissionsActivity.PERMISSIONS) {
            // checkSelfPermission needs no Activity, so any Context works.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
