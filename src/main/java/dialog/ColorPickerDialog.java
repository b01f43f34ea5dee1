/*
 * Wraps an AmbilWarnaDialog, keeping only its AlertDialog. Its OK and cancel callbacks become
 * calls on one OnColorPickedListener, with this wrapper passed as the source.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Colour picker dialog (the ambilwarna one) that reports to an OnColorPickedListener; show it
 * through dialog.
 */
public class ColorPickerDialog {
    public final AlertDialog dialog;

    public ColorPickerDialog(Context context, int color, final OnColorPickedListener listener) {
        dialog = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int picked) {
                // The listener is called without a null check, so it must not be null. It receives
                // this wrapper rather than the ambilwarna object.
                listener.onColorPicked(ColorPickerDialog.this, picked);
            }

            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                listener.onDialogCancelled(ColorPickerDialog.this);
            }
        }).getDialog();
    }

    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerDialog dialog, int color);

        void onDialogCancelled(ColorPickerDialog dialog);
    }
}
