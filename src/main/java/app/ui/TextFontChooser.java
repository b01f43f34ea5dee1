/*
 * Takes a list of asset file names and, for each row, shows the name without ".ttf" in a typeface
 * loaded from that same asset. selectByName maps a name to a position with indexOf and rebinds all
 * rows, so only that row gets the accent background.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.R;

import java.util.ArrayList;

/**
 * Grid of the font files found in assets, each name written in its own font; the row at
 * selectedPosition is highlighted. Taps reach the editor through its item touch listener.
 */
public class TextFontChooser extends RecyclerView.Adapter<TextFontChooser.FontViewHolder> {
    public Context context;
    public ArrayList<String> fonts;

    /**
     * -1 matches no row.
     */
    public int selectedPosition = -1;

    public TextFontChooser(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    /**
     * Highlights the font with that file name; a name not in the list clears the highlight.
     */
    public void selectByName(String name) {
        // indexOf finds the first equal name, and its -1 for a missing name is the no-row value.
        selectedPosition = fonts.indexOf(name);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        String font = fonts.get(position);
        // For example, "Serif.ttf" shows as "Serif"; any other extension stays in the label.
        holder.text.setText(font.replace(".ttf", ""));
        // The font file is read again on every bind, and createFromAsset throws when the asset
        // cannot be loaded as a font.
        holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        holder.text.setBackgroundColor(selectedPosition == position
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public FontViewHolder(View v) {
            super(v);
            // simple_list_item_1 has the TextView text1 as its root.
            text = (TextView) v.findViewById(android.R.id.text1);
        }
    }
}
