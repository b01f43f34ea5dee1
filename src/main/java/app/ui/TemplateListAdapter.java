/*
 * Adapts a list of (id, view) pairs to the drag-list library. Ids come from the pairs, and each
 * bind draws the layer's view into a fresh bitmap for the row image. Each reorder restacks the
 * real views by calling bringToFront in reverse list order. layoutId, grabHandleId and
 * dragOnLongPress only configure the rows and their drag handle.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevia.babypics.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Layer list of the canvas: each (id, view) pair is one child of the sticker layer, listed top
 * first and shown as a snapshot. Moving a row restacks the children in the list's order.
 */
public class TemplateListAdapter extends DragItemAdapter<Pair<Long, View>, TemplateListAdapter.LayerViewHolder> {
    public int layoutId;
    public int grabHandleId;
    public boolean dragOnLongPress;

    public TemplateListAdapter(Context context, ArrayList<Pair<Long, View>> items, int layoutId, int grabHandleId,
                               boolean dragOnLongPress, FrameLayout slidePanel, LinearLayout swipeRefreshLayout) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(items);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's Long is the row id, so ids must be unique and stay with their view when rows
        // move.
        return mItemList.get(position).first;
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new LayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View layer = mItemList.get(position).second;
        Bitmap snapshot = null;
        // A view not yet laid out has no size and gets no snapshot; the null then clears a
        // recycled row's old image.
        if (layer.getWidth() > 0 && layer.getHeight() > 0) {
            // ARGB_8888 takes 4 bytes per pixel, so a 1000 by 1000 layer costs 4 MB on every bind.
            snapshot = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
            layer.draw(new Canvas(snapshot));
        }
        holder.image.setImageBitmap(snapshot);
    }

    /**
     * The first row is the topmost child: bringing the rows to the front from the last one up
     * leaves the children of the layer in the list's order.
     */
    @Override
    public void changeItemPosition(int fromPos, int toPos) {
        super.changeItemPosition(fromPos, toPos);
        // For example, [A, B, C] brings C, then B, then A to the front, which leaves A on top. All
        // the listed views must share the same parent for this to order them.
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            mItemList.get(i).second.bringToFront();
        }
    }

    public class LayerViewHolder extends DragItemAdapter.ViewHolder {
        public ImageView image;

        public LayerViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            image = (ImageView) itemView.findViewById(R.id.backimg);
        }
    }
}
