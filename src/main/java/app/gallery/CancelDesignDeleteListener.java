/*
 * No button of the design delete confirmation: ignores its fragment argument and does nothing,
 * since the AlertDialog closes itself.
 */
package app.gallery;

import android.content.DialogInterface;

public class CancelDesignDeleteListener implements DialogInterface.OnClickListener
{

    public CancelDesignDeleteListener(MyDesignFragment adapter)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // nothing to do on cancel
    }
}
