/*
 * Keeps at most one spinner in a static field. showProgress dismisses any earlier one before
 * showing a new dialog, and hideProgress dismisses and forgets it, doing nothing when none is
 * shown.
 */
package app.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a background task runs. One dialog at a time.
 */
public class ProgressUtils {
    public static ProgressDialog dialog;

    public static void showProgress(Context context) {
        hideProgress();
        dialog = new ProgressDialog(context);
        // Back cannot close it, so every showProgress needs a matching hideProgress.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
