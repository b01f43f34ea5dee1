/*
 * Shows the drawable resources listed in names as cards, framing the card at selectedPosition in
 * the accent colour and passing taps to an optional listener. Each name is turned into a drawable
 * id at bind time and loaded with Glide. Callers move the highlight through setSelectedPosition or
 * selectByName, and both redraw every row.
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

import com.dalmevia.babypics.R;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;

public class DrawableListAdapter extends RecyclerView.Adapter<DrawableListAdapter.DrawableItemHolder>{
  public Context context;
    public String[] names;
    
    public OnItemClickListener listener;
    
    /**
     * A start value of 500 matches no row in a list of up to 500 names, so no card is framed until
     * a selection is made.
     */
    public int selectedPosition = 500;
    
    public int padding = 0;
    
    public DrawableListAdapter(Context context,String[] names){
        this.context = context;
        this.names = names;
        // Two density-independent pixels in device pixels, e.g. density 3.0 gives 6; the selected
        // card uses this as its inner padding, which makes the frame.
        this.padding = (int) (2 * context.getResources().getDisplayMetrics().density); 
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
    
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        notifyDataSetChanged();
    }
    
    /**
     * Picks the first position whose name equals the argument. With no match the old selection
     * stays, but the list is still redrawn. The argument must not be null.
     */
    public void selectByName(String name){
        for(int i=0;i<names.length;i++){
            if(name.equals(names[i])){
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public DrawableItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new DrawableItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final DrawableItemHolder holder, int position) {
        // These are reset first because holders are recycled; otherwise a card that was once
        // selected would keep its accent at a new position.
        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        holder.card.setContentPadding(0, 0, 0, 0);
        if(selectedPosition==position){
    		 holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
             holder.card.setContentPadding(padding, padding, padding, padding);
    	}
         RequestBuilder<Drawable> el = Glide.with(context)
                 .load(context.getResources().getIdentifier(names[position], "drawable", context.getPackageName()));
         // Glide shows a copy at 1% of full size while the full image loads.
         el.thumbnail(0.01f);
         el.into(holder.image);
    }

    public class DrawableItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView image;
        public CardView card;

        public DrawableItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imageView1);
            card = (CardView) v.findViewById(R.id.all_rel);
            v.setTag(v);
            v.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it reflects any moves since binding; it
                // can be RecyclerView.NO_POSITION while the row is being removed.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

    }
}
