/*
 * Click handler for a sticker's delete handle; removal and its animation are left to
 * StickerView.removeWithAnimation.
 */
package app.sticker;

import android.view.View;

public class StickerDeleteClickListener implements View.OnClickListener
{
	public final StickerView sticker;

	public StickerDeleteClickListener(StickerView sticker)
	{
		this.sticker = sticker;
	}

	@Override
	public void onClick(View v)
	{
		sticker.removeWithAnimation();
	}
}
