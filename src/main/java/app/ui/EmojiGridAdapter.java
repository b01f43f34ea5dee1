/*
 * Lays out emoji drawables in a grid of square cells whose size is fixed once, at construction,
 * from the screen width. getView reuses rows through a tagged holder and sizes each cell's
 * container to itemSize. It then turns the item's name into a drawable id and loads it with Glide.
 * getItem returns null, so callers index items by position.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevia.babypics.R;

import model.EmojiItem;
import utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<EmojiItem> items;

    /**
     * Side of each square cell in pixels; e.g. a 1080 px wide screen at density 3 gives space 90
     * and (1080 - 90) / 3 = 330.
     */
    public int itemSize=0;
    // constructor
    public EmojiGridAdapter(Activity activity, ArrayList<EmojiItem> items) {
        this.activity = activity;
        this.items = items;

        int screenWidth= ImageUtils.getScreenWidth(activity);

        // Density is cut to a whole number before scaling, so a density of 2.75 gives 2 * 30 = 60
        // px rather than 82.
        int space = (int) ((int) activity.getResources().getDisplayMetrics().density * 30.0f);

        // three items per row
        itemSize = (screenWidth-space)/3;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    public class EmojiViewHolder {
        public ImageView image;
        public RelativeLayout container;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final EmojiItem item = items.get(position);
        EmojiViewHolder holder = null;
        
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_emojie, null);

            holder = new EmojiViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rel);
            
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }
        
        // Layout params are set on every bind, not only on inflate, so recycled rows also get the
        // square size.
        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        
        RequestBuilder<Drawable> el = Glide.with(activity)
                .load(activity.getResources().getIdentifier(item.name, "drawable", activity.getPackageName()));
        // A copy at 10% of full size shows first while the full drawable loads.
        el.thumbnail(0.1f);
        el.into(holder.image);


        return convertView;


    }
}
