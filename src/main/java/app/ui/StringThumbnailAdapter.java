/*
 * Shows image thumbnails from a list of path strings, handing each string to Glide as it is and
 * showing a preview at 1% of full size before the full image. Row views are inflated once and
 * reused through a tagged holder. getItem returns the path, and item ids equal positions.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class StringThumbnailAdapter extends BaseAdapter {
    // store context
    public Activity activity;

    // store image paths
    public ArrayList<String> paths;

    // constructor
    public StringThumbnailAdapter(Activity activity,
                                  ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int index) {
        return paths.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class StringThumbViewHolder {
        public CustomImageView image;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        StringThumbViewHolder holder = null;
        
        // Only new rows are inflated; recycled ones get their image view back from the tag without
        // a lookup.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            convertView = mInflater.inflate(R.layout.item_thumbtemp, null);

            holder = new StringThumbViewHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (StringThumbViewHolder) convertView.getTag();
        }
        
        // The path is loaded on every bind; Glide replaces any load still running for a recycled
        // row's view.
        RequestBuilder<Drawable> load = Glide.with(activity).load(paths.get(position));
        load.thumbnail(0.01f);
        load.into(holder.image);
        
        
        
        return convertView;
    }
    
    

}
