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
        holder.activity.selectedEffect = position;

        // The effect is applied to baseImage, not the current preview, so switching effects never
        // stacks them.
        holder.activity.selectedImage.setImageBitmap(holder.activity.applyEffect(holder.activity.effects[holder.activity.selectedEffect], holder.activity.baseImage, holder.previewSize));
        holder.activity.selectedImage.invalidate();

        // Keyed by the image's Integer tag so each image keeps its last effect.
        holder.activity.effectByImage.put(((Integer) holder.activity.selectedImage.getTag()).intValue(), holder.activity.selectedEffect);
        holder.adapter.refresh();
    }
}
