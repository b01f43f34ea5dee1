/*
 * Deletes a StickerTextView when its delete control is clicked. The frame's zoomInAnim plays on
 * its text and background views and its border is hidden. Only when the animation ends is the
 * frame removed from its parent; then, if a listener is set, that listener (which must be a
 * MainCodeActivity) resets the footer state.
 */
package app.sticker;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class FrameDeleteClickListener implements View.OnClickListener
{
	public final StickerTextView frame;

	public FrameDeleteClickListener(StickerTextView stickerTextView)
	{
		this.frame = stickerTextView;
	}

	@Override
	public void onClick(View v)
	{
		// The parent is captured now so that the end callback can still remove the frame from it.
		final ViewGroup parent = (ViewGroup)this.frame.getParent();
		this.frame.zoomInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationEnd(Animation arg0) {
				parent.removeView(FrameDeleteClickListener.this.frame);
				if (FrameDeleteClickListener.this.frame.listener != null) {
                    ((MainCodeActivity) FrameDeleteClickListener.this.frame.listener).resetFooterState();
				}
			}

			@Override public void onAnimationRepeat(Animation animation) {}

			@Override public void onAnimationStart(Animation animation) {}
		});
		this.frame.textView.startAnimation(this.frame.zoomInAnim);
		this.frame.bgView.startAnimation(this.frame.zoomInAnim);
		this.frame.setBorderVisibility(false);
	}
}
