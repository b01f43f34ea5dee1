/*
 * Lists text background textures as cards, framing the one at selectedPosition, and on a tap
 * applies the tapped texture to sticker text in the owning main activity. Textures shown are
 * drawable names looked up at bind time, but a tap applies the name "tt" plus the 1-based position
 * instead of names. There are two click paths. The holder's handler on the row and image goes
 * through a StickerSelectListener. A PositionClickListener on the card only moves the highlight
 * with item-level updates.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.StickerSelectListener;
import com.dalmevia.babypics.R;

import app.sticker.StickerTextView;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;

public class TextBackgroundAdapter extends RecyclerView.Adapter<TextBackgroundAdapter.TextBgItemHolder>{
    
    public Context context;
    public String[] names;
    
    public TextClickListener listener;
    
    /**
     * 1000 matches no row in a list of up to 1000 textures, so no card is framed at first.
     */
    public int selectedPosition = 1000;
    
    public int padding = 0;
    
    public TextBackgroundAdapter(Context context,String[] names){
        this.context=context;
        this.names=names;
        this.padding = (int) (2 * context.getResources().getDisplayMetrics().density); 
    }
    
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
    
    public interface TextClickListener {}
    
    public class TextBgItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView image;
        public CardView card;
        public TextBgItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_image);
            card = (CardView) v.findViewById(R.id.all_rel);
            v.setTag(v);
            v.setOnClickListener(this);
            image.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The listener must be a StickerSelectListener, or the cast below throws.
            if(listener!=null){
                int position = getAdapterPosition();
                StickerSelectListener selectListener = (StickerSelectListener) listener;
                selectListener.owner.bgColorPicker.setColorSelected(false);
                MainCodeActivity activity = selectListener.owner;
                // Texture names are 1-based and do not use names: position 0 becomes "tt1",
                // position 4 becomes "tt5".
                String texture = "tt" + (position + 1);
                // apply the texture to every sticker that shows its border
                int childCount = activity.stickerLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = activity.stickerLayer.getChildAt(i);
                    // Other kinds of child views in the layer are skipped.
                    if (childAt instanceof StickerTextView) {
                        StickerTextView stickerTextView = (StickerTextView) childAt;
                        if (stickerTextView.getBorderVisbilty()) {
                            // With the seek bar at 0 it is first set to 127, so the texture is
                            // applied with that alpha rather than 0.
                            if (activity.bgAlphaSeekBar.getProgress() == 0) {
                                activity.bgAlphaSeekBar.setProgress(127);
                            }
                            stickerTextView.setBgDrawable(texture);
                            stickerTextView.setBgAlpha(activity.bgAlphaSeekBar.getProgress());
                            activity.bgColorValue = 0;
                            stickerTextView.getBgDrawable();
                            activity.bgAlphaSeekBar.getProgress();
                        }
                    }
                }
                // The highlight moves on the owner's bgAnimHelper adapter, which need not be this
                // instance.
                TextBackgroundAdapter adapter = selectListener.owner.bgAnimHelper;
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public TextBgItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textbgtexture, parent, false);
        return new TextBgItemHolder(view);
    }
    @Override
    public void onBindViewHolder(final TextBgItemHolder holder, int position) {
        
        // Reset first so a recycled card loses any earlier highlight before the check below.
        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        holder.card.setContentPadding(0, 0, 0, 0);

        if(selectedPosition==position){
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.card.setContentPadding(padding, padding, padding, padding);
        }
        RequestBuilder<Drawable> el = Glide.with(context)
                .load(context.getResources().getIdentifier(names[position], "drawable", context.getPackageName()));
        el.thumbnail(0.01f);
        el.into(holder.image);
        // A new PositionClickListener is attached on each bind with that bind's position; its
        // clicks refresh only the old and new rows.
        holder.card.setOnClickListener(new PositionClickListener(this, position));
    }
    /**
     * Because each position is its own view type, holders are not shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
