package com.dalmevia.babypics.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ColorRowAdapter;
import app.ui.DrawableListAdapter;
import app.ui.FontAdapter;
import app.ui.MediaGridAdapter;
import app.ui.TextBackgroundAdapter;
import app.ui.TextFontChooser;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;
import com.dalmevia.babypics.uz.shift.colorpicker.OnColorChangedListener;

import d.h_2;
import database.DesignDatabase;
import app.gallery.DragListFragment;
import model.DesignTemplate;
import app.sticker.GestureTouchListener;
import sticker.RepeatTouchListener;
import app.sticker.StickerTextView;
import app.sticker.StickerView;
import utils.GridScrollListener;
import utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for one design. It sizes a canvas from a chosen template or freestyle square,
 * loads texture, blend or colour backgrounds into it, and drives text and sticker controls through
 * the listener interfaces it implements.
 */
public class MainCodeActivity extends h_2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, StickerTextView.StickerListener, StickerView.StickerListener, GestureTouchListener.DragCallback, GestureTouchListener.GestureCallback {
    public static Bitmap sharedBitmap;
    public ImageView previewImage;
    public LinearLayout cropToolsLayout;
    public CardView colorCard;
    public int undoCount;
    public RecyclerView filterRecycler;
    public Bitmap cacheBitmap;
    public RelativeLayout colorLayout;
    public RelativeLayout photoLayout;
    public RelativeLayout rel_design_footer;
    public String currentFilterName;
    public ImageView overlayImage;
    public LinearLayout filterBar;
    public RelativeLayout blendLayer;
    public RecyclerView bgRecycler;
    public CardView designCard;
    public ImageView eraserIcon;
    public RelativeLayout mirrorLayout;
    public RecyclerView fontRecycler;
    public ImageView textFontsIcon;
    public RelativeLayout addPhotoLayout;
    public RelativeLayout bottomBar;
    public int textColor;
    public RecyclerView recyclerSecondary;
    public LinearLayout adjustLayer;
    public RelativeLayout bgColorsContainer;
    public ImageView backIcon;
    public RelativeLayout canvasLayout;
    public ImageButton textRightButton;
    public Bitmap currentBitmap;
    public ImageView opacityIcon;
    public ImageView bgColorPickerButton;
    public RelativeLayout textFooter;
    public RecyclerView recyclerTertiary;
    public LinearLayout textBgContainer;
    public int stickerColor;
    public ImageView backgroundPreview;
    public ImageButton redoButton;
    public RelativeLayout bgTextureContainer;
    public MediaGridAdapter designAdapter;
    public ImageView frameImage;
    public RelativeLayout bgFooter;
    public DragListFragment layerAdapter;
    public ColorRowAdapter bgFader;
    public LinearLayout stickerBar;
    public ImageView filterIcon;
    public ImageButton saveButton;
    public DrawableListAdapter textureAdapter;
    public RelativeLayout bgResPanel;
    public ImageView brightnessIcon;
    public ImageView addImage;
    public DrawableListAdapter bgAdapter;
    public ScrollView canvasScroll;
    public TextFontChooser filterHelper;
    public RelativeLayout bgDownLayout;
    public ThumbnailAdapter filterAdapter;
    public RelativeLayout bgBlurContainer;
    public FontAdapter colorAdapter;
    public ImageView blurredBackground;
    public RelativeLayout adjustContainer;
    public ImageView backgroundIcon;
    public RelativeLayout photoFooter;
    public TextBackgroundAdapter bgAnimHelper;
    public LinearLayout stickerColorContainer;
    public RelativeLayout sizeLayer;
    public RelativeLayout bgLayout;
    public ImageButton backButton;
    public ImageView logoImage;
    public s3.a cropHelper;
    public Animation fadeInAnim;
    public RelativeLayout bottomLayout;
    public RelativeLayout stickerLayer;
    public View dragView;
    public LinearLayout sizeBar;
    public SeekBar backgroundOpacitySeekBar;
    public int canvasHeight;
    public ImageButton stickerTopButton;
    public Animation slideUpAnimation;
    public int screenWidth;
    public Animation fadeInAnimation;
    public LinearLayout bottomMenu;
    public int initialHeight;
    public SeekBar opacitySeekBar;
    public ArrayList<String> fontNames;
    public SeekBar hueSeekBar;
    public RelativeLayout stickerEffectLayer;
    public LinearLayout colorBar;
    public RelativeLayout canvasFrame;
    public ImageView colorsIcon;
    public LineColorPicker textColorPicker;
    public ImageButton settingsButton;
    public LinearLayout layeringButton;
    public ImageButton nextButton;
    public ImageView alphaIcon;
    public SeekBar bgAlphaSeekBar;
    public LineColorPicker stickerColorPicker;
    public RelativeLayout bgLayer;
    public SeekBar alphaSeekBar;
    public ImageButton bgButton;
    public ImageButton backButton2;
    public SeekBar rotateSeekBar;
    public ImageView textColorIcon;
    public LineColorPicker textColorPicker2;
    public ImageButton doneButton;
    public int initialTop;
    public LinearLayout bottomBar2;
    public RelativeLayout cropLayer;
    public ImageView textShadowIcon;
    public ImageView bgIcon;
    public RelativeLayout blurLayer;
    public ImageView texturesIcon;
    public LineColorPicker bgColorPicker;
    public FrameLayout canvasFrame2;
    public ImageView iconImage;
    public LinearLayout layerPanel;
    public ImageButton downStickerButton;
    public RelativeLayout cropContainer;
    public RecyclerView designAdapterRecycler;
    public ImageView bgIconImage;
    public RecyclerView filterRecycler3;
    public LinearLayout filterContainer;
    public CardView filterCard;
    public FrameLayout imageFrame;
    public ImageView controlIcon;
    public CardView bgContainer;
    public RelativeLayout stickerDeleteLayout;
    public RecyclerView colorBgRecycler;
    public ImageView blurIcon;
    public RelativeLayout filterLayer;
    public RelativeLayout doneButton2;
    public int activeTool;
    public boolean animateOnLoad = false;
    public boolean isSaving = false;
    public List<DesignTemplate> defaultTemplates = new ArrayList<>();
    public List<DesignTemplate> recentStickers = new ArrayList<>();
    /**
     * Starts as 4, the same value the blend list sets; the texture list sets 3.
     */
    public int backgroundType = 4;
    public DesignTemplate cropShape = null;
    public String lastBackgroundValue = "";
    /**
     * These names are looked up as drawable resources by position. Each adapter is built from its
     * own array, so positions and entries always line up.
     */
    public String[] buttonIds = {"bt_1", "bt_2", "bt_3", "bt_4", "bt_5", "bt_6", "bt_7", "bt_8", "bt_9",
            "bt_10", "bt_11", "bt_12", "bt_13", "bt_14", "bt_15", "bt_16", "bt_17", "bt_18", "bt_19", "bt_20"};
    public String[] blendNames = {"b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9",
            "b10", "b11", "b12", "b13", "b14", "b15", "b16", "b17", "b18", "b19", "b20", "b21",
            "b22", "b23", "b24", "b25", "b26", "b27", "b28", "b29", "b30"};
    public String[] textBgNames = {"tt1", "tt2", "tt3", "tt4", "tt5", "tt6", "tt7", "tt8", "tt9", "tt10", "tt11", "tt12", "tt13", "tt14", "tt15", "tt16", "tt17"};
    public int blurProgress = 0;
    public boolean isFreestyle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_code);

        SharedPreferences packSettings = getApplicationContext().getSharedPreferences("app.baby", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = packSettings.edit();

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim1);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Each of the four ints is read only when extras are present. A missing extra or a missing
        // key leaves the field at 0.
        if (extras != null) {
            initialTop = extras.getInt("top");
            activeTool = extras.getInt("left");
            undoCount = extras.getInt("width");
            initialHeight = extras.getInt("height");
        }

        backIcon = (ImageView) findViewById(R.id.icback);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back icon goes through the discard dialog instead of finishing straight
                // away.
                showDiscardDialog();
            }
        });
        currentFilterName = getIntent().getStringExtra("temp_type");

        animateOnLoad = getIntent().getBooleanExtra("isAnim_open", false);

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
        textBgContainer = (LinearLayout) findViewById(R.id.text_bg_container);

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
        brightnessIcon = (ImageView) findViewById(R.id.img_flipfix);
        backgroundIcon = (ImageView) findViewById(R.id.img_filter);
        ImageView photoIcon = (ImageView) findViewById(R.id.img_addphoto);
        ImageView layoutIcon = (ImageView) findViewById(R.id.img_down_shapephoto);
        ImageView designIcon = (ImageView) findViewById(R.id.select_img_design);
        ImageView stickerIcon = (ImageView) findViewById(R.id.select_img_addsticker);
        ImageView textIcon = (ImageView) findViewById(R.id.select_img_addtext);
        alphaIcon = (ImageView) findViewById(R.id.select_img_bg);
        ImageView photoIcon1 = (ImageView) findViewById(R.id.select_img_photo);
        ImageView cameraGalleryIcon = (ImageView) findViewById(R.id.img_camgal);
        colorsIcon = (ImageView) findViewById(R.id.img_colors);
        texturesIcon = (ImageView) findViewById(R.id.img_textures);
        bgIconImage = (ImageView) findViewById(R.id.img_bg);
        blurIcon = (ImageView) findViewById(R.id.img_blur);
        ImageView downBgIcon = (ImageView) findViewById(R.id.img_down_bg);
        eraserIcon = (ImageView) findViewById(R.id.txt_controls);
        textColorIcon = (ImageView) findViewById(R.id.txt_colors);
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

        // Listeners are attached before the initial progress values are set, so any of these
        // changes that differs from the bar's current value reaches onProgressChanged.
        opacitySeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        rotateSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);

        hueSeekBar.setProgress(2);
        // The blur bar runs from 0 to 100 and starts at blurProgress, which is 0 here and is reset
        // to 0 whenever a new background is picked.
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
        // Returning true consumes every touch before the ScrollView sees it, so the canvas cannot
        // be scrolled by hand.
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
        Bitmap urlBitmap = ImageUtils.cachedBitmap;
        // Font files bundled at the root of the assets folder
        ArrayList<String> assetFonts = new ArrayList<>();
        try {
            // list("") lists the root of the assets folder, and only names ending in .ttf are
            // kept. An IOException leaves the list empty, so the font chooser shows no entries.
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

        fontRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        fontRecycler.setAdapter(filterHelper);
        RecyclerView recyclerView = fontRecycler;

        GridScrollListener helper = new GridScrollListener(getApplicationContext(), new GridScrollListener.Callback() {
        });
        recyclerView.q.add(helper);
        bgAnimHelper = new TextBackgroundAdapter(this, textBgNames);

        recyclerSecondary.setLayoutManager(new LinearLayoutManager(0, false));
        recyclerSecondary.setHasFixedSize(true);
        recyclerSecondary.setAdapter(bgAnimHelper);
        bgAnimHelper.listener = new TextBackgroundAdapter.TextClickListener() {
        };

        colorAdapter = new FontAdapter(this, textTags);
        recyclerTertiary.setLayoutManager(new LinearLayoutManager(0, false));
        recyclerTertiary.setHasFixedSize(true);
        recyclerTertiary.setAdapter(colorAdapter);

        colorAdapter.listener = new FontAdapter.FontSelectListener() {
        };

        colorBgRecycler.setLayoutManager(new LinearLayoutManager(0, false));
        colorBgRecycler.setHasFixedSize(true);
        bgFader = new ColorRowAdapter(this, colorHexCodes);
        colorBgRecycler.setAdapter(bgFader);
        bgFader.listener = new ColorRowAdapter.ColorClickListener() {
        };

        textureAdapter = new DrawableListAdapter(this, buttonIds);
        filterRecycler.setLayoutManager(new LinearLayoutManager(0, false));
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setAdapter(textureAdapter);
        textureAdapter.listener = new DrawableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                lastBackgroundValue = buttonIds[position];

                // Background type 3 marks a texture from buttonIds and type 4 marks a blend image
                // from blendNames. lastBackgroundValue keeps the drawable name for whichever type
                // was last chosen.
                backgroundType = 3;
                Resources resources = getApplicationContext().getResources();
                int drawableId = resources.getIdentifier(buttonIds[position], "drawable", getPackageName());

                // getIdentifier returns 0 when no drawable has that name. In that case no bitmap
                // is loaded, but the texture's position is still marked selected below.
                if (drawableId != 0) {

                    // Requires cropShape to be non-null, and it starts as null. Its shapeType and
                    // maskShape decide how the texture is loaded and cut.
                    currentBitmap = ImageUtils.loadResourceBitmap(getApplicationContext(), drawableId, screenWidth, screenWidth, cropShape.shapeType);
                    currentBitmap = applyCropMask(currentBitmap, cropShape.maskShape);

                    // A null bitmap after masking ends the activity rather than leaving an empty
                    // canvas.
                    if (currentBitmap == null) {

                        finish();
                    } else {

                        blurProgress = 0;
                        // The listener is detached while the progress is reset to 0, so this
                        // programmatic change does not reach onProgressChanged. It is attached
                        // again straight afterwards.
                        backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
                        backgroundOpacitySeekBar.setProgress(blurProgress);
                        backgroundOpacitySeekBar.setOnSeekBarChangeListener(MainCodeActivity.this);
                        frameImage.setImageBitmap(ImageUtils.blurBitmap(MainCodeActivity.this, currentBitmap, blurProgress));
                        // The canvas frame is resized to the masked bitmap, so its size always
                        // follows the last background applied.
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
                        param.width = currentBitmap.getWidth();
                        param.height = currentBitmap.getHeight();
                        canvasFrame.setLayoutParams(param);
                        canvasFrame.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                textureAdapter.selectedPosition = position;
                textureAdapter.a_3.b();
                textureAdapter.a_3.b();

                bgFader.setSelection(500);
                bgAdapter.setSelection(500);
            }
        };

        bgAdapter = new DrawableListAdapter(this, blendNames);
        bgRecycler.setLayoutManager(new LinearLayoutManager(0, false));
        bgRecycler.setHasFixedSize(true);
        bgRecycler.setAdapter(bgAdapter);
        bgAdapter.listener = new DrawableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                lastBackgroundValue = blendNames[position];
                backgroundType = 4;
                int resourceId = getApplicationContext().getResources().getIdentifier(blendNames[position], "drawable", getPackageName());
                // The blend image is decoded for screenWidth×canvasHeight and then resized to the
                // same size. Both depend on canvasHeight, which is set only after the posted
                // layout callback has run.
                Bitmap bitmap = ImageUtils.prepareBitmap(ImageUtils.decodeResource(getApplicationContext().getResources(),
                        resourceId,
                        screenWidth,
                        canvasHeight));

                bitmap = ImageUtils.resizeBitmap(bitmap, screenWidth, canvasHeight);

                currentBitmap = applyCropMask(bitmap, cropShape.maskShape);

                // Unlike the texture path, a failed mask here shows the shape error toast before
                // the activity finishes.
                if (currentBitmap == null) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getResources().getString(R.string.error_shape),
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    blurProgress = 0;
                    // Same detach, reset and reattach order as for textures, so resetting the blur
                    // to 0 does not trigger the seek-bar handler.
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
                bgAdapter.a_3.b();

                bgAdapter.a_3.b();
                bgFader.setSelection(500);
                textureAdapter.setSelection(500);
            }
        };

        // The touch listener is attached from a posted runnable, so it only takes effect after
        // onCreate has returned.
        frameImage.post(new Runnable() {
            @Override
            public void run() {
                frameImage.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Touch state is cleared at the start of every gesture so values from
                            // the previous gesture are not reused.
                            resetTouchState();
                        }
                        boolean result = false;
                        try {
                            result = handleCropTouch(view, event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener reports the event as consumed only when handleCropTouch
                        // returns false, so a true result lets the event pass on to other
                        // handlers. An exception inside handleCropTouch leaves the result false,
                        // so that event is consumed.
                        return !result;
                    }
                });
            }
        });
        Context databaseContext = getApplicationContext();
        DesignDatabase dbHelper = new DesignDatabase(databaseContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The query returns one row per TYPE with its count. The loop below only logs the cursor
        // object once per row and never reads the counts.
        Cursor cursor = db.rawQuery("SELECT TYPE, COUNT(TYPE) FROM TEMPLATES GROUP BY TYPE", null);

        if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            db.close();
        }
        do {
            Log.i("cursor", "" + cursor);
        } while (cursor.moveToNext());
        db.close();
        // Templates are read through dbHelper's own methods after the readable handle above is
        // closed, and the helper is closed once both lists are loaded.
        defaultTemplates = dbHelper.getTemplates("DEFAULT");
        recentStickers = dbHelper.getSavedTemplates("USER");
        dbHelper.close();

        designAdapterRecycler.setLayoutManager(new LinearLayoutManager(0, false));
        // The design strip always shows the DEFAULT templates, even when a USER template was
        // opened.
        designAdapter = new MediaGridAdapter(this, defaultTemplates, false);
        designAdapterRecycler.setHasFixedSize(true);
        designAdapterRecycler.setAdapter(designAdapter);
        designAdapter.listener = new MediaGridAdapter.ClickListener() {
        };

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getApplicationContext());
        filterLayoutManager.B1(LinearLayoutManager.HORIZONTAL);
        filterRecycler3.setLayoutManager(filterLayoutManager);
        filterAdapter = new ThumbnailAdapter(getApplicationContext());
        filterRecycler3.setAdapter(filterAdapter);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // Posted so that blurLayer has been laid out before its height is read; before layout
        // getHeight() returns 0. canvasHeight stays 0 until this runs, and the blend list decodes
        // at that height.
        blurLayer.post(new Runnable() {
            @Override
            public void run() {
                canvasHeight = blurLayer.getHeight();
                // The index defaults to 0. It must be valid for the list chosen below, because
                // get(index) throws on an empty or shorter list.
                final int index = getIntent().getIntExtra("index", 0);
                final RelativeLayout layer;
                Runnable action;

                // The intent must carry "temp_type", because equals is called on it directly. Any
                // value other than DEFAULT, USER or FREESTYLE returns without applying a template.
                if (currentFilterName.equals("DEFAULT")) {
                    layer = bgLayer;
                    action = new Runnable() {
                        @Override
                        public void run() {
                            // Opening a saved or default template hides the add-photo button,
                            // because the template supplies the layout. Only the DEFAULT path also
                            // highlights the template in the design strip and scrolls to it.
                            addImage.setVisibility(View.GONE);
                            bgIcon.setBackgroundResource(R.drawable.free_style_icon);
                            applyBackground(defaultTemplates.get(index));

                            designAdapter.selectedPosition = index;
                            designAdapter.a_3.b();
                            designAdapterRecycler.m0(index);
                        }
                    };
                } else if (currentFilterName.equals("USER")) {
                    layer = bgLayer;
                    action = new Runnable() {
                        @Override
                        public void run() {
                            addImage.setVisibility(View.GONE);
                            applyBackground(recentStickers.get(index));
                        }
                    };
                } else if (currentFilterName.equals("FREESTYLE")) {
                    bgLayer.post(new Runnable() {
                        @Override
                        public void run() {
                            bgIcon.setBackgroundResource(R.drawable.free_style_icon);
                            // In freestyle the background footer is disabled and its icon dimmed
                            // to half alpha. Showing addImage and hiding frameImage leaves an
                            // empty canvas for the user's own photo.
                            bgFooter.setEnabled(false);
                            alphaIcon.setAlpha(0.5f);
                            isFreestyle = true;
                            addImage.setVisibility(View.VISIBLE);
                            frameImage.setVisibility(View.GONE);
                            // Height and width come from the same LayoutParams object, so the
                            // canvas becomes a screenWidth square. For example, a 1080 px wide
                            // screen gives a 1080×1080 canvas. The mutated params are applied by
                            // requestLayout rather than by setLayoutParams.
                            ViewGroup.LayoutParams layoutParams = canvasFrame.getLayoutParams();
                            layoutParams.height = screenWidth;
                            layoutParams = canvasFrame.getLayoutParams();
                            layoutParams.width = screenWidth;
                            canvasFrame.postInvalidate();
                            canvasFrame.requestLayout();
                            // The drag area is stretched to the full height of the touch layer so
                            // drops anywhere in it are received.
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
        // Both branches resolve R.color.white. The branch below API 23 uses the older
        // Resources.getColor(int) form.
        int sdkVersion = Build.VERSION.SDK_INT;
        Context colorContext = getApplicationContext();
        if (sdkVersion >= 23)
        {
            textColor = y.a.a(colorContext, R.color.white);
            stickerColor = y.a.a(getApplicationContext(), R.color.white);
        }else {
            textColor = colorContext.getResources().getColor(R.color.white);
            stickerColor = getApplicationContext().getResources().getColor(R.color.white);
        }
        // Color.parseColor throws IllegalArgumentException on a malformed entry. colorHexCodes
        // needs at least six entries, because colors[5] is the starting shadow and background
        // colour.
        int[] colors = new int[colorHexCodes.length];
        for (int i = 0; i < colors.length; i++)
            colors[i] = Color.parseColor(colorHexCodes[i]);
        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        textColorPicker2.setColors(colors);
        bgColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(textColor);
        stickerColorPicker.setSelectedColor(stickerColor);
        textColorPicker2.setSelectedColor(colors[5]);
        bgColorPicker.setSelectedColor(colors[5]);
        int fillColor = textColorPicker.getColor();
        int stickerFillColor = stickerColorPicker.getColor();
        int shadowColor = textColorPicker2.getColor();
        int backgroundColor = bgColorPicker.getColor();

        // Text and sticker colours both go through applyFillColor, and the sticker's value is
        // applied last. Both start as white here.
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
        // The text arrows and the sticker arrows send the same four nudge commands.
        // nudgeSelectedView takes the direction as a string, so the strings must match what it
        // checks for.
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

        // Any touch on the background layer hides blurredBackground, and ACTION_DOWN (0) also
        // clears the touch state. Returning false lets the event continue to the click listener.
        bgLayer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramAnonymousView, MotionEvent motionEvent) {
                blurredBackground.setVisibility(View.GONE);
                if (motionEvent.getAction() != 0) {
                    return false;
                }
                resetTouchState();
                return false;
            }
        });
        // The layering fragment is given the sticker container, its host frame and the toggle
        // button before it is added, so these are set before the transaction commits.
        layerAdapter = new DragListFragment();
        layerAdapter.stickerContainer = stickerLayer;
        layerAdapter.layeringContainer = canvasFrame2;
        layerAdapter.layeringButton = layeringButton;
        n0.a fragmentTransaction = new n0.a((n0.k_2) l());
        fragmentTransaction.e(R.id.frame_layering_container, layerAdapter, "fragment", 2);
        fragmentTransaction.c();
    }
}
