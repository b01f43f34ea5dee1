package app.handlers;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sticker.GridItemLayout;
import com.dalmevia.babypics.Activity.MainCodeActivity;

import java.util.HashMap;

public class CollageBuildListener implements View.OnClickListener {
    public final MainCodeActivity activity;
    public final Dialog dialog;

    public CollageBuildListener(MainCodeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Capture the collage with the borders hidden, then show them again
        MainCodeActivity.refreshChildVisibility(activity, false);
        Bitmap fullImage = activity.captureView(activity.canvasFrame);
        MainCodeActivity.refreshChildVisibility(activity, true);

        HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();
        // Cell index maps to the image named by its ImageView's tag, so cell order can differ from
        // bitmapCache order. Each cell's first child must be an ImageView tagged with a valid index.
        for (int i = 0; i < activity.canvasLayout.getChildCount(); i++) {
            mBitmaps.put(i, activity.bitmapCache.get(((Integer)((ImageView)((GridItemLayout)activity.canvasLayout.getChildAt(i))
                    .getChildAt(0)).getTag()).intValue()));
        }

        // The task gets the border-free full image plus the per-cell source bitmaps.
        activity.saveTask = activity.new SaveCollageTask(activity, fullImage, mBitmaps);
        activity.saveTask.execute();
    }

}
