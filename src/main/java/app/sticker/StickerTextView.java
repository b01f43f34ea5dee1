/*
 * Builds a text sticker that can be dragged, rotated, selected and styled: a RelativeLayout that
 * stacks a background image, a border image, an auto-fitting text view and delete and scale
 * handles. Each setter updates both a public state field and the child view it drives, so the
 * fields always mirror what is shown. setTextInfo applies a saved TextInfo through those same
 * setters, and getTextInfo reads the fields back into a new TextInfo, so the two round-trip. Touch
 * on the sticker body goes through a StickerTouchListener that setTouchEnabled installs, which
 * reports to the listener field.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevia.babypics.R;

import model.TextInfo;
import utils.ImageUtils;

/**
 * Implementing StickerContainer lets a StickerTouchListener hold this view as its target and reach
 * its listener through listenerOf.
 */
public class StickerTextView extends RelativeLayout implements
        StickerTouchListener.StickerContainer {
    public Context context;
    public ImageView bgView, borderView, scaleHandle, deleteHandle;
    public AutoFitTextView textView;
    public float maxWidth = 0, maxHeight = 0;
    public boolean borderVisible;
    public String fontName = "Air Planet.ttf", textureShader;
    public Animation scaleAnim, zoomOutAnim, zoomInAnim;
    /**
     * width and height are in pixels. They start at 200dp, are written into the layout params by
     * setTextInfo and are the size the background bitmap is scaled to. unlocked is 1 when touch is
     * enabled and 0 when it is not.
     */
    public int height, width, widthAtDown, marginLeft, marginTop,
            touchY, handleSizePx, touchX, heightAtDown, unlocked;
    /**
     * Built in the constructor and handed to every StickerTouchListener that setTouchEnabled(true)
     * creates.
     */
    public GestureDetector gestureDetector = null;
    /**
     * Stays null until assigned; StickerTouchListener checks for null before each callback.
     */
    public StickerTextView.StickerListener listener = null;
    /**
     * Colours are Android ARGB ints. Alpha setters divide by 100, so textAlpha 100 gives full
     * opacity.
     */
    public int shadowColor = Color.WHITE, shadowProgress = 0, textAlpha = 100,
            textColor = Color.BLACK, bgAlpha = 255, bgColor = 0;
    /**
     * "0" means no background drawable; setTextInfo and setBgColor use it as that marker.
     */
    public String bgDrawable = "0", text = "";
    public float rotationAngle;
    /**
     * Holds the last TextInfo passed to setTextInfo; getTextInfo builds a fresh object from the
     * fields instead of returning this one.
     */
    public TextInfo textInfo;

    /**
     * Children are added in the order background, border, text, delete handle, scale handle, so
     * each later child draws above the earlier ones and the handles sit on top of the text where
     * they can take taps.
     */
    public StickerTextView(final Context context) {
        super(context);
        this.borderVisible = false;
        this.unlocked = 1;
        this.context = context;
        this.textView = new AutoFitTextView(this.context);
        this.scaleHandle = new ImageView(this.context);
        this.borderView = new ImageView(this.context);
        this.bgView = new ImageView(this.context);
        this.deleteHandle = new ImageView(this.context);

        // Converts dp to pixels: 30dp square handles and a 200dp square sticker by default.
        handleSizePx = ImageUtils.dpToPx(this.context, 30);
        width = ImageUtils.dpToPx(this.context, 200);
        height = ImageUtils.dpToPx(this.context, 200);
        scaleHandle.setImageResource(R.drawable.stickerresize);
        borderView.setImageResource(R.drawable.border);
        // Resource 0 leaves the background image empty until setBgColor or setBgDrawable runs.
        bgView.setImageResource(0);
        deleteHandle.setImageResource(R.drawable.stickerdelete);

        LayoutParams frameLayoutParams = new LayoutParams(
                width, height);
        LayoutParams scaleHandleParams = new LayoutParams(handleSizePx,
                handleSizePx);
        scaleHandleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleHandleParams.addRule(ALIGN_PARENT_RIGHT);
        scaleHandleParams.setMargins(0, 0, 0, 0);
        LayoutParams textViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textViewParams.setMargins(0, 0, 0, 0);
        textViewParams.addRule(END_OF);
        LayoutParams deleteHandleParam = new LayoutParams(handleSizePx,
                handleSizePx);
        deleteHandleParam.addRule(ALIGN_PARENT_TOP);
        deleteHandleParam.addRule(ALIGN_PARENT_LEFT);
        deleteHandleParam.setMargins(5, 5, 5, 5);
        LayoutParams borderParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams bgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The sticker's own params start at width by height; setTextInfo later writes new sizes
        // into these same params.
        this.setLayoutParams(frameLayoutParams);

        this.addView(this.bgView);
        this.bgView.setLayoutParams(bgParams);
        this.bgView.setScaleType(ImageView.ScaleType.FIT_XY);

        this.addView(this.borderView);
        this.borderView.setLayoutParams(borderParams);
        this.borderView.setTag("border_iv");

        this.addView(this.textView);
        this.textView.setText(this.text);
        // The text starts at size 1000 with a floor of 10 set below; the size actually drawn is
        // left to AutoFitTextView.
        this.textView.setTextSize(1000);
        this.textView.setLayoutParams(textViewParams);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setMinTextSize(10f);
        this.textView.setIncludeFontPadding(false);

        this.addView(this.deleteHandle);
        this.deleteHandle.setLayoutParams(deleteHandleParam);
        this.deleteHandle
                .setOnClickListener(new FrameDeleteClickListener(this));

        this.addView(this.scaleHandle);
        this.scaleHandle.setLayoutParams(scaleHandleParams);
        this.scaleHandle.setTag("scale_iv");
        this.scaleHandle
                .setOnTouchListener(new FrameScaleTouchListener(this));

        this.rotationAngle = this.getRotation();
        this.scaleAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.scale_anim);
        this.zoomOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.scale_zoom_out);
        this.zoomInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.scale_zoom_in);
        // The gesture detector must exist before setTouchEnabled(true) runs, because that call
        // copies it into the new touch listener.
        this.gestureDetector = new GestureDetector(this.context,
                new StickerGestureListener(this));
        setTouchEnabled(true);
    }

    /**
     * Enabling installs a fresh StickerTouchListener on every call, so any drag state held by an
     * earlier one is dropped. Disabling removes only the body's listener; the delete and scale
     * handles keep their own. Returns the value passed in.
     */
    public boolean setTouchEnabled(boolean enabled) {
        if (enabled) {
            this.unlocked = 1;
            StickerTouchListener touchListener = new StickerTouchListener();
            touchListener.rotationEnabled = true;
            touchListener.target = this;
            touchListener.gestureDetector = this.gestureDetector;
            this.setOnTouchListener(touchListener);
            return true;
        } else {
            this.unlocked = 0;
            this.setOnTouchListener(null);
            return false;
        }
    }

    /**
     * Fields are copied first and then applied through the setters, so each setter sees the
     * restored values of the others, for example the shadow colour when the shadow radius is
     * applied.
     */
    public void setTextInfo(TextInfo info, boolean preview) {

        this.textInfo = info;
        this.width = info.width;
        this.height = info.height;
        this.text = info.text;
        this.fontName = info.fontName;
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named colour and throws
        // IllegalArgumentException for anything else.
        this.textColor = Color.parseColor(info.textColor);
        this.textAlpha = info.textAlpha;
        this.shadowColor = Color.parseColor(info.shadowColor);
        this.shadowProgress = info.shadowProgress;
        this.bgColor = info.bgColor;
        this.bgDrawable = info.bgDrawable;
        this.bgAlpha = info.bgAlpha;
        this.rotationAngle = info.rotation;
        this.unlocked = info.unlocked;
        this.textureShader = info.fontSelection;

        setX(info.x);
        setY(info.y);

        this.setText(text);
        this.setTextFont(fontName);
        this.setTextColor(textColor);
        this.setTextAlpha(textAlpha);
        this.setTextShadowColor(shadowColor);
        this.setTextShadowProg(shadowProgress);
        // When both a colour and a drawable are saved, setBgColor resets bgDrawable to "0", so the
        // check below sees "0" and the colour wins. A bgColor of 0 counts as no colour.
        if (this.bgColor != 0) {
            this.setBgColor(bgColor);
        } else {
            this.bgView.setBackgroundColor(0);
        }
        if (!this.bgDrawable.equals("0")) {
            this.setBgDrawable(bgDrawable);
        } else {
            this.bgView.setImageBitmap(null);
        }
        // Background alpha is applied after either branch, so it affects a colour and a bitmap
        // alike.
        this.setBgAlpha(bgAlpha);
        this.setRotation(rotationAngle);
        // A null or empty name only stores the name; the shader already on the paint is left as it
        // is.
        this.setTextureShader(textureShader);
        // In preview the width and height fields still change, but the layout params keep their
        // current size.
        if (!preview) {
            this.getLayoutParams().width = width;
            this.getLayoutParams().height = height;
            this.postInvalidate();
        }
        // Any value other than 1 disables touch.
        if (this.unlocked == 1) {
            this.setTouchEnabled(true);
        } else {
            this.setTouchEnabled(false);
        }
    }

    /**
     * Saves state in a form setTextInfo can read back. Colours keep only RGB as "#RRGGBB", so
     * -16777216 becomes "#000000", and text alpha is stored on its own. Rotation comes from the
     * view because gestures change it without updating rotationAngle.
     */
    public TextInfo getTextInfo() {
        TextInfo info = new TextInfo();
        info.x = this.getX();
        info.y = this.getY();
        info.width = this.width;
        info.height = this.height;
        info.text = this.text;
        info.fontName = this.fontName;
        info.textColor = String.format("#%06X", (0xFFFFFF & this.textColor));
        info.textAlpha = this.textAlpha;
        info.shadowColor = String.format("#%06X", (0xFFFFFF & this.shadowColor));
        info.shadowProgress = this.shadowProgress;
        // Unlike the text colours, bgColor is stored as the full int, so its alpha byte survives
        // the round-trip.
        info.bgColor = this.bgColor;
        info.bgDrawable = this.bgDrawable;
        info.bgAlpha = this.bgAlpha;
        info.rotation = this.getRotation();
        info.unlocked = this.unlocked;
        info.fontSelection = this.textureShader;
        return info;
    }

    /**
     * The empty string is the same "no texture" value that setTextureShader skips; invalidate
     * redraws the text without the shader.
     */
    public void clearTextureShader() {
        this.textureShader = "";
        this.textView.getPaint().setShader(null);
        this.textView.invalidate();
    }

    public String getBgDrawable() {
        return this.bgDrawable;
    }

    public boolean getBorderVisbilty() {
        return this.borderVisible;
    }

    /**
     * Reads from the text view rather than the text field; the two match after setText.
     */
    public String getText() {
        return this.textView.getText().toString();
    }

    /**
     * Same "#RRGGBB" form as getTextInfo, so 0xFF336699 gives "#336699" and the alpha byte is
     * dropped.
     */
    public String getTextColor() {
        return String.format("#%06X", (0xFFFFFF & this.textColor));
    }

    public String getTextureShader() {
        return this.textureShader;
    }

    /**
     * Takes 0..255, so 255 is opaque and 51 gives a view alpha of 0.2.
     */
    public void setBgAlpha(int argc) {
        // Takes 0..255, so 255 is opaque and 51 gives a view alpha of 0.2.
        this.bgView.setAlpha(((float) argc) / 255.0f);
        this.bgAlpha = argc;
    }

    /**
     * Clears the drawable marker and bitmap so only the colour shows; 0 is a transparent colour,
     * which setTextInfo reads as no colour.
     */
    public void setBgColor(int argc) {
        this.bgDrawable = "0";
        this.bgColor = argc;
        this.bgView.setImageBitmap(null);
        this.bgView.setBackgroundColor(argc);
    }

    /**
     * The name is looked up as a drawable in the app package and scaled to the current width and
     * height, so it should be called after the size is set. bgColor is zeroed, which makes the
     * backing colour transparent behind the image.
     */
    public void setBgDrawable(String drawable) {
        bgDrawable = drawable;
        bgColor = 0;
        int drawableId = getResources().getIdentifier(drawable, "drawable",
                context.getPackageName());
        bgView.setImageBitmap(ImageUtils.getScaledBitmap(context, drawableId, this.width, this.height));
        bgView.setBackgroundColor(bgColor);
    }

    /**
     * Showing replays the scale animation and reveals the handles only when the border was hidden
     * before, so repeated touch downs on a selected sticker do not restart the animation. Hiding
     * also clears the gray frame background.
     */
    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        if (visible) {
            this.setBackgroundResource(R.drawable.border_gray);
            if (this.borderView.getVisibility() != View.VISIBLE) {
                this.borderView.setVisibility(View.VISIBLE);
                this.scaleHandle.setVisibility(View.VISIBLE);
                this.deleteHandle.setVisibility(View.VISIBLE);
                this.textView.startAnimation(scaleAnim);
            }
        } else {
            this.borderView.setVisibility(View.GONE);
            this.scaleHandle.setVisibility(View.GONE);
            this.deleteHandle.setVisibility(View.GONE);
            this.setBackgroundResource(0);
        }
    }

    /**
     * Every call plays the zoom-out animation, including the call from setTextInfo.
     */
    public void setText(String newText) {
        this.textView.setText(newText);
        this.text = newText;
        this.textView.startAnimation(zoomOutAnim);
    }

    /**
     * Takes 0..100, so 50 gives a view alpha of 0.5.
     */
    public void setTextAlpha(int argc) {
        this.textView.setAlpha(((float) argc) / 100.0f);
        this.textAlpha = argc;
    }

    public void setTextColor(int argc) {
        this.textColor = argc;
        this.textView.setTextColor(argc);
    }

    /**
     * An empty name is ignored. If createFromAsset throws, for example when the asset is missing,
     * both the typeface and fontName keep their previous values.
     */
    public void setTextFont(String fileName) {
        if (!fileName.equals("")) {
            try {
                this.textView.setTypeface(Typeface
                        .createFromAsset(context.getAssets(),
                                fileName));
                this.fontName = fileName;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The shadow uses shadowProgress as its radius and a zero offset, so it draws as a glow around
     * the glyphs. Each shadow setter reapplies the layer with the other stored value, so they may
     * be called in either order. A radius of 0 removes the shadow layer.
     */
    public void setTextShadowColor(int argc) {
        this.shadowColor = argc;
        this.textView.setShadowLayer(this.shadowProgress, 0.0f, 0.0f, argc);
    }

    public void setTextShadowProg(int argc) {
        this.shadowProgress = argc;
        this.textView.setShadowLayer(argc, 0.0f, 0.0f, this.shadowColor);
    }

    /**
     * A named drawable is tiled across the text paint in both directions. The text view is
     * switched to a software layer before the shader is set.
     */
    public void setTextureShader(String shaderName) {
        this.textureShader = shaderName;
        if (shaderName != null && !shaderName.isEmpty()) {
            Log.i("texturetext", shaderName);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getContext()
                    .getResources(), this.getContext().getResources()
                    .getIdentifier(shaderName, "drawable",
                            this.getContext().getPackageName()));
            BitmapShader shader = new BitmapShader(bitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.textView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                    null);
            this.textView.getPaint().setShader(shader);
        }
    }

    /**
     * Only changes the field; the touch listener stays as it is until setTouchEnabled or
     * setTextInfo runs. getTextInfo still saves the new value.
     */
    public void setUnlocked(int status) {
        this.unlocked = status;
    }

    /**
     * StickerTouchListener calls the four touch methods with the touched view: on down, on move,
     * on up, and as a click when the up comes within 200 ms of the down.
     */
    public interface StickerListener {
        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchClick(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

    }
}
