/*
 * Shows template thumbnails by handing each template's path string to Glide as it is, with a
 * preview at 1% of full size first. Row views are reused through a tagged holder. getItem returns
 * the template itself, and item ids equal positions.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.View.CustomImageView;

import model.DesignTemplate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class MediaThumbnailAdapter extends BaseAdapter {
    public Activity activity;

    public ArrayList<DesignTemplate> items;

    public MediaThumbnailAdapter(Activity activity,
                                 ArrayList<DesignTemplate> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MediaThumbViewHolder {
        public CustomImageView image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MediaThumbViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            convertView = mInflater.inflate(R.layout.item_thumbtemp, null);

            holder = new MediaThumbViewHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (MediaThumbViewHolder) convertView.getTag();
        }

        // Each bind starts a new load into the same view, which replaces any request a recycled
        // row was still running.
        RequestBuilder<Drawable> load = Glide.with(activity).load(items.get(position).path);
        load.thumbnail(0.01f);
        load.into(holder.image);



        return convertView;
    }



}
