/*
 * Runs a collage editor: a background bitmap with photo-shaped holes cut out of it, photos held in
 * grid slots behind those holes, and stickers and text boxes layered on top. applyBackground and
 * the other background setters build currentBitmap and the scale factors scaleX and heightScale.
 * loadTemplateLayers then rebuilds a template's slots, stickers and text from its database rows at
 * that scale. Child activities and pickers report back through onActivityResult by request code,
 * and bitmapCache and tagIndexMap share each slot image's Integer tag as their key. Two AsyncTasks
 * save either a flattened PNG or a new USER template with its files and rows.
 */
package com.dalmevia.babypics.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

import model.DesignTemplate;
import model.StickerInfo;
import model.TextInfo;

import app.sticker.GestureTouchListener;
import app.sticker.GridItemLayout;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import filter.AmaroEffect;
import filter.BrannanEffect;
import filter.EarlybirdEffect;
import filter.FilterEffect;
import filter.FilterManager;
import filter.FilterPipeline;
import filter.FilterRunner;
import filter.HefeEffect;
import filter.HudsonEffect;
import filter.I1977Effect;
import filter.InkwellEffect;
import filter.LomoEffect;
import filter.NashvilleEffect;
import filter.NormalEffect;
import filter.RiseEffect;
import filter.SierraEffect;
import filter.ToasterEffect;
import filter.ValenciaEffect;
import filter.WaldenEffect;
import filter.XproEffect;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.ViewGroup.LayoutParams;
import database.DesignDatabase;
import app.handlers.AnimationEndListener;
import app.handlers.ImageSelectListener;
import app.handlers.RotateViewRunnable;
import app.handlers.ZoomInPreDrawListener;
import app.ui.ColorRowAdapter;
import app.ui.DrawableListAdapter;
import app.ui.FontAdapter;
import app.ui.TextBackgroundAdapter;
import app.ui.TextFontChooser;
import java.io.IOException;
import java.util.Collections;
import android.os.Environment;
import app.handlers.ShowBottomViewRunnable;
import app.handlers.ShowMiddleViewRunnable;
import app.handlers.ShowSideViewRunnable;
import app.handlers.ShowTopViewRunnable;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import app.ui.MediaGridAdapter;
import dialog.ColorPickerDialog;
import app.handlers.CollageBuildListener;
import app.handlers.DialogItemListener;
import app.handlers.ProcessImagesListener;
import app.gallery.DragListFragment;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.dalmevia.babypics.uz.shift.colorpicker.OnColorChangedListener;
import sticker.RepeatTouchListener;
import utils.GridScrollListener;
import android.view.DragEvent;
import android.view.Gravity;
import java.io.FileOutputStream;
import android.content.ClipData;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import app.handlers.EffectSelectListener;
import app.progress.ProgressUtils;

/**
 * Implements every listener the layout needs, so clicks, seek-bar changes, drags and the sticker
 * and gesture callbacks all arrive at this one object. onClick and onProgressChanged then branch
 * on the view id. Helpers such as ImageSelectListener and the Show*ViewRunnables are also handed
 * this activity.
 */
@SuppressWarnings("deprecation")
public class MainCodeActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnDragListener,
        StickerTextView.StickerListener,
        StickerView.StickerListener,
        GestureTouchListener.DragCallback,
        GestureTouchListener.GestureCallback {
    public static Bitmap resultBitmap;
    public static Bitmap sourceBitmap;
    public ImageView backImage;
    public LinearLayout toolsLinear;
    public CardView stickerCard;
    public int textureIndex;
    public RecyclerView stickerRecycler;
    public int stickerIndex;
    public Bitmap stickerBitmap;
    public RelativeLayout stickerPanel;
    public RelativeLayout textPanel;
    public RelativeLayout filterPanel;
    public String imagePath;
    public ImageView textIcon;
    public LinearLayout filterLinear;
    public RelativeLayout backgroundPanel;
    public RecyclerView backgroundRecycler;
    public CardView backgroundCard;
    public ImageView backgroundIcon;
    public RelativeLayout framePanel;
    public int frameIndex;
    public Bitmap frameBitmap;
    public RecyclerView frameRecycler;
    public int frameCount;
    public ImageView frameIcon;
    public RelativeLayout borderPanel;
    public RelativeLayout borderOptionsPanel;
    public int borderIndex;
    public RecyclerView borderRecycler;
    public LinearLayout borderLinear;
    public RelativeLayout blendPanel;
    public ImageView blendIcon;
    public RelativeLayout canvasLayout;
    public ImageButton blendButton;
    /**
     * The background in use: the chosen photo, color, texture or image with one hole cut for each
     * shape slot. Outside freestyle mode the blur is rendered from it, and shouldPassTouch reads
     * its pixels to find the holes.
     */
    public Bitmap currentBitmap;
    public ImageView shapeIcon;
    public ImageView shapeImage;
    public RelativeLayout shapePanel;
    public String textureText;
    public String fontName;
    public RecyclerView shapeRecycler;
    public LinearLayout shapeLinear;
    public int shapeIndex;
    public String textColorName;
    public ImageView overlayImage;
    public ImageButton overlayButton;
    public RelativeLayout overlayPanel;
    /**
     * The current slot's entry from bitmapCache. It is refreshed when a slot is tapped, filled or
     * flipped, and onDestroy recycles it.
     */
    public Bitmap filteredBitmap;
    public ImageView frameImage;
    public RelativeLayout opacityPanel;
    public LinearLayout colorLinear;
    public int colorIndex;
    public ImageView colorIcon;
    public ImageButton colorButton;
    public Uri cameraImageUri;
    public RelativeLayout colorPanel;
    public ImageView galleryIcon;
    public ImageView galleryImage;
    public ScrollView colorScroll;
    public RelativeLayout galleryPanel;
    public RelativeLayout texturePanel;
    public View selectedView;
    public ImageView textureIcon;
    public RelativeLayout fontPanel;
    public ImageView fontIcon;
    public RelativeLayout fontOptionsPanel;
    public ImageProcessTask processTask;
    public LinearLayout fontLinear;
    public RelativeLayout shadowPanel;
    public RelativeLayout bottomPanel;
    public ImageButton shadowButton;
    /**
     * Currently touched image
     */
    public ImageView backgroundImage;
    /**
     * Target file of the camera intents, set by createTempFile. The camera result handlers rebuild
     * the same temp.jpg path when this is null.
     */
    public File outputFile;
    /**
     * Replaced with a new FilterManager on every applyFilter call, so each call builds its effect
     * and pipeline on a fresh manager.
     */
    public FilterManager effectApplier;
    /**
     * Loaded from R.anim.slide_up in onCreate and played as cards and panels are hidden.
     */
    public Animation fadeInAnimation;
    public RelativeLayout mainPanel;
    public RelativeLayout stickerLayer;
    public View dividerView;
    public LinearLayout editLinear;
    public SeekBar backgroundOpacitySeekBar;
    public int bitmapHeight;
    public ImageButton fontButton;
    public Animation fadeOutAnimation;
    public int bitmapWidth;
    public float textScale;
    /**
     * Loaded from R.anim.slide_down and played when the photo tools, the text card or the sticker
     * card are shown.
     */
    public Animation slideUpAnimation;
    public LinearLayout textLinear;
    public int selectedIndex;
    public SeekBar opacitySeekBar;
    public ArrayList<String> pathList;
    public SeekBar hueSeekBar;
    public RelativeLayout huePanel;
    public LinearLayout stickerLinear;
    public RelativeLayout canvasFrame;
    public ImageView hueIcon;

    public LineColorPicker textColorPicker;
    public ImageButton textButton;
    public LinearLayout shadowLinear;
    public ImageButton stickerButton;
    public ImageView shadowIcon;
    public float textRotation;
    public SeekBar shadowSeekBar;
    public LineColorPicker shadowColorPicker;
    public RelativeLayout textOptionsPanel;
    public SeekBar alphaSeekBar;
    public ImageButton filterButton;
    public ImageButton frameButton;
    public SeekBar blurSeekBar;
    public ImageView saveImage;
    public LineColorPicker backgroundColorPicker;
    public ImageButton backgroundButton;
    public int textAlpha;
    public LinearLayout backgroundLinear;
    public RelativeLayout textEditPanel;
    public ImageView shareImage;
    public ImageView stickerIcon;
    public RelativeLayout saveLayout;
    public ImageView alphaIcon;
    public LineColorPicker borderColorPicker;
    public FrameLayout frameContainer;
    public ImageView previewImage;
    public LinearLayout bottomLinear;
    public ImageButton doneButton;
    public RelativeLayout alphaPanel;
    public RecyclerView fontRecycler;
    public ImageView blurIcon;
    public RecyclerView colorRecycler;
    public LinearLayout blurLinear;
    public CardView textCard;
    public FrameLayout imageFrame;
    /**
     * Source image of freestyle mode: the seek_blur handler blurs this instead of currentBitmap
     * when isFreestyle is set. selectTool("remove"), onBackPressed and the crop results clear it,
     * and onDestroy recycles whatever it still holds.
     */
    public Bitmap bitmapBuffer;
    public ImageView editImage;
    public CardView filterCard;
    public String selectedName;
    public RelativeLayout blurPanel;
    public RecyclerView textureRecycler;
    public int textureCount;
    public int viewWidth;
    public ImageView doneIcon;
    public RelativeLayout topLayout;
    public RelativeLayout headerPanel;
    public int viewHeight;

	// --- Misc State Trackers ---
    public boolean animateOnLoad = false;
    public boolean isLoading = false;
    /**
     * Templates of TYPE DEFAULT, loaded in onCreate. When the editor opens with temp_type DEFAULT,
     * the index extra picks one of them.
     */
    public List<DesignTemplate> defaultTemplates = new ArrayList<>();
    public List<DesignTemplate> designsStickerInfos = new ArrayList<>();
    /**
     * Last color used by applyColorBackground. It seeds both the color dialog and the
     * ColorPickActivity launched for the frame background.
     */
    public int bgColor = Color.WHITE;

    /**
     * Background kind saved with a template: 1 = user photo, 2 = color, 3 = texture, 4 =
     * background image (the default). Any other value is saved with an empty BG_TYPE.
     *
     * Starts as 4, the same value the blend list sets; the texture list sets 3.
     *
	 * The default of 4 matches the BG_IMAGE type.
	 */
    public int backgroundType = 4;
    public int opacityValue = 100;
    /**
     * Template whose background is in use. applyBackground sets it first, and it is null before
     * that. Its width and height are the design size the scale factors divide by. Its isSquare
     * value is passed to createShapedBitmap as the id of the template whose SHAPE rows are cut.
     */
    public DesignTemplate cropShape = null;
    /**
     * Filter index highlighted in the filter list. ThumbnailClickContext compares each position
     * with it, and a slot tap or a new photo resets it from tagIndexMap.
     */
    public int selectedFilter = 0;
    /**
     * Slot image last pressed, set by onTouchCallback. When it is dropped on another grid item,
     * onDrag moves this view into that item.
     */
    public View pressedView = null;
    /**
     * Ratio of the current background's width to the template width, set by applyBackground and
     * createShapedBitmap; heightScale is the matching vertical ratio. Stored template coordinates
     * are multiplied by these, so a 720-wide template on a 1080-wide background has scaleX 1.5.
     */
    public float scaleX = 1.0f;
    /**
     * Number of SHAPE rows loaded for the current template. Switching to freestyle resets it to 0.
     */
    public int shapeCount = 0;

    /**
     * Value saved as RES_ADDRESS: a hex color string, a texture name or a background drawable
     * name, depending on backgroundType. A user photo saves its file path in place of this value.
     */
    public String lastBackgroundValue = "";
    /**
     * Unfiltered bitmap of each photo slot, keyed by the Integer tag of the slot's image view; the
     * freestyle photo uses key 0. Flips rewrite these entries, and tagIndexMap holds the filter
     * index under the same key.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Palette shared by the four line color pickers and the background color row. Index 5,
     * #000000, is the initial shadow and text-background pick.
     */
    public String[] colorHexCodes = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#e1aa24", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033",
            "#0084bd", "#1094cc", "#21a8d9", "#4ecbde"
    };
    /**
     * Texture drawable names for the texture list. The chosen name becomes lastBackgroundValue
     * with backgroundType 3.
     */
    public String[] buttonIds = {
            "bt_1", "bt_2", "bt_3", "bt_4", "bt_5", "bt_6", "bt_7", "bt_8", "bt_9", "bt_10",
            "bt_11", "bt_12", "bt_13", "bt_14", "bt_15", "bt_16", "bt_17", "bt_18", "bt_19", "bt_20"
    };
    public String[] filterDrawableNames = {
            "f_normal", "f_amaro", "f_rise", "f_hudson", "f_xproii", "f_sierra", "f_lomo", "f_earlybird",
            "f_sutro", "f_toaster", "f_brannan", "f_inkwell", "f_walden", "f_hefe", "f_valencia",
            "f_nashville", "f_i_1977", "f_lordkelvin"
    };
    /**
     * Background image drawable names for the background list. The chosen name becomes
     * lastBackgroundValue with backgroundType 4.
     */
    public String[] blendNames = {
            "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10",
            "b11", "b12", "b13", "b14", "b15", "b16", "b17", "b18", "b19",
            "b20", "b21", "b22", "b23", "b24", "b25", "b26", "b27", "b28",
            "b29", "b30"
    };
    public float heightScale = 1f;
    /**
     * Drawable names offered as text backgrounds by TextBackgroundAdapter. showSelectionProperties
     * matches a text's bgDrawable against the adapter's names to highlight the entry.
     */
    public String[] textBgNames = {
            "tt1", "tt2", "tt3", "tt4", "tt5", "tt6", "tt7", "tt8", "tt9", "tt10", "tt11", "tt12", "tt13", "tt14", "tt15", "tt16", "tt17"
    };
    /**
     * Names handed to the FontAdapter held in colorAdapter. A text's fontSelection is matched
     * against the adapter's names to highlight its texture entry.
     */
    public String[] textTags = {
            "txt1", "txt2", "txt3", "txt4", "txt5", "txt6", "txt7", "txt8", "txt9", "txt10", "txt11", "txt12", "txt13", "txt14", "txt15"
    };
    /**
     * Compared with defaultView in touch_click and touch_up: the layer panel and bottom bar are
     * shown again only when the two differ. The lay_down_sticker and lay_down_text buttons make
     * them equal.
     */
    public View lastTouchedView = null;
    /**
     * Blur amount from the seek_blur bar, 0 to 100. It is saved as BLUR_PROGRESS and restored from
     * a template's progress.
     */
    public int blurProgress = 0;
    /**
     * Read by applyBackground, where a set flag skips the zoom-in animation and takes the fade-in
     * path.
     */
    public boolean isSaving = false;
    /**
     * True while the editor shows one free photo instead of a template. It hides the save-design
     * button, makes blur work on bitmapBuffer, and makes closeSubPanels keep that buffer.
     */
    public boolean isFreestyle = false;
    /**
     * Set by openTextEditor so the next text editor result replaces the topmost text view instead
     * of adding one. It is cleared when that result or a cancel arrives.
     */
    public boolean editingText = false;
    public float startTranslationX, startTranslationY, startScaleX, startScaleY;

    // Hides image slots that have no cached bitmap, unless visible is set
    public static void refreshChildVisibility(MainCodeActivity activity, boolean visible) {
        // Each canvasLayout child is cast to GridItemLayout, and its first child's tag is used as
        // the cache key. An empty slot's placeholder icon carries its key too, so with visible
        // false it is hidden because bitmapCache has no entry. Filled slots and children that are
        // not ImageViews stay visible.
        int childCount = activity.canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            GridItemLayout layout = (GridItemLayout) activity.canvasLayout.getChildAt(i);
            View child = layout.getChildAt(0);
            if (child instanceof ImageView && !visible && activity.bitmapCache.get((Integer) child.getTag()) == null) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
        // Clears bitmapBuffer on every call, whichever way the slots were set.
        activity.bitmapBuffer = null;
    }

    /**
     * Adds a freshly cut image as a selected sticker. The box is 150dp square with its left and
     * top edges 100dp before the frame's center, so its own center sits about 25dp left of and
     * above the frame's center. The sticker picker result instead uses 200dp with the same offset,
     * which centers it.
     */
    public void addSticker(Bitmap bitmap, String drawableName) {
        // Both bars are reset before the sticker is built, because info.hueProg reads hueSeekBar
        // back below. SeekBar clamps the value to its range, so the stored hueProg is 2 only when
        // that fits.
        opacitySeekBar.setProgress(100);
        hueSeekBar.setProgress(2);

        StickerInfo info = new StickerInfo();
        info.x = canvasFrame.getWidth() / 2 - ImageUtils.dpToPx(this, 100);
        info.y = canvasFrame.getHeight() / 2 - ImageUtils.dpToPx(this, 100);
        info.width = ImageUtils.dpToPx(this, 150);
        info.height = ImageUtils.dpToPx(this, 150);
        info.rotation = 0f;
        info.drawableName = "";
        info.bitmap = bitmap;
        // Key 0 carries no stacking order yet. SaveCollageTask overwrites each sticker's key with
        // its child index when the design is saved.
        info.key = 0;
        info.opacity = 100;
        info.type = "STICKER";
        // The drawable name is stored in colorType, and drawableName stays empty.
        info.colorType = drawableName;
        info.hueProg = hueSeekBar.getProgress();

        StickerView sticker = new StickerView(this);
        sticker.setComponentInfo(info);
        // Added as the last child, so it is drawn above the other layers and is the child that the
        // color pick results treat as topmost.
        stickerLayer.addView(sticker);
        sticker.listener = this;
        // A visible border is how a layer counts as selected: the color, opacity, hue, nudge, flip
        // and delete handlers act only on children whose border is visible.
        sticker.setBorderVisibility(true);
    }

    /**
     * Replaces the background with a solid color. It fills a bitmapWidth × bitmapHeight bitmap,
     * cuts the current template's holes with createShapedBitmap, shows the result unblurred and
     * sizes canvasFrame to it. bitmapWidth and bitmapHeight come from the last applyBackground, so
     * one must have run and cropShape must be set.
     */
    public void applyColorBackground(int colorValue) {
        // Masking with 0xFFFFFF drops the alpha byte before formatting, so 0xFF336699 is stored as
        // "#336699", the form from which a COLOR template's value is parsed back.
        lastBackgroundValue = String.format("#%06X", 0xFFFFFF & colorValue);
        backgroundType = 2;

        bgColor = colorValue;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(colorValue);

        // DEFAULT templates and templates with mode 1 get a center crop of the filled bitmap
        // before the holes are cut. createShapedBitmap returns null on any failure, which ends the
        // activity after a toast.
        Bitmap processed = createShapedBitmap(
                "DEFAULT".equals(cropShape.shapeType) || cropShape.mode == 1
                        ? ImageUtils.cropCenter(bitmap)
                        : bitmap,
                cropShape.isSquare);

        currentBitmap = processed;
        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.error_shape), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The bar's listener is detached while it is reset, so onProgressChanged does not run its
        // own blur as well; the next line draws the frame at blur 0 once.
        blurProgress = 0;
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
        backgroundOpacitySeekBar.setProgress(blurProgress);
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
        frameImage.setImageBitmap(ImageUtils.blurBitmap(this, currentBitmap, blurProgress));

        // canvasFrame takes the bitmap's exact pixel size, so its overlays share the bitmap's
        // pixel grid.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
        lp.width = currentBitmap.getWidth();
        lp.height = currentBitmap.getHeight();
        canvasFrame.setLayoutParams(lp);
        canvasFrame.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Puts a newly picked photo into the slot whose image view is backgroundImage. The raw bitmap
     * goes into bitmapCache with filter index 0, and the view is sized to fit its parent and then
     * scaled to cover it. The photo tools slide in if they were hidden.
     */
    public void showFilteredImage(Bitmap filtered) {
        // The cache keeps the unfiltered photo, and the filter index resets to 0, Normal, so the
        // filter list highlight moves back to its first entry.
        bitmapCache.put((Integer) backgroundImage.getTag(), filtered);
        tagIndexMap.put((Integer) backgroundImage.getTag(), 0);
        bitmapBuffer = null;
        filteredBitmap = null;

        filteredBitmap = bitmapCache.get((Integer) backgroundImage.getTag());
        selectedFilter = tagIndexMap.get((Integer) backgroundImage.getTag());
        filterAdapter.notifyDataSetChanged();
        Log.i("filterposss", String.valueOf(selectedFilter));

        backgroundImage.setImageBitmap(filtered);
        // Drops the click handler that the empty-slot placeholder had, so taps on the filled slot
        // reach the gesture listener installed next.
        backgroundImage.setOnClickListener(null);

        // Rotate and translate are enabled here, while slots rebuilt by loadTemplateLayers get
        // drag and scale. Both kinds report to this activity's gesture and drag callbacks.
        GestureTouchListener gesture = new GestureTouchListener();
        gesture.rotateEnabled = true;
        gesture.translateEnabled = true;
        gesture.dragCallback = this;
        gesture.gestureCallback = this;
        backgroundImage.setOnTouchListener(gesture);

        // Fresh FrameLayout params in the photo's own size; the lines below overwrite their width
        // and height with the fitted size.
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(filtered.getWidth(), filtered.getHeight()));

        FrameLayout parent = (FrameLayout) backgroundImage.getParent();
        int pw = parent.getWidth();
        int ph = parent.getHeight();

        // computeFitSize gives the size the photo takes inside the parent, and the cover scale
        // below is worked out from that fitted size.
        int[] fitted = ImageUtils.computeFitSize(filtered.getWidth(), filtered.getHeight(), pw, ph);
        backgroundImage.getLayoutParams().width = fitted[0];
        backgroundImage.getLayoutParams().height = fitted[1];

        // Scale up so the image covers the whole parent
        float radX = (float) pw / fitted[0];
        float radY = (float) ph / fitted[1];
        // The larger ratio makes the photo cover the parent on both axes, cropping the overflow. A
        // 600×300 fitted size in a 600×400 parent gives ratios 1 and 1.33, so the scale is 1.33
        // and the photo shows as 800×400.
        float scale = radX > radY ? radX : radY;

        // Centered in the parent with the pivot at its own center, so scaling grows it evenly on
        // every side; the halves use integer division.
        backgroundImage.setX((pw / 2) - (fitted[0] / 2));
        backgroundImage.setY((ph / 2) - (fitted[1] / 2));
        backgroundImage.setPivotX(fitted[0] / 2);
        backgroundImage.setPivotY(fitted[1] / 2);
        backgroundImage.setScaleX(scale);
        backgroundImage.setScaleY(scale);

        // The photo tools slide in only if they were hidden, so a second photo does not replay the
        // animation.
        if (imageFrame.getVisibility() == View.GONE) {
            imageFrame.setVisibility(View.VISIBLE);
            imageFrame.startAnimation(slideUpAnimation);
        }
    }

    // Renders the named effect onto the bitmap; the source is returned if anything fails
    public Bitmap applyFilter(String name, Bitmap src, Context context) {
        // A new FilterManager for each call. The switch fills its effect and pipeline with the
        // same three steps for every name, differing only in the effect class.
        effectApplier = new FilterManager(getApplicationContext());
        try {
            FilterEffect effect = null;
            FilterPipeline pipeline;
            FilterRunner processor;

            // Names are the entries of effectNames. Xproii and Lordkelvin share XproEffect, and
            // Lomo and Sutro share LomoEffect. An unknown name leaves effect null, so the release
            // call below throws at the latest and the catch returns src unchanged.
            switch (name) {
                case "Normal": {
                    effect = new NormalEffect();
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    // The runner ties the pipeline to the effect, and it is attached before
                    // applyTo renders.
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Amaro": {
                    effect = new AmaroEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Rise": {
                    effect = new RiseEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Hudson": {
                    effect = new HudsonEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Xproii":
                case "Lordkelvin": {
                    effect = new XproEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Sierra": {
                    effect = new SierraEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Lomo":
                case "Sutro": {
                    effect = new LomoEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Earlybird": {
                    effect = new EarlybirdEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Toaster": {
                    effect = new ToasterEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Brannan": {
                    effect = new BrannanEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Inkwell": {
                    effect = new InkwellEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Walden": {
                    effect = new WaldenEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Hefe": {
                    effect = new HefeEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }

                case "Valencia": {
                    effect = new ValenciaEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "Nashville": {
                    effect = new NashvilleEffect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                case "I_1977": {
                    effect = new I1977Effect(context);
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
                    processor = new FilterRunner(pipeline, effect);
                    pipeline.attach(processor);
                    break;
                }
                default:
                    break;
            }

            // Renders src through the attached runner, then releases the effect and clears the
            // pipeline before the result is returned.
            Bitmap output = effectApplier.applyTo(src);
            effect.release();
            effectApplier.pipeline.clear();
            System.gc();
            return output;
        } catch (Exception | OutOfMemoryError e) {
            return src;
        }
    }

    // Cuts the sticker's shape out of the canvas
    public final void drawSticker(Canvas canvas, StickerInfo sticker) {
        float sx = sticker.x, sy = sticker.y;
        float sw = sticker.width, sh = sticker.height;

        // The mask box is squared on its shorter side and kept centered: a 200×100 box at x 10
        // becomes 100×100 at x 60.
        if (sw > sh) {
            sx += (sw - sh) / 2;
            sw = sh;
        } else if (sh > sw) {
            sy += (sh - sw) / 2;
            sh = sw;
        }

        // Local copies of the scale factors. A 100×100 box with scaleX 1.5 and heightScale 2 gives
        // a 150×200 mask.
        float scaleX = this.scaleX;
        float scaleY = heightScale;
        int targetW = (int) (sw * scaleX);
        int targetH = (int) (sh * scaleY);
        float angle = sticker.rotation;

        // drawableName must name a drawable resource. Otherwise the decode or the scaling fails,
        // and the catch in applyBackground turns that into a null background.
        Bitmap stickerBmp = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                getApplicationContext().getResources().getIdentifier(sticker.drawableName, "drawable",
                        getApplicationContext().getPackageName()));
        stickerBmp = Bitmap.createScaledBitmap(stickerBmp, targetW, targetH, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT clears the destination wherever the mask is opaque, leaving a transparent hole
        // in the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        // Rotated about the scaled mask's center first, then moved to the scaled position, so the
        // hole turns in place.
        matrix.preRotate(angle, targetW / 2, targetH / 2);
        matrix.postTranslate(sx * scaleX, sy * scaleY);

        canvas.drawBitmap(stickerBmp, matrix, paint);
        paint.setXfermode(null);
        // The scaled mask is recycled once drawn; only its effect on the canvas remains.
        stickerBmp.recycle();
    }

    // Opens the text editor for the topmost text sticker
    public final void openTextEditor() {
        try {
            // Set before anything can fail, so the 711 result updates the topmost text instead of
            // adding a new one.
            editingText = true;
            RelativeLayout layer = stickerLayer;
            // The topmost child of stickerLayer must be a StickerTextView. Any other child throws
            // here, and the catch closes the sub-panels instead of opening the editor.
            TextInfo textInfo = ((StickerTextView) layer.getChildAt(layer.getChildCount() - 1)).getTextInfo();
            Intent intent = new Intent(this, TextActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing TextActivity instance, clearing
            // anything above it, instead of starting a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // These bundle keys are the ones the 711 branch of onActivityResult reads back, so
            // both sides must change together.
            bundle.putFloat("X", textInfo.x);
            bundle.putFloat("Y", textInfo.y);
            bundle.putInt("wi", textInfo.width);
            bundle.putInt("he", textInfo.height);
            bundle.putString("text", textInfo.text);
            bundle.putString("fontName", textInfo.fontName);
            bundle.putString("tColor", textInfo.textColor);
            bundle.putInt("tAlpha", textInfo.textAlpha);
            bundle.putString("shadowColor", textInfo.shadowColor);
            bundle.putInt("shadowProg", textInfo.shadowProgress);
            bundle.putString("bgDrawable", textInfo.bgDrawable);
            bundle.putInt("bgColor", textInfo.bgColor);
            bundle.putInt("bgAlpha", textInfo.bgAlpha);
            bundle.putFloat("rotation", textInfo.rotation);
            // The texture field comes from the activity's textureText, not from this text's own
            // fontSelection.
            bundle.putString("texturetext", textureText);
            intent.putExtras(bundle);
            startActivityForResult(intent, 711);
        } catch (Exception e) {
            e.printStackTrace();
            closeSubPanels();
        }
    }
	/**
	 * Layering panel container. The layer list fragment is placed in it, and the panel slides in
	 * from the left and back out.
	 */
	public FrameLayout canvasFrame2;
	/**
	 * View last passed to showSelectionProperties. touch_click and touch_up compare
	 * lastTouchedView with it.
	 */
	public View defaultView;
	public ScrollView canvasScroll;
	/**
	 * Adapter of text background drawables; selectedPosition 500 clears its highlight.
	 */
	public TextBackgroundAdapter bgAnimHelper;
	/**
	 * Text texture list adapter, whatever the field name says; position 1000 clears its highlight.
	 */
	public FontAdapter colorAdapter;
	/**
	 * Font grid adapter. selectByName highlights the font that a text uses.
	 */
	public TextFontChooser filterHelper;

	/**
	 * Background color row adapter over colorHexCodes; position 500 clears its highlight.
	 */
	public ColorRowAdapter bgFader;
	public LinearLayout bottomMenu;
	public CardView colorCard;
	public float angle;
	public View dragView;
	public RelativeLayout bottomContainer;
	public String currentFilterName;
	public int initialHeight;
	public int initialTop;
	/**
	 * Texture strength passed to createTexture and saved as TEXTURE_PROGRESS. A TEXTURE template
	 * restores it.
	 */
	public int textureProgress = 100;

	/**
	 * Rebuilds a template's layers at the current scale. Text rows and STICKER rows are merged by
	 * their order key into stickerLayer, bottom first. Each SHAPE row then becomes a
	 * GridItemLayout slot in canvasLayout, holding either the saved photo with its filter or a
	 * tap-to-add icon. scaleX, heightScale and currentBitmap must already belong to this template;
	 * applyBackground sets them before its animation.
	 */
	public void loadTemplateLayers(int templateId) {
	    // Initialize database and fetch text info
	    Context context = getApplicationContext();
	    DesignDatabase dbHelper = new DesignDatabase(context);
	    ArrayList<TextInfo> textList = new ArrayList<>();
	    
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // Columns are read by position below, so this relies on TEXT_INFO's column order.
	    Cursor cursor = db.rawQuery("SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID='" + templateId + "'", null);
	    
	    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
	        do {
	            TextInfo textInfo = new TextInfo();
	            // the first column is read but not used
	            cursor.getInt(0);
	            textInfo.templateId = cursor.getInt(1);
	            textInfo.text = cursor.getString(2);
	            textInfo.fontName = cursor.getString(3);
	            textInfo.textColor = cursor.getString(4);
	            textInfo.textAlpha = cursor.getInt(5);
	            textInfo.shadowColor = cursor.getString(6);
	            textInfo.shadowProgress = cursor.getInt(7);
	            textInfo.bgDrawable = cursor.getString(8);
	            textInfo.bgColor = cursor.getInt(9);
	            textInfo.bgAlpha = cursor.getInt(10);
	            textInfo.x = cursor.getFloat(11);
	            textInfo.y = cursor.getFloat(12);
	            textInfo.width = cursor.getInt(13);
	            textInfo.height = cursor.getInt(14);
	            textInfo.rotation = cursor.getFloat(15);
	            textInfo.type = cursor.getString(16);
	            textInfo.key = cursor.getInt(17);
	            textInfo.unlocked = cursor.getInt(18);
	            textInfo.fontSelection = cursor.getString(19);

	            textList.add(textInfo);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    db.close();

	    // SHAPE rows are the photo slots and STICKER rows the decorations; both are loaded for the
	    // same template id.
	    ArrayList<StickerInfo> shapeList = dbHelper.loadStickers(templateId, "SHAPE");
	    ArrayList<StickerInfo> imageList = dbHelper.loadStickers(templateId, "STICKER");

	    dbHelper.close();
	    
	    shapeCount = shapeList.size();

	    // Merge and sort by order
	    HashMap<Integer, Object> map = new HashMap<>();
	    for (TextInfo text : textList) {
	        // Texts and stickers share one map keyed by their order, so a sticker whose key equals
	        // a text's replaces that text here. Ascending keys then give the stacking order,
	        // lowest first.
	        map.put(text.key, text);
	    }
	    
	    for (StickerInfo sticker : imageList) {
	        map.put(sticker.key, sticker);
	    }
	    
	    ArrayList<Integer> orderList = new ArrayList<>(map.keySet());
	    Collections.sort(orderList);
	    
	    int layerCount = orderList.size();

	    // Clear and add all stickers and text boxes to the sticker layer
	    stickerLayer.removeAllViews();

	    // Each layer is added on top of the previous one, so the child order in stickerLayer
	    // matches the saved keys.
	    for (int i = 0; i < layerCount; i++) {
	        Object layerItem = map.get(orderList.get(i));

	        if (layerItem instanceof StickerInfo) {
	            StickerInfo stickerInfo = (StickerInfo) layerItem;

	            StickerView stickerView = new StickerView(this);
	            // Added before its params are read, so getLayoutParams returns the RelativeLayout
	            // params the parent generated, and the cast below holds.
	            stickerLayer.addView(stickerView);
	            stickerView.setComponentInfo(stickerInfo);

	            // Apply scaling
	            float offsetX = scaleX;
	            float offsetY = heightScale;

	            // Apply layout parameters
	            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
	            // Margins are scaled, and setX below subtracts the scaled margin. For example,
	            // info.x 100, marginLeft 20 and scaleX 1.5 give a left margin of 30 and x 150 − 30
	            // = 120.
	            int marginLeft = (int) (stickerView.info.marginLeft * offsetX);
	            layoutParams.leftMargin = marginLeft;
	            layoutParams.topMargin = (int) (stickerView.info.marginTop * offsetY);

					stickerView.marginLeft = marginLeft;
					stickerView.marginTop = (int) (stickerView.info.marginTop * offsetY);

	            // Set size
	            LayoutParams sizeParam = stickerView.getLayoutParams();
	            // Width and height are scaled into the layout params, and stickerWidth and
	            // stickerHeight are kept equal to them.
	            sizeParam.width = (int) (offsetX * stickerView.info.width);
	            stickerView.stickerWidth = (int) (offsetX * stickerView.info.width);

	            LayoutParams heightParam = stickerView.getLayoutParams();
	            heightParam.height = (int) (offsetY * stickerView.info.height);
	            stickerView.stickerHeight = (int) (offsetY * stickerView.info.height);

	            // Set position
	            stickerView.setX(((stickerView.info.x*offsetX)+(stickerView.marginLeft * -1)));
	            stickerView.setY(((stickerView.info.y*offsetY)+(stickerView.marginTop * -1)));

	            stickerView.listener = this;
	            // Loaded layers start unselected.
	            stickerView.setBorderVisibility(false);
	        } else {
	            TextInfo textInfo = (TextInfo) layerItem;

	            StickerTextView textView = new StickerTextView(this);
	            stickerLayer.addView(textView);
	            textView.setTextInfo(textInfo, false);

	            float frameWidth = canvasFrame.getWidth();
	            float frameHeight = canvasFrame.getHeight();

	            // The frame's current size becomes the text box's maximum size.
	            textView.maxWidth = frameWidth;
	            textView.maxHeight = frameHeight;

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

	    // Each SHAPE row becomes a slot the size of its squared, scaled box.
	    for (int i = 0; i < shapeList.size(); i++) {
	        StickerInfo photoShapeInfo = shapeList.get(i);

	        int shapeLeft = photoShapeInfo.marginLeft;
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

	        // Scaled position and truncated scaled size of the slot, in background pixels.
	        float scaledX = originX * scaleX;
	        float scaledY = originY * heightScale;
	        float scaledWidth = (int) (shapeWidth * scaleX);
	        float scaledHeight = (int) (shapeHeight * heightScale);

	        // The scaled values are written back into the same StickerInfo that goes to
	        // setmComponentInfo below. A design saved later therefore stores coordinates in these
	        // scaled pixels.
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
	        // The mask's resource id serves as both the slot's mask and its tag; it is 0 if the
	        // name matches no drawable.
	        int maskId = applicationContext.getResources().getIdentifier(photoShapeInfo.drawableName, "drawable", getPackageName());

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

	        // A slot wider or taller than canvasLayout gets a negative margin equal to the excess,
	        // and setX and setY below add that excess back. A 1200-wide slot on a 1000-wide canvas
	        // gets leftMargin −200 and x = scaledX + 200.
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
	        // The grid item keeps the scaled component info, which SaveCollageTask reads back when
	        // the design is saved.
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
	        // IMAGE rows are looked up by the shape's refId. The first row's drawableName is the
	        // saved photo file path, and its filterIndex is the chosen filter.
	        if (imageStickersList.size() > 0) {
	            try {
	                // The unfiltered photo is cached under the shape's key, with its filter index
	                // put into tagIndexMap.
	                bitmapCache.put(photoShapeInfo.key, ImageUtils.getBitmapFromUri(Uri.parse(new File(imageStickersList.get(0).drawableName).getPath()), this));
	                tagIndexMap.put(photoShapeInfo.key, imageStickersList.get(0).filterIndex);
	            } catch (IOException | OutOfMemoryError e) {
	                // the placeholder icon is shown instead
	            }
	        }

	        // The grid item is added to the canvas first, and the icon goes into it afterwards.
	        canvasLayout.addView(gridItem);
	        gridItem.addView(centerIcon);

	        gridItem.setX((1 * -1 * negativeOffsetX) + scaledX);
	        gridItem.setY((1 * -1 * negativeOffsetY) + scaledY);
	        gridItem.setRotation(rotation);

	        gridItem.requestLayout();
	        gridItem.postInvalidate();

	        // If image found, display it in center icon
	        if (bitmapCache.containsKey(photoShapeInfo.key)) {
	            centerIcon.setTag(photoShapeInfo.key);
	            Log.i("filterrr", String.valueOf(tagIndexMap.get(photoShapeInfo.key).intValue()));
	            centerIcon.setImageBitmap(applyFilter(
	                    effectNames[tagIndexMap.get(photoShapeInfo.key)],
	                    bitmapCache.get(photoShapeInfo.key),
	                    getApplicationContext()
	            ));
	            centerIcon.setOnClickListener(null);

	            // Slots rebuilt here get drag and scale, unlike the rotate and translate of a
	            // photo picked through showFilteredImage.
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

	            // Fit, then scale up to cover the slot: the same rule showFilteredImage uses, with
	            // the slot's scaled size standing in for the parent.
	            int[] adjustedSize = ImageUtils.computeFitSize(
	                    bitmapCache.get(photoShapeInfo.key).getWidth(),
	                    bitmapCache.get(photoShapeInfo.key).getHeight(),
	                    (int) scaledWidth,
	                    (int) scaledHeight
	            );

	            centerIcon.getLayoutParams().width = adjustedSize[0];
	            centerIcon.getLayoutParams().height = adjustedSize[1];

	            float scaleFactor = ((float) scaledWidth / (float) adjustedSize[0]) > ((float) scaledHeight / (float) adjustedSize[1])
	                    ? ((float) scaledWidth / (float) adjustedSize[0])
	                    : ((float) scaledHeight / (float) adjustedSize[1]);

	            // Centered in the slot with the pivot at the icon's center, so the cover scale
	            // grows it evenly.
	            centerIcon.setX((1 * (int) scaledWidth / 2) - (1 * adjustedSize[0] / 2));
	            centerIcon.setY((1 * (int) scaledHeight / 2) - (1 * adjustedSize[1] / 2));
	            centerIcon.setPivotX(1 * adjustedSize[0] / 2);
	            centerIcon.setPivotY(1 * adjustedSize[1] / 2);
	            centerIcon.setScaleX(scaleFactor);
	            centerIcon.setScaleY(scaleFactor);
	        } else {
	            // Empty slot: the add_img icon, tagged with the shape's key so
	            // refreshChildVisibility and selectTool can read it.
	            centerIcon.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
	            centerIcon.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
	            centerIcon.setImageResource(R.drawable.add_img);
	            centerIcon.setTag(photoShapeInfo.key);

	            // The icon is turned by the negative slot rotation, so it stays upright inside the
	            // rotated slot.
	            centerIcon.setRotation(-rotation);
	            centerIcon.setX((float) ((clippedWidth / 2.0f) + clipOffsetX - (iconSize / 2)));
	            centerIcon.setY((float) ((clippedHeight / 2.0f) + clipOffsetY - (iconSize / 2)));

	            // Tapping the placeholder starts ImageSelectListener.
	            centerIcon.setOnClickListener(new ImageSelectListener(this));
	        }
	        
	        
			// Runs RotateViewRunnable with the slot's rotation and this icon 500 ms later.
			centerIcon.postDelayed(
					new RotateViewRunnable(this, rotation, centerIcon), 500);

	    }
	}

	/**
	 * Turns a template into the editor's background. The type picks the source (user photo, color,
	 * texture or background image) and updates backgroundType, lastBackgroundValue and the list
	 * highlights. Every SHAPE row is then cut out with drawSticker, and scaleX and heightScale are
	 * set from the template size. The result becomes currentBitmap and canvasFrame's size, and the
	 * layers are rebuilt from templateId through the animation set up at the end.
	 */
	public void applyBackground(final DesignTemplate template) {
	    // Stored first, because drawSticker, createShapedBitmap and later background changes all
	    // read it.
	    this.cropShape = template;
	    final int templateId = template.templateId;
	    Bitmap processedBitmap = null;

	    // Load background image if type matches
	    if (template.type.equals("USER_IMAGE")) {
	        // A photo that cannot be read returns early, leaving the previous background in place
	        // with only cropShape changed.
	        try {
	            Uri uri = Uri.parse(template.value);
	            // Decoded with the larger of screen width and canvas height as the bound, then
	            // scaled to the template's exact width and height.
	            Bitmap scaledBitmap = ImageUtils.loadScaledBitmap(
	                uri, this, (screenWidth > canvasHeight ? screenWidth : canvasHeight)
	            );
	            processedBitmap = Bitmap.createScaledBitmap(
	                scaledBitmap, template.width, template.height, true
	            );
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
	        // Finds the stored hex string in the color row, ignoring case; no match leaves the
	        // previous highlight.
	        for (int i = 0; i < bgFader.names.length; i++) {
	            if (bgFader.names[i].equalsIgnoreCase(lastBackgroundValue)) {
	                bgFader.selectedPosition = i;
	                break;
	            }
	        }
	        bgFader.notifyDataSetChanged();
	        // 500 lies past the end of every list here, so no texture or background entry stays
	        // highlighted.
	        textureAdapter.setSelectedPosition(500);
	        bgAdapter.setSelectedPosition(500);

	        int color = Color.parseColor(template.value);
	        // Color backgrounds fill screenWidth × canvasHeight and are grayed when the template's
	        // grayscale is 1.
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
	        bgAdapter.setSelectedPosition(500);

	        int resId = getResources().getIdentifier(template.value, "drawable", getPackageName());
	        textureProgress = template.textureProgress;
	        Log.i("textureprogresss", String.valueOf(textureProgress));
	        // Textures are built square, screenWidth on each side, at the template's texture
	        // strength.
	        processedBitmap = ImageUtils.createTexture(this, resId, screenWidth, screenWidth, template.textureProgress);
	    }

	    // Apply image background
	    if (template.type.equals("BG_IMAGE")) {
	        backgroundType = 4;
	        lastBackgroundValue = template.value;
	        bgAdapter.selectByName(lastBackgroundValue);
	        bgFader.setSelectedPosition(500);
	        textureAdapter.setSelectedPosition(500);

	        int resId = getResources().getIdentifier(template.value, "drawable", getPackageName());
	        // Background images are scaled to screenWidth × canvasHeight, grayed if asked, then
	        // resized to exactly that size.
	        processedBitmap = ImageUtils.getScaledBitmap(this, resId,
	            screenWidth, canvasHeight);

	        if (template.grayscale == 1) {
	            processedBitmap = ImageUtils.toGrayscale(processedBitmap);
	        }

	        processedBitmap = ImageUtils.resizeBitmap(processedBitmap, screenWidth, canvasHeight);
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
	        // Scale factors from the template's design size to this bitmap: 1080 pixels over a
	        // 720-wide template gives scaleX 1.5. loadTemplateLayers scales every stored layer by
	        // them.
	        scaleX = bitmapW / cropShape.width;
	        heightScale = bitmapH / cropShape.height;

	        // Holes are cut into a copy, so processedBitmap can be recycled afterwards.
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
	    // It is null for a type none of the branches above knows.
	    if (processedBitmap != null) processedBitmap.recycle();

	    if (currentBitmap == null) {
	        finish();
	    } else {
	        // The template's blur is restored with the bar's listener detached, so
	        // onProgressChanged does not blur a second time.
	        blurProgress = template.progress;
	        backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
	        backgroundOpacitySeekBar.setProgress(blurProgress);
	        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
	        frameImage.setImageBitmap(ImageUtils.blurBitmap(this, currentBitmap, blurProgress));

	        // Kept for applyColorBackground, which fills a bitmap of this size.
	        bitmapWidth = currentBitmap.getWidth();
	        bitmapHeight = currentBitmap.getHeight();

	        canvasFrame.getLayoutParams().width = bitmapWidth;
	        canvasFrame.getLayoutParams().height = bitmapHeight;
	        canvasFrame.postInvalidate();
	        canvasFrame.requestLayout();

	        // The backdrop and the dragView height are set two posts later, after the size change
	        // above has been laid out.
	        canvasFrame.post(new Runnable() {
	            @Override
	            public void run() {
	                canvasScroll.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        blurredBackground.setImageBitmap(
	                                ImageUtils.createBackgroundBitmap(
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

	        // From API 21 the layers are rebuilt by the listener given templateId, and the return
	        // skips the fallback below.
	        if (Build.VERSION.SDK_INT >= 21) {
	            // The zoom-in runs only for an animated open that is not saving. Otherwise both
	            // layer containers are emptied and the fade-in's end listener is handed
	            // templateId.
	            if (animateOnLoad && !isSaving) {
	                frameImage.getViewTreeObserver().addOnPreDrawListener(new ZoomInPreDrawListener(this, templateId));
	            } else {
	                animateOnLoad = false;
	                stickerLayer.removeAllViews();
	                canvasLayout.removeAllViews();
	                fadeInAnim.setAnimationListener(new AnimationEndListener(this,templateId));
	                frameImage.startAnimation(fadeInAnim);
	            }
	            return;
	        }

	        // Below API 21 the containers are emptied the same way, with an inline listener that
	        // calls loadTemplateLayers when the fade-in ends.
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

	/**
	 * Asks before leaving. Discard hides both layer containers and finishes without saving; cancel
	 * only shows the bottom menu again.
	 */
	public final void showDiscardDialog() {
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    String message = getString(R.string.discard_msg);
	    dialog.setMessage(message);

	    String positiveText = getApplicationContext()
	            .getResources().getString(R.string.discard_btn);
	    dialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int which) {
	            canvasLayout.setVisibility(View.INVISIBLE);
	            stickerLayer.setVisibility(View.INVISIBLE);
	            currentFilterName = "";
	            finish();
	        }
	    });

	    String negativeText = getApplicationContext()
	            .getResources().getString(R.string.cancel);
	    dialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int which) {
	            bottomMenu.setVisibility(View.VISIBLE);
	        }
	    });

	    AlertDialog alertDialog = dialog.create();
	    alertDialog.show();
	}
	
	/**
	 * Copies the touched view's settings into the panel controls: a sticker's color, opacity and
	 * hue, or a text's shadow color, background, alphas, text color, font and texture. The action
	 * "hideboder" deselects every layer first; any other action keeps the current borders.
	 */
	public final void showSelectionProperties(View view, String action){

		defaultView = view;
		if (action.equals("hideboder")) {
			deselectAll();
		}

		if (view instanceof StickerView) {
			this.filterCard.setVisibility(View.GONE);
			StickerView stickerView = (StickerView) view;
			this.stickerColor = stickerView.getImgColor();
			this.stickerColorPicker.setSelectedColor(((StickerView) view)
					.getImgColor());
			// Setting progress calls onProgressChanged, which applies the value to every sticker
			// whose border is visible at that moment.
			this.opacitySeekBar.setProgress(stickerView.getOpecitySticker());
			this.hueSeekBar.setProgress(stickerView.getHueProg());
		}

		if (view instanceof StickerTextView) {
			StickerTextView textView = (StickerTextView)view;
			TextInfo textInfo = textView.getTextInfo();
			this.colorCard.setVisibility(View.GONE);
			// Both stored colors go through Color.parseColor, so they must be color strings.
			this.textColorPicker2.setSelectedColor(Color.parseColor(textInfo.shadowColor));
			// A bgDrawable of "0" means a plain background colour, so the raw bgColor is shown
			// instead of a named entry.
			if (!textInfo.bgDrawable.equals("0")) {
				String name = textInfo.bgDrawable;
				// Linear search of the adapter's names. With no match the old highlight stays, and
				// notifyDataSetChanged redraws it.
				for (int i = 0; i < bgAnimHelper.names.length; i++) {
					if (name.equals(bgAnimHelper.names[i])) {
						bgAnimHelper.selectedPosition = i;
						break;
					}
				}
				bgAnimHelper.notifyDataSetChanged();
				// A named background clears the raw background color picker to 0.
				bgColorPicker.setSelectedColor(0);
			} else {
				bgAnimHelper.setSelectedPosition(500);
				bgColorPicker.setSelectedColor(textInfo.bgColor);
			}
			this.alphaSeekBar.setProgress(textInfo.textAlpha);
			// rotateSeekBar is the shadow bar: onProgressChanged passes its value to
			// setTextShadowProg.
			this.rotateSeekBar.setProgress(textInfo.shadowProgress);
			this.bgAlphaSeekBar.setProgress(textInfo.bgAlpha);
			this.textColor = Color.parseColor(textView.getTextColor());

			filterHelper.selectByName(textInfo.fontName);
			// A saved texture highlights its entry and clears the color picker. Without one,
			// position 1000 clears the texture highlight and the picker shows the text color.
			if (textInfo.fontSelection != null && !textInfo.fontSelection.isEmpty()) {
				String fontSelection = textInfo.fontSelection;
				for (int i = 0; i < colorAdapter.names.length; i++) {
					if (fontSelection.equals(colorAdapter.names[i])) {
						colorAdapter.selectedPosition = i;
						break;
					}
				}
				colorAdapter.notifyDataSetChanged();
				this.textColorPicker.setSelectedColor(0);
			} else {
				colorAdapter.setSelectedPosition(1000);
				this.textColorPicker.setSelectedColor(this.textColor);
			}
		}
	
	}

	/**
	 * Moves every selected sticker and text by one pixel per call; the arrow buttons' touch
	 * listeners call it. incrX and incrY move right and down, decX and decY left and up, and any
	 * other string does nothing.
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
    public RelativeLayout colorLayout;
    public RelativeLayout relativeLayout;
    /**
     * Path returned by the sticker picker as emojipath; it becomes the new sticker's drawableName.
     */
    public String emojiPath;
    public int stickerColor;
    /**
     * Color type returned by the sticker picker.
     */
    public String colorType;
    /**
     * Texture list adapter over buttonIds; 500 clears its highlight.
     */
    public DrawableListAdapter textureAdapter;
    public ImageView addImage;
    /**
     * Background image list adapter over blendNames; 500 clears its highlight.
     */
    public DrawableListAdapter bgAdapter;
    public RelativeLayout parentLayout;
    public ImageButton applyButton;
    public View smallDragView;
    /**
     * Height of blurLayer, read after its first layout. Backgrounds and freestyle photos are sized
     * to screenWidth × canvasHeight.
     */
    public int canvasHeight;
    public ImageButton backButton;

    /**
     * Display width in pixels, from the window's metrics.
     */
    public int screenWidth;
    public SeekBar bgAlphaSeekBar;
    public LineColorPicker stickerColorPicker;
    /**
     * Whatever its name says, this bar sets the text shadow strength.
     */
    public SeekBar rotateSeekBar;
    public LineColorPicker textColorPicker2;
    public LineColorPicker bgColorPicker;
    public FrameLayout borderLayout;
    public RecyclerView bgRecycler;
    /**
     * Color type saved with each slot image row. The sticker picker and the mask crop result set
     * it.
     */
    public String effectType;
    /**
     * Maps an image view's tag to its image index. Every image view that has a component bitmap at
     * save time needs an entry here, because the lookup is unboxed to int.
     *
     * This maps a view tag to its selected filter index. bitmapCache maps the same tag to that
     * view's current bitmap.
     */
    public HashMap<Integer, Integer> tagIndexMap = new HashMap<>();
    /**
     * Last text shadow color; it seeds the shadow color dialog and the ColorPickActivity call.
     */
    public int shadowColor = Color.BLACK;
    /**
     * Last text background color; the none button sets it back to 0.
     */
    public int bgColorValue = 0;

    /**
     * Handles every child-activity result by request code. 54 is the sticker picker and 711 the
     * text editor. 61 then 62 take a gallery image through the mask crop into a sticker. 9001 and
     * 9003 bring a gallery or camera photo for the selected slot, and 9005 and 9006 do the same
     * for freestyle. 9002 and 9004 send one into the cropper, whose result is 911. 611 carries
     * color picks for texts and stickers, and 511 a background color. Only a cancelled text editor
     * is handled outside RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Freestyle photos live under cache key 0.
        Integer slot = 0;
        Uri uri;
        Bitmap bitmap;
        if (resultCode == RESULT_OK) {
            if (requestCode == 54) {
                emojiPath = intent.getStringExtra("emojipath");
                String pickedColorType = intent.getStringExtra("colortype");
                colorType = pickedColorType;
                effectType = pickedColorType;
                String path = emojiPath;
                // The sliders are reset before the StickerInfo is built because info.hueProg is read
                // back from hueSeekBar below, so every new sticker starts with hue 2.
                opacitySeekBar.setProgress(100);
                hueSeekBar.setProgress(2);
                StickerInfo info = new StickerInfo();
                // A 200dp square whose left and top edges sit 100dp before the frame's center, so
                // it is centered.
                info.x = canvasFrame.getWidth() / 2 - ImageUtils.dpToPx(this, 100);
                info.y = canvasFrame.getHeight() / 2 - ImageUtils.dpToPx(this, 100);
                info.width = ImageUtils.dpToPx(this, 200);
                info.height = ImageUtils.dpToPx(this, 200);
                info.rotation = 0f;
                info.drawableName = path;
                info.key = 0;
                info.opacity = 100;
                info.type = "STICKER";
                info.colorType = pickedColorType;
                info.hueProg = hueSeekBar.getProgress();
                StickerView stickerView = new StickerView(this);
                stickerView.setComponentInfo(info);
                stickerLayer.addView(stickerView);
                stickerView.listener = this;
                stickerView.setBorderVisibility(true);
            }

            if (requestCode == 711) {

                Bundle b = intent.getExtras();
                final TextInfo tif = new TextInfo();
                // Defaults cover keys the editor leaves out: white text, a black shadow at 5, no
                // background drawable ("0") with alpha 255, and a 200dp box at the origin.
                tif.x = b.getFloat("X", 0f);
                tif.y = b.getFloat("Y", 0f);
                tif.width = b.getInt("wi", ImageUtils.dpToPx(this, 200));
                tif.height = b.getInt("he", ImageUtils.dpToPx(this, 200));
                tif.text = b.getString("text", "");
                tif.fontName = b.getString("fontName", "");
                tif.textColor = b.getString("tColor", "#ffffff");
                tif.textAlpha = b.getInt("tAlpha", 100);
                tif.shadowColor = b.getString("shadowColor", "#000000");
                tif.shadowProgress = b.getInt("shadowProg", 5);
                tif.bgColor = b.getInt("bgColor", 0);
                tif.bgDrawable = b.getString("bgDrawable", "0");
                tif.bgAlpha = b.getInt("bgAlpha", 255);
                tif.rotation = b.getFloat("rotation", 0f);
                // The returned texture name is stored as the text's fontSelection.
                tif.fontSelection = b.getString("texturetext", "");
                filterHelper.selectByName(b.getString("fontName", ""));
                filterHelper.notifyDataSetChanged();

                // An edit replaces the topmost text view's info; otherwise a new, selected text is
                // added above all layers.
                if (editingText) {
                    ((StickerTextView) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1)).setTextInfo(tif, true);
                    editingText = false;
                } else {
                    final StickerTextView textSticker = new StickerTextView(MainCodeActivity.this);
                    stickerLayer.addView(textSticker);
                    textSticker.setTextInfo(tif, false);
                    float frameWidth = canvasFrame.getWidth();
                    float frameHeight = canvasFrame.getHeight();
                    textSticker.maxWidth = frameWidth;
                    textSticker.maxHeight = frameHeight;
                    textSticker.listener = MainCodeActivity.this;
                    textSticker.setBorderVisibility(true);

                    selectTool("");
                    colorLayout.setVisibility(View.VISIBLE);

                    // Each pass overwrites the bar, so it ends at the value of the last child,
                    // which is the text just added.
                    int count = stickerLayer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = stickerLayer.getChildAt(i);
                        if (v instanceof StickerView) {
                            alphaSeekBar.setProgress(((StickerView) v).getComponentInfo().opacity);
                        } else if (v instanceof StickerTextView) {
                            alphaSeekBar.setProgress(((StickerTextView) v).getTextInfo().textAlpha);
                        }
                    }
                }
            }

            // Gallery pick for a cut-out sticker: the picked image goes to MaskCropActivity, whose
            // result arrives as 62.
            if (requestCode == 61) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Uri selectedImage = intent.getData();
                    String filePath = ImageUtils.getPath(selectedImage, getApplicationContext());

                    // GIFs are rejected by the path suffix, which is matched case-sensitively. A
                    // null path throws, and the catch below shows the image error toast.
                    if (filePath.endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gif_warning), Toast.LENGTH_LONG).show();
                        return;
                    }

                    Uri imageUri = intent.getData();
                    Intent maskCropIntent = new Intent(getApplicationContext(), MaskCropActivity.class);
                    maskCropIntent.putExtra("formaskcrop", imageUri.toString());
                    startActivityForResult(maskCropIntent, 62);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_img), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            // The masked image is read from the static ImageUtils.resultBitmap, not from the
            // intent. A null bitmap adds nothing.
            if (requestCode == 62) {
                try {

                    effectType = "colored";
                    bitmap = ImageUtils.resultBitmap;
                    if (bitmap != null) {
                        addSticker(bitmap, "colored");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Gallery photo for the slot in backgroundImage, which a tap on that slot must have
            // set first.
            if (requestCode == 9001) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Uri selectedImage = intent.getData();
                    String filePath = ImageUtils.getPath(selectedImage, getApplicationContext());

                    if (filePath.endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gif_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    uri = intent.getData();
                    bitmap = ImageUtils.getBitmapFromUri(uri, MainCodeActivity.this);

                    showFilteredImage(bitmap);


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_img), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            if (requestCode == 9003) {
                try {
                    // With no outputFile, the same temp.jpg path that createTempFile uses is
                    // rebuilt; if the file does not exist, nothing happens.
                    if (outputFile == null) {
                        File file = new File(Environment.getExternalStorageDirectory().toString());
                        outputFile = new File(file, "temp.jpg");
                    }
                    if (outputFile != null && outputFile.exists()) {
                        uri = Uri.fromFile(outputFile);
                        bitmap = ImageUtils.getBitmapFromUri(uri, MainCodeActivity.this);
                        showFilteredImage(bitmap);

                    }
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_capture), Toast.LENGTH_LONG).show();
                    e1.printStackTrace();
                }
            }

            // Freestyle gallery photo: it is shown as the whole background and cached under key 0
            // with filter index 0.
            if (requestCode == 9005) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Uri selectedImage = intent.getData();
                    String filePath = ImageUtils.getPath(selectedImage, getApplicationContext());

                    if (filePath.endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gif_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    uri = intent.getData();
                    bitmap = ImageUtils.getBitmapFromUri(uri, MainCodeActivity.this);

                    // bitmapBuffer keeps the photo before resizing, for the freestyle blur.
                    bitmapBuffer = bitmap;
                    addImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.VISIBLE);
                    isFreestyle = true;
                    applyBitmap(bitmap);
                    bitmapCache.put(slot, bitmap);
                    // slot is 0, so this stores filter index 0 under key 0.
                    tagIndexMap.put(slot, slot);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_img), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            if (requestCode == 9006) {
                try {
                    if (outputFile == null) {
                        File file = new File(Environment.getExternalStorageDirectory().toString());
                        outputFile = new File(file, "temp.jpg");
                    }
                    if (outputFile != null && outputFile.exists()) {
                        uri = Uri.fromFile(outputFile);
                        bitmap = ImageUtils.getBitmapFromUri(uri, MainCodeActivity.this);
                        bitmapBuffer = bitmap;
                        addImage.setVisibility(View.GONE);
                        frameImage.setVisibility(View.VISIBLE);
                        isFreestyle = true;
                        applyBitmap(bitmap);
                        bitmapCache.put(slot, bitmap);
                        tagIndexMap.put(slot, slot);

                    }
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_capture), Toast.LENGTH_LONG).show();
                    e1.printStackTrace();
                }
            }

            // Gallery background: the picked image goes to StartCropActivity, whose result arrives
            // as 911.
            if (requestCode == 9002) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Uri selectedImage = intent.getData();
                    String filePath = ImageUtils.getPath(selectedImage, getApplicationContext());

                    if (filePath.endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gif_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    bitmapBuffer = null;
                    Intent cropIntent = new Intent(MainCodeActivity.this, StartCropActivity.class);
                    cropIntent.putExtra("picture", intent.getData().toString());
                    startActivityForResult(cropIntent, 911);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera background: the captured temp.jpg goes to the cropper the same way.
            if (requestCode == 9004) {
                try {
                    bitmapBuffer = null;
                    if (outputFile == null) {
                        File file = new File(Environment.getExternalStorageDirectory().toString());
                        outputFile = new File(file, "temp.jpg");
                    }
                    if (outputFile != null && outputFile.exists()) {

                        Intent cropIntent = new Intent(MainCodeActivity.this, StartCropActivity.class);
                        cropIntent.putExtra("picture",Uri.fromFile(outputFile).toString());
                        startActivityForResult(cropIntent, 911);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Cropped background: decoded from the returned path, resized to screenWidth ×
            // canvasHeight and cut with the current template's holes. backgroundType 1 makes a
            // saved design store the photo itself.
            if (requestCode == 911) {
                String croppedPath = intent.getStringExtra("croppedImagePath");
                bitmapBuffer = BitmapFactory.decodeFile(croppedPath);
                this.currentBitmap = ImageUtils.resizeBitmap(bitmapBuffer, screenWidth, canvasHeight);
                this.currentBitmap = createShapedBitmap(currentBitmap, cropShape.isSquare);
                if (this.currentBitmap == null) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_shape), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The blur resets to 0 with the bar's listener detached, so only the line
                    // below renders the frame.
                    this.blurProgress = 0;
                    this.backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
                    this.backgroundOpacitySeekBar.setProgress(this.blurProgress);
                    this.backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
                    this.frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, this.currentBitmap, this.blurProgress));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.canvasFrame.getLayoutParams();
                    layoutParams.width = this.currentBitmap.getWidth();
                    layoutParams.height = this.currentBitmap.getHeight();
                    this.canvasFrame.setLayoutParams(layoutParams);
                    this.canvasFrame.setBackgroundColor(Color.TRANSPARENT);
                    backgroundType = 1;
                    bgFader.setSelectedPosition(500);
                    textureAdapter.setSelectedPosition(500);
                    bgAdapter.setSelectedPosition(500);
                    // The decoded crop is no longer needed once currentBitmap has been built from
                    // it.
                    bitmapBuffer = null;
                }
            }

            // Color pick result: "way" names the target, and "position" is the child that was
            // selected when the pick started. A color of 0 only closes the open cards.
            if (requestCode == 611) {
                int value = intent.getIntExtra("color", Color.WHITE);
                String close = intent.getStringExtra("way");
                int index = intent.getIntExtra("position", 0);
                if (value == 0) {
                    hideColorCards();
                    if (filterCard.getVisibility() == View.VISIBLE) {
                        filterCard.startAnimation(fadeInAnimation);
                        filterCard.setVisibility(View.GONE);
                    }
                    if (colorCard.getVisibility() == View.VISIBLE) {
                        colorCard.startAnimation(fadeInAnimation);
                        colorCard.setVisibility(View.GONE);
                    }
                } else if (close.equals("txtShadow")) {
                    // The color goes to the topmost child if it is a text, while the border goes
                    // back on the child at the saved position.
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerTextView) {
                        ((StickerTextView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        // A shadow strength of 0 is raised to 5 first, the same rule
                        // applyShadowColor keeps.
                        if (rotateSeekBar.getProgress() == 0) {
                            rotateSeekBar.setProgress(5);
                        }
                        shadowColor = value;
                        ((StickerTextView) temp).setTextShadowColor(value);
                        textColorPicker2.setColorSelected(false);
                        last.post(new ShowTopViewRunnable(this, temp));
                    }
                } else if (close.equals("txtBg")) {
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerTextView) {
                        ((StickerTextView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        // A background alpha of 0 is raised to 127 first, as applyBackgroundColor
                        // does.
                        if (bgAlphaSeekBar.getProgress() == 0) {
                            bgAlphaSeekBar.setProgress(127);
                        }
                        bgColorValue = value;
                        ((StickerTextView) temp).setBgColor(value);
                        ((StickerTextView) temp).setBgAlpha(bgAlphaSeekBar.getProgress());
                        bgAnimHelper.setSelectedPosition(500);
                        bgColorPicker.setColorSelected(false);
                        last.post(new ShowBottomViewRunnable(this, temp));
                    }
                } else if (close.equals("txtColor")) {
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerTextView) {
                        ((StickerTextView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        // A plain text color also clears any texture on the text and the texture
                        // highlight.
                        textColor = value;
                        ((StickerTextView) temp).setTextColor(value);
                        textColorPicker.setColorSelected(false);
                        colorAdapter.setSelectedPosition(1000);
                        textureText = "";
                        ((StickerTextView) temp).clearTextureShader();
                        last.post(new ShowMiddleViewRunnable(this, temp));
                    }
                } else if (close.equals("stkr")) {
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerView) {
                        ((StickerView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        stickerColor = value;
                        ((StickerView) temp).setColor(value);
                        stickerColorPicker.setColorSelected(false);
                        last.post(new ShowSideViewRunnable(this, temp));
                    }
                }
            }

            // Background color from ColorPickActivity: applyColorBackground sets it, and all three
            // list highlights are cleared.
            if (requestCode == 511) {
                applyColorBackground(intent.getIntExtra("color", Color.WHITE));
                textureAdapter.setSelectedPosition(500);
                bgAdapter.setSelectedPosition(500);
                bgFader.setSelectedPosition(500);
            }
        } else if (requestCode == 711) {
            editingText = false;
        }
    }

    /**
     * Bitmaps shown in the selected slot just before the latest vertical or horizontal flip.
     */
    public static Bitmap horizontalFlipBitmap;
    public static Bitmap verticalFlipBitmap;
    /**
     * Snapshot of canvasFrame taken before a ColorPickActivity launch; the path of its saved URI
     * is passed as uricolor.
     */
    public Bitmap baseBitmap;
    public RecyclerView recyclerTertiary;
    public CardView designCard;
    public ImageView eraserIcon;
    public RelativeLayout effectLayer;
    public ImageView textFontsIcon;
    public int textColor;
    public ImageView opacityIcon;
    public ImageView blurredBackground;
    public RecyclerView recyclerSecondary;
    public ImageView backgroundPreview;
    public MediaGridAdapter designAdapter;
    public RelativeLayout bgFooter;
    /**
     * Layer list fragment shown in canvasFrame2. onCreate gives it stickerLayer, the panel and the
     * layering button.
     */
    public DragListFragment layerFragment;
    public ImageView filterIcon;
    public ImageView brightnessIcon;
    public File imageFile;
    public RelativeLayout bgDownLayout;
    public LinearLayout layeringButton;
    public ImageView logoImage;
    public LinearLayout bottomBar2;
    public ImageView textShadowIcon;
    public ImageView bgIcon;
    public ImageView texturesIcon;
    public ImageView iconImage;
    public LinearLayout layerPanel;
    public ImageView bgIconImage;
    public RecyclerView filterRecycler3;
    public LinearLayout filterContainer;
    public ImageView controlIcon;
    public CardView bgContainer;
    public ImageView bgResIcon;

    /**
     * Dispatches clicks by view id: the save dialog, the layering panel, footer tools, panel tabs,
     * color pickers, freestyle mode, slot flips, sticker and text actions, and photo sources.
     * Handlers that act on a layer use the visible-border selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bck:
                onBackPressed();
                break;

            case R.id.btn_done: {
                if (canvasFrame2.getVisibility() == View.VISIBLE) {
                    // Translating by minus the panel's right edge moves it fully off the left
                    // side; it is hidden after 200 ms, the animation's length.
                    canvasFrame2.animate().translationX(((float) (-canvasFrame2.getRight()))).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canvasFrame2.setVisibility(View.GONE);
                            layeringButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                bottomMenu.setVisibility(View.VISIBLE);
                blurredBackground.setVisibility(View.GONE);
                closeSubPanels();
                // Everything is deselected and the panels are closed before the save choices
                // appear.
                deselectAll();
                selectTool("remove");
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.save_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);

                Button savePic = (Button) dialog.findViewById(R.id.save_pic);
                Button saveDesign = (Button) dialog.findViewById(R.id.save_design);

                // Freestyle work hides the save-design choice, leaving only saving the picture.
                if (isFreestyle || currentFilterName.equals("FREESTYLE")) {
                    saveDesign.setVisibility(View.GONE);
                }

                savePic.setOnClickListener(new ProcessImagesListener(this, dialog));
                saveDesign.setOnClickListener(new CollageBuildListener(this, dialog));
                dialog.show();
                break;
            }

            case R.id.btn_layeringlin:

                layerPanel.setVisibility(View.VISIBLE);
                bottomBar2.setVisibility(View.VISIBLE);
                imageFrame.setVisibility(View.GONE);
                filterCard.setVisibility(View.GONE);
                colorCard.setVisibility(View.GONE);
                designCard.setVisibility(View.GONE);
                bgContainer.setVisibility(View.GONE);
                resetFooterState();
                // When closed, the list is refreshed and the panel slides in; when open, it slides
                // out and is hidden after 200 ms.
                if (canvasFrame2.getVisibility() == View.GONE) {
                    layeringButton.setVisibility(View.GONE);
                    layerFragment.refreshItems();
                    canvasFrame2.setVisibility(View.VISIBLE);
                    layeringButton.setVisibility(View.GONE);
                    // Translating back to 0 brings the panel from the off-screen position set when
                    // it was hidden to its laid-out place.
                    canvasFrame2.animate().translationX(0f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    canvasFrame2.setVisibility(View.VISIBLE);
                    canvasFrame2.animate().translationX(((float) (-canvasFrame2.getRight()))).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canvasFrame2.setVisibility(View.GONE);
                            layeringButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            case R.id.lay_down_bg:
                bottomMenu.setVisibility(View.VISIBLE);
                closeSubPanels();
                break;

            case R.id.lay_down_design:
                bottomMenu.setVisibility(View.VISIBLE);
                closeSubPanels();
                break;

            case R.id.lay_down_sticker:
                bottomMenu.setVisibility(View.VISIBLE);
                // Making lastTouchedView equal defaultView keeps touch_click and touch_up from
                // showing the layer panel again.
                lastTouchedView = defaultView;
                resetFooterState();
                deselectAll();
                break;

            case R.id.lay_down_text:
                bottomMenu.setVisibility(View.VISIBLE);
                lastTouchedView = defaultView;
                resetFooterState();
                deselectAll();
                break;

            case R.id.lay_down_shapephoto:
                // Hides the photo tools; selectTool("remove") also clears bitmapBuffer.
                imageFrame.setVisibility(View.GONE);
                imageFrame.startAnimation(fadeInAnimation);
                selectTool("remove");
                break;

            case R.id.rel_photo_footer:
                deselectAll();
                closeSubPanels();
                // Type 4 opens the gallery for a new cut-out sticker.
                openImagePicker(4);
                break;

            case R.id.rel_bg_footer:
                deselectAll();
                closeSubPanels();
                bgContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_design_footer:
                deselectAll();
                closeSubPanels();
                designCard.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_sticker_footer: {
                // Sticker picker; its result arrives as 54.
                Intent intent = new Intent(this, StickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 54);
                selectTool("");
                deselectAll();
                closeSubPanels();
                break;
            }

            case R.id.rel_text_footer: {
                selectTool("");
                deselectAll();
                closeSubPanels();
                new Dialog(this);
                Intent intent2 = new Intent(this, TextActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();

                int childCount = stickerLayer.getChildCount();

                TextInfo info = null;

                // The loop keeps the last text in the layer, so a new text copies the style of the
                // topmost existing one.
                for (int i = 0; i < childCount; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerTextView)
                    {
                        StickerTextView stickerTextView = (StickerTextView) stickerView;
                        info = stickerTextView.getTextInfo();
                    }
                }

                // The same centered 200dp box a picked sticker gets.
                float x = canvasFrame.getWidth() / 2 - ImageUtils.dpToPx(this, 100);
                float y = canvasFrame.getHeight() / 2 - ImageUtils.dpToPx(this, 100);

                bundle.putFloat("X", x);
                bundle.putFloat("Y", y);
                bundle.putInt("wi",ImageUtils.dpToPx(this, 200));
                bundle.putInt("he",ImageUtils.dpToPx(this, 200));

                bundle.putString("text", "");

                if (info != null) {
                    bundle.putString("fontName", info.fontName);

                    bundle.putString("tColor", info.textColor);
                    bundle.putInt("tAlpha", info.textAlpha);

                    bundle.putString("shadowColor", info.shadowColor);
                    bundle.putInt("shadowProg", info.shadowProgress);

                    bundle.putString("bgDrawable", info.bgDrawable);
                    bundle.putInt("bgColor", info.bgColor);
                    bundle.putInt("bgAlpha", info.bgAlpha);
                    bundle.putFloat("rotation", 0);
                    bundle.putString("texturetext",textureText);
                } else {
                    // No text yet: white text, a black shadow at 5, and no background at alpha
                    // 255.
                    bundle.putString("fontName", "");

                    bundle.putInt("tColor", Color.WHITE);
                    bundle.putInt("tAlpha", 100);

                    bundle.putInt("shadowColor", Color.BLACK);
                    bundle.putInt("shadowProg", 5);

                    bundle.putInt("bgDrawable", 0);
                    bundle.putInt("bgColor", 0);
                    bundle.putInt("bgAlpha", 255);

                    bundle.putFloat("rotation", 0);
                    bundle.putString("texturetext","");
                }

                intent2.putExtras(bundle);
                startActivityForResult(intent2, 711);
                break;
            }

            // Tab switch: one icon is tinted white and the other three selectedcolor, then the
            // matching panel is shown. mutate() keeps the tint from reaching other users of the
            // same drawable.
            case R.id.rel_bgres:
                bgIconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                bgResIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                blurIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                texturesIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showBackgroundPanel(R.id.rel_bgres);
                break;

            case R.id.rel_texturesbg:
                texturesIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                bgResIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                blurIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                bgIconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showBackgroundPanel(R.id.rel_texturesbg);
                break;

            case R.id.rel_blur:
                bgResIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                bgIconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                blurIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                texturesIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showBackgroundPanel(R.id.rel_blur);
                break;

            case R.id.rel_colorbg:
                blurIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                bgResIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                bgIconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                texturesIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showBackgroundPanel(R.id.rel_colorbg);
                break;

            // Source 3: a camera or gallery photo for the background, which then goes through the
            // cropper.
            case R.id.rel_camgalbg: {
                showImageSourceDialog(3);
                break;
            }

            // The same tab tinting for the sticker panels.
            case R.id.rel_stickerControl:
                controlIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                previewImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                overlayImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                opacityIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showStickerPanel(R.id.rel_stickerControl);
                break;

            case R.id.rel_stickerColorOpacity:
                previewImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                controlIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                overlayImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                opacityIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showStickerPanel(R.id.rel_stickerColorOpacity);
                break;

            // The same tab tinting for the five text panels.
            case R.id.rel_text_fonts:
                textFontsIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                iconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                logoImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                eraserIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textShadowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showTextPanel(R.id.rel_text_fonts);
                break;

            case R.id.rel_text_bg:
                iconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                textFontsIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                logoImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                eraserIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textShadowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showTextPanel(R.id.rel_text_bg);
                break;

            case R.id.rel_text_control:
                eraserIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                iconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                logoImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textFontsIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textShadowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showTextPanel(R.id.rel_text_control);
                break;

            case R.id.rel_text_colors:
                logoImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                iconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textFontsIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                eraserIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textShadowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showTextPanel(R.id.rel_text_colors);
                break;

            case R.id.rel_text_shadow:
                textShadowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                iconImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                logoImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                eraserIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                textFontsIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                showTextPanel(R.id.rel_text_shadow);
                break;

            // Both this and the text color dialog call applyFillColor, which colors every selected
            // sticker and text alike.
            case R.id.btn_sticker_colordia:
                new ColorPickerDialog(this, stickerColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyFillColor(color);
                    }

                    @Override
                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            case R.id.btn_textColor_dia:
                new ColorPickerDialog(this, textColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyFillColor(color);
                    }

                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            // A text background color from the dialog goes through applyBackgroundColor.
            case R.id.btn_textbgColor_dia:
                new ColorPickerDialog(this, bgColorValue, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyBackgroundColor(color);
                    }

                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            case R.id.btn_textshadowColor_dia:
                new ColorPickerDialog(this, shadowColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyShadowColor(color);
                    }

                    @Override
                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            // Removes the texture from selected texts and clears the texture highlight.
            case R.id.ll_nonetexttexture: {
                textColorPicker.setColorSelected(false);
                colorAdapter.setSelectedPosition(1000);

                int childCountText = stickerLayer.getChildCount();

                for (int i = 0; i < childCountText; i++) {
                    View childAt = stickerLayer.getChildAt(i);
                    if (childAt instanceof StickerTextView) {
                        StickerTextView stickerTextView = (StickerTextView) childAt;
                        // Only text stickers with a visible border are changed. textureText is
                        // cleared only if at least one such sticker exists.
                        if (stickerTextView.getBorderVisbilty()) {
                            stickerTextView.clearTextureShader();
                            textureText = "";
                        }
                    }
                }
                break;
            }

            // Picks a solid background color and clears every background list highlight.
            case R.id.btn_bg_color_picker:
                new ColorPickerDialog(this, bgColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyColorBackground(color);
                        textureAdapter.setSelectedPosition(500);
                        bgAdapter.setSelectedPosition(500);
                        bgFader.setSelectedPosition(500);
                    }

                    @Override
                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            // No text background: alpha 0 and color 0 for the selected texts.
            case R.id.ll_nonetextbg: {
                bgAlphaSeekBar.setProgress(0);
                bgAnimHelper.setSelectedPosition(500);

                int childCountBg = stickerLayer.getChildCount();

                for (int i = 0; i < childCountBg; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerTextView)
                    {
                        StickerTextView stickerTextView = (StickerTextView) stickerView;
                        if (stickerTextView.getBorderVisbilty())
                        {
                            stickerTextView.setBgColor(0);
                            bgColorValue = 0;
                        }
                    }
                }
                break;
            }

            // CASE: FREESTYLE SELECTION
            case R.id.freestyleopen:
                currentFilterName = "FREESTYLE";
                // 500 matches no template, so the design list shows nothing selected.
                designAdapter.selectedPosition = 500;
                // notifyDataSetChanged makes the list redraw with the new selectedPosition.
                designAdapter.notifyDataSetChanged();
                bgIcon.setBackgroundResource(R.drawable.free_style_icon);
                // The background footer is disabled and dimmed, and every layer and slot is
                // removed.
                bgFooter.setEnabled(false);
                alphaIcon.setAlpha(0.5f);
                isFreestyle = true;

                stickerLayer.removeAllViews();
                canvasLayout.removeAllViews();
                shapeCount = 0;

                // Reuses the freestyle photo if one is held, else the photo cached under key 0;
                // with neither, the add button is shown.
                if (bitmapBuffer != null) {
                    applyBitmap(bitmapBuffer);
                } else {
                    Bitmap bmp = bitmapCache.get(0);
                    bitmapBuffer = bmp;
                    if (bmp != null) {
                        applyBitmap(bmp);
                    } else {
                        addImage.setVisibility(View.VISIBLE);
                        frameImage.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.lay_filter:
                brightnessIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                backgroundIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                filterIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                // Shows the filter list for the selected slot's photo.
                filterContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_touch:
                blurredBackground.setVisibility(View.GONE);
                closeSubPanels();
                break;

            // Removes every selected sticker with its animation; texts are left alone.
            case R.id.rel_Sticker_delete: {
                int childCountDelete = stickerLayer.getChildCount();
                for (int i = 0; i < childCountDelete; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerView)
                    {
                        StickerView stickerView2 = (StickerView) stickerView;
                        if (stickerView2.getBorderVisbilty())
                        {
                            stickerView2.removeWithAnimation();
                        }
                    }
                }
                break;
            }
            // Copies each selected sticker on top, passing the original's info object to the copy.
            // childCount is read before the loop, so copies added during it are not visited again.
            case R.id.duplicate_stickerlay: {
                int childCountDup = stickerLayer.getChildCount();
                // Copy ids are the current milliseconds cut to an int, plus the child index.
                int baseId = (int) System.currentTimeMillis();

                for (int i = 0; i < childCountDup; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerView)
                    {
                        StickerView stickerView3 = (StickerView) stickerView;
                        if (stickerView3.getBorderVisbilty())
                        {
                            final StickerView stickerView2 = new StickerView(this);
                            stickerView2.setComponentInfo(stickerView3.getComponentInfo());
                            stickerView2.setId(baseId + i);
                            stickerLayer.addView(stickerView2);
                            layerFragment.refreshItems();
                            stickerView2.listener = this;
                            stickerView2.setBorderVisibility(true);
                            // touch_up runs once the copy has been added, updating the panels as
                            // if it had been touched.
                            stickerView2.post(new Runnable() {
                                @Override
                                public void run() {
                                    touch_up(stickerView2);
                                }
                            });
                        }
                    }
                }
                break;
            }
            // The same copying for selected texts; each copy gets the frame size as its limits.
            case R.id.text_duplicate_lay: {
                int childCount = this.stickerLayer.getChildCount();
                int uid = (int) System.currentTimeMillis();

                for (int i = 0; i < childCount; i++)
                {
                    View sticker = this.stickerLayer.getChildAt(i);
                    if (sticker instanceof StickerTextView)
                    {
                        StickerTextView textView = (StickerTextView) sticker;
                        if (textView.getBorderVisbilty())
                        {
                            final StickerTextView textCopy = new StickerTextView(this);
                            stickerLayer.addView(textCopy);
                            layerFragment.refreshItems();
                            textCopy.setTextInfo(textView.getTextInfo(), false);
                            float canvasWidth = (float) canvasFrame.getWidth();
                            float canvasHeight = (float) canvasFrame.getHeight();
                            textCopy.maxWidth = canvasWidth;
                            textCopy.maxHeight = canvasHeight;
                            textCopy.setId(uid + i);
                            textCopy.listener = this;
                            textCopy.setBorderVisibility(true);
                            textCopy.post(new Runnable() {
                                @Override
                                public void run() {
                                    touch_up(textCopy);
                                }
                            });
                        }
                    }
                }
                return;
            } 
            case R.id.btn_bg_colorpic: {
                closeSubPanels();
                selectTool("remove");
                bottomMenu.setVisibility(View.VISIBLE);
                // A snapshot of the whole frame to pick a color from; the result returns as 511.
                baseBitmap = captureView(canvasFrame);

                Uri uRi = ImageUtils.getImageUri(getApplicationContext(), baseBitmap);

                Intent intent = new Intent(this, ColorPickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uricolor", uRi.getPath());
                intent.putExtra("way", "framebg");
                intent.putExtra("visiPosition",0);
                intent.putExtra("color", bgColor);
                startActivityForResult(intent, 511);
                break;
            } 
            case R.id.btn_textpic_color: {
                // The selected child's index is taken before deselectAll clears the borders that
                // getSelectedViewPosition looks for.
                int posVisi = getSelectedViewPosition();

                deselectAll();
                selectTool("remove");
                bottomMenu.setVisibility(View.VISIBLE);
                baseBitmap = captureView(canvasFrame);
                Uri uRi = ImageUtils.getImageUri(getApplicationContext(), baseBitmap);
                Intent intent = new Intent(this, ColorPickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uricolor", uRi.getPath());
                intent.putExtra("way", "txtColor");
                intent.putExtra("visiPosition",posVisi);
                intent.putExtra("color", textColor);
                // Text color, text background, text shadow and sticker color picks all share
                // request code 611. Only the "way" and "color" extras differ between them.
                startActivityForResult(intent, 611);
                break;
            } 
            case R.id.btn_textpic_bgcolor: {
                int posVisi = getSelectedViewPosition();

                deselectAll();
                selectTool("remove");
                bottomMenu.setVisibility(View.VISIBLE);
                baseBitmap = captureView(canvasFrame);
                Uri uRi = ImageUtils.getImageUri(getApplicationContext(), baseBitmap);
                Intent intent = new Intent(this, ColorPickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uricolor", uRi.getPath());
                intent.putExtra("way", "txtBg");
                intent.putExtra("visiPosition", posVisi);
                intent.putExtra("color", bgColorValue);
                startActivityForResult(intent, 611);
                break;
            } 
            case R.id.btn_textpic_shadowcolor: {
                int position = getSelectedViewPosition();

                deselectAll();
                selectTool("remove");
                bottomMenu.setVisibility(View.VISIBLE);
                baseBitmap = captureView(canvasFrame);
                Uri uRi = ImageUtils.getImageUri(getApplicationContext(), baseBitmap);
                Intent intent = new Intent(this, ColorPickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uricolor", uRi.getPath());
                intent.putExtra("way", "txtShadow");
                intent.putExtra("visiPosition", position);
                intent.putExtra("color", shadowColor);
                startActivityForResult(intent, 611);
                break;
            } 
            case R.id.btn_sticker_picColor: {
                int position = getSelectedViewPosition();

                deselectAll();
                selectTool("remove");
                bottomMenu.setVisibility(View.VISIBLE);
                baseBitmap = captureView(canvasFrame);
                Uri uRi = ImageUtils.getImageUri(getApplicationContext(), baseBitmap);
                Intent intent = new Intent(this, ColorPickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uricolor", uRi.getPath());
                intent.putExtra("way", "stkr");
                intent.putExtra("visiPosition", position);
                intent.putExtra("color", stickerColor);
                startActivityForResult(intent, 611);
                break;
            } 
            case R.id.lay_flipfix_v: {
                filterIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                backgroundIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                // The shown bitmap, which may already be filtered, and the cached unfiltered one
                // are flipped separately, so both stay flipped.
                Bitmap btm = bitmapCache.get((Integer) backgroundImage.getTag());
                backgroundImage.invalidate();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundImage.getDrawable();
                verticalFlipBitmap = bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                backgroundImage.setImageBitmap(Bitmap.createBitmap(verticalFlipBitmap, 0, 0, verticalFlipBitmap.getWidth(), verticalFlipBitmap.getHeight(), matrix, true));
                Matrix matrix2 = new Matrix();
                matrix2.preScale(1.0f, -1.0f);
                bitmapCache.put((Integer) backgroundImage.getTag(), Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix2, true));
                filteredBitmap = bitmapCache.get((Integer) backgroundImage.getTag());
                break;
            } 
            case R.id.lay_flipfix: {
                backgroundIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                filterIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                // Horizontal version of the flip above.
                Bitmap btm = bitmapCache.get((Integer) backgroundImage.getTag());
                backgroundImage.invalidate();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundImage.getDrawable();
                horizontalFlipBitmap = bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                backgroundImage.setImageBitmap(Bitmap.createBitmap(horizontalFlipBitmap, 0, 0, horizontalFlipBitmap.getWidth(), horizontalFlipBitmap.getHeight(), matrix, true));
                Matrix matrix2 = new Matrix();
                matrix2.preScale(-1.0f, 1.0f);
                bitmapCache.put((Integer) backgroundImage.getTag(), Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix2, true));
                filteredBitmap = bitmapCache.get((Integer) backgroundImage.getTag());
                break;
            } 
            case R.id.rel_Sticker_rotate: {
                opacityIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                previewImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                overlayImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                controlIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                int childCount = stickerLayer.getChildCount();
                for (int i = 0; i < childCount; i++)
                {
                    View child = stickerLayer.getChildAt(i);
                    if (child instanceof StickerView)
                    {
                        StickerView s = (StickerView) child;
                        if (s.getBorderVisbilty())
                        {
                            // Turns the sticker's image by another 90 degrees with an animation
                            // and records the new angle in imageRotation.
                            float rotatedValue = s.imageView.getRotation() + 90;
                            s.imageView.animate().rotation(rotatedValue).setInterpolator(new AccelerateDecelerateInterpolator());
                            s.imageRotation = rotatedValue;
                        }
                    }
                }
                break;
            } 

            case R.id.rel_Sticker_flip: {
                overlayImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                previewImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                controlIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                opacityIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                int childCount = stickerLayer.getChildCount();

                for (int i = 0; i < childCount; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerView)
                    {
                        StickerView stickerView2 = (StickerView) stickerView;
                        if (stickerView2.getBorderVisbilty())
                        {
                            // flipHorizontal toggles between 0 and 1, and the shown bitmap is
                            // mirrored left to right.
                            if (stickerView2.flipHorizontal == 0.0f) {
                                stickerView2.flipHorizontal = 1.0f;
                            } else if (stickerView2.flipHorizontal == 1.0f) {
                                stickerView2.flipHorizontal = 0.0f;
                            }

                            stickerView2.imageView.invalidate();
                            Bitmap btm = ((BitmapDrawable) stickerView2.imageView.getDrawable()).getBitmap();
                            Matrix matrix = new Matrix();
                            matrix.preScale(-1.0f, 1.0f);
                            stickerView2.imageView.setImageBitmap(Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix, true));
                        }
                    }
                }
                break;
            } 

            case R.id.text_edit_lay: {
                openTextEditor();
                break;
            }
            // Source 2: a camera or gallery photo for freestyle mode.
            case R.id.img_add: {
                deselectAll();
                closeSubPanels();
                bottomMenu.setVisibility(View.VISIBLE);
                showImageSourceDialog(2);
                break;
            }
            // Source 1: a camera or gallery photo for the selected slot.
            case R.id.lay_addphoto: {
                showImageSourceDialog(1);
                break;
            }
        }

    }
    public static Bitmap sharedBitmap;
    public LinearLayout cropToolsLayout;
    public int initialWidth;
    public RecyclerView filterRecycler;
    public Bitmap cacheBitmap;
    public RelativeLayout photoLayout;
    public RelativeLayout rel_design_footer;
    public LinearLayout filterBar;
    public RelativeLayout blendLayer;
    public RelativeLayout mirrorLayout;
    public RelativeLayout addPhotoLayout;
    public RelativeLayout bottomBar;
    public LinearLayout adjustLayer;
    public RelativeLayout bgColorsContainer;
    public ImageView backIcon;
    public ImageButton textRightButton;
    public ImageView bgColorPickerButton;
    public RelativeLayout textFooter;
    public LinearLayout textBgContainer;
    public ImageButton redoButton;
    public RelativeLayout bgTextureContainer;
    public LinearLayout stickerBar;
    public ImageButton saveButton;
    public RelativeLayout bgResPanel;
    public RelativeLayout bgBlurContainer;
    public RelativeLayout adjustContainer;
    public RelativeLayout photoFooter;
    public LinearLayout stickerColorContainer;
    public RelativeLayout sizeLayer;
    public RelativeLayout bgLayout;

    public Animation fadeInAnim;
    public RelativeLayout bottomLayout;
    public LinearLayout sizeBar;
    public ImageButton stickerTopButton;
    public ArrayList<String> fontNames;
    public RelativeLayout stickerEffectLayer;
    public LinearLayout colorBar;
    public ImageView colorsIcon;
    public ImageButton settingsButton;
    public ImageButton nextButton;
    public RelativeLayout bgLayer;
    public ImageButton bgButton;
    public ImageButton backButton2;
    public ImageView textColorIcon;
    public RelativeLayout cropLayer;
    public RelativeLayout blurLayer;
    public ImageButton downStickerButton;
    public RelativeLayout cropContainer;
    public RecyclerView designAdapterRecycler;
    public RelativeLayout stickerDeleteLayout;
    public RecyclerView colorBgRecycler;
    public RelativeLayout filterLayer;
    public RelativeLayout doneButton2;
    public int initialLeft;
    public List<DesignTemplate> userTemplates = new ArrayList<>();

    /**
     * Sets up the editor. It loads the animations, looks up views, wires the listeners and seek
     * bars, and fills the font, text-background, texture, color, background and filter lists. It
     * then reads the DEFAULT and USER templates, and after blurLayer's first layout opens the
     * template or freestyle canvas chosen by the temp_type and index extras. It ends by adding the
     * layer list fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_code);

        SharedPreferences packSettings = getApplicationContext().getSharedPreferences("app.baby", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = packSettings.edit();

        // Each animation field is loaded from the resource given here, whatever the field name
        // says.
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim1);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            initialTop = extras.getInt("top");
            initialLeft = extras.getInt("left");
            initialWidth = extras.getInt("width");
            initialHeight = extras.getInt("height");
        }

        backIcon = (ImageView) findViewById(R.id.icback);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDiscardDialog();
            }
        });
        // Template type: DEFAULT, USER or FREESTYLE decides what the posted runnable below opens.
        currentFilterName = getIntent().getStringExtra("temp_type");

        animateOnLoad = getIntent().getBooleanExtra("isAnim_open", false);

        // Several fields hold views whose ids name another role. onClick and onProgressChanged
        // switch on the ids, not on the field names.
        doneButton2 = (RelativeLayout) findViewById(R.id.btn_done);
        addImage = (ImageView) findViewById(R.id.img_add);
        blurredBackground = (ImageView) findViewById(R.id.drawlines);
        canvasFrame2 = (FrameLayout) findViewById(R.id.frame_layering_container);
        layeringButton = (LinearLayout) findViewById(R.id.btn_layeringlin);
        dragView = (View) findViewById(R.id.scrollchild_view);

        bgLayer = (RelativeLayout) findViewById(R.id.center_rel);
        blurLayer = (RelativeLayout) findViewById(R.id.rel_touch);

        canvasFrame = (RelativeLayout) findViewById(R.id.rel_main_lay);
        stickerLayer = (RelativeLayout) findViewById(R.id.rel_text_sticker);

        rel_design_footer = (RelativeLayout) findViewById(R.id.rel_design_footer);
        bottomBar = (RelativeLayout) findViewById(R.id.rel_sticker_footer);
        textFooter = (RelativeLayout) findViewById(R.id.rel_text_footer);
        bgFooter = (RelativeLayout) findViewById(R.id.rel_bg_footer);
        photoFooter = (RelativeLayout) findViewById(R.id.rel_photo_footer);

        filterCard = (CardView) findViewById(R.id.rel_textMain_container);
        colorCard = (CardView) findViewById(R.id.rel_stickerMain_container);
        bgContainer = (CardView) findViewById(R.id.bg_container);
        designCard = (CardView) findViewById(R.id.design_container);

        bottomBar2 = (LinearLayout) findViewById(R.id.lin_textinner_lay);
        layerPanel = (LinearLayout) findViewById(R.id.rel_sticker_innerlay);
        canvasLayout = (RelativeLayout) findViewById(R.id.rel_shape_lay);
        bgButton = (ImageButton) findViewById(R.id.text_edit_lay);
        settingsButton = (ImageButton) findViewById(R.id.text_duplicate_lay);
        backButton2 = (ImageButton) findViewById(R.id.duplicate_stickerlay);

        bgIcon = (ImageView) findViewById(R.id.freestyleopen);
        frameImage = (ImageView) findViewById(R.id.frame);
        textColorPicker = (LineColorPicker) findViewById(R.id.text_color_linepicker);
        stickerColorPicker = (LineColorPicker) findViewById(R.id.sticker_linepicker);
        textColorPicker2 = (LineColorPicker) findViewById(R.id.text_shadow_linepicker);
        bgColorPicker = (LineColorPicker) findViewById(R.id.text_bg_linepicker);

        cropToolsLayout = (LinearLayout) findViewById(R.id.text_fonts_container);
        filterBar = (LinearLayout) findViewById(R.id.text_color_container);
        adjustLayer = (LinearLayout) findViewById(R.id.text_shadow_container);
        shapeBar = (LinearLayout) findViewById(R.id.text_bg_container);

        stickerBar = (LinearLayout) findViewById(R.id.text_control_container);

        RelativeLayout textControlLayout = (RelativeLayout) findViewById(R.id.rel_text_control);

        RelativeLayout textFontsLayout = (RelativeLayout) findViewById(R.id.rel_text_fonts);
        RelativeLayout textColorsLayout = (RelativeLayout) findViewById(R.id.rel_text_colors);
        RelativeLayout textShadowLayout = (RelativeLayout) findViewById(R.id.rel_text_shadow);
        RelativeLayout textBgLayout = (RelativeLayout) findViewById(R.id.rel_text_bg);

        cropLayer = (RelativeLayout) findViewById(R.id.rel_Sticker_flip);
        opacityIcon = (ImageView) findViewById(R.id.img_rotate);
        cropContainer = (RelativeLayout) findViewById(R.id.rel_Sticker_rotate);
        stickerDeleteLayout = (RelativeLayout) findViewById(R.id.rel_Sticker_delete);

        stickerEffectLayer = (RelativeLayout) findViewById(R.id.rel_stickerColorOpacity);
        sizeLayer = (RelativeLayout) findViewById(R.id.rel_stickerControl);

        stickerColorContainer = (LinearLayout) findViewById(R.id.sticker_color_container);
        sizeBar = (LinearLayout) findViewById(R.id.sticker_control_container);

        colorLayout = (RelativeLayout) findViewById(R.id.lay_color);
        blendLayer = (RelativeLayout) findViewById(R.id.lay_hue);

        bgColorPickerButton = (ImageView) findViewById(R.id.btn_bg_color_picker);
        backgroundPreview = (ImageView) findViewById(R.id.btn_bg_colorpic);

        bottomMenu = (LinearLayout) findViewById(R.id.footer);
        colorBar = (LinearLayout) findViewById(R.id.lay_down_design);
        bgDownLayout = (RelativeLayout) findViewById(R.id.lay_down_bg);

        adjustContainer = (RelativeLayout) findViewById(R.id.lay_down_text);
        bgLayout = (RelativeLayout) findViewById(R.id.lay_down_sticker);

        imageFrame = (FrameLayout) findViewById(R.id.lay_fixedphoto);
        photoLayout = (RelativeLayout) findViewById(R.id.lay_flipfix);
        mirrorLayout = (RelativeLayout) findViewById(R.id.lay_flipfix_v);

        filterLayer = (RelativeLayout) findViewById(R.id.lay_filter);
        addPhotoLayout = (RelativeLayout) findViewById(R.id.lay_addphoto);
        bottomLayout = (RelativeLayout) findViewById(R.id.lay_down_shapephoto);
        filterContainer = (LinearLayout) findViewById(R.id.laycontain_filter);

        fontRecycler = (RecyclerView) findViewById(R.id.font_rec);
        recyclerSecondary = (RecyclerView) findViewById(R.id.text_bgrec);
        recyclerTertiary = (RecyclerView) findViewById(R.id.rectexturefor_text);
        filterRecycler3 = (RecyclerView) findViewById(R.id.filter_rec);
        colorBgRecycler = (RecyclerView) findViewById(R.id.color_bgrec);
        filterRecycler = (RecyclerView) findViewById(R.id.texture_rec);
        bgRecycler = (RecyclerView) findViewById(R.id.bg_rec);
        designAdapterRecycler = (RecyclerView) findViewById(R.id.design_rec);

        filterIcon = (ImageView) findViewById(R.id.img_flipfix_v);
        brightnessIcon = (ImageView) findViewById(R.id.img_filter);
        backgroundIcon = (ImageView) findViewById(R.id.img_flipfix);
        ImageView photoIcon = (ImageView) findViewById(R.id.img_addphoto);
        ImageView layoutIcon = (ImageView) findViewById(R.id.img_down_shapephoto);
        ImageView designIcon = (ImageView) findViewById(R.id.select_img_design);
        ImageView stickerIcon = (ImageView) findViewById(R.id.select_img_addsticker);
        ImageView textIcon = (ImageView) findViewById(R.id.select_img_addtext);
        alphaIcon = (ImageView) findViewById(R.id.select_img_bg);
        ImageView photoIcon1 = (ImageView) findViewById(R.id.select_img_photo);
        ImageView cameraGalleryIcon = (ImageView) findViewById(R.id.img_camgal);
        bgResIcon = (ImageView) findViewById(R.id.img_blur);
        texturesIcon = (ImageView) findViewById(R.id.img_textures);
        bgIconImage = (ImageView) findViewById(R.id.img_bg);
        blurIcon = (ImageView) findViewById(R.id.img_colors);
        ImageView downBgIcon = (ImageView) findViewById(R.id.img_down_bg);
        eraserIcon = (ImageView) findViewById(R.id.txt_controls);
        logoImage = (ImageView) findViewById(R.id.txt_colors);
        textFontsIcon = (ImageView) findViewById(R.id.txt_fonts);
        textShadowIcon = (ImageView) findViewById(R.id.txt_shadow);
        iconImage = (ImageView) findViewById(R.id.txt_bg);
        ImageView textBgIcon = (ImageView) findViewById(R.id.txt_downimg);
        controlIcon = (ImageView) findViewById(R.id.img_control);
        previewImage = (ImageView) findViewById(R.id.img_color);
        overlayImage = (ImageView) findViewById(R.id.img_flip);
        ImageView stickerDeleteIcon = (ImageView) findViewById(R.id.img_delete_sticker);
        ImageView textDeleteIcon = (ImageView) findViewById(R.id.img_down_sticker);
        RelativeLayout rel_camgalbg = (RelativeLayout) findViewById(R.id.rel_camgalbg);
        RelativeLayout rel_colorbg = (RelativeLayout) findViewById(R.id.rel_colorbg);
        RelativeLayout rel_texturesbg = (RelativeLayout) findViewById(R.id.rel_texturesbg);
        RelativeLayout rel_bgres = (RelativeLayout) findViewById(R.id.rel_bgres);
        RelativeLayout rel_blur = (RelativeLayout) findViewById(R.id.rel_blur);
        bgColorsContainer = (RelativeLayout) findViewById(R.id.bg_colors_container);
        bgTextureContainer = (RelativeLayout) findViewById(R.id.bg_texture_container);
        bgResPanel = (RelativeLayout) findViewById(R.id.bg_resource_container);
        bgBlurContainer = (RelativeLayout) findViewById(R.id.bg_blur_container);

        opacitySeekBar = (SeekBar) findViewById(R.id.sticker_alpha_seekbar);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.text_bgAlpha_seekbar);
        rotateSeekBar = (SeekBar) findViewById(R.id.text_shodowAlpha_seekbar);
        alphaSeekBar = (SeekBar) findViewById(R.id.text_colorAlpha_seekbar);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        backgroundOpacitySeekBar = (SeekBar) findViewById(R.id.seek_blur);

        // All six bars report to onProgressChanged, which tells them apart by id.
        opacitySeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        rotateSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);

        // Hue starts at 2, and the blur bar's range is 0 to 100.
        hueSeekBar.setProgress(2);
        backgroundOpacitySeekBar.setMax(100);
        rotateSeekBar.setProgress(0);
        bgAlphaSeekBar.setProgress(0);
        backgroundOpacitySeekBar.setProgress(blurProgress);

        addImage.setOnClickListener(this);
        doneButton2.setOnClickListener(this);
        layeringButton.setOnClickListener(this);
        bgIcon.setOnClickListener(this);
        blurLayer.setOnClickListener(this);

        bgLayer.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        stickerEffectLayer.setOnClickListener(this);
        sizeLayer.setOnClickListener(this);
        cropLayer.setOnClickListener(this);
        cropContainer.setOnClickListener(this);
        stickerDeleteLayout.setOnClickListener(this);
        bottomMenu.setOnClickListener(this);
        bgLayout.setOnClickListener(this);

        adjustContainer.setOnClickListener(this);
        colorBar.setOnClickListener(this);
        bgDownLayout.setOnClickListener(this);
        bgColorPickerButton.setOnClickListener(this);
        backgroundPreview.setOnClickListener(this);
        rel_design_footer.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        textFooter.setOnClickListener(this);
        bgFooter.setOnClickListener(this);
        photoFooter.setOnClickListener(this);
        imageFrame.setOnClickListener(this);
        filterLayer.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        addPhotoLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        canvasScroll = (ScrollView) findViewById(R.id.main_scroll_lay);
        // Consuming every touch stops the scroll view from scrolling under the finger;
        // scrollCanvasToTop moves it in code instead.
        canvasScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(RelativeLayout.ALIGN_START);
        canvasScroll.setLayoutParams(scrollParams);
        canvasScroll.postInvalidate();
        canvasScroll.requestLayout();
        RelativeLayout textControl = (RelativeLayout) findViewById(R.id.rel_text_control);

        fontNames = new ArrayList<>();
        Context assetContext = getApplicationContext();
        // Font files bundled at the root of the assets folder
        ArrayList<String> assetFonts = new ArrayList<>();
        try {
            // Every .ttf at the root of assets becomes a font choice, in the order
            // AssetManager.list returns them.
            for (String assetName : assetContext.getAssets().list("")) {
                if (assetName.endsWith(".ttf")) {
                    assetFonts.add(assetName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontNames = assetFonts;
        filterHelper = new TextFontChooser(getApplicationContext(), fontNames);

        // Fonts show in a three-column grid.
        fontRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        fontRecycler.setAdapter(filterHelper);
        RecyclerView recyclerView = fontRecycler;

        GridScrollListener helper = new GridScrollListener(getApplicationContext(), new StickerSelectListener(this));
        recyclerView.addOnItemTouchListener(helper);
        bgAnimHelper = new TextBackgroundAdapter(this, textBgNames);

        recyclerSecondary.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerSecondary.setHasFixedSize(true);
        recyclerSecondary.setAdapter(bgAnimHelper);
        bgAnimHelper.listener = new StickerSelectListener(this);

        colorAdapter = new FontAdapter(this, textTags);
        recyclerTertiary.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerTertiary.setHasFixedSize(true);
        recyclerTertiary.setAdapter(colorAdapter);

        colorAdapter.listener = new StickerSelectListener(this);

        colorBgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorBgRecycler.setHasFixedSize(true);
        bgFader = new ColorRowAdapter(this, colorHexCodes);
        colorBgRecycler.setAdapter(bgFader);
        bgFader.listener = new StickerSelectListener(this);

        textureAdapter = new DrawableListAdapter(this, buttonIds);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setAdapter(textureAdapter);
        // Texture chosen: build the texture, cut the template's holes, show it unblurred and
        // resize canvasFrame. A name without a drawable still moves the highlight.
        textureAdapter.listener = new DrawableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                lastBackgroundValue = buttonIds[position];

                backgroundType = 3;
                Resources resources = getApplicationContext().getResources();
                int drawableId = resources.getIdentifier(buttonIds[position], "drawable", getPackageName());

                // getIdentifier returns 0 for a name with no drawable, which skips the background
                // change.
                if (drawableId != 0) {

                    // Requires cropShape to be non-null, and it starts as null. Its isSquare picks
                    // the template whose shapes cut the texture.
                    currentBitmap = ImageUtils.createTexture(getApplicationContext(), drawableId, screenWidth, screenWidth, textureProgress);
                    currentBitmap = createShapedBitmap(currentBitmap, cropShape.isSquare);

                    // A failed cut ends the activity without a toast, unlike the background image
                    // and color paths.
                    if (currentBitmap == null) {

                        finish();
                    } else {

                        blurProgress = 0;
                        backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
                        backgroundOpacitySeekBar.setProgress(blurProgress);
                        backgroundOpacitySeekBar.setOnSeekBarChangeListener(MainCodeActivity.this);
                        frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, currentBitmap, blurProgress));
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
                        param.width = currentBitmap.getWidth();
                        param.height = currentBitmap.getHeight();
                        canvasFrame.setLayoutParams(param);
                        canvasFrame.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                textureAdapter.selectedPosition = position;
                textureAdapter.notifyDataSetChanged();

                bgFader.setSelectedPosition(500);
                bgAdapter.setSelectedPosition(500);
            }
        };

        bgAdapter = new DrawableListAdapter(this, blendNames);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgRecycler.setHasFixedSize(true);
        bgRecycler.setAdapter(bgAdapter);
        // Background image chosen: scale and resize it to screenWidth × canvasHeight, cut the
        // holes, and show it unblurred.
        bgAdapter.listener = new DrawableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                lastBackgroundValue = blendNames[position];
                backgroundType = 4;
                int resourceId = getApplicationContext().getResources().getIdentifier(blendNames[position], "drawable", getPackageName());
                Bitmap bitmap = ImageUtils.getScaledBitmap(getApplicationContext(),
                        resourceId,
                        screenWidth,
                        canvasHeight);

                bitmap = ImageUtils.resizeBitmap(bitmap, screenWidth, canvasHeight);

                currentBitmap = createShapedBitmap(bitmap, cropShape.isSquare);

                if (currentBitmap == null) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getResources().getString(R.string.error_shape),
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    blurProgress = 0;
                    backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
                    backgroundOpacitySeekBar.setProgress(blurProgress);
                    backgroundOpacitySeekBar.setOnSeekBarChangeListener(MainCodeActivity.this);
                    frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, currentBitmap, blurProgress));
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
                    param.width = currentBitmap.getWidth();
                    param.height = currentBitmap.getHeight();
                    canvasFrame.setLayoutParams(param);
                }
                bgAdapter.selectedPosition = position;
                bgAdapter.notifyDataSetChanged();

                bgFader.setSelectedPosition(500);
                textureAdapter.setSelectedPosition(500);
            }
        };

        // The frame's touch listener is attached after its first layout.
        frameImage.post(new Runnable() {
            @Override
            public void run() {
                frameImage.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        // A touch down anywhere on the frame hides every panel and selection
                        // first.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            hideAllPanels();
                        }
                        boolean result = false;
                        try {
                            result = shouldPassTouch(view, event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener reports the event as consumed only when shouldPassTouch
                        // returns false, so a true result lets the event pass on to other
                        // handlers. An exception inside shouldPassTouch leaves the result false,
                        // so that event is consumed.
                        return !result;
                    }
                });
            }
        });
        Context databaseContext = getApplicationContext();
        DesignDatabase dbHelper = new DesignDatabase(databaseContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT TYPE, COUNT(TYPE) FROM TEMPLATES GROUP BY TYPE", null);

        if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            db.close();
        }
        do {
            Log.i("cursor", "" + cursor);
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        defaultTemplates = dbHelper.getTemplates("DEFAULT");
        userTemplates = dbHelper.getTemplates("USER");
        dbHelper.close();

        designAdapterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        designAdapter = new MediaGridAdapter(this, defaultTemplates, false);
        designAdapterRecycler.setHasFixedSize(true);
        designAdapterRecycler.setAdapter(designAdapter);
        designAdapter.listener = new TemplateSelectListener(this);

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getApplicationContext());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler3.setLayoutManager(filterLayoutManager);
        // Filter list; its positions index effectNames and filterDrawables.
        filterAdapter = new ThumbnailClickContext(getApplicationContext());
        filterRecycler3.setAdapter(filterAdapter);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // canvasHeight is read after blurLayer's first layout. DEFAULT and USER then open the
        // index-th template through one more post, FREESTYLE shows a square empty canvas, and any
        // other type does nothing.
        blurLayer.post(new Runnable() {
            @Override
            public void run() {
                canvasHeight = blurLayer.getHeight();
                final int index = getIntent().getIntExtra("index", 0);
                final RelativeLayout layer;
                Runnable action;

                if (currentFilterName.equals("DEFAULT")) {
                    layer = bgLayer;
                    action = new Runnable() {
                        @Override
                        public void run() {
                            addImage.setVisibility(View.GONE);
                            bgIcon.setBackgroundResource(R.drawable.free_style_icon);
                            // DEFAULT also highlights the template in the design list and scrolls
                            // to it.
                            applyBackground(defaultTemplates.get(index));

                            designAdapter.selectedPosition = index;
                            designAdapter.notifyDataSetChanged();
                            designAdapterRecycler.scrollToPosition(index);
                        }
                    };
                } else if (currentFilterName.equals("USER")) {
                    layer = bgLayer;
                    action = new Runnable() {
                        @Override
                        public void run() {
                            addImage.setVisibility(View.GONE);
                            applyBackground(userTemplates.get(index));
                        }
                    };
                } else if (currentFilterName.equals("FREESTYLE")) {
                    bgLayer.post(new Runnable() {
                        @Override
                        public void run() {
                            bgIcon.setBackgroundResource(R.drawable.free_style_icon);
                            bgFooter.setEnabled(false);
                            alphaIcon.setAlpha(0.5f);
                            isFreestyle = true;
                            addImage.setVisibility(View.VISIBLE);
                            frameImage.setVisibility(View.GONE);
                            // The freestyle canvas is screenWidth square.
                            ViewGroup.LayoutParams layoutParams = canvasFrame.getLayoutParams();
                            layoutParams.height = screenWidth;
                            layoutParams = canvasFrame.getLayoutParams();
                            layoutParams.width = screenWidth;
                            canvasFrame.postInvalidate();
                            canvasFrame.requestLayout();
                            dragView.getLayoutParams().height = blurLayer.getHeight();
                            dragView.requestLayout();
                            dragView.postInvalidate();
                        }
                    });
                    return;
                } else {
                    return;
                }

                layer.post(action);
            }
        });
        int sdkVersion = Build.VERSION.SDK_INT;
        Context colorContext = getApplicationContext();
        // From API 23 colors are read through ContextCompat; older versions use
        // Resources.getColor.
        if (sdkVersion >= 23)
        {
            textColor = ContextCompat.getColor(colorContext, R.color.white);
            stickerColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        }else {
            textColor = colorContext.getResources().getColor(R.color.white);
            stickerColor = getApplicationContext().getResources().getColor(R.color.white);
        }
        int[] colors = new int[colorHexCodes.length];
        for (int i = 0; i < colors.length; i++)
            colors[i] = Color.parseColor(colorHexCodes[i]);
        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        textColorPicker2.setColors(colors);
        bgColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(textColor);
        stickerColorPicker.setSelectedColor(stickerColor);
        // Index 5 of the palette starts as the shadow and text background color.
        textColorPicker2.setSelectedColor(colors[5]);
        bgColorPicker.setSelectedColor(colors[5]);
        int fillColor = textColorPicker.getColor();
        int stickerFillColor = stickerColorPicker.getColor();
        int shadowColor = textColorPicker2.getColor();
        int backgroundColor = bgColorPicker.getColor();

        // The starting colors go through the same methods the pickers call, which act only on
        // layers whose border is visible.
        applyFillColor(fillColor);
        applyFillColor(stickerFillColor);
        applyShadowColor(shadowColor);
        applyBackgroundColor(backgroundColor);
        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyFillColor(newColor);
            }
        });
        stickerColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyFillColor(newColor);
            }
        });
        textColorPicker2.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyShadowColor(newColor);
            }
        });
        bgColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyBackgroundColor(newColor);
            }
        });

        textRightButton = (ImageButton) findViewById(R.id.btn_text_right);
        redoButton = (ImageButton) findViewById(R.id.btn_text_left);

        saveButton = (ImageButton) findViewById(R.id.btn_text_up);
        backButton = (ImageButton) findViewById(R.id.btn_text_down);

        stickerTopButton = (ImageButton) findViewById(R.id.btn_left_sticker);
        nextButton = (ImageButton) findViewById(R.id.btn_right_sticker);
        doneButton = (ImageButton) findViewById(R.id.btn_up_sticker);
        downStickerButton = (ImageButton) findViewById(R.id.btn_down_sticker);
        // Two sets of arrow buttons, one for texts and one for stickers, map to the same four
        // nudges.
        redoButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("decX");
            }
        }));
        textRightButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("incrX");
            }
        }));
        saveButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("decY");
            }
        }));
        backButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("incrY");
            }
        }));
        stickerTopButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("decX");
            }
        }));
        nextButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("incrX");
            }
        }));
        doneButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("decY");
            }
        }));
        downStickerButton.setOnTouchListener(new RepeatTouchListener(200, 100, blurredBackground, new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                nudgeSelectedView("incrY");
            }
        }));

        // Touching the area around the frame hides panels on a down event and returns false, so
        // the touch is not consumed.
        bgLayer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramAnonymousView, MotionEvent motionEvent) {
                blurredBackground.setVisibility(View.GONE);
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                hideAllPanels();
                return false;
            }
        });
        // The layer list fragment is given the layer container, the sliding panel and the layering
        // button, then placed in frame_layering_container.
        layerFragment = new DragListFragment();
        layerFragment.itemContainer = stickerLayer;
        layerFragment.slidePanel = canvasFrame2;
        layerFragment.swipeRefreshLayout = layeringButton;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layering_container, layerFragment, "fragment");
        fragmentTransaction.commit();
    }
    public RecyclerView designPallate;
    public DrawableListAdapter drawableAdapter;
    public SaveCollageTask saveTask;
    public ThumbnailClickContext filterAdapter;
    public ImageProcessTask loadTask;
    public RelativeLayout bgPicLayer;
    public RecyclerView bgRecycler2;
    public RecyclerView bgRecycler3;
    public int textAlphaProgress;
    /**
     * Set on a touch down that lands on a transparent pixel of currentBitmap. While set, the
     * following moves pass through, and the up event clears it.
     */
    public boolean touchPassThrough = false;

    /**
     * In this class only slot photos get these gesture callbacks, which the ImageView cast relies
     * on.
     */
    @Override
    public void onTouchCallback(View view) {
        // Receives touch down event from touched view
        backgroundImage = (ImageView) view;
        pressedView = view;
    }

    @Override
    public void onTouchClickCallback(View view) {
        // A tapped slot image becomes the current one: bitmapBuffer and filteredBitmap take its
        // cached photo, and the filter list highlights its filter. tagIndexMap needs an entry for
        // the tag, since the lookup is unboxed.
        if (view instanceof ImageView) {
            backgroundImage = (ImageView) view;
            bitmapBuffer = bitmapCache.get(((int) backgroundImage.getTag()));
            filteredBitmap = null;
            filteredBitmap = bitmapCache.get(((int) backgroundImage.getTag()));
            if (tagIndexMap != null) {
                selectedFilter = tagIndexMap.get(((int) backgroundImage.getTag()));
                filterAdapter.notifyDataSetChanged();
            }
            Log.i("minallllll","touchdownnn" + selectedFilter);
            if (imageFrame.getVisibility() == View.GONE) {
                imageFrame.setVisibility(View.VISIBLE);
                imageFrame.startAnimation(slideUpAnimation);
            }

        }

    }

    @Override
    public void onTouchUpCallback(View view) {
        // Receives touch released event from recently touched view
    }

    /**
     * Copies bitmap and cuts one hole per SHAPE row of template shapeId, taking each hole's place
     * and size from the canvasLayout child at the same index. scaleX and heightScale are reset
     * from cropShape's size on the way. Any failure, including too few grid items or an
     * OutOfMemoryError, returns null, and every caller here then finishes the activity.
     */
    public final Bitmap createShapedBitmap(Bitmap bitmap, int shapeId) {
        try {
            Context context = getApplicationContext();
            DesignDatabase db = new DesignDatabase(context);
            ArrayList<StickerInfo> shapes = db.loadStickers(shapeId, "SHAPE");
            db.close();

            // A 1080 × 1350 bitmap on a 720 × 900 template gives both factors 1.5.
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
     * Unlike drawSticker, the hole follows the grid item as it is laid out now, using its x, y,
     * width and height in pixels, with only the rotation taken from the row. A 300 × 300 item at x
     * 120 with rotation 15 cuts a 300-pixel mask turned 15 degrees about its center and placed at
     * x 120.
     */
    public final void drawShapeLayer(Canvas canvas, StickerInfo shape, int index) {
        View gridItem = canvasLayout.getChildAt(index);
        float x = gridItem.getX();
        float y = gridItem.getY();
        int width = gridItem.getWidth();
        int height = gridItem.getHeight();
        float rotation = shape.rotation;

        Context context = getApplicationContext();
        int drawableId = context.getResources().getIdentifier(shape.drawableName, "drawable", context.getPackageName());
        Bitmap shapeBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // A grid item not laid out yet has width 0, which makes the scaling throw;
        // createShapedBitmap's catch then returns null.
        shapeBitmap = Bitmap.createScaledBitmap(shapeBitmap, width, height, true);

        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        matrix.preRotate(rotation, width / 2, height / 2);
        matrix.postTranslate(x, y);

        canvas.drawBitmap(shapeBitmap, matrix, paint);

        paint.setXfermode(null);
        shapeBitmap.recycle();
    }

    /**
     * Gallery pick limited to JPEG and PNG. Type 1 goes to 9001 (slot photo), 2 to 9005
     * (freestyle), 3 to 9002 (background through the cropper) and 4 to 61 (cut-out sticker).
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
     * Makes an empty temp.jpg at the external storage root for the camera to write into, deleting
     * an old one first. A failed create is only logged, and the caller checks exists().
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
     * Tells the frame's touch listener whether a touch falls in a hole. The point is turned back
     * by the view's rotation, and the pixel of currentBitmap there is tested for full
     * transparency. The answer for the down event is kept in touchPassThrough, so the rest of that
     * gesture follows it.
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
            // The inverse rotation is about the origin, not the view's pivot; for an unrotated
            // view the point is unchanged.
            matrix.postRotate(-rotation); // Rotate in opposite direction for mapping

            float[] eventPoint = {(int) event.getX(), (int) event.getY()};
            matrix.mapPoints(eventPoint); // Map touch point to unrotated bitmap coordinates

            // x and y coordinates corresponding to the bitmap
            int x = (int) eventPoint[0];
            int y = (int) eventPoint[1];

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Reset pass-through state on new touch
                touchPassThrough = false;
            }

            // Touches outside the bitmap return false, which the listener turns into consuming the
            // event.
            if (x < 0 || y < 0 || x > currentBitmap.getWidth() || y > currentBitmap.getHeight()) {
                return false; // Ignore out of bounds touches
            } else {
                int pixel = currentBitmap.getPixel(x, y);
                // Only a pixel equal to Color.TRANSPARENT, with all four channels 0, counts as a
                // hole; DST_OUT leaves exactly that where a mask was fully opaque.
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
     * Draws view into a new ARGB_8888 bitmap of its current size, so the view must be laid out
     * with a nonzero size.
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
     * Index of the first child in stickerLayer with a visible border. It is 0 when nothing is
     * selected, the same value the first child gives.
     */
    public int getSelectedViewPosition() {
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

    /**
     * Hides the border of every sticker and text, which leaves no layer selected.
     */
    public void deselectAll() {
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
     * Shows the layer panel and menus, scrolls to the top, and hides the text and sticker cards
     * and the backdrop.
     */
    public void resetFooterState() {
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
     * Only "remove" changes any state, by clearing bitmapBuffer; closeSubPanels passes "" in
     * freestyle mode to keep it. Each canvasLayout child is still cast to GridItemLayout, and an
     * ImageView child's tag is unboxed, so every slot needs an Integer tag.
     */
    public void selectTool(String opt) {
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

    /**
     * Hides the design and background cards if they are shown.
     */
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
     * Hides the backdrop, all borders, the text and sticker cards and the photo tools, and scrolls
     * to the top.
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
        if (imageFrame.getVisibility() == View.VISIBLE) {
            imageFrame.setVisibility(View.GONE);
            imageFrame.startAnimation(fadeInAnimation);

        }


    }

    /**
     * Save raw bitmap into file storage
     *
     * @param rawBitmap Bitmap data
     * @return saved file path
     */
    public String saveBitmapToFile(Bitmap rawBitmap) {

        // Files go into getSaveFolder as raw1_<millis>.png. A failed write is only logged, and the
        // path is returned either way.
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

        try (FileOutputStream fos = new FileOutputStream(file)) {
            rawBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Freestyle background: the photo is resized to screenWidth × canvasHeight and shown without
     * holes, and canvasFrame takes its size.
     */
    public void applyBitmap(Bitmap resultBitmap) {
        try {
            resultBitmap = ImageUtils.resizeBitmap(resultBitmap, screenWidth, canvasHeight);
            canvasFrame.getLayoutParams().height = resultBitmap.getHeight();
            canvasFrame.getLayoutParams().width = resultBitmap.getWidth();

            canvasFrame.postInvalidate();
            canvasFrame.requestLayout();
            frameImage.setImageBitmap(resultBitmap);
            // Both posts wait for the layout pass that requestLayout starts, so the background is
            // built from the frame's new size and dragView copies blurLayer's height after it has
            // been laid out.
            canvasFrame.post(new Runnable() {
                @Override
                public void run() {
                    canvasScroll.post(() -> {
                        blurredBackground.setImageBitmap(ImageUtils.createBackgroundBitmap(MainCodeActivity.this, canvasFrame.getWidth(), canvasFrame.getHeight()));
                        dragView.getLayoutParams().height = blurLayer.getHeight();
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

    /**
     * Closes every panel and card. In freestyle mode selectTool gets "" so bitmapBuffer survives,
     * because the freestyle blur is rendered from it.
     */
    public void closeSubPanels() {
        bottomMenu.setVisibility(View.VISIBLE);
        layerPanel.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.VISIBLE);
        scrollCanvasToTop();
        hideAllPanels();
        hideColorCards();
        selectTool(isFreestyle ? "" : "remove");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Shows the backdrop while a layer is moved or scaled and, for a sticker, copies its opacity
     * and hue into the bars.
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
    public void applyBackgroundColor(int v) {
        // For each selected text, a background alpha of 0 is raised to 127 before the color is
        // applied, and the drawable highlight is cleared.
        int childCount = stickerLayer.getChildCount();
        for (int cnt = 0; cnt < childCount; cnt++) {
            View child = stickerLayer.getChildAt(cnt);
            if (child instanceof StickerTextView) {
                StickerTextView stickerView = (StickerTextView) child;
                if (stickerView.getBorderVisbilty()) {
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
     * One color for all selected layers: stickers take it as their fill and texts as their text
     * color, which also drops any texture.
     */
    public void applyFillColor(int color) {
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

    /**
     * For each selected text, a shadow strength of 0 is raised to 5 before the color is set.
     */
    public void applyShadowColor(int color) {
        int childCount = stickerLayer.getChildCount();
        for (int cnt = 0; cnt < childCount; cnt++) {
            View child = stickerLayer.getChildAt(cnt);
            if (child instanceof StickerTextView) {
                StickerTextView stickerView = (StickerTextView) child;
                if (stickerView.getBorderVisbilty()) {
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

    /**
     * A rotate handle press shows the view's settings while keeping the other borders.
     */
    public void onRotateDown(View view) {
        showSelectionProperties(view, "viewboder");
    }

    public void onRotateUp(View view) {

    }

    /**
     * Back closes the first open level: any card or the photo tools, then the layering panel, and
     * only then asks whether to discard.
     */
    @Override
    public void onBackPressed() {
        bitmapBuffer = null;
        selectedFilter = 0;
        bottomMenu.setVisibility(View.VISIBLE);

        if (colorCard.getVisibility() == View.VISIBLE || filterCard.getVisibility() == View.VISIBLE || imageFrame.getVisibility() == View.VISIBLE || designCard.getVisibility() == View.VISIBLE || bgContainer.getVisibility() == View.VISIBLE) {
            hideAllPanels();
            hideColorCards();
            selectTool("");

        } else if (canvasFrame2.getVisibility() == View.VISIBLE) {
            canvasFrame2.animate().translationX(-canvasFrame2.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canvasFrame2.setVisibility(View.GONE);
                    layeringButton.setVisibility(View.VISIBLE);
                }
            }, 200);

        } else {
            showDiscardDialog();
        }
    }

    /**
     * Recycles the freestyle photo, the current slot's cached photo and the shared collage bitmap,
     * then cancels both tasks.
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
    }

    /**
     * Dropping a slot photo on another grid item swaps the two photos. Scale and translation are
     * reset, the rotations are swapped so each slot keeps its own counter-rotation, and both
     * photos are centered. Returning true for every event keeps the grid items receiving the drag
     * after ACTION_DRAG_STARTED.
     */
    @Override
    public boolean onDrag(View destinationLayout, DragEvent event) {
        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DROP: {
                if (pressedView != null) {
                    ViewGroup owner = (ViewGroup) pressedView.getParent();
                    GridItemLayout container = (GridItemLayout) destinationLayout;
                    // A drop on the photo's own slot changes nothing.
                    if (owner != container) {
                        // Swap the dragged view with the destination's child
                        owner.removeView(pressedView);

                        View destinationChild = container.getChildAt(0);

                        float rotation1 = pressedView.getRotation();
                        float rotation2 = destinationChild.getRotation();
                        container.removeAllViews();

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

                        FrameLayout.LayoutParams pressedParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pressedParams.gravity = Gravity.CENTER;
                        FrameLayout.LayoutParams destinationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        destinationParams.gravity = Gravity.CENTER;
                        pressedView.setLayoutParams(pressedParams);
                        destinationChild.setLayoutParams(destinationParams);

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
     * Applies a bar's value by id. setProgress calls made in code land here too, which is why the
     * background setters detach this listener before resetting the blur bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int tempI = 0;
        int count = 0;
        switch (seekBar.getId()) {
            // Freestyle blurs bitmapBuffer and templates blur currentBitmap; a missing source
            // skips the redraw after blurProgress is stored.
            case R.id.seek_blur:
                tempI = progress;
                blurProgress = tempI;
                if (isFreestyle) {
                    if (bitmapBuffer == null) return;
                    frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, bitmapBuffer, tempI));
                } else {
                    if (currentBitmap == null) return;
                    frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, currentBitmap, tempI));
                }
                break;
            // Opacity, hue and the three text bars apply only to layers whose border is visible.
            case R.id.sticker_alpha_seekbar:
                count = stickerLayer.getChildCount();

                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setRAlpha(progress);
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
                            stickerView.setHueProg(progress);
                        }
                    }
                }
                break;
            case R.id.text_colorAlpha_seekbar:
                // textAlphaProgress is put back into the bar when a text is touched later.
                textAlphaProgress = progress;
                count = stickerLayer.getChildCount();
                for (tempI = 0; tempI < count; tempI++) {
                    View child = stickerLayer.getChildAt(tempI);
                    if (child instanceof StickerTextView) {
                        StickerTextView stickerView = (StickerTextView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setTextAlpha(progress);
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
                            stickerView.setTextShadowProg(progress);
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
                            stickerView.setBgAlpha(progress);
                        }
                    }
                }
                break;

        }
    }


    @Override
    public void onTouchDown(View view) {
        // A plain touch selects from scratch: showSelectionProperties with "hideboder" deselects
        // everything first.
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
        // A scale handle press keeps the other borders.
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
    public RecyclerView filterRecycler2;
    public RelativeLayout editLayer;
	/**
	 * Indexed by a stored filterIndex, so the order of these names must not change.
     *
     * These names line up index by index with filterDrawableNames, with 18 in each list.
     * applyFilter switches on these strings.
     *
     * Parallel to filterDrawables: both are indexed by the same adapter position, so entries must
     * stay in the same order and filterDrawables must be at least as long as this array, which
     * sets the item count.
     */
    public String[] effectNames = {
            "Normal",
            "Amaro",
            "Rise",
            "Hudson",
            "Xproii",
            "Sierra",
            "Lomo",
            "Earlybird",
            "Sutro",
            "Toaster",
            "Brannan",
            "Inkwell",
            "Walden",
            "Hefe",
            "Valencia",
            "Nashville",
            "I_1977",
            "Lordkelvin"};
    public LinearLayout shapeBar;
    public DrawableListAdapter drawableListAdapter;
    public ColorRowAdapter colorRowAdapter;
    /**
     * Thumbnail drawables for the filter list, in effectNames order.
     */
    public String[] filterDrawables = {"f_normal", "f_amaro", "f_rise", "f_hudson", "f_xproii", "f_sierra", "f_lomo", "f_earlybird", "f_sutro", "f_toaster"
            , "f_brannan", "f_inkwell", "f_walden", "f_hefe", "f_valencia", "f_nashville", "f_i_1977", "f_lordkelvin"};


    /**
     * Shows the card for the tapped layer: the text card, or the sticker card with the color row
     * for a colorType of "white" and the hue row otherwise. The design and background cards and
     * the backdrop are hidden.
     */
    public void touch_click(View view) {
        if (lastTouchedView != defaultView) {
            layerPanel.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.VISIBLE);
        }
        if (view instanceof StickerTextView) {
            if (filterCard.getVisibility() == View.GONE) {
                filterCard.setVisibility(View.VISIBLE);
                filterCard.startAnimation(slideUpAnimation);
            }
            // A progress of 0 is treated as unset and leaves the seek bar where it is.
            if (textAlphaProgress != 0) {
                alphaSeekBar.setProgress(textAlphaProgress);
            }
        }
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            if (stickerView.getColorType().equals("white")) {
                colorLayout.setVisibility(View.VISIBLE);
                blendLayer.setVisibility(View.GONE);
            } else {
                colorLayout.setVisibility(View.GONE);
                blendLayer.setVisibility(View.VISIBLE);
            }
            if (colorCard.getVisibility() == View.GONE) {
                colorCard.setVisibility(View.VISIBLE);
                colorCard.startAnimation(slideUpAnimation);
            }
        }

        designCard.setVisibility(View.GONE);
        bgContainer.setVisibility(View.GONE);
        if (blurredBackground.getVisibility() == View.VISIBLE) {
            blurredBackground.setVisibility(View.GONE);
        }
        selectTool("");
    }

    /**
     * Like touch_click but without opening the text or sticker card; used when a gesture ends and
     * after duplicating.
     */
    public void touch_up(View view) {
        if (blurredBackground.getVisibility() == View.VISIBLE) {
            blurredBackground.setVisibility(View.GONE);
        }
        if (lastTouchedView != defaultView) {
            layerPanel.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.VISIBLE);
        }
        if (view instanceof StickerTextView) {

            if (textAlphaProgress != 0) {
                alphaSeekBar.setProgress(textAlphaProgress);
            }
        }
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            if (stickerView.getColorType().equals("white")) {
                colorLayout.setVisibility(View.VISIBLE);
                blendLayer.setVisibility(View.GONE);
            } else {
                colorLayout.setVisibility(View.GONE);
                blendLayer.setVisibility(View.VISIBLE);
            }
        }

        designCard.setVisibility(View.GONE);
        bgContainer.setVisibility(View.GONE);
        if (blurredBackground.getVisibility() == View.VISIBLE) {
            blurredBackground.setVisibility(View.GONE);
        }
        selectTool("");
    }

    /**
     * Lets the user choose camera or gallery for sourceType 1 (selected slot), 2 (freestyle) or 3
     * (background). Camera results arrive as 9003, 9006 or 9004, and the gallery button is handled
     * by DialogItemListener.
     */
    public void showImageSourceDialog(final int sourceType) {

        final Dialog dialog = new Dialog(this);
        // Window features must be requested before setContentView, so this comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.shape_cameragallerydia);
        ImageView cameraImg = (ImageView) dialog.findViewById(R.id.camera);
        cameraImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            // createTempFile leaves an empty temp.jpg, which the camera writes to
                            // through the FileProvider URI.
                            photoFile = createTempFile();
                        } catch (Exception ex) {
                            Toast.makeText(MainCodeActivity.this, "Error occurred while creating the File, try again", Toast.LENGTH_SHORT).show();
                        }
                        if (photoFile != null && photoFile.exists()) {
                            cameraImageUri = FileProvider.getUriForFile(MainCodeActivity.this, "com.dalmevia.babypics.provider", photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            // On API 21 and lower the URI is also put into ClipData, since the
                            // grant flags cover an intent's data and ClipData but not its extras.
                            if (Build.VERSION.SDK_INT <= 21) {
                                intent.setClipData(ClipData.newRawUri("", cameraImageUri));
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            if (sourceType == 1) {
                                startActivityForResult(intent, 9003);
                            } else if (sourceType == 2) {
                                startActivityForResult(intent, 9006);
                            } else if (sourceType == 3) {
                                startActivityForResult(intent, 9004);
                            }
                        } else {
                            Toast.makeText(MainCodeActivity.this, "Error occurred while creating the File, try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        ImageView galleryImg = (ImageView) dialog.findViewById(R.id.gallery);
        galleryImg.setOnClickListener(new DialogItemListener(this, sourceType, dialog));
        dialog.show();

    }

    // Hides all background panels and shows the one matching the given view id
    public void showBackgroundPanel(int n) {
        bgResPanel.setVisibility(View.GONE);
        bgTextureContainer.setVisibility(View.GONE);
        bgColorsContainer.setVisibility(View.GONE);
        bgBlurContainer.setVisibility(View.GONE);
        switch (n) {
            case R.id.rel_bgres:
                bgResPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_texturesbg:
                bgTextureContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_blur:
                bgBlurContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_colorbg:
                bgColorsContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the sticker color panel or the size controls for the tapped tab and hides the other.
     */
    public void showStickerPanel(int n) {
        stickerColorContainer.setVisibility(View.GONE);
        sizeBar.setVisibility(View.GONE);
        switch (n) {
            case R.id.rel_stickerColorOpacity:
                stickerColorContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_stickerControl:
                sizeBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the one text panel of the tapped tab and hides the other four.
     */
    public void showTextPanel(int n) {
        cropToolsLayout.setVisibility(View.GONE);
        filterBar.setVisibility(View.GONE);
        adjustLayer.setVisibility(View.GONE);
        shapeBar.setVisibility(View.GONE);
        stickerBar.setVisibility(View.GONE);
        switch (n) {
            case R.id.rel_text_fonts:
                cropToolsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_text_colors:
                filterBar.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_text_shadow:
                adjustLayer.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_text_bg:
                shapeBar.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_text_control:
                stickerBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Filter list adapter: one card per entry of effectNames, with a Glide-loaded thumbnail from
     * filterDrawables, and a brown, padded card for selectedFilter.
     */
    public class ThumbnailClickContext extends RecyclerView.Adapter {
        public Context context;
        public int padding = 0;
        public MainCodeActivity activity = MainCodeActivity.this;

        public ThumbnailClickContext(Context context) {
            this.context = context;
            // Three density-independent pixels of padding around the selected card: 9 pixels at
            // density 3.
            this.padding = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 3.0f);
        }

        @Override
        public int getItemCount() {
            return effectNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            // Every card is reset first, because a recycled holder may still carry the selected
            // look.
            filterViewHolder.filterCard.setCardBackgroundColor(Color.TRANSPARENT);
            filterViewHolder.filterCard.setContentPadding(0, 0, 0, 0);
            if (position == selectedFilter) {
                filterViewHolder.filterCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.brown));
                filterViewHolder.filterCard.setContentPadding(padding, padding, padding, padding);
            }
            RequestManager glide = Glide.with(getApplicationContext());
            int resId = getApplicationContext().getResources().getIdentifier(filterDrawables[position], "drawable", getApplicationContext().getPackageName());
            RequestBuilder<Drawable> request = glide.load(resId);
            request.thumbnail(0.01f);
            request.into(filterViewHolder.imageView);

            filterViewHolder.effectNameText.setText(effectNames[position]);
            // Each bind creates an EffectSelectListener for that position.
            filterViewHolder.imageView.setOnClickListener(new EffectSelectListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public CardView filterCard;
            public TextView effectNameText;

            public FilterViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView1);
                filterCard = (CardView) itemView.findViewById(R.id.filter_rel);
                effectNameText = (TextView) itemView.findViewById(R.id.txt_effect);
            }
        }
    }

    /**
     * Saves the finished picture off the main thread. frameBitmap is flattened over
     * R.color.bg_color into Image_<millis>.png in getSaveDirectory, and the file is announced to
     * the media scanner. The result is the file path, or null on failure or cancel.
     */
    public class ImageProcessTask extends AsyncTask<Void, Void, String> {
        public File outputFile = null;
        public Context context;


        @Override
        public void onPreExecute() {
            ProgressUtils.showProgress(this.context);

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            ProgressUtils.hideProgress();
        }

        public ImageProcessTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(Void... voids) {
            if (!isCancelled()) {
                File dir = ImageUtils.getSaveDirectory(MainCodeActivity.this.getApplicationContext());

                String absolutePath = dir.getAbsolutePath();
                StringBuilder fileName = new StringBuilder().append("/").append("Image_");
                outputFile = new File(absolutePath, fileName.append(System.currentTimeMillis()).append(".png").toString());
                if (!outputFile.exists()) {
                    try {
                        outputFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The copy is filled with bg_color and frameBitmap is drawn over it, so
                    // transparent areas come out in bg_color.
                    Bitmap copiedBmp = frameBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(copiedBmp);
                    int bgColor = ContextCompat.getColor(MainCodeActivity.this, R.color.bg_color);
                    canvas.drawColor(bgColor);
                    canvas.drawBitmap(frameBitmap, 0f, 0f, null);
                    try (FileOutputStream out = new FileOutputStream(outputFile)) {
                        copiedBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing to scan: onPostExecute shows the error instead of the success toast.
                    return null;
                }
                // MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(outputFile)));
                return outputFile.getAbsolutePath();
            }
            return null;
        }

        @Override
        public void onPostExecute(String t) {
            ProgressUtils.hideProgress();
            // A cancelled task shows no toast; onCancelled has already hidden the progress.
            if (!isCancelled()) {
                Toast.makeText(getApplicationContext(), getString(t != null ? R.string.image_save_success : R.string.error_save), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the design as a new USER template. The background thread writes a 300-pixel square
     * thumbnail, the user photo when backgroundType is 1, and one PNG per component bitmap.
     * onPostExecute then inserts the TEMPLATES row, one component row per slot with an IMAGE row
     * for each filled one, and one row per text or sticker, keyed by its stacking index.
     */
    public class SaveCollageTask extends AsyncTask<Void, Void, String> {
        public HashMap<Integer, String> componentTexts = new HashMap<>();
        public String thumbPath;
        public String userImagePath;
        public Bitmap sourceBitmap;
        public HashMap<Integer, Bitmap> componentBitmaps = new HashMap<>();
        public Context context;

        @Override
        public void onPreExecute() {
            ProgressUtils.showProgress(this.context);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            ProgressUtils.hideProgress();
        }


        /**
         * componentBitmaps must be keyed 0 to size − 1 in canvasLayout child order, because the
         * save loop and onPostExecute both look entries up by that index.
         */
        public SaveCollageTask(Context context, Bitmap bitmap, HashMap<Integer, Bitmap> componentBitmaps) {
            this.sourceBitmap = bitmap;
            this.componentBitmaps = componentBitmaps;
            this.context = context;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Don't perform the work if the task has been cancelled
            if (isCancelled()) {
                return null;
            }

            Bitmap source = sourceBitmap;
            Bitmap overlay = ImageUtils.overlayBitmap;
            // The task works on the copy and recycles the source bitmap, so the caller must not
            // use it again.
            Bitmap bitmap = source.copy(source.getConfig(), true);
            source.recycle();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Thumbnail: square crop on the shorter side, scaled to 300x300
            Bitmap cropped = height > width ? ImageUtils.cropBitmap(bitmap, width, width)
                    : ImageUtils.cropBitmap(bitmap, height, height);
            // A 1080 × 1350 design is cropped to 1080 × 1080 before scaling, and the thumbnail's
            // path is kept in thumbPath.
            if ((thumbPath = saveBitmapToFile(Bitmap.createScaledBitmap(cropped, 300, 300, true))) != null) {
                // A user-photo background is saved as Photo_<millis>.png, and its path replaces
                // the resource name in the template row.
                if (backgroundType == 1) {
                    Bitmap userBitmap = currentBitmap;
                    String photoDir = ImageUtils.getPhotosDir(getApplicationContext()).getAbsolutePath();
                    File photoFile = new File(photoDir, new StringBuilder().append("/").append("Photo_")
                            .append(System.currentTimeMillis()).append(".png").toString());
                    if (!photoFile.exists()) {
                        try {
                            photoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try (FileOutputStream out = new FileOutputStream(photoFile)) {
                        userBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(photoFile)));
                    userImagePath = photoFile.getAbsolutePath();
                }
            }

            // Save the component bitmaps and keep their paths by index
            for (int i = 0; i < componentBitmaps.size(); i++) {
                componentTexts.put(i, saveBitmapToFile(componentBitmaps.get(i)));
            }

            return "success";
        }

        @Override
        public void onPostExecute(String t) {
            ProgressUtils.hideProgress();
            if (!isCancelled()) {
                // Nothing is written without a current template or a thumbnail, though the success
                // toast below still shows.
                if (cropShape != null && thumbPath != null) {
                    int shapeId = cropShape.isSquare;
                    String frameUri = "";
                    String thumbnailUri = thumbPath;
                    String templateType = "USER";
                    // The frame's current size is saved as the template's width and height.
                    int width = canvasFrame.getWidth();
                    int height = canvasFrame.getHeight();

                    int textureProgress = MainCodeActivity.this.textureProgress;
                    String resourceUri = lastBackgroundValue;
                    int blurProgress = MainCodeActivity.this.blurProgress;
                    int bgType = backgroundType;
                    String bgTypeStr = "";
                    if (bgType == 2) {
                        bgTypeStr = "COLOR";
                    } else if (bgType == 1) {
                        resourceUri = userImagePath;
                        bgTypeStr = "USER_IMAGE";

                    } else if (bgType == 3) {
                        bgTypeStr = "TEXTURE";
                    } else if (bgType == 4) {
                        bgTypeStr = "BG_IMAGE";
                    }
                    long rowId = 0;
                    Context context = getApplicationContext();
                    DesignDatabase designDatabase = new DesignDatabase(context);
                    SQLiteDatabase DBWrite = designDatabase.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("THUMB_URI", thumbnailUri);
                    values.put("FRAME_URI", frameUri);
                    values.put("TYPE", templateType);
                    values.put("RES_ADDRESS", resourceUri);
                    values.put("BG_TYPE", bgTypeStr);
                    values.put("WIDHT", width);
                    values.put("HEIGHT", height);

                    values.put("TEXTURE_PROGRESS", textureProgress);
                    values.put("IS_SQUARE", shapeId);
                    values.put("BLUR_PROGRESS", blurProgress);
                    // rowId is the new template's id, written into every component row below.
                    rowId = DBWrite.insert("TEMPLATES", null, values);

                    DBWrite.close();
                    HashMap<Integer, String> textData = componentTexts;
                    HashMap<Integer, Bitmap> bitmapData = componentBitmaps;
                    int numChildren = canvasLayout.getChildCount();
                    // Slot rows follow canvasLayout's child order, which matches the
                    // componentBitmaps and componentTexts indexes.
                    for (int i = 0; i < numChildren; i++) {
                        GridItemLayout componentLayout = (GridItemLayout) canvasLayout.getChildAt(i);
                        StickerInfo componentInfo = componentLayout.getmComponentInfo();
                        componentInfo.templateId = (int) rowId;
                        // The id that insertComponent returns for the shape becomes the templateId
                        // of that slot's IMAGE row.
                        long id = designDatabase.insertComponent(componentInfo);
                        ImageView imageView = (ImageView) componentLayout.getChildAt(0);
                        Bitmap componentBitmap = bitmapData.get(i);
                        String componentText = textData.get(i);
                        // Only grid cells that had a bitmap get an image row
                        if (componentBitmap != null) {
                            int tag = (int) imageView.getTag();
                            int imageIndex = tagIndexMap.get(tag);
                            StickerInfo imageInfo = new StickerInfo();
                            imageInfo.templateId = (int) id;
                            imageInfo.x = imageView.getX();
                            imageInfo.y = imageView.getY();
                            // Width and height are stored scaled: a width of 200 laid out at scale
                            // 1.5 is saved as 300.
                            imageInfo.width = (int) (imageView.getWidth() * imageView.getScaleX());
                            imageInfo.height = (int) (imageView.getHeight() * imageView.getScaleY());
                            imageInfo.drawableName = componentText;
                            imageInfo.type = "IMAGE";
                            imageInfo.imgColor = 0;
                            imageInfo.opacity = 100;
                            imageInfo.rotation = imageView.getRotation();
                            // imageRotation takes the view's Y rotation.
                            imageInfo.imageRotation = imageView.getRotationY();
                            imageInfo.lockState = 1;
                            // The cast needs FrameLayout params on the slot image, which
                            // loadTemplateLayers and onDrag both give it.
                            imageInfo.marginLeft = ((FrameLayout.LayoutParams) imageView.getLayoutParams()).leftMargin;
                            imageInfo.marginTop = ((FrameLayout.LayoutParams) imageView.getLayoutParams()).topMargin;
                            imageInfo.colorType = effectType;
                            imageInfo.hueProg = 2;
                            imageInfo.filterIndex = imageIndex;
                            designDatabase.insertComponent(imageInfo);
                        }
                    }
                    // Layer rows store the child index as their order, so a reload stacks them the
                    // same way.
                    int count = stickerLayer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = stickerLayer.getChildAt(i);
                        if (view instanceof StickerTextView) {

                            StickerTextView stickerTextView = (StickerTextView) view;
                            TextInfo textInfo = stickerTextView.getTextInfo();
                            textInfo.templateId = (int) rowId;
                            textInfo.key = i;
                            textInfo.type = "text";
                            // Text rows go straight into TEXT_INFO, with one writable handle
                            // opened and closed per row.
                            SQLiteDatabase db = designDatabase.getWritableDatabase();
                            ContentValues value = new ContentValues();
                            value.put("TEMPLATE_ID", textInfo.templateId);
                            value.put("TEXT", textInfo.text);
                            value.put("FONT_NAME", textInfo.fontName);
                            value.put("TEXT_COLOR", textInfo.textColor);
                            value.put("TEXT_ALPHA", textInfo.textAlpha);
                            value.put("SHADOW_COLOR", textInfo.shadowColor);
                            value.put("SHADOW_PROG", textInfo.shadowProgress);
                            value.put("BG_DRAWABLE", textInfo.bgDrawable);
                            value.put("BG_COLOR", textInfo.bgColor);
                            value.put("BG_ALPHA", textInfo.bgAlpha);
                            value.put("POS_X", textInfo.x);
                            value.put("POS_Y", textInfo.y);
                            value.put("WIDHT", textInfo.width);
                            value.put("HEIGHT", textInfo.height);
                            value.put("ROTATION", textInfo.rotation);
                            value.put("TYPE", textInfo.type);
                            value.put("ORDER_", textInfo.key);
                            value.put("IS_UNLOCKED", textInfo.unlocked);
                            value.put("TEXTURETEXT", textInfo.fontSelection);
                            db.insert("TEXT_INFO", null, value);
                            db.close();

                        } else {
                            StickerInfo componentInfo = ((StickerView) stickerLayer.getChildAt(i)).getComponentInfo();
                            componentInfo.templateId = (int) rowId;
                            componentInfo.type = "STICKER";
                            componentInfo.key = i;
                            designDatabase.insertComponent(componentInfo);
                        }
                    }
                    designDatabase.close();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.design_save_success), Toast.LENGTH_LONG).show();
            }

        }
    }
}
