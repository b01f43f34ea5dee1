/*
 * Click handler for one effect thumbnail: it records the chosen effect index on MainCodeActivity,
 * redraws the selected image with that effect and remembers the choice for that image's tag. All
 * state lives on the activity reached through the holder.
 */
package app.handlers;

import android.view.View;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class EffectSelectListener implements View.OnClickListener {
    public final MainCodeActivity.ThumbnailClickContext holder;
    public final int position;

    public EffectSelectListener(MainCodeActivity.ThumbnailClickContext holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.activity.selectedFilter = position;

        // The effect is applied to filteredBitmap, not the current preview, so switching effects never
        // stacks them.
        holder.activity.backgroundImage.setImageBitmap(holder.activity.applyFilter(holder.activity.effectNames[holder.activity.selectedFilter], holder.activity.filteredBitmap, holder.context));
        holder.activity.backgroundImage.invalidate();

        // Keyed by the image view's Integer tag, which must be set or the unboxing throws; the
        // holder is then told its data changed so the thumbnails redraw.
        holder.activity.tagIndexMap.put(((Integer) holder.activity.backgroundImage.getTag()).intValue(), holder.activity.selectedFilter);
        holder.notifyDataSetChanged();
    }
}
