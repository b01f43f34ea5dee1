package com.dalmevia.babypics.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DrawableListAdapter;
import app.ui.FontAdapter;
import app.ui.MediaGridAdapter;
import app.ui.TextBackgroundAdapter;
import app.ui.TextFontChooser;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

import d.h_2;

import database.DesignDatabase;

import model.DesignTemplate;
import model.StickerInfo;

import utils.ImageUtils;

import app.sticker.GestureTouchListener;
import app.sticker.GridItemLayout;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainCodeActivity extends h_2 implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnDragListener,
        StickerTextView.StickerListener,
        StickerView.StickerListener,
        GestureTouchListener.DragCallback,
        GestureTouchListener.GestureCallback {
    public ImageView previewImage;
    public CardView colorCard;
    public CardView designCard;
    public RecyclerView designPallate;
    public int textColor;
    public RelativeLayout canvasLayout;
    public Bitmap currentBitmap;
    public ImageView brightnessIcon;
    public String textureText;
    public RecyclerView recyclerTertiary;
    public int stickerColor;
    public ImageView filterIcon;
    public MediaGridAdapter designAdapter;
    public Bitmap filteredBitmap;
    public ImageView frameImage;
    public ImageView backgroundIcon;
    public DrawableListAdapter drawableAdapter;
    public ImageView stickerIcon;
    public DrawableListAdapter bgPanel;
    public ScrollView canvasScroll;
    public TextFontChooser filterHelper;
    public SaveCollageTask saveTask;
    public RelativeLayout adjustContainer;
    public ThumbnailClickContext filterAdapter;
    public FontAdapter colorAdapter;
    public ImageView blurredBackground;
    public RelativeLayout effectLayer;
    public ImageView textIcon;
    public ImageProcessTask loadTask;
    public TextBackgroundAdapter bgAnimHelper;
    public RelativeLayout blurLayer;
    public ImageButton backButton;
    /**
     * Currently touched image
     */
    public ImageView backgroundImage;
    public File outputFile;
    public RelativeLayout stickerLayer;
    public View dragView;
    public SeekBar backgroundOpacitySeekBar;
    public int canvasHeight;
    public ImageButton applyButton;
    public Animation fadeInAnimation;
    public int screenWidth;
    public float angle;
    public Animation slideUpAnimation;
    public LinearLayout bottomMenu;
    public int initialHeight;
    public SeekBar opacitySeekBar;
    public SeekBar hueSeekBar;
    public RelativeLayout bgPicLayer;
    public RelativeLayout canvasFrame;
    public LineColorPicker textColorPicker;
    public LinearLayout layeringButton;
    public SeekBar bgAlphaSeekBar;
    public LineColorPicker stickerColorPicker;
    public SeekBar rotateSeekBar;
    public LineColorPicker textColorPicker2;
    public LinearLayout bottomBar2;
    public RelativeLayout bgLayout;
    public LineColorPicker bgColorPicker;
    public FrameLayout sideMenu;
    public LinearLayout layerPanel;
    public RecyclerView bgRecycler2;
    public RecyclerView bgRecycler3;
    public CardView filterCard;
    public FrameLayout filterPanel;
    public Bitmap bitmapBuffer;
    public CardView bgContainer;
    public int currentColor;
    public int activeTool;
    public boolean animateOnLoad = false;
    public List<DesignTemplate> defaultTemplates = new ArrayList<>();
    public DesignTemplate cropShape = null;
    public HashMap<Integer, Integer> tagIndexMap = new HashMap<>();
    public int selectedFilter = 0;
    public int shadowColor = Color.BLACK;
    public float scaleX = 1.0F;
    public int bgColorValue = 0;
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public float heightScale = 1.0F;
    public View pressedView = null;
    public int blurProgress = 0;
    public boolean touchPassThrough = false;
    public boolean isFreestyle = false;

    /**
     * Keeps the view under the finger so later callbacks act on it.
     */
    @Override
    public void onTouchCallback(View view) {
        // Receives touch down event from touched view
        backgroundImage = (ImageView) view;
    }

    /**
     * Selects the tapped grid image and loads its cached bitmap and filter index. The view's tag
     * must be an Integer key present in bitmapCache and tagIndexMap; a missing tagIndexMap entry
     * throws when the null is unboxed.
     */
    @Override
    public void onTouchClickCallback(View view) {
        if (view instanceof ImageView) {
            backgroundImage = (ImageView) view;
            bitmapBuffer = bitmapCache.get(((int) backgroundImage.getTag()));
            filteredBitmap = null;
            filteredBitmap = bitmapCache.get(((int) backgroundImage.getTag()));
            if (tagIndexMap != null) {
                selectedFilter = tagIndexMap.get(((int) backgroundImage.getTag()));
                filterAdapter.a_3.b();
            }
            Log.i("minallllll","touchdownnn" + selectedFilter);
            // Slides in only when hidden, so repeated taps do not replay the animation.
            if (filterPanel.getVisibility() == View.GONE) {
                filterPanel.setVisibility(View.VISIBLE);
                filterPanel.startAnimation(slideUpAnimation);
            }

        }

    }

    @Override
    public void onTouchUpCallback(View view) {
        // Receives touch released event from recently touched view
    }

    /**
     * Copies the bitmap and erases from it one shape per canvasLayout child, matched by index.
     * Shape j always uses child j, so the shape list must not be longer than the child list. Any
     * failure, OutOfMemoryError included, is logged and gives null.
     */
    public final Bitmap createShapedBitmap(Bitmap bitmap, int shapeId) {
        try {
            Context context = getApplicationContext();
            DesignDatabase db = new DesignDatabase(context);
            ArrayList<StickerInfo> shapes = db.getStickers(shapeId, "SHAPE");
            db.close();

            // The float cast keeps the fraction: 1000 / 600 gives 1.67 here, where integer
            // division would give 1. cropShape must be set before this runs, or the result is
            // null.
            float scaleY = bitmap.getHeight() / (float) cropShape.height;
            scaleX = bitmap.getWidth() / (float) cropShape.width;
            heightScale = scaleY;

            Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            for (int j = 0; j < shapes.size(); j++) {
                StickerInfo shape = shapes.get(j);
                drawShapeLayer(canvas, shape, j);
            }

            return canvasBitmap;
        } catch (Error | Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws one shape over the grid child at the same index, using that child's current position
     * and size in pixels. The child must already be laid out, since a zero width or height makes
     * the scaling throw.
     */
    public final void drawShapeLayer(Canvas canvas, StickerInfo shape, int index) {
        View gridItem = canvasLayout.getChildAt(index);
        float x = gridItem.getX();
        float y = gridItem.getY();
        int width = gridItem.getWidth();
        int height = gridItem.getHeight();
        float rotation = shape.rotation;

        Context context = getApplicationContext();
        // getIdentifier gives 0 for an unknown drawableName; decoding then yields null and the
        // scaling throws, which createShapedBitmap turns into a null result.
        int drawableId = context.getResources().getIdentifier(shape.drawableName, "drawable", context.getPackageName());
        Bitmap shapeBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        shapeBitmap = Bitmap.createScaledBitmap(shapeBitmap, width, height, true);

        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // DST_OUT clears the destination wherever the shape is opaque, so the shape is cut out of
        // the photo rather than painted on it.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        // Rotation about the shape's own centre comes first and the move to the child's position
        // second. In the other order the shape would turn about the canvas origin.
        matrix.preRotate(rotation, width / 2, height / 2);
        matrix.postTranslate(x, y);

        canvas.drawBitmap(shapeBitmap, matrix, paint);

        paint.setXfermode(null);
        shapeBitmap.recycle();
    }

    /**
     * Each picker type has its own request code, and results must be told apart by the same codes.
     * An unknown type starts nothing.
     */
    public void openImagePicker(int type) {
        int requestCode;
        Intent cameraIntent = new Intent(Intent.ACTION_PICK);
        cameraIntent.setType("image/*");
        cameraIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (type == 1) {
            requestCode = 9001;
        }
        else if (type == 2) {
            requestCode = 9005;
        } else if (type == 3) {
            requestCode = 9002;
        }
        else if (type == 4) {
            requestCode = 61;
        } else {
            // Unknown picker type: nothing to start
            return;
        }

        startActivityForResult(cameraIntent, requestCode);
    }

    /**
     * Any earlier temp.jpg is deleted first, so the file always starts empty. A failed create is
     * only logged and the File is returned anyway.
     */
    public final File createTempFile() {
        File root = new File(Environment.getExternalStorageDirectory().toString());
        outputFile = new File(root, "temp.jpg");
        if (outputFile.exists()) outputFile.delete();

        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        outputFile.getAbsolutePath();
        return outputFile;
    }

    /**
     * Decides per gesture whether a touch falls through this image to whatever lies below. The
     * answer found at ACTION_DOWN is kept in touchPassThrough and repeated for every MOVE and for
     * the UP, which also clears it, so one gesture is never split between two views.
     */
    public boolean shouldPassTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_MOVE && touchPassThrough) {
                // Allow move events to continue passing through if already passed
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && touchPassThrough) {
                // Reset pass-through state on finger release
                touchPassThrough = false;
                return true;
            }
            float rotation = view.getRotation(); // Get current rotation angle

            Matrix matrix = new Matrix();
            // Undoes the view's rotation so the touch point can index the unrotated bitmap, e.g. a
            // view at 30 degrees is mapped back by -30 degrees.
            matrix.postRotate(-rotation); // Rotate in opposite direction for mapping

            // Coordinates are cut to whole pixels before mapping, so 10.9 becomes 10.
            float[] eventPoint = {(int) event.getX(), (int) event.getY()};
            matrix.mapPoints(eventPoint); // Map touch point to unrotated bitmap coordinates

            // x and y coordinates corresponding to the bitmap
            int x = (int) eventPoint[0];
            int y = (int) eventPoint[1];

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Reset pass-through state on new touch
                touchPassThrough = false;
            }

            // A point exactly on the right or bottom edge passes this check, and getPixel then
            // throws. The catch below turns that, or a null currentBitmap, into false, so the
            // touch is kept.
            if (x < 0 || y < 0 || x > currentBitmap.getWidth() || y > currentBitmap.getHeight()) {
                return false; // Ignore out of bounds touches
            } else {
                int pixel = currentBitmap.getPixel(x, y);
                // Only a pixel equal to 0 in all four channels counts as see-through; a pixel with
                // zero alpha but non-zero color is treated as solid and keeps the touch.
                boolean passThrough = pixel == Color.TRANSPARENT; // Pass through transparent pixels
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPassThrough = passThrough; // Update state on touch down
                }
                return passThrough;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. A zero width or height
     * makes createBitmap throw; the finally block still runs and the exception is passed to the
     * caller.
     */
    public Bitmap captureView(View view) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return bmp;
    }

    /**
     * Gives the index of the first sticker that shows a border. With none selected it also returns
     * 0, which cannot be told apart from child 0 being selected.
     */
    public int findBorderedChildIndex() {
        int index = 0;
        int childCount = stickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = stickerLayer.getChildAt(i);
            if (child instanceof StickerView) {
                if (((StickerView) child).getBorderVisbilty())
                    return i;
            }
            if (child instanceof StickerTextView) {
                if (((StickerTextView) child).getBorderVisbilty())
                    return i;
            }
        }
        return index;
    }

    public void clearStickerBorders() {
        int i, childCount = stickerLayer.getChildCount();
        for (i = 0; i < childCount; i++) {
            View child = stickerLayer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setBorderVisibility(false);
            }
            if (child instanceof StickerTextView) {
                ((StickerTextView) child).setBorderVisibility(false);
            }
        }

    }

    public final void scrollCanvasToTop() {
        canvasScroll.smoothScrollTo(0, 0);
    }

    /**
     * Restores the bottom bars, scrolls the canvas up and closes the color and filter cards.
     */
    public void showBottomMenu() {
        layerPanel.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.VISIBLE);
        scrollCanvasToTop();
        if (colorCard.getVisibility() == View.VISIBLE) {
            colorCard.startAnimation(fadeInAnimation);
            colorCard.setVisibility(View.GONE);

        }
        if (filterCard.getVisibility() == View.VISIBLE) {
            filterCard.startAnimation(fadeInAnimation);
            filterCard.setVisibility(View.GONE);

        }
        blurredBackground.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);

    }

    /**
     * The "remove" option drops bitmapBuffer. Every canvasLayout child must be a GridItemLayout
     * and every ImageView tag an Integer, or the casts throw.
     */
    public void refreshBitmapCache(String opt) {
        if (opt.equals("remove"))
            bitmapBuffer = null;
        int count = canvasLayout.getChildCount();

        for (int cnt = 0; cnt < count; cnt++) {
            GridItemLayout childGridItemLayout = (GridItemLayout) canvasLayout.getChildAt(cnt);
            View viewHolder = childGridItemLayout.getChildAt(0);
            if (viewHolder instanceof ImageView) {
                ImageView imageView = (ImageView) viewHolder;
                Bitmap cacheBitmap = bitmapCache.get((int) imageView.getTag());
            }
        }
    }

    public void hideColorCards() {
        if (designCard.getVisibility() == View.VISIBLE) {
            designCard.setVisibility(View.GONE);
            designCard.startAnimation(fadeInAnimation);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.setVisibility(View.GONE);
            bgContainer.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Deselects all stickers and closes every card and the filter panel, leaving the bottom bars
     * as they are.
     */
    public void hideAllPanels() {
        blurredBackground.setVisibility(View.GONE);
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = stickerLayer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setBorderVisibility(false);
            }
            if (child instanceof StickerTextView) {
                ((StickerTextView) child).setBorderVisibility(false);
            }
        }
        scrollCanvasToTop();
        if (colorCard.getVisibility() == View.VISIBLE) {
            colorCard.setVisibility(View.GONE);
            colorCard.startAnimation(fadeInAnimation);

        }
        if (filterCard.getVisibility() == View.VISIBLE) {
            filterCard.setVisibility(View.GONE);
            filterCard.startAnimation(fadeInAnimation);

        }
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            filterPanel.startAnimation(fadeInAnimation);

        }


    }

    /**
     * Save raw bitmap into file storage
     *
     * @param rawBitmap Bitmap data
     * @return saved file path
     */
    public String saveBitmapToFile(Bitmap rawBitmap) {

        // File(parent, child) joins the leading slash without turning the child into an absolute
        // path. Millisecond names keep saves apart. Errors are logged only, and the path is
        // returned even if nothing was written.
        File destinationFolder = ImageUtils.getSaveFolder(getApplicationContext());
        String filePath = "/raw1_" + System.currentTimeMillis() + ".png";
        File file = new File(destinationFolder.getAbsolutePath(), filePath);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos;
        try {

            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            rawBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Fits the bitmap to screenWidth by canvasHeight and sizes the frame to match. Errors are
     * logged only.
     */
    public void displayCanvas(Bitmap resultBitmap) {
        try {
            resultBitmap = ImageUtils.resizeBitmap(resultBitmap, screenWidth, canvasHeight);
            canvasFrame.getLayoutParams().height = resultBitmap.getHeight();
            canvasFrame.getLayoutParams().width = resultBitmap.getWidth();

            canvasFrame.postInvalidate();
            canvasFrame.requestLayout();
            frameImage.setImageBitmap(resultBitmap);
            // Both posts wait for the layout pass that requestLayout starts, so the background is
            // built from the frame's new size and dragView copies bgLayout's height after it has
            // been laid out.
            canvasFrame.post(new Runnable() {
                @Override
                public void run() {
                    canvasScroll.post(() -> {
                        blurredBackground.setImageBitmap(ImageUtils.createBackgroundBitmap(MainCodeActivity.this, canvasFrame.getWidth(), canvasFrame.getHeight()));
                        dragView.getLayoutParams().height = bgLayout.getHeight();
                        dragView.requestLayout();
                        dragView.postInvalidate();
                    });

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchClick(View view) {
        touch_click(view);
    }

    public void resetToMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
        layerPanel.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.VISIBLE);
        scrollCanvasToTop();
        hideAllPanels();
        hideColorCards();
        // Freestyle mode keeps bitmapBuffer, since its blur is drawn from it; other modes drop it.
        refreshBitmapCache(isFreestyle ? "" : "remove");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Shows the dimmed background and loads the seek bars from an image sticker. Text stickers
     * leave the bars as they are.
     */
    public final void syncSeekBarsWith(View child) {
        if (blurredBackground.getVisibility() == View.GONE)
            blurredBackground.setVisibility(View.VISIBLE);
        if (child instanceof StickerView) {
            StickerView stickerView = (StickerView) child;
            opacitySeekBar.setProgress(stickerView.getOpecitySticker());
            hueSeekBar.setProgress(stickerView.getHueProg());
        }
    }

    //===========Text sticker=====
    public void applyStickerBgColor(int v) {
        int childCount = stickerLayer.getChildCount();
        for (int cnt = 0; cnt < childCount; cnt++) {
            View child = stickerLayer.getChildAt(cnt);
            if (child instanceof StickerTextView) {
                StickerTextView stickerView = (StickerTextView) child;
                if (stickerView.getBorderVisbilty()) {
                    // A zero background alpha would keep the new color invisible, so it is raised
                    // to 127 before the color is set.
                    if (bgAlphaSeekBar.getProgress() == 0) {
                        bgAlphaSeekBar.setProgress(127);
                    }
                    stickerView.setBgAlpha(bgAlphaSeekBar.getProgress());
                    stickerView.setBgColor(v);
                    bgColorValue = v;
                    bgAnimHelper.setSelectedPosition(500);
                    bgColorPicker.setSelectedColor(v);
                }
            }
        }
    }

    /**
     * An image sticker takes the color directly. On a text sticker a solid color replaces any
     * texture, so the shader and textureText are cleared.
     */
    public void applyTextColor(int color) {
        int childCount = stickerLayer.getChildCount();
        for (int cnt = 0; cnt < childCount; cnt++) {
            View child = stickerLayer.getChildAt(cnt);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                if (stickerView.getBorderVisbilty()) {
                    stickerView.setColor(color);
                    stickerColor = color;
                    stickerColorPicker.setSelectedColor(color);
                }
            } else if (child instanceof StickerTextView) {
                StickerTextView stickerView = (StickerTextView) child;
                if (stickerView.getBorderVisbilty()) {
                    stickerView.setTextColor(color);
                    textColor = color;
                    textColorPicker.setSelectedColor(color);
                    colorAdapter.setSelectedPosition(1000);
                    textureText = "";
                    stickerView.clearTextureShader();
                }
            }
        }
    }

    public void applyTextShadowColor(int color) {
        int childCount = stickerLayer.getChildCount();
        for (int cnt = 0; cnt < childCount; cnt++) {
            View child = stickerLayer.getChildAt(cnt);
            if (child instanceof StickerTextView) {
                StickerTextView stickerView = (StickerTextView) child;
                if (stickerView.getBorderVisbilty()) {
                    // A zero setting on this bar is raised to 5 before the shadow color is
                    // applied.
                    if (rotateSeekBar.getProgress() == 0) {
                        rotateSeekBar.setProgress(5);
                    }
                    stickerView.setTextShadowColor(color);
                    shadowColor = color;
                    textColorPicker2.setSelectedColor(color);
                }
            }
        }
    }

    public void onRotateMove(View view) {

    }

    public void onRotateDown(View view) {
        showSelectionProperties(view, "viewboder");
    }

    public void onRotateUp(View view) {

    }

    /**
     * Back works in levels. Open panels are closed first, then an open side menu, and only with
     * nothing open is the discard dialog shown. super is never called, so Back never finishes the
     * activity directly.
     */
    @Override
    public void onBackPressed() {
        // Runs before any branch, so every Back press drops the buffered bitmap and resets the
        // filter selection.
        bitmapBuffer = null;
        selectedFilter = 0;
        bottomMenu.setVisibility(View.VISIBLE);

        if (colorCard.getVisibility() == View.VISIBLE || filterCard.getVisibility() == View.VISIBLE || filterPanel.getVisibility() == View.VISIBLE || designCard.getVisibility() == View.VISIBLE || bgContainer.getVisibility() == View.VISIBLE) {
            hideAllPanels();
            hideColorCards();
            refreshBitmapCache("");

        } else if (sideMenu.getVisibility() == View.VISIBLE) {
            // Slides the menu left by its full right edge over 200 ms. The delayed hide below uses
            // the same 200 ms, so it lands when the slide ends.
            sideMenu.animate().translationX(-sideMenu.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sideMenu.setVisibility(View.GONE);
                    layeringButton.setVisibility(View.VISIBLE);
                }
            }, 200);

        } else {
            boolean shouldAnimate = animateOnLoad;
            showDiscardDialog();
        }
    }

    /**
     * Recycles the bitmaps this screen holds, including the static ImageUtils.collageBitmap, so it
     * does not outlive the activity, then cancels any running tasks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bitmap bmLocal = bitmapBuffer;
        if (bmLocal != null) {
            bmLocal.recycle();
            bitmapBuffer = null;
        }
        Bitmap bmBg = filteredBitmap;
        if (bmBg != null) {
            bmBg.recycle();
            filteredBitmap = null;
        }
        Bitmap bmCollage = ImageUtils.collageBitmap;
        if (bmCollage != null) {
            bmCollage.recycle();
            ImageUtils.collageBitmap = null;
        }

        if (saveTask != null) saveTask.cancel(true);
        if (loadTask != null) loadTask.cancel(true);
        // finishAndRemoveTask exists only from API 21, so older versions fall back to finish.
        if (Build.VERSION.SDK_INT >= 21)
            super.finishAndRemoveTask();
        else super.finish();
    }

    /**
     * Only ACTION_DROP does any work, but true is returned for every event, since a view that does
     * not accept ACTION_DRAG_STARTED receives no further drag events. destinationLayout must be a
     * GridItemLayout that already holds a child at index 0.
     */
    @Override
    public boolean onDrag(View destinationLayout, DragEvent event) {
        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DROP: {
                if (pressedView != null) {
                    ViewGroup owner = (ViewGroup) pressedView.getParent();
                    GridItemLayout container = (GridItemLayout) destinationLayout;
                    // Dropping back onto its own cell changes nothing.
                    if (owner != container) {
                        // Swap the dragged view with the destination's child
                        owner.removeView(pressedView);

                        View destinationChild = container.getChildAt(0);

                        // Rotations are read before removeAllViews and then exchanged, so each
                        // cell keeps its own rotation and only the image moves.
                        float rotation1 = pressedView.getRotation();
                        float rotation2 = destinationChild.getRotation();
                        container.removeAllViews();

                        // Zoom and pan are reset, so both swapped images start unzoomed and
                        // centred in their new cells.
                        pressedView.setScaleX(1.0f);
                        pressedView.setScaleY(1.0f);
                        destinationChild.setScaleX(1.0f);
                        destinationChild.setScaleY(1.0f);

                        pressedView.setTranslationX(0.0f);
                        pressedView.setTranslationY(0.0f);
                        destinationChild.setTranslationX(0.0f);
                        destinationChild.setTranslationY(0.0f);

                        pressedView.setRotation(rotation2);
                        destinationChild.setRotation(rotation1);

                        ViewGroup.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((FrameLayout.LayoutParams) lp1).gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((FrameLayout.LayoutParams) lp2).gravity = Gravity.CENTER;
                        pressedView.setLayoutParams(lp1);
                        destinationChild.setLayoutParams(lp2);

                        container.addView(pressedView);
                        owner.addView(destinationChild);

                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Blur always starts from the unblurred source, bitmapBuffer in freestyle mode and
     * currentBitmap otherwise, so moving the bar back lowers the blur instead of stacking it. A
     * null source does nothing. The other bars change only stickers that show a border.
     */
    @Override
    public void onProgressChanged(SeekBar arg0, int i, boolean b) {
        int tempI = 0;
        int count = 0;
        switch (arg0.getId()) {
            case R.id.seek_blur:
                tempI = i;
                blurProgress = tempI;
                if (isFreestyle) {
                    if (bitmapBuffer == null) return;
                    frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, bitmapBuffer, tempI));
                } else {
                    if (currentBitmap == null) return;
                    frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, currentBitmap, tempI));
                }
                break;
            case R.id.sticker_alpha_seekbar:
                count = stickerLayer.getChildCount();

                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setRAlpha(i);
                        }
                    }
                }
                break;

            case R.id.hue_seekBar:
                count = stickerLayer.getChildCount();

                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setHueProg(i);
                        }
                    }
                }
                break;
            case R.id.text_colorAlpha_seekbar:
                // currentColor receives the text alpha progress, not a color.
                currentColor = i;
                count = stickerLayer.getChildCount();
                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerTextView) {
                        StickerTextView stickerView = (StickerTextView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setTextAlpha(i);
                        }
                    }
                }
                break;

            case R.id.text_shodowAlpha_seekbar:
                count = stickerLayer.getChildCount();
                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerTextView) {
                        StickerTextView stickerView = (StickerTextView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setTextShadowProg(i);
                        }
                    }
                }
                break;
            case R.id.text_bgAlpha_seekbar:
                count = stickerLayer.getChildCount();
                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerTextView) {
                        StickerTextView stickerView = (StickerTextView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setBgAlpha(i);
                        }
                    }
                }
                break;

        }
    }


    /**
     * Touch and scale callbacks share handlers: down shows the sticker's properties, move syncs
     * the seek bars and up goes to touch_up.
     */
    @Override
    public void onTouchDown(View view) {
        showSelectionProperties(view, "hideboder");
    }

    @Override
    public void onTouchMove(View view) {
        syncSeekBarsWith(view);
    }

    @Override
    public void onTouchUp(View view) {
        touch_up(view);
    }

    @Override
    public void onScaleDown(View view) {
        showSelectionProperties(view, "viewboder");

    }

    @Override
    public void onScaleMove(View view) {
        syncSeekBarsWith(view);


    }

    @Override
    public void onScaleUp(View view) {
        touch_up(view);
    }

}
