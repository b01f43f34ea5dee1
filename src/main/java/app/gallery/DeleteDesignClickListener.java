package app.gallery;

import android.app.Dialog;
import android.view.View;

import com.dalmevia.babypics.R;

/**
 * Replaces the options dialog with a confirmation. DeleteDesignListener is bound to the yes label
 * and CancelDesignDeleteListener to no, both for the same position.
 */
public class DeleteDesignClickListener implements View.OnClickListener
{
    public final MyDesignFragment fragment;
    public final int position;
    public final Dialog dialog;

    public DeleteDesignClickListener(MyDesignFragment mydesigfrag, int position, Dialog dialog)
    {
        fragment = mydesigfrag;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        d.g_2.a builder = new d.g_2.a(fragment.g(), R.style.AlertDialogCustom);
        String message = fragment.s().getString(R.string.dlg_delete_msg);
        builder.a.f = message;
        builder.c(fragment.s().getString(R.string.yes), new DeleteDesignListener(
                fragment, position));
        builder.b(fragment.s().getString(R.string.no),
                        new CancelDesignDeleteListener(
                                fragment));
        builder.a().show();
        dialog.dismiss();
    }
}
