/*
 * Binds each colour string as a swatch's background and keeps one selectedPosition shared by all
 * rows. A tap updates that position, rebinds every row so the highlight moves, and then reports
 * the position to ColorClickListener. Rows react to taps only once a listener is set.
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

import com.dalmevia.babypics.R;

/**
 * Row of background colour swatches built from colour strings, highlighting the row at
 * selectedPosition.
 */
public class ColorRowAdapter extends RecyclerView.Adapter<ColorRowAdapter.ColorRowHolder> {
    public Context context;
    public String[] names;

    public ColorClickListener listener;

    /**
     * 500 matches no row while the list has at most 500 colours.
     */
    public int selectedPosition = 500;

    public int padding = 0;

    public ColorRowAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
        // 2 dp in pixels; at density 3 that is a 6 px highlight border.
        this.padding = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows, because both the old and the new highlighted rows change.
        notifyDataSetChanged();
    }

    public interface ColorClickListener {
        void onColorClick(int position);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public ColorRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new ColorRowHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorRowHolder holder, int position) {
        // Reset first because holders are recycled and may still carry another row's highlight.
        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        holder.card.setContentPadding(0, 0, 0, 0);
        if (selectedPosition == position) {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.card.setContentPadding(padding, padding, padding, padding);
        }
        holder.image.setImageDrawable(null);
        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        holder.image.setBackgroundColor(Color.parseColor(names[position]));
    }

    public class ColorRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public CardView card;

        public ColorRowHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imageView1);
            card = (CardView) v.findViewById(R.id.all_rel);
            v.setOnClickListener(this);
            // The image shares the listener, so a tap on it selects the row too.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION covers a row that is being removed. Without a listener the tap changes
            // nothing, not even the highlight.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                setSelectedPosition(position);
                listener.onColorClick(position);
            }
        }
    }
}
