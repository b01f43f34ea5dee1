/*
 * A RelativeLayout showing one sticker image with a gray border, a delete handle at the top-left
 * and a scale handle at the bottom-right, with a rotation-enabled StickerTouchListener on itself.
 * The handle listeners work on its public fields: StickerScaleTouchListener stores touch and size
 * snapshots and resizes it via layout params, and StickerDeleteClickListener calls
 * removeWithAnimation. Tint or hue, opacity, flip, image rotation and lock state live in fields
 * that getComponentInfo copies into a StickerInfo and setComponentInfo reapplies. loadImage picks
 * a drawable resource, a file path or an in-memory bitmap.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.bumptech.glide.Glide;
import model.StickerInfo;
import utils.ImageUtils;

public class StickerView extends RelativeLayout implements StickerTouchListener.StickerContainer
{

	/*----------------------- Variables ----------------------*/

	public float angle;

    public Context appContext;
    public boolean borderVisible = false;
	public Bitmap bitmap;
    /**
     * "white" means the image is tinted with imgColor; any other value makes setComponentInfo
     * apply hueProg instead.
     */
    public  String colorType = "white";
    public Context context;
    public String drawableId;
    /**
     * Side of each handle in pixels (25dp), and also the lower bound for width and height while
     * scaling.
     */
    public int handleSize;
    public ImageView scaleHandle;
    public ImageView deleteHandle;
    public ImageView borderView;
    public ImageView imageView;
    public StickerInfo info;
    public int heightAtDown;
    /**
     * Input to setHueProg: 0 gives solid white, 100 solid black, and other values are degrees of
     * hue rotation.
     */
    public int hueProg = 2;
	public int imgColor = 0;
	public StickerListener listener = null;
	public Animation scaleAnim;
    /**
     * 1 means touch is enabled; setComponentInfo turns touch off for 0 and 2 and leaves it as it
     * is for any other value.
     */
    public int lockState = 1;
    /**
     * Rotation of the inner imageView alone, in degrees, applied by loadImage when nonzero.
     */
    public float imageRotation = 0.0f;
    /**
     * Any nonzero value makes loadImage mirror the image left to right.
     */
    public float flipHorizontal = 0.0f;
    public int marginLeft;
    public int marginTop;
    /**
     * A percent; setRAlpha turns it into view alpha as value / 100.
     */
    public int opacity = 100;
    /**
     * Committed size in pixels, 200dp square by default; it changes when a scale drag is released
     * or a StickerInfo is restored.
     */
    public int stickerHeight;
    public int stickerWidth;
    /**
     * touchX, touchY, widthAtDown and heightAtDown are written by StickerScaleTouchListener at
     * ACTION_DOWN and read on every move.
     */
    public int touchX;
    public int touchY;
    public int widthAtDown;
    public Animation zoomInAnim, zoomOutAnim;



    /**
     * Children are added image first, then border, delete handle and scale handle. That order
     * draws the handles on top and lets them receive touches before the image. The sticker starts
     * 200dp square with touch enabled in lock state 1.
     */
    public StickerView(Context context)
	{
		super(context);
		this.context = context;
		imageView = new ImageView(this.context);
		scaleHandle = new ImageView(this.context);
		borderView = new ImageView(this.context);
		deleteHandle = new ImageView(this.context);
        handleSize = ImageUtils.dpToPx(context, 25);
        stickerWidth = ImageUtils.dpToPx(context, 200);
        stickerHeight = ImageUtils.dpToPx(context, 200);
		scaleHandle.setImageResource(R.drawable.stickerresize);
		borderView.setImageResource(R.drawable.border);
		deleteHandle.setImageResource(R.drawable.stickerdelete);
		RelativeLayout.LayoutParams bodyParams = new
				RelativeLayout.LayoutParams(stickerWidth, stickerHeight);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int handleSize = this.handleSize;
		RelativeLayout.LayoutParams rightBottomParams = new RelativeLayout.LayoutParams(handleSize,handleSize);
		rightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams RightTopParams = new RelativeLayout.LayoutParams(handleSize,handleSize);
		RightTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RightTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams btnTLParams = new RelativeLayout.LayoutParams(handleSize,handleSize);
		btnTLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnTLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(bodyParams);
		setBackgroundResource(R.drawable.border_gray);
		addView(imageView);
		imageView.setLayoutParams(imgParams);
		addView(borderView);
		borderView.setLayoutParams(borderParams);
		borderView.setScaleType(ImageView.ScaleType.FIT_XY);
		borderView.setTag("border_iv");
		addView(deleteHandle);
		deleteHandle.setLayoutParams(btnTLParams);
		deleteHandle.setOnClickListener(new StickerDeleteClickListener(this));
		addView(scaleHandle);
		scaleHandle.setLayoutParams(rightBottomParams);
		scaleHandle.setOnTouchListener(new StickerScaleTouchListener(this));
		scaleHandle.setTag("scale_iv");
		angle = getRotation();
		scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
		zoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_out);
		zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_in);
		setTouchEnabled(true, 1);
		// getComponentInfo reads appContext for the app name when it saves a bitmap.
		appContext = context;
	}


	/*------------------ Method ------------------*/

	public boolean setTouchEnabled(boolean enabled, int lState) {
        // lState is stored even when touch is disabled. Enabling installs a fresh
        // StickerTouchListener with rotation on and this view as target. Disabling removes the
        // view's touch listener, though the handles keep their own.
        lockState = lState;
        if (enabled) {
            StickerTouchListener touch_handle = new StickerTouchListener();
            touch_handle.rotationEnabled = true;
            touch_handle.target = this;
            setOnTouchListener(touch_handle);
            return true;
        }
        setOnTouchListener(null);
        return false;
    }

    /**
     * Snapshot for saving. When a bitmap is held, every call writes a new PNG named by the current
     * millis and points drawableId at it. Write errors are only printed, and drawableId then keeps
     * its earlier value.
     */
    public StickerInfo getComponentInfo() {
        if (bitmap != null) {
            // Saves the bitmap as a PNG in a hidden folder and keeps its path
            File appDir = new File(Environment.getExternalStorageDirectory() + "/" + appContext.getString(R.string.app_name));
            // mkdir creates one level only, so the app folder is made before the hidden .freeimgs
            // folder inside it.
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            File imagesDir = new File(appDir.getAbsolutePath() + "/.freeimgs");
            if (!imagesDir.exists()) {
                imagesDir.mkdir();
            }
            String imagesPath = imagesDir.getAbsolutePath();
            File imageFile = new File(imagesPath,
                    "/" + "Freeimg_" + System.currentTimeMillis() + ".png");
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try (FileOutputStream stream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                drawableId = Uri.parse(imageFile.getAbsolutePath()).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StickerInfo info = new StickerInfo();
        // Position and rotation come from the live view, but size comes from stickerWidth/Height,
        // which change only on scale release or restore.
        info.x = getX();
        info.y = getY();
        info.width = stickerWidth;
        info.height = stickerHeight;
        info.drawableName = drawableId;
        info.imgColor = imgColor;
        info.opacity = opacity;
        info.rotation = getRotation();
        info.imageRotation = imageRotation;
        info.flipHorizontal = flipHorizontal;
        info.lockState = lockState;
        // Assumes the layout params are RelativeLayout.LayoutParams; any other type throws
        // ClassCastException.
        info.marginLeft = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
        info.marginTop = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
        info.colorType = colorType;
        info.hueProg = hueProg;
        info.bitmap = bitmap;
        return info;
    }

	public void setComponentInfo(StickerInfo stickerInfo) {
		// Fields are copied first and then applied in order: image, alpha, rotation, tint or hue,
		// touch lock, layout size and margins, position. Any exception stops the rest and is only
		// printed, leaving the sticker partly restored.
		try {
			info = stickerInfo;
            stickerWidth = info.width;
			stickerHeight = info.height;
			drawableId = info.drawableName;
			angle = info.rotation;
            imageRotation = info.imageRotation;
            flipHorizontal = info.flipHorizontal;
			imgColor = info.imgColor;
			opacity = info.opacity;
            lockState = info.lockState;
            marginLeft = info.marginLeft;
            marginTop = info.marginTop;
            colorType = info.colorType;
            hueProg = info.hueProg;
            bitmap = info.bitmap;
            // loadImage runs after flipHorizontal and imageRotation are set, because it reads them
            // to decide how to draw.
            loadImage(drawableId, bitmap);
            setRAlpha(opacity);
            setRotation(angle);
            setColorType(colorType);
            // "white" reapplies imgColor as a tint, and any other value reapplies hueProg; a null
            // colorType throws and ends the restore.
            if (colorType.equals("white")) {
                setColor(imgColor);
			} else {
                setHueProg(hueProg);
			}
			if (lockState == 1) {
                setTouchEnabled(true, 1);
			} else if (lockState == 2) {
                setTouchEnabled(false, 2);
			} else if (lockState == 0) {
                setTouchEnabled(false, 0);
			}
            ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = marginLeft;
            ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = marginTop;
			getLayoutParams().width = stickerWidth;
			getLayoutParams().height = stickerHeight;
            // Position is the saved x and y minus the restored margins: x 150 with leftMargin 50
            // gives setX(100).
            setX(info.x + marginLeft * -1);
            setY(info.y + marginTop * -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
		// setColorFilter(int) uses SRC_ATOP mode, so 0 and 100 turn every visible pixel solid
		// white or solid black.
		if (hueProg == 0) {
			imageView.setColorFilter(0xFFFFFFFF);
		} else if (hueProg == 100) {
			imageView.setColorFilter(0xFF000000);
		} else {
			ColorMatrix hueMatrix = new ColorMatrix();
			float deg = (float)hueProg;
            // Other values act as degrees, clamped to -180..180 and converted to radians.
            deg = Math.min(180, Math.max(-180, deg));
			deg = deg /180 * (float)Math.PI;
			if (deg != 0) {
				float cosVal = (float) Math.cos(deg);
				float sinVal = (float) Math.sin(deg);
				// The matrix below is the usual hue rotation around the luminance axis, with
				// weights 0.213, 0.715 and 0.072 for red, green and blue. At hueProg 90, cos is 0
				// and sin is 1, so the red row becomes (0, 0, 1) and red output takes the input
				// blue.
				float lumR = 0.213f;
				float lumG = 0.715f;
				float lumB = 0.072f;
				float v0 = (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR));
				float v1 = (lumG + (cosVal * (-lumG))) + (sinVal * (-lumG));
				float v2 = (lumB + (cosVal * (-lumB))) + (sinVal * (1 - lumB));
				float v3 = (lumR + (cosVal * (-lumR))) + (sinVal * 0.143f);
				float v4 = (lumG + (cosVal * (1 - lumG))) + (sinVal * 0.14f);
				float v5 = (lumB + (cosVal * (-lumB))) + (sinVal * -0.283f);
				float v6 = (lumR + (cosVal * (-lumR))) + (sinVal * (-(1 - lumR)));
				float v7 = (lumG + (cosVal * (-lumG))) + (sinVal * lumG);
				float v8 = (lumB + (cosVal * (1 - lumB))) + (sinVal * lumB);
				// Alpha passes through unchanged; postConcat onto the starting identity matrix
				// leaves just this rotation.
				hueMatrix.postConcat(new ColorMatrix(new float[]{
						v0, v1, v2, 0.0F, 0.0F,
						v3, v4, v5, 0.0F, 0.0F,
						v6, v7, v8, 0.0F, 0.0F,
						0.0F, 0.0F, 0.0F, 1.0F, 0.0F}));
			}
			ColorMatrixColorFilter hueMatrixColorFilter = new ColorMatrixColorFilter(hueMatrix);
			imageView.setColorFilter(hueMatrixColorFilter);
		}
	}

	public boolean getBorderVisbilty() {
		return borderVisible;
	}

    public String getColorType() {
        return colorType;
    }

	public String getDrawableId() {
		return drawableId;
	}

	public int getHueProg() {
		return hueProg;
	}

	public int getImgColor() {
		return imgColor;
	}

    public int getLockorPLock() {
        return lockState;
    }

	public int getOpecitySticker() {
		return opacity;
	}

	public void removeWithAnimation() {
        final ViewGroup parent = (ViewGroup) getParent();
        // This replaces any listener set earlier on the shared zoomInAnim.
        this.zoomInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationEnd(Animation arg0) {}

			@Override public void onAnimationRepeat(Animation animation) {}

			@Override public void onAnimationStart(Animation arg0)
			{
				// Removal runs when the animation starts, not when it ends, so the view leaves its
				// parent as soon as the animation begins.
				parent.removeView(StickerView.this);
				// A non-null listener must be a MainCodeActivity for this cast to succeed.
				if (StickerView.this.listener != null) {
					((MainCodeActivity) StickerView.this.listener).resetFooterState();
				}
			}
		});
        imageView.startAnimation(zoomInAnim);
		setBorderVisibility(false);
	}

	public void loadImage(String drawableId, Bitmap bitmap) {
		try {
			// drawableId is first looked up as a drawable resource name. getIdentifier returns 0
			// when none matches. In that case the given bitmap is used, or, if it is null,
			// drawableId is read as a file path.
			int drawable = getResources().getIdentifier(drawableId, "drawable",
					context.getPackageName());
			if (drawable != 0) {
				Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), drawable);
                // With no flip and no rotation, Glide loads the resource. A flip is baked into a
                // mirrored bitmap copy, while a rotation is applied only to imageView's own
                // rotation.
                if (flipHorizontal == 0.0f && imageRotation == 0.0f) {
                    Glide.with(context).load(drawable).into(imageView);
                }
                if (flipHorizontal != 0.0f) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    imageView.setImageBitmap(Bitmap.createBitmap(
                            decodeResource, 0, 0, decodeResource.getWidth(), decodeResource.getHeight(), matrix, true));
                }
                if (imageRotation != 0.0f) {
                    // If a flip already set an image, only the rotation is added; otherwise the
                    // image is loaded first and then rotated.
                    if (imageView.getDrawable() == null) {
                        Log.i("minall", "nulllll");
                        Glide.with(context).load(drawable).into(imageView);
                        imageView.setRotation(imageRotation);
                    } else {
                        Log.i("minall", "when both at a time use");
                        imageView.setRotation(imageRotation);
                    }
                }
			} else if (bitmap == null) {
                // Uses the same flip and rotation rules as the resource branch, but reads the file
                // at the path.
                Bitmap decodeSampledBitmap = BitmapFactory.decodeFile(drawableId);
                if (flipHorizontal == 0.0f && imageRotation == 0.0f) {
                    Glide.with(context).load(Uri.fromFile(
                            new File(drawableId)).toString()).into(imageView);
                } else {
                    if (flipHorizontal != 0.0f) {
                        Matrix matrix2 = new Matrix();
                        matrix2.preScale(-1.0f, 1.0f);
                        imageView.setImageBitmap(Bitmap.createBitmap(
                                decodeSampledBitmap, 0, 0, decodeSampledBitmap.getWidth(), decodeSampledBitmap.getHeight(), matrix2, true));
                    }
                    if (imageRotation != 0.0f) {
                        if (imageView.getDrawable() == null) {
                            Glide.with(context).load(Uri.fromFile(
                                    new File(drawableId)).toString()).into(imageView);
                            imageView.setRotation(imageRotation);
                        } else {
                            imageView.setRotation(imageRotation);
                        }
                    }
                }
            } else {
                // An in-memory bitmap, such as one restored from a StickerInfo, is shown directly
                // under the same flip and rotation rules.
                if (flipHorizontal == 0.0f && imageRotation == 0.0f) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    if (flipHorizontal != 0.0f) {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        imageView.setImageBitmap(Bitmap.createBitmap(
                                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                    }
                    if (imageRotation != 0.0f) {
                        if (imageView.getDrawable() == null) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setRotation(imageRotation);
                        } else {
                            imageView.setRotation(imageRotation);
                        }
                    }
                }
            }
            // drawableId is stored only if nothing above threw. OutOfMemoryError from decoding is
            // caught and printed like an exception.
            this.drawableId = drawableId;
			imageView.startAnimation(zoomOutAnim);
		} catch (Exception | OutOfMemoryError error) {
			error.printStackTrace();
		}
	}

	public void setBitmap(Bitmap bmp) {
		try {
			// Changes only what imageView shows; the bitmap and drawableId fields keep their
			// values, so getComponentInfo does not save this image.
			imageView.setImageBitmap(bmp);
		} catch (Exception error) {}
	}

	@SuppressLint("WrongConstant")
	public void setBorderVisibility(boolean visible)
	{
		// Hiding always clears the handles, border and background. Showing acts only when the
		// border is not already visible, so scaleAnim plays once per change rather than on every
		// call.
		borderVisible = visible;
		if (visible == false) {
			borderView.setVisibility(View.GONE);
			scaleHandle.setVisibility(View.GONE);
			deleteHandle.setVisibility(View.GONE);
			StickerView.this.setBackgroundResource(0);
		} else if (borderView.getVisibility() != View.VISIBLE) {
            borderView.setVisibility(View.VISIBLE);
            scaleHandle.setVisibility(View.VISIBLE);
            deleteHandle.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.border_gray);
            imageView.startAnimation(scaleAnim);
		}
	}

	public void setColor(int cl) {
		try {
			// setColorFilter(int) tints with SRC_ATOP, so visible pixels take the colour cl;
			// imgColor is stored only after the filter is set.
			imageView.setColorFilter(cl);
			imgColor = cl;
		} catch (Exception e) {}
	}

    public void setColorType(String colType) {
        colorType = colType;
    }

	public void setRAlpha(int trans) {
		try {
			// trans is a percent, so 50 gives alpha 0.5; the value is not clamped here.
			imageView.setAlpha(trans / 100.0f);
			opacity = trans;
		} catch (Exception e) {}
	}

    public void setUnlocked(int rState) {
        // Only records the state; the touch listener stays as it is until setTouchEnabled or
        // setComponentInfo runs.
        lockState = rState;
    }

	/*------------------ Listener ------------------*/

	public interface StickerListener extends StickerTextView.StickerListener
	{
		/**
		 * StickerScaleTouchListener calls the three scale callbacks on down, move and up of the
		 * scale handle, each with the sticker as the view.
		 */
		void onScaleDown(View view);

		void onScaleMove(View view);

		void onScaleUp(View view);

		void onTouchClick(View view);

		void onTouchDown(View view);

		void onTouchMove(View view);

		void onTouchUp(View view);
	}
}
