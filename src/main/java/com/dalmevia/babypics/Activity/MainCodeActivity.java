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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BorderAdapter;
import adapter.ColorAdapter;
import adapter.FrameAdapter;
import adapter.ImageAdapter;
import adapter.ShapeAdapter;
import adapter.TextureAdapter;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

import model.DesignTemplate;
import model.StickerInfo;
import model.TextInfo;

import app.sticker.GestureTouchListener;
import app.sticker.GridItemLayout;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import support.EditorSupport;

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

public class MainCodeActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, StickerTextView.StickerListener,
        StickerView.StickerListener, GestureTouchListener.DragCallback, GestureTouchListener.GestureCallback {
    /**
     * These two fields are static, so they are shared by every instance and outlive any one
     * activity.
     */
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
    public FrameAdapter frameAdapter;
    public Bitmap filteredBitmap;
    public ImageView frameImage;
    public RelativeLayout opacityPanel;
    public EditorSupport editorSupport;
    public ColorAdapter colorAdapter;
    public LinearLayout colorLinear;
    public int colorIndex;
    public ImageView colorIcon;
    public ImageButton colorButton;
    public ImageAdapter imageAdapter;
    public Uri cameraImageUri;
    public RelativeLayout colorPanel;
    public ImageView galleryIcon;
    public ImageView galleryImage;
    public ImageAdapter galleryAdapter;
    public ScrollView colorScroll;
    public BorderAdapter borderAdapter;
    public ImageLoadTask loadTask;
    public RelativeLayout galleryPanel;
    public FilterAdapter filterAdapter;
    public RelativeLayout texturePanel;
    public TextureAdapter textureAdapter;
    public View selectedView;
    public ImageView textureIcon;
    public RelativeLayout fontPanel;
    public ImageView fontIcon;
    public RelativeLayout fontOptionsPanel;
    public ImageProcessTask processTask;
    public ShapeAdapter shapeAdapter;
    public LinearLayout fontLinear;
    public RelativeLayout shadowPanel;
    public RelativeLayout bottomPanel;
    public ImageButton shadowButton;
    public ImageView backgroundImage;
    public File outputFile;
    public FilterManager effectApplier;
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
    public Animation slideUpAnimation;
    public LinearLayout textLinear;
    public int selectedIndex;
    public SeekBar heightSeekBar;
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
    public boolean animateOnLoad = false;
    public boolean isLoading = false;
    public List<DesignTemplate> defaultTemplates = new ArrayList<>();
    public List<DesignTemplate> designsStickerInfos = new ArrayList<>();
    public int bgColor = Color.WHITE;
    public int backgroundType = 4;
    public int opacityValue = 100;
    public DesignTemplate cropShape = null;
    /**
     * These names line up index by index with filterDrawableNames, with 18 in each list.
     * applyFilter switches on these strings.
     */
    public String[] effectNames = {"Normal", "Amaro", "Rise", "Hudson", "Xproii", "Sierra", "Lomo", "Earlybird", "Sutro",
            "Toaster", "Brannan", "Inkwell", "Walden", "Hefe", "Valencia", "Nashville", "I_1977", "Lordkelvin"};
    /**
     * This maps a view tag to its selected filter index. bitmapCache maps the same tag to that
     * view's current bitmap.
     */
    public HashMap<Integer, Integer> tagIndexMap = new HashMap<Integer, Integer>();
    public int selectedFilter = 0;
    public View pressedView = null;
    public int currentColor = Color.BLACK;
    public float scaleX = 1.0f;
    public int shapeCount = 0;
    public String lastBackgroundValue = "";
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public String[] colorHexCodes = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#e1aa24", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033",
            "#0084bd", "#1094cc", "#21a8d9", "#4ecbde"
    };
    public String[] buttonIds = {
            "bt_1", "bt_2", "bt_3", "bt_4", "bt_5", "bt_6", "bt_7", "bt_8", "bt_9", "bt_10",
            "bt_11", "bt_12", "bt_13", "bt_14", "bt_15", "bt_16", "bt_17", "bt_18", "bt_19", "bt_20"
    };
    public String[] filterDrawableNames = {
            "f_normal", "f_amaro", "f_rise", "f_hudson", "f_xproii", "f_sierra", "f_lomo", "f_earlybird",
            "f_sutro", "f_toaster", "f_brannan", "f_inkwell", "f_walden", "f_hefe", "f_valencia",
            "f_nashville", "f_i_1977", "f_lordkelvin"
    };
    public String[] blendNames = {
            "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10",
            "b11", "b12", "b13", "b14", "b15", "b16", "b17", "b18", "b19",
            "b20", "b21", "b22", "b23", "b24", "b25", "b26", "b27", "b28",
            "b29", "b30"
    };
    public float heightScale = 1f;
    public String[] textBgNames = {
            "tt1", "tt2", "tt3", "tt4", "tt5", "tt6", "tt7", "tt8", "tt9", "tt10", "tt11", "tt12", "tt13", "tt14", "tt15", "tt16", "tt17"
    };
    public String[] textTags = {
            "txt1", "txt2", "txt3", "txt4", "txt5", "txt6", "txt7", "txt8", "txt9", "txt10", "txt11", "txt12", "txt13", "txt14", "txt15"
    };
    public View lastTouchedView = null;
    public int blurProgress = 0;
    public boolean isSaving = false;
    public boolean isFreestyle = false;
    public boolean editingText = false;

    // Hides image slots that have no cached bitmap, unless visible is set
    public static void refreshChildVisibility(MainCodeActivity activity, boolean visible) {
        // Every child of canvasLayout must be a GridItemLayout whose first child carries an
        // Integer tag. Otherwise the casts throw ClassCastException.
        int childCount = activity.canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            GridItemLayout layout = (GridItemLayout) activity.canvasLayout.getChildAt(i);
            View child = layout.getChildAt(0);
            // Non-ImageView children are always shown. An ImageView with no cached bitmap,
            // including one with a null tag, is hidden unless visible is true.
            if (child instanceof ImageView && !visible && activity.bitmapCache.get((Integer) child.getTag()) == null) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
        activity.bitmapBuffer = null;
    }

    public void addSticker(Bitmap bitmap, String drawableName) {
        // Both bars are reset before the sticker is built, because info.opacity reads hueSeekBar
        // back below. SeekBar clamps the value to its range, so the stored opacity is 2 only when
        // that fits.
        heightSeekBar.setProgress(100);
        hueSeekBar.setProgress(2);

        StickerInfo info = new StickerInfo();
        // The offset is 100dp while the size is 150dp. For example, at density 2 on a 1000px-wide
        // frame, x is 300 and the sticker spans 300 to 600.
        info.x = canvasFrame.getWidth() / 2 - ImageUtils.dpToPx(this, 100);
        info.y = canvasFrame.getHeight() / 2 - ImageUtils.dpToPx(this, 100);
        info.width = ImageUtils.dpToPx(this, 150);
        info.height = ImageUtils.dpToPx(this, 150);
        info.angle = 0f;
        info.drawableName = "";
        info.bitmap = bitmap;
        info.type = 0;
        info.alpha = 100;
        info.kind = "STICKER";
        // The drawable name is stored in path, and drawableName stays empty.
        info.path = drawableName;
        info.opacity = hueSeekBar.getProgress();

        StickerView sticker = new StickerView(this);
        sticker.setComponentInfo(info);
        stickerLayer.addView(sticker);
        sticker.listener = this;
        sticker.setBorderVisibility(true);
    }

    public void applyColorBackground(int colorValue) {
        // The mask drops alpha, so the stored value is always six hex digits. For example,
        // 0xFF336699 becomes "#336699".
        lastBackgroundValue = String.format("#%06X", 0xFFFFFF & colorValue);
        backgroundType = 0x2;

        bgColor = colorValue;
        Bitmap source = ImageUtils.emptyBitmap;
        // bitmapWidth and bitmapHeight must both be positive, or createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(colorValue);

        // cropShape starts as null and must be set before this runs. Shapes of type DEFAULT, or
        // with mode 1, are cropped to centre before the shape's crop area is applied.
        Bitmap processed = applyCropShape(
                "DEFAULT".equals(cropShape.shapeType) || cropShape.mode == 1
                        ? ImageUtils.cropCenter(bitmap)
                        : bitmap,
                cropShape.cropArea);

        currentBitmap = processed;
        // A null result means the shape could not be applied. The activity shows an error and
        // closes instead of showing an empty canvas.
        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.error_shape), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        blurProgress = 0;
        // The listener is detached first so setProgress does not call this activity's
        // onProgressChanged during the reset. It is reattached right after.
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
        backgroundOpacitySeekBar.setProgress(blurProgress);
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
        frameImage.setImageBitmap(ImageUtils.applyOpacity(this, currentBitmap, blurProgress));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
        // The canvas frame is sized to the bitmap's pixel dimensions, so it matches the shaped
        // background exactly.
        lp.width = currentBitmap.getWidth();
        lp.height = currentBitmap.getHeight();
        canvasFrame.setLayoutParams(lp);
        canvasFrame.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showFilteredImage(Bitmap filtered) {
        // backgroundImage's tag must be an Integer. The bitmap is cached under that tag with
        // filter index 0, so the adapter then marks the first filter as selected.
        bitmapCache.put((Integer) backgroundImage.getTag(), filtered);
        tagIndexMap.put((Integer) backgroundImage.getTag(), 0);
        bitmapBuffer = null;
        filteredBitmap = null;

        // This reads back the entries just stored, so filteredBitmap is the new bitmap and
        // selectedFilter is 0.
        filteredBitmap = bitmapCache.get((Integer) backgroundImage.getTag());
        selectedFilter = tagIndexMap.get((Integer) backgroundImage.getTag());
        filterAdapter.notifyDataSetChanged();
        Log.i("filterposss", String.valueOf(selectedFilter));

        backgroundImage.setImageBitmap(filtered);
        backgroundImage.setOnClickListener(null);

        GestureTouchListener gesture = new GestureTouchListener();
        gesture.rotateEnabled = true;
        gesture.translateEnabled = true;
        gesture.dragCallback = this;
        gesture.gestureCallback = this;
        backgroundImage.setOnTouchListener(gesture);

        // The params are replaced with FrameLayout params, so the parent must be a FrameLayout.
        // The cast below relies on that too.
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(filtered.getWidth(), filtered.getHeight()));

        FrameLayout parent = (FrameLayout) backgroundImage.getParent();
        // Both sizes read 0 before the parent's first layout pass. The fit and the cover ratios
        // below depend on them, so this must run after layout.
        int pw = parent.getWidth();
        int ph = parent.getHeight();

        int[] fitted = ImageUtils.computeFitSize(filtered.getWidth(), filtered.getHeight(), pw, ph);
        backgroundImage.getLayoutParams().width = fitted[0];
        backgroundImage.getLayoutParams().height = fitted[1];

        // Scale up so the image covers the whole parent
        float radX = (float) pw / fitted[0];
        float radY = (float) ph / fitted[1];
        // The larger ratio is taken so the image covers the parent and overflows on one axis. For
        // example, with a 1080x1920 parent and fitted size 1080x720, radX is 1.0 and radY is 2.67.
        // Scaling by 2.67 fills the height and runs past the width.
        float scale = radX > radY ? radX : radY;

        // Integer halves centre the view in the parent. Putting the pivot at the view's centre
        // keeps that centre fixed while it scales.
        backgroundImage.setX((pw / 2) - (fitted[0] / 2));
        backgroundImage.setY((ph / 2) - (fitted[1] / 2));
        backgroundImage.setPivotX(fitted[0] / 2);
        backgroundImage.setPivotY(fitted[1] / 2);
        backgroundImage.setScaleX(scale);
        backgroundImage.setScaleY(scale);

        // The slide-up animation plays only when the frame goes from hidden to shown, not on each
        // new filter.
        if (imageFrame.getVisibility() == View.GONE) {
            imageFrame.setVisibility(View.VISIBLE);
            imageFrame.startAnimation(slideUpAnimation);
        }
    }

    // Renders the named effect onto the bitmap; the source is returned if anything fails
    public Bitmap applyFilter(String name, Bitmap src, Context context) {
        effectApplier = new FilterManager(getApplicationContext());
        try {
            FilterEffect effect = null;
            FilterPipeline pipeline;
            FilterRunner processor;

            // Names match case-sensitively. A null name throws at the switch. A name with no case
            // leaves effect null, so effect.release() throws at the latest. In all these cases the
            // catch returns src unchanged.
            switch (name) {
                case "Normal": {
                    effect = new NormalEffect();
                    effectApplier.effect = effect;
                    pipeline = effectApplier.pipeline;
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
                // Two names share one effect here: Xproii and Lordkelvin both use XproEffect. Lomo
                // and Sutro do the same with LomoEffect below.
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

                case "valencia": {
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

            // release() and clear() run only after applyTo succeeds. If applyTo throws, the catch
            // skips both.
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
        // The box is shrunk to a square on its longer side, keeping it centred. For example,
        // 200x150 at x=10 becomes 150x150 at x=35.
        float sx = sticker.x, sy = sticker.y;
        float sw = sticker.width, sh = sticker.height;

        if (sw > sh) {
            sx += (sw - sh) / 2;
            sw = sh;
        } else if (sh > sw) {
            sy += (sh - sw) / 2;
            sh = sw;
        }

        // This local shadows the field. Width scales by scaleX and height by heightScale, so the
        // square box can come out non-square.
        float scaleX = this.scaleX;
        float scaleY = heightScale;
        int targetW = (int) (sw * scaleX);
        int targetH = (int) (sh * scaleY);
        float angle = sticker.angle;

        // drawableName must name an existing drawable. getIdentifier returns 0 for an unknown
        // name, and then decodeResource yields no bitmap to scale. targetW and targetH must also
        // be at least 1, or createScaledBitmap throws.
        Bitmap stickerBmp = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                getApplicationContext().getResources().getIdentifier(sticker.drawableName, "drawable",
                        getApplicationContext().getPackageName()));
        stickerBmp = Bitmap.createScaledBitmap(stickerBmp, targetW, targetH, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With DST_OUT only the sticker's alpha matters. Canvas pixels under opaque sticker pixels
        // are erased, and its colours are ignored.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        // Rotation runs about the scaled bitmap's centre in its own space. The translate comes
        // after, so the rotated bitmap is placed with its top-left at the scaled sticker position.
        matrix.preRotate(angle, targetW / 2, targetH / 2);
        matrix.postTranslate(sx * scaleX, sy * scaleY);

        canvas.drawBitmap(stickerBmp, matrix, paint);
        paint.setXfermode(null);
        // Only the scaled copy is recycled here. The canvas keeps what was drawn, not a reference
        // to this bitmap.
        stickerBmp.recycle();
    }

    // Opens the text editor for the topmost text sticker
    public final void openTextEditor() {
        try {
            // The flag is set before anything that can fail. The catch path calls resetEditor.
            editingText = true;
            RelativeLayout layer = stickerLayer;
            // The top child of stickerLayer must be a StickerTextView. Any other view type throws
            // ClassCastException. An empty layer makes getChildAt(-1) return null, and the call on
            // it throws NullPointerException. Either way the catch resets the editor instead of
            // opening it.
            TextInfo textInfo = ((StickerTextView) layer.getChildAt(layer.getChildCount() - 1)).getTextInfo();
            Intent intent = new Intent(this, TextActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            intent.setFlags(603979776);
            Bundle bundle = new Bundle();
            // These keys are the contract with the receiving activity. Renaming one key on this
            // side alone loses that value.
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
            bundle.putString("texturetext", textureText);
            intent.putExtras(bundle);
            // The result comes back through onActivityResult with request code 711, so any check
            // there must use the same number.
            startActivityForResult(intent, 711);
        } catch (Exception e) {
            e.printStackTrace();
            resetEditor();
        }
    }
}
