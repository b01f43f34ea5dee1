/*
 * Lists mask shapes as cards, framing the one at selectedPosition, and on a tap makes the tapped
 * mask the active one in the owning crop activity. The listener must be a MaskSelectListener. Its
 * owner supplies the adapter whose selection moves, the shapeIds array the bitmap is decoded from,
 * and the image view that shows it. Each view type and each item id equals its position.
 */
package app.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.Activity.MaskCropActivity;
import com.dalmevia.babypics.Activity.MaskSelectListener;
import com.dalmevia.babypics.R;

import app.touch.MaskTouchListener;
import android.view.LayoutInflater;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskItemHolder> {
    
    public int[] masks;
    
    public MaskClickListener listener;
    
    public int padding = 0;
    
    /**
     * Defaults to 0, so the first mask is framed before any tap.
     */
    public int selectedPosition = 0;
    
    public MaskAdapter(Activity activity, int[] masks) {
        this.masks = masks;
        padding = (int) (2 * activity.getResources().getDisplayMetrics().density);
    }
    
    public class MaskItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public ImageView image;

        public CardView card;

        public MaskItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imageView1);
            card = (CardView) v.findViewById(R.id.all_rel);
            v.setTag(v);
            v.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without a listener; the cast below throws ClassCastException if the
            // listener is any other MaskClickListener.
            if(listener!=null){
                int position = getAdapterPosition();
                MaskSelectListener selectListener = (MaskSelectListener) listener;
                // NO_POSITION is reported while a row is being removed or has not been laid out,
                // and it would not index the array.
                if (position != RecyclerView.NO_POSITION) {
                    // select the mask and show it in the owning activity
                    MaskAdapter maskAdapter = selectListener.owner.shapeAdapter;
                    // The highlight moves on the owner's shapeAdapter, which need not be this
                    // instance.
                    maskAdapter.selectedPosition = position;
                    maskAdapter.notifyDataSetChanged();
                    MaskCropActivity activity = selectListener.owner;
                    // The bitmap comes from the owner's shapeIds, not from masks, so both
                    // arrays must list the masks in the same order.
                    activity.sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), selectListener.owner.shapeIds[position]);
                    MaskCropActivity owner = selectListener.owner;
                    owner.maskImage.setImageBitmap(owner.sourceBitmap);
                    selectListener.owner.shapeAdapter.notifyDataSetChanged();
                    // A new touch listener is set after each change, so state held by the previous
                    // listener does not carry over to the new mask.
                    selectListener.owner.maskImage.setOnTouchListener(new MaskTouchListener());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(MaskItemHolder holder, int position) {
        
        // Background and padding are cleared first because a recycled card may have been the
        // selected one.
        holder.card.setBackgroundResource(0);
        holder.card.setContentPadding(0, 0, 0, 0);
        
        if(position == selectedPosition){
            holder.card.setBackgroundResource(R.drawable.layout_btn);
            holder.card.setContentPadding(padding, padding, padding, padding);
        }
        
        holder.image.setImageResource(masks[position]);
    }

    @Override
    public MaskItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mask, parent, false);
        return new MaskItemHolder(view);
    }

    /**
     * Because each position is its own view type, a holder made for one row is never reused for
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return masks.length;
    }
    
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface MaskClickListener {}
}
