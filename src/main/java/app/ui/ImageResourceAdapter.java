/*
 * Shows one image per resource id in resIds, reusing row views through a tagged holder. getItem
 * returns null and every item id is 0, so callers work from the position. It uses the same row
 * layout as the colour swatches, but sets the image from the resource instead of a background
 * colour.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevia.babypics.R;

public class ImageResourceAdapter extends BaseAdapter {

    public Context context;
    public final int[] resIds;

    public ImageResourceAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    public class ImageResViewHolder {
        public ImageView image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageResViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.item_textlist, null);
            holder = new ImageResViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageResViewHolder) convertView.getTag();
        }

        // The resource is set on every bind, replacing whatever image a recycled row showed.
        holder.image.setImageResource(resIds[position]);

        return convertView;
    }
}
