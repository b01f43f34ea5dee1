/*
 * Backs a list or grid with one colour swatch per string in colors. getCount gives the array
 * length, and getView paints each row's image background with the parsed colour. getItem returns
 * that same parsed value as an int. Each string must be in a form Color.parseColor accepts, such
 * as "#FF0000"; one it cannot parse throws when its row is shown or fetched.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevia.babypics.R;

public class ColorAdapter extends BaseAdapter {

    public Context context;
    public final String[] colors;

    public ColorAdapter(Context context, String[] c) {
        this.context = context;
        colors = c;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int index) {
        return Color.parseColor(colors[index]);

    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    public class ColorViewHolder {
        public ImageView swatch;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder = null;

        // A new row is inflated only once and keeps its ImageView in a tagged holder, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.item_textlist, null);
            holder = new ColorViewHolder();
            holder.swatch = (ImageView) convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));

        return convertView;
    }

}
