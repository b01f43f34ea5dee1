/*
 * Follows the colour row adapter: each name is resolved at bind time to a drawable resource id and
 * loaded into the row through Glide. A tap moves the shared selectedPosition, rebinds all rows and
 * then calls FontSelectListener. Without a listener, rows ignore taps.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dalmevia.babypics.R;

/**
 * Row of texture fills for text (drawables named by names, txt1..txt15), highlighting the row at
 * selectedPosition.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontItemHolder> {
    public Context context;
    public String[] names;

    public FontSelectListener listener;

    /**
     * 1000 matches no row while the list has at most 1000 names.
     */
    public int selectedPosition = 1000;

    public int padding = 0;

    public FontAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
        // 2 dp in pixels, used as the highlight border; density 2 gives 4 px.
        this.padding = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public FontItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textbgtexture, parent, false);
        return new FontItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FontItemHolder holder, int position) {
        // Reset before the check because a recycled holder may still show another row's highlight.
        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        holder.card.setContentPadding(0, 0, 0, 0);
        if (selectedPosition == position) {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.card.setContentPadding(padding, padding, padding, padding);
        }
        Glide.with(context)
                .load(context.getResources().getIdentifier(names[position], "drawable", context.getPackageName()))
                .into(holder.image);
    }

    public class FontItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public CardView card;

        public FontItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_image);
            card = (CardView) v.findViewById(R.id.all_rel);
            v.setOnClickListener(this);
            // Both views share the listener, so a tap on the image counts as a tap on the row.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is read at tap time; NO_POSITION means the row is leaving the list.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // selectedPosition is already updated when the listener runs.
                setSelectedPosition(position);
                listener.onFontSelected(position);
            }
        }
    }
}
