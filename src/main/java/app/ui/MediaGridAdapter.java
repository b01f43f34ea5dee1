/*
 * Shows design templates as cards, framing the card at selectedPosition in brown; isFile decides
 * whether paths are files or raw resources. Tapping an image that is not already selected passes
 * the template to the owning activity through a TemplateSelectListener. The activity leaves
 * freestyle mode, resets the filter and tools, clears three other adapters' selections and applies
 * the template's background. The new selection is then recorded and the grid redrawn, even if
 * those owner updates threw.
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

import com.dalmevia.babypics.Activity.TemplateSelectListener;
import com.dalmevia.babypics.R;

import model.DesignTemplate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaGridItemHolder> {
    public List<DesignTemplate> items;
    public Context context;

    public ClickListener listener;

    /**
     * 500 matches no row in a list of up to 500 templates, so no card is framed until a tap.
     */
    public int selectedPosition = 500;

    public int padding = 0;

    /**
     * True means each template path is a file path; false means it is the name of a raw resource
     * in the app package.
     */
    public boolean isFile = false;

    public MediaGridAdapter(Context c, List<DesignTemplate> items, boolean isFile) {
        this.context = c;
        this.items = items;
        this.isFile = isFile;
        this.padding = (int) (2 * c.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ClickListener {

    }

    @Override
    public MediaGridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_design, parent, false);
        return new MediaGridItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaGridItemHolder holder, int position) {
        Object model;
        if (isFile) {
            model = new File(items.get(position).path);
        } else {
            // getIdentifier returns 0 when no raw resource has that name.
            model = context.getResources().getIdentifier(items.get(position).path, "raw", context.getPackageName());
        }

        // Reset first so recycled cards lose any earlier highlight.
        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        holder.card.setContentPadding(0, 0, 0, 0);

        if (selectedPosition == position) {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.brown));
            holder.card.setContentPadding(padding, padding, padding, padding);
        }


        RequestBuilder<Drawable> load = Glide.with(context)
                .load(model);
        load.into(holder.image);

    }

    public class MediaGridItemHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public CardView card;

        public MediaGridItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imageView1);
            card = v.findViewById(R.id.all_rel);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the card already selected is ignored, so tapping it again does not
                    // reapply the template; getLayoutPosition is the position as currently drawn.
                    if (getOuter().listener != null && getLayoutPosition() != getOuter().selectedPosition) {
                        TemplateSelectListener selectListener = (TemplateSelectListener) getOuter().listener;
                        // apply the tapped template in the owning activity
                        DesignTemplate designTemplate = getOuter().items.get(getLayoutPosition());
                        selectListener.owner.isFreestyle = false;
                        try {
                            selectListener.owner.currentFilterName = "DEFAULT";
                            selectListener.owner.bgIcon.setBackgroundResource(R.drawable.free_style_icon);
                            selectListener.owner.bgFooter.setEnabled(true);
                            selectListener.owner.bgFooter.setClickable(true);
                            selectListener.owner.alphaIcon.setAlpha(1.0f);
                            selectListener.owner.selectTool("remove");
                            selectListener.owner.addImage.setVisibility(View.GONE);
                            selectListener.owner.frameImage.setVisibility(View.VISIBLE);
                            // Setting 500 clears the highlight in each of these adapters, the same
                            // way their own start values do.
                            selectListener.owner.bgFader.setSelectedPosition(500);
                            selectListener.owner.bgAdapter.setSelectedPosition(500);
                            selectListener.owner.textureAdapter.setSelectedPosition(500);
                            selectListener.owner.applyBackground(designTemplate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getOuter().selectedPosition = getLayoutPosition();
                        MediaGridAdapter.this.notifyDataSetChanged();
                    }
                }
            });

        }
        final MediaGridAdapter getOuter() {
            return MediaGridAdapter.this;
        }

    }
}
