package com.dalmevia.babypics.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

import d.g_2;
import d.h_2;

import database.DesignDatabase;

import app.handlers.AnimationEndListener;
import app.handlers.ImageSelectListener;
import app.handlers.RotateViewRunnable;
import app.handlers.ZoomInPreDrawListener;

import utils.ImageUtils;

import model.DesignTemplate;
import model.StickerInfo;
import model.TextInfo;

import app.sticker.GestureTouchListener;
import app.sticker.GridItemLayout;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import app.ui.ColorRowAdapter;
import app.ui.DrawableListAdapter;
import app.ui.FontAdapter;
import app.ui.TextBackgroundAdapter;
import app.ui.TextFontChooser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Activity that lets the user load and adjust a photo collage template.
 */
public class MainCodeActivity extends h_2 implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, View.OnDragListener, StickerTextView.StickerListener,
		StickerView.StickerListener, GestureTouchListener.DragCallback, GestureTouchListener.GestureCallback {
	/**
	 * While this is set, applyBackground skips the zoom-in animation.
	 */
	public boolean isSaving = false;
	public DesignTemplate cropShape = null;

	// --- Canvas and View Variables ---
	public int screenWidth, canvasHeight, bitmapWidth, bitmapHeight;
	public Bitmap currentBitmap;
	public RelativeLayout canvasLayout;
	public FrameLayout canvasFrame2;
	public ImageView frameImage, backgroundPreview, blurredBackground;
	public ImageView overlayImage;
	public View defaultView;
	/**
	 * Set in applyBackground from the bitmap and template sizes. They stay at 1.0 until a
	 * background is applied.
	 */
	public float scaleX = 1.0f, heightScale = 1.0f;
	public ScrollView canvasScroll;

	// --- Text Properties (Color, Background, Font) ---
	public LineColorPicker textColorPicker, textColorPicker2, bgColorPicker,
			stickerColorPicker;
	public TextBackgroundAdapter bgAnimHelper;
	public FontAdapter colorAdapter;
	public TextFontChooser filterHelper;

	public int textColor = 0;
	public int stickerColor = 0;

	// --- UI Controls and Interaction ---
	public ColorRowAdapter bgFader;
	public DrawableListAdapter textureAdapter, bgImageAdapter;
	public LinearLayout bottomMenu;
	public CardView colorCard;

	// --- Image and Filter Handling ---
	public HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	public HashMap<Integer, Integer> tagIndexMap = new HashMap<Integer, Integer>(); // shape key -> filter index

	// --- Animation & Image Manipulation ---
	public Animation fadeInAnim, fadeInAnimation, slideUpAnimation;
	public float angle;
	public View dragView;
	public RelativeLayout bottomContainer, effectLayer, adjustContainer;
	public RelativeLayout blurLayer, addPhotoLayout, filterLayer,
			stickerLayer;
	public int blurProgress = 0;
	// --- SeekBars for Various Controls ---
	public SeekBar backgroundOpacitySeekBar, bgAlphaSeekBar, alphaSeekBar,
			rotateSeekBar, hueSeekBar;
	public SeekBar opacitySeekBar;

	// --- Misc State Trackers ---
	public boolean animateOnLoad = false;

	// --- Filters ---
	public String lastBackgroundValue = "";
	/**
	 * Indexed by a stored filterIndex, so the order of these names must not change.
	 */
	public String[] effectNames = { "Normal", "Amaro", "Rise", "Hudson",
			"Xproii", "Sierra", "Lomo", "Earlybird", "Sutro", "Toaster",
			"Brannan", "Inkwell", "Walden", "Hefe", "Valencia", "Nashville",
			"I_1977", "Lordkelvin" };

	public File outputFile;
	public String currentFilterName;
	public CardView filterCard;

	public RelativeLayout canvasFrame;

	public float textScale;
	// --- Button Codes for Resources ---
	public String[] buttonIds = { "bt_1", "bt_2", "bt_3", "bt_4", "bt_5",
			"bt_6", "bt_7", "bt_8", "bt_9", "bt_10", "bt_11", "bt_12",
			"bt_13", "bt_14", "bt_15", "bt_16", "bt_17", "bt_18", "bt_19",
			"bt_20" };
	public ImageButton doneButton;

	public ImageButton backButton, applyButton, backButton2;
	/**
	 * The default of 4 matches the BG_IMAGE type.
	 */
	public int backgroundType = 4;
	public int initialHeight;
	public int initialTop;
	public int shapeCount;
	public int textureProgress = 100;

	/**
	 * Rebuilds the sticker, text and photo-shape views for a template from the database. Stored
	 * positions and sizes are multiplied by scaleX and heightScale, so these must already be set
	 * for the current background. Both layers are emptied first, so calling this again replaces
	 * the views rather than duplicating them.
	 */
	public void loadTemplateLayers(int templateId) {
	    // Initialize database and fetch text info
	    Context context = getApplicationContext();
	    DesignDatabase dbHelper = new DesignDatabase(context);
	    ArrayList<TextInfo> textList = new ArrayList<>();
	    
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID='" + templateId + "'", null);
	    
	    // With no matching rows the text list stays empty, and only stickers and shapes are shown.
	    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
	        do {
	            TextInfo textInfo = new TextInfo();
	            // the first column is read but not used
	            cursor.getInt(0);
	            textInfo.index = cursor.getInt(1);
	            textInfo.text = cursor.getString(2);
	            textInfo.fontName = cursor.getString(3);
	            textInfo.alignment = cursor.getString(4);
	            textInfo.alpha = cursor.getInt(5);
	            textInfo.colorHex = cursor.getString(6);
	            textInfo.shadow = cursor.getInt(7);
	            textInfo.colorName = cursor.getString(8);
	            textInfo.bgColor = cursor.getInt(9);
	            textInfo.opacity = cursor.getInt(10);
	            textInfo.x = cursor.getFloat(11);
	            textInfo.y = cursor.getFloat(12);
	            textInfo.width = cursor.getInt(13);
	            textInfo.height = cursor.getInt(14);
	            textInfo.rotation = cursor.getFloat(15);
	            textInfo.fontFile = cursor.getString(16);
	            textInfo.key = cursor.getInt(17);
	            textInfo.layer = cursor.getInt(18);
	            textInfo.fontSelection = cursor.getString(19);

	            textList.add(textInfo);
	        } while (cursor.moveToNext());
	    }
	    db.close();

	    ArrayList<StickerInfo> shapeList = dbHelper.loadStickers(templateId, "SHAPE");
	    ArrayList<StickerInfo> imageList = dbHelper.loadStickers(templateId, "STICKER");

	    dbHelper.close();
	    
	    // Counts only photo-shape rows.
	    shapeCount = shapeList.size();

	    // Merge and sort by order
	    HashMap<Integer, Object> map = new HashMap<>();
	    for (TextInfo text : textList) {
	        map.put(text.key, text);
	    }
	    
	    for (StickerInfo sticker : imageList) {
	        map.put(sticker.key, sticker);
	    }
	    
	    ArrayList<Integer> orderList = new ArrayList<>(map.keySet());
	    // Views are added in ascending key order, so a higher key draws on top of a lower one.
	    Collections.sort(orderList);
	    
	    int layerCount = orderList.size();

	    // Clear and add all stickers and text boxes to the sticker layer
	    stickerLayer.removeAllViews();

	    for (int i = 0; i < layerCount; i++) {
	        Object layerItem = map.get(orderList.get(i));

	        if (layerItem instanceof StickerInfo) {
	            StickerInfo stickerInfo = (StickerInfo) layerItem;

	            StickerView stickerView = new StickerView(this);
	            stickerLayer.addView(stickerView);
	            stickerView.setComponentInfo(stickerInfo);

	            // Apply scaling
	            float offsetX = scaleX;
	            float offsetY = heightScale;

	            // Apply layout parameters
	            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
	            int marginLeft = (int) (stickerView.info.left * offsetX);
	            layoutParams.leftMargin = marginLeft;
	            layoutParams.topMargin = (int) (stickerView.info.top * offsetY);

					stickerView.marginLeft = marginLeft;
					stickerView.marginTop = (int) (stickerView.info.top * offsetY);

	            // Set size
	            LayoutParams sizeParam = stickerView.getLayoutParams();
	            // Width and height are set on the same LayoutParams object.
	            sizeParam.width = (int) (offsetX * stickerView.info.width);
	            stickerView.stickerWidth = (int) (offsetX * stickerView.info.width);

	            LayoutParams heightParam = stickerView.getLayoutParams();
	            heightParam.height = (int) (offsetY * stickerView.info.height);
	            stickerView.stickerHeight = (int) (offsetY * stickerView.info.height);

	            // Set position
	            stickerView.setX(((stickerView.info.x*offsetX)+(stickerView.marginLeft * -1)));
	            // Before the first layout getLeft() is 0, so setX stores the whole value as
	            // translation, and the minus-margin term cancels the margin that layout adds
	            // later. The view ends up at info.x × scaleX. Example: scaleX 0.5, left 100, x 300
	            // gives a margin of 50 and a translation of 100, so the view lands at 150.
	            stickerView.setY(((stickerView.info.y*offsetY)+(stickerView.marginTop * -1)));

	            stickerView.listener = this;
	            stickerView.setBorderVisibility(false);
	        } else {
	            TextInfo textInfo = (TextInfo) layerItem;

	            StickerTextView textView = new StickerTextView(this);
	            stickerLayer.addView(textView);
	            textView.applyTextInfo(textInfo, false);

	            float frameWidth = canvasFrame.getWidth();
	            float frameHeight = canvasFrame.getHeight();

	            // Stores the canvas frame size in the text view.
	            textView.lastX = frameWidth;
	            textView.lastY = frameHeight;

	            float offsetX = scaleX;
	            float offsetY = heightScale;

	            // Apply scaling to text view
	            textView.setX(textView.textInfo.x * offsetX);
	            textView.setY(textView.textInfo.y * offsetY);

	            // Set size
	            LayoutParams textWidthParam = textView.getLayoutParams();
	            textWidthParam.width = (int) (offsetX * textView.textInfo.width);
	            textView.width = (int) (offsetX * textView.textInfo.width);

	            LayoutParams textHeightParam = textView.getLayoutParams();
	            textHeightParam.height = (int) (offsetY * textView.textInfo.height);
	            textView.height = (int) (offsetY * textView.textInfo.height);

	            textView.listener = this;
	            textView.setBorderVisibility(false);
	        }
	    }

	    // Clear and populate photo shape areas
	    canvasLayout.removeAllViews();

	    for (int i = 0; i < shapeList.size(); i++) {
	        StickerInfo photoShapeInfo = shapeList.get(i);

	        int shapeLeft = photoShapeInfo.left;
	        float originX = photoShapeInfo.x;
	        float originY = photoShapeInfo.y;
	        float shapeWidth = photoShapeInfo.width;
	        float shapeHeight = photoShapeInfo.height;

	        // Make the shape square, keeping it centered
	        if (shapeWidth > shapeHeight) {
	            originX += (shapeWidth - shapeHeight) / 2;
	            shapeWidth = shapeHeight;
	        } else if (shapeHeight > shapeWidth) {
	            originY += (shapeHeight - shapeWidth) / 2;
	            shapeHeight = shapeWidth;
	        }

	        float scaledX = originX * scaleX;
	        float scaledY = originY * heightScale;
	        float scaledWidth = (int) (shapeWidth * scaleX);
	        float scaledHeight = (int) (shapeHeight * heightScale);

	        // Writes the scaled geometry back into the shape info handed to the grid item. The
	        // list is reloaded from the database on every call, so the scaling applies once per
	        // load.
	        photoShapeInfo.x = scaledX;
	        photoShapeInfo.y = scaledY;
	        photoShapeInfo.width = Math.round(scaledWidth);
	        photoShapeInfo.height = Math.round(scaledHeight);

	        float maxWidth = currentBitmap.getWidth();
	        float maxHeight = currentBitmap.getHeight();

	        // Visible part of the shape inside the bitmap
	        float adjustedX = scaledX < 0 ? 0 : scaledX;
	        float adjustedY = scaledY < 0 ? 0 : scaledY;
	        float clipOffsetX = adjustedX - scaledX;
	        float clippedWidth = (int) (scaledWidth - clipOffsetX);
	        float clipOffsetY = adjustedY - scaledY;
	        float clippedHeight = (int) (scaledHeight - clipOffsetY);

	        if (adjustedX + clippedWidth > maxWidth) {
	            clippedWidth = (int) (maxWidth - adjustedX);
	        }
	        if (adjustedY + clippedHeight > maxHeight) {
	            clippedHeight = (int) (maxHeight - adjustedY);
	        }

	        float rotation = photoShapeInfo.rotation;
	        Context applicationContext = getApplicationContext();
	        // getIdentifier returns 0 when no drawable has this name.
	        int maskId = applicationContext.getResources().getIdentifier(photoShapeInfo.resourceName, "drawable", getPackageName());

	        final GridItemLayout gridItem = new GridItemLayout(this);
	        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
	                Math.round(scaledWidth),
	                Math.round(scaledHeight)
	        );

	        // Shift the item back when it is larger than the canvas
	        int canvasWidth = canvasLayout.getWidth();
	        int canvasHeightPx = canvasLayout.getHeight();

	        float negativeOffsetX = 0;
	        float negativeOffsetY = 0;

	        // When the item is bigger than canvasLayout, a negative margin keeps the full item
	        // size. The setX calls further down cancel that shift.
	        if (scaledWidth > canvasWidth) {
	            negativeOffsetX = canvasWidth - scaledWidth;
	            gridParams.leftMargin = (int) negativeOffsetX;
	        }
	        if (scaledHeight > canvasHeightPx) {
	            negativeOffsetY = canvasHeightPx - scaledHeight;
	            gridParams.topMargin = (int) negativeOffsetY;
	        }

	        gridItem.setLayoutParams(gridParams);
	        gridItem.setMask(maskId);
	        gridItem.setTag(maskId);
	        gridItem.setOnDragListener(this);
	        gridItem.setmComponentInfo(photoShapeInfo);

	        // Add a center icon
	        int iconSize = ImageUtils.dpToPx(this, 50);
	        ImageView centerIcon = new ImageView(this);
	        centerIcon.setLayoutParams(new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.WRAP_CONTENT,
	                FrameLayout.LayoutParams.WRAP_CONTENT
	        ));

	        // Get image if available
	        ArrayList<StickerInfo> imageStickersList = dbHelper.loadStickers(photoShapeInfo.refId, "IMAGE");
	        if (imageStickersList.size() > 0) {
	            try {
	                bitmapCache.put(photoShapeInfo.key, ImageUtils.loadBitmap(Uri.parse(new File(imageStickersList.get(0).resourceName).getPath()), this));
	                tagIndexMap.put(photoShapeInfo.key, imageStickersList.get(0).filterIndex);
	            } catch (IOException | OutOfMemoryError e) {
	                // the placeholder icon is shown instead
	            }
	        }

	        canvasLayout.addView(gridItem);
	        gridItem.addView(centerIcon);

	        gridItem.setX((1 * -1 * negativeOffsetX) + scaledX);
	        // Adds back any negative margin set above, so the item still starts at scaledX.
	        // Example: a canvas 300 wide and scaledWidth 340 give leftMargin -40 and setX(40 +
	        // scaledX).
	        gridItem.setY((1 * -1 * negativeOffsetY) + scaledY);
	        gridItem.setRotation(rotation);

	        gridItem.requestLayout();
	        gridItem.postInvalidate();

	        // If image found, display it in center icon
	        if (bitmapCache.containsKey(photoShapeInfo.key)) {
	            centerIcon.setTag(photoShapeInfo.key);
	            Log.i("filterrr", String.valueOf(tagIndexMap.get(photoShapeInfo.key).intValue()));
	            // filterIndex must be a valid index into effectNames (0 to 17).
	            centerIcon.setImageBitmap(applyFilter(
	                    effectNames[tagIndexMap.get(photoShapeInfo.key)],
	                    bitmapCache.get(photoShapeInfo.key),
	                    getApplicationContext()
	            ));
	            centerIcon.setOnClickListener(null);

	            GestureTouchListener touchListener = new GestureTouchListener();
	            touchListener.dragEnabled = true;
	            touchListener.scaleEnabled = true;
	            touchListener.gestureCallback = this;
	            touchListener.dragCallback = this;
	            centerIcon.setOnTouchListener(touchListener);

	            centerIcon.setLayoutParams(new FrameLayout.LayoutParams(
	                    FrameLayout.LayoutParams.WRAP_CONTENT,
	                    FrameLayout.LayoutParams.WRAP_CONTENT
	            ));

	            int[] adjustedSize = ImageUtils.fitSize(
	                    bitmapCache.get(photoShapeInfo.key).getWidth(),
	                    bitmapCache.get(photoShapeInfo.key).getHeight(),
	                    (int) scaledWidth,
	                    (int) scaledHeight
	            );

	            centerIcon.getLayoutParams().width = adjustedSize[0];
	            centerIcon.getLayoutParams().height = adjustedSize[1];

	            // Takes the larger of the two ratios so the photo covers the whole shape, and
	            // overflow is clipped by the mask. Example: a 200×200 shape with a fitted size of
	            // 200×150 gives ratios 1.0 and 1.33, so the scale is 1.33.
	            float scaleFactor = ((float) scaledWidth / (float) adjustedSize[0]) > ((float) scaledHeight / (float) adjustedSize[1])
	                    ? ((float) scaledWidth / (float) adjustedSize[0])
	                    : ((float) scaledHeight / (float) adjustedSize[1]);

	            // Centres the fitted image inside the shape, using integer division. Pivots at its
	            // centre so that scaling keeps it centred.
	            centerIcon.setX((1 * (int) scaledWidth / 2) - (1 * adjustedSize[0] / 2));
	            centerIcon.setY((1 * (int) scaledHeight / 2) - (1 * adjustedSize[1] / 2));
	            centerIcon.setPivotX(1 * adjustedSize[0] / 2);
	            centerIcon.setPivotY(1 * adjustedSize[1] / 2);
	            centerIcon.setScaleX(scaleFactor);
	            centerIcon.setScaleY(scaleFactor);
	        } else {
	            centerIcon.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
	            centerIcon.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
	            centerIcon.setImageResource(R.drawable.add_img);
	            centerIcon.setTag(photoShapeInfo.key);

	            // Counter-rotates the placeholder so it stays upright inside the rotated shape.
	            centerIcon.setRotation(-rotation);
	            // Centres the 50dp placeholder on the visible part of the shape rather than on the
	            // whole shape.
	            centerIcon.setX((float) ((clippedWidth / 2.0f) + clipOffsetX - (iconSize / 2)));
	            centerIcon.setY((float) ((clippedHeight / 2.0f) + clipOffsetY - (iconSize / 2)));

	            centerIcon.setOnClickListener(new ImageSelectListener(this));
	        }
	        
	        
			centerIcon.postDelayed(
					new RotateViewRunnable(this, rotation, centerIcon), 500);

	    }
	}

	/**
	 * Builds the background bitmap for the template's type, draws its photo shapes onto a copy,
	 * and resizes the canvas to match. Layers are loaded afterwards through the animation
	 * listeners.
	 */
	public void applyBackground(final DesignTemplate template) {
	    this.cropShape = template;
	    final int templateId = template.id;
	    Bitmap processedBitmap = null;

	    // Load background image if type matches
	    if (template.type.equals("USER_IMAGE")) {
	        try {
	            Uri uri = Uri.parse(template.value);
	            Bitmap scaledBitmap = ImageUtils.loadScaledBitmap(
	                uri, this, (screenWidth > canvasHeight ? screenWidth : canvasHeight)
	            );
	            processedBitmap = Bitmap.createScaledBitmap(
	                scaledBitmap, template.width, template.height, true
	            );
	            // backgroundType is 1 for a user image, 2 for a colour, 3 for a texture and 4 for
	            // a background image.
	            backgroundType = 1;
	        } catch (IOException e) {
	            e.printStackTrace();
	            return;
	        }
	    }

	    // Apply color background
	    if (template.type.equals("COLOR")) {
	        backgroundType = 2;
	        lastBackgroundValue = template.value;
	        for (int i = 0; i < bgFader.names.length; i++) {
	            if (bgFader.names[i].equals(lastBackgroundValue)) {
	                bgFader.selectedPosition = i;
	                break;
	            }
	        }
	        bgFader.a_3.b();
	        textureAdapter.setSelectedPosition(500);
	        bgImageAdapter.setSelectedPosition(500);

	        // Color.parseColor throws IllegalArgumentException for a malformed colour string.
	        int color = Color.parseColor(template.value);
	        Bitmap blankBitmap = ImageUtils.cachedBitmap;
	        processedBitmap = Bitmap.createBitmap(screenWidth, canvasHeight, Bitmap.Config.ARGB_8888);
	        new Canvas(processedBitmap).drawColor(color);

	        if (template.grayscale == 1) {
	            processedBitmap = ImageUtils.toGrayscale(processedBitmap);
	        }
	    }

	    // Apply texture background
	    if (template.type.equals("TEXTURE")) {
	        backgroundType = 3;
	        lastBackgroundValue = template.value;
	        textureAdapter.selectByName(lastBackgroundValue);
	        bgFader.setSelectedPosition(500);
	        bgImageAdapter.setSelectedPosition(500);

	        int resId = getResources().getIdentifier(template.value, "drawable", getPackageName());
	        textureProgress = template.textureProgress;
	        Log.i("textureprogresss", String.valueOf(textureProgress));
	        // The texture bitmap is square, screenWidth on each side.
	        processedBitmap = ImageUtils.createTexture(this, resId, screenWidth, screenWidth, template.textureProgress);
	    }

	    // Apply image background
	    if (template.type.equals("BG_IMAGE")) {
	        backgroundType = 4;
	        lastBackgroundValue = template.value;
	        bgImageAdapter.selectByName(lastBackgroundValue);
	        bgFader.setSelectedPosition(500);
	        textureAdapter.setSelectedPosition(500);

	        int resId = getResources().getIdentifier(template.value, "drawable", getPackageName());
	        processedBitmap = ImageUtils.decodeScaled(getResources(), resId,
	            screenWidth, canvasHeight);

	        if (template.grayscale == 1) {
	            processedBitmap = ImageUtils.toGrayscale(processedBitmap);
	        }

	        // Grayscale is applied before the final fit to the screen width and canvas height.
	        processedBitmap = ImageUtils.fitBitmap(processedBitmap, screenWidth, canvasHeight);
	    }

	    // Draw the photo shapes and adjust scale
	    Bitmap newBitmap;
	    try {
	        Context context = getApplicationContext();
	        DesignDatabase dbHelper = new DesignDatabase(context);
	        ArrayList<StickerInfo> shapeList = dbHelper.loadStickers(templateId, "SHAPE");
	        dbHelper.close();

	        float bitmapH = processedBitmap.getHeight();
	        float bitmapW = processedBitmap.getWidth();
	        // Every stored template coordinate is multiplied by these ratios in
	        // loadTemplateLayers, so this method must run before any layer loading. Example: a
	        // 1080 px bitmap over a 540-wide template gives scaleX 2.0.
	        scaleX = bitmapW / cropShape.width;
	        heightScale = bitmapH / cropShape.height;

	        // Drawing goes onto a copy that has the source's size and config.
	        newBitmap = Bitmap.createBitmap(
	                processedBitmap.getWidth(), processedBitmap.getHeight(),
	                processedBitmap.getConfig()
	        );
	        Canvas canvas = new Canvas(newBitmap);
	        canvas.drawBitmap(processedBitmap, 0f, 0f, null);

	        for (int i = 0; i < shapeList.size(); i++) {
	            drawSticker(canvas, shapeList.get(i));
	        }
	    } catch (final Error | Exception e) {
	        e.printStackTrace();
	        newBitmap = null;
	    }

	    currentBitmap = newBitmap;
	    // The copy in newBitmap holds the drawn result, so the source bitmap is no longer needed.
	    processedBitmap.recycle();

	    if (currentBitmap == null) {
	        finish();
	    } else {
	        blurProgress = template.progress;
	        // Detaching the listener keeps the programmatic setProgress from reaching
	        // onProgressChanged. The listener is reattached right after.
	        backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
	        backgroundOpacitySeekBar.setProgress(blurProgress);
	        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
	        frameImage.setImageBitmap(ImageUtils.blurBitmap(this, currentBitmap, blurProgress));

	        bitmapWidth = currentBitmap.getWidth();
	        bitmapHeight = currentBitmap.getHeight();

	        // The canvas frame takes the exact pixel size of the new bitmap.
	        canvasFrame.getLayoutParams().width = bitmapWidth;
	        canvasFrame.getLayoutParams().height = bitmapHeight;
	        canvasFrame.postInvalidate();
	        canvasFrame.requestLayout();

	        // Deferred through two posts so the frame and blurLayer sizes are read after the
	        // layout requested above has had a chance to run. Reading them right away can return
	        // the old sizes.
	        canvasFrame.post(new Runnable() {
	            @Override
	            public void run() {
	                canvasScroll.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        blurredBackground.setImageBitmap(
	                                ImageUtils.createBlurredBackground(
	                                        MainCodeActivity.this,
	                                        canvasFrame.getWidth(),
	                                        canvasFrame.getHeight()
	                                )
	                        );
	                        dragView.getLayoutParams().height = blurLayer.getHeight();
	                        dragView.requestLayout();
	                        dragView.postInvalidate();
	                    }
	                });
	            }
	        });

	        if (Build.VERSION.SDK_INT >= 21) {
	            if (animateOnLoad && !isSaving) {
	                frameImage.getViewTreeObserver().addOnPreDrawListener(new ZoomInPreDrawListener(this, templateId));
	            } else {
	                // Only the first load zooms; any later load uses the fade.
	                animateOnLoad = false;
	                // The old layers are cleared before the fade, and AnimationEndListener
	                // receives templateId for the reload. On API levels below 21 the same thing is
	                // done inline, with loadTemplateLayers called on animation end.
	                stickerLayer.removeAllViews();
	                canvasLayout.removeAllViews();
	                fadeInAnim.setAnimationListener(new AnimationEndListener(this,templateId));
	                frameImage.startAnimation(fadeInAnim);
	            }
	            return;
	        }

	        stickerLayer.removeAllViews();
	        canvasLayout.removeAllViews();
	        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {}

	            @Override
	            public void onAnimationRepeat(Animation animation) {}

	            @Override
	            public void onAnimationEnd(Animation animation) {
	                loadTemplateLayers(templateId);
	            }
	        });
	        frameImage.startAnimation(fadeInAnim);
	    }
	}

	public final void showDiscardDialog() {
	    g_2.a dialog = new g_2.a(this);
	    String message = getString(R.string.discard_msg);
	    dialog.a.f = message;

	    String positiveText = getApplicationContext()
	            .getResources().getString(R.string.discard_btn);
	    dialog.c(positiveText, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int which) {
	            // Hides both layers before finishing so they are not visible while the activity
	            // closes.
	            canvasLayout.setVisibility(View.INVISIBLE);
	            stickerLayer.setVisibility(View.INVISIBLE);
	            currentFilterName = "";
	            finish();
	        }
	    });

	    String negativeText = getApplicationContext()
	            .getResources().getString(R.string.cancel);
	    dialog.b(negativeText, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int which) {
	            bottomMenu.setVisibility(View.VISIBLE);
	        }
	    });

	    g_2 alertDialog = dialog.a();
	    alertDialog.show();
	}
	
	/**
	 * Syncs the property controls with the selected view. Only the action "hideboder" hides the
	 * borders first.
	 */
	public final void showSelectionProperties(View view, String action){

		defaultView = view;
		if (action.equals("hideboder")) {
			hideBorders();
		}

		if (view instanceof StickerView) {
			this.filterCard.setVisibility(View.GONE);
			StickerView stickerView = (StickerView) view;
			this.stickerColor = stickerView.getImgColor();
			this.stickerColorPicker.setSelectedColor(((StickerView) view)
					.getImgColor());
			this.opacitySeekBar.setProgress(stickerView.getOpecitySticker());
			this.hueSeekBar.setProgress(stickerView.getHueProg());
		}

		if (view instanceof StickerTextView) {
			StickerTextView textView = (StickerTextView)view;
			TextInfo textInfo = textView.getTextInfo();
			this.colorCard.setVisibility(View.GONE);
			this.textColorPicker2.setSelectedColor(Color.parseColor(textInfo.colorHex));
			// A colorName of "0" means a plain background colour, so the raw bgColor is shown
			// instead of a named entry.
			if (!textInfo.colorName.equals("0")) {
				String name = textInfo.colorName;
				for (int i = 0; i < bgAnimHelper.names.length; i++) {
					if (name.equals(bgAnimHelper.names[i])) {
						bgAnimHelper.selectedPosition = i;
						break;
					}
				}
				bgAnimHelper.a_3.b();
				bgColorPicker.setSelectedColor(0);
			} else {
				bgAnimHelper.setSelectedPosition(500);
				bgColorPicker.setSelectedColor(textInfo.bgColor);
			}
			this.alphaSeekBar.setProgress(textInfo.alpha);
			this.rotateSeekBar.setProgress(textInfo.shadow);
			this.bgAlphaSeekBar.setProgress(textInfo.opacity);
			this.textColor = Color.parseColor(textView.getTextColor());

			filterHelper.selectByName(textInfo.fontName);
			// With no font selection the text's plain colour is shown in the picker.
			if (textInfo.fontSelection != null && !textInfo.fontSelection.isEmpty()) {
				String fontSelection = textInfo.fontSelection;
				for (int i = 0; i < colorAdapter.names.length; i++) {
					if (fontSelection.equals(colorAdapter.names[i])) {
						colorAdapter.selectedPosition = i;
						break;
					}
				}
				colorAdapter.a_3.b();
				this.textColorPicker.setSelectedColor(0);
			} else {
				colorAdapter.setSelectedPosition(1000);
				this.textColorPicker.setSelectedColor(this.textColor);
			}
		}
	
	}

	/**
	 * Moves every sticker or text whose border is visible by one pixel. An unknown direction moves
	 * nothing.
	 */
	public void nudgeSelectedView(String direction) {
	    int childCount = this.stickerLayer.getChildCount();

	    for (int childIndex = 0; childIndex < childCount; childIndex++) {
	        View child = this.stickerLayer.getChildAt(childIndex);

	        if (child instanceof StickerView) {
	            StickerView stickerView = (StickerView) child;

	            if (stickerView.getBorderVisbilty()) {
	                if (direction.equals("incrX")) {
	                    stickerView.setX(stickerView.getX() + 1.0f);
	                }

	                if (direction.equals("decX")) {
	                    stickerView.setX(stickerView.getX() - 1.0f);
	                }

	                if (direction.equals("incrY")) {
	                    stickerView.setY(stickerView.getY() + 1.0f);
	                }

	                if (direction.equals("decY")) {
	                    stickerView.setY(stickerView.getY() - 1.0f);
	                }
	            }
	        } else if (child instanceof StickerTextView) {
	            StickerTextView textView = (StickerTextView) child;

	            if (textView.getBorderVisbilty()) {
	                if (direction.equals("incrX")) {
	                    textView.setX(textView.getX() + 1.0f);
	                }

	                if (direction.equals("decX")) {
	                    textView.setX(textView.getX() - 1.0f);
	                }

	                if (direction.equals("incrY")) {
	                    textView.setY(textView.getY() + 1.0f);
	                }

	                if (direction.equals("decY")) {
	                    textView.setY(textView.getY() - 1.0f);
	                }
	            }
	        }
	    }
	}

}
