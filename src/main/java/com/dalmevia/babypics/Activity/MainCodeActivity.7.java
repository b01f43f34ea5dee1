package com.dalmevia.babypics.Activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.R;

import app.ui.ColorRowAdapter;
import app.ui.DrawableListAdapter;

import app.handlers.EffectSelectListener;

import d.h_2;

import database.DesignDatabase;

import model.DesignTemplate;
import model.StickerInfo;
import model.TextInfo;

import app.sticker.GestureTouchListener;
import app.sticker.GridItemLayout;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import utils.ImageUtils;
import app.progress.ProgressUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Editor screen for a design. Receives clicks, seek bar, drag and gesture callbacks itself, and
 * saves the result either as a flat PNG or as a reusable template in DesignDatabase.
 */
public class MainCodeActivity extends h_2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, StickerTextView.StickerListener, StickerView.StickerListener, GestureTouchListener.DragCallback, GestureTouchListener.GestureCallback {
    public RecyclerView filterRecycler2;
    public SeekBar alphaSeekBar;

    public int currentColor;

    public Animation slideUpAnimation;

    public LinearLayout adjustLayer;
    public RelativeLayout canvasFrame;
    public FrameLayout canvasFrame2;
    public RelativeLayout canvasLayout;
    public CardView colorCard;
    public RelativeLayout colorLayout;
    public RelativeLayout blendLayer;
    public CardView designCard;
    public RelativeLayout editLayer;
    public CardView filterCard;
    public View lastTouchedView = null;
    public RelativeLayout stickerLayer;
    public View dragView;
    public Animation fadeInAnimation;
    public RelativeLayout effectLayer;
    public View defaultView;

    public boolean animateOnLoad = false;
    public Bitmap frameBitmap;
    public CardView bgContainer;
    public RecyclerView bgRecycler2;
    public RelativeLayout bgResPanel;
    public RelativeLayout bgColorsContainer;
    public RelativeLayout bgTextureContainer;
    public FrameLayout imageFrame;

    public ImageView previewImage;
    public ImageView overlayImage;
    public File outputFile;
    public ImageView iconImage, logoImage, textShadowIcon, blurredBackground;
    public Bitmap currentBitmap;

    public RelativeLayout bgBlurContainer;
    /**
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

    /**
     * Background kind saved with a template: 1 = user photo, 2 = color, 3 = texture, 4 =
     * background image (the default). Any other value is saved with an empty BG_TYPE.
     */
    public  int backgroundType = 4;
    public SeekBar hueSeekBar;
    public SeekBar backgroundOpacitySeekBar;
    public Animation fadeInAnim;
    public RecyclerView filterRecycler3;
    public LinearLayout filterBar,shapeBar,stickerBar;
    /**
     * Maps an image view's tag to its image index. Every image view that has a component bitmap at
     * save time needs an entry here, because the lookup is unboxed to int.
     */
    public HashMap<Integer, Integer> tagIndexMap = new HashMap<>();
    public LinearLayout layerPanel,cropToolsLayout,bottomBar2;
    public boolean isSaving = false;
    /**
     * Both progress values are saved unchanged into the template row.
     */
    public int  textureProgress  = 100;
    public int blurProgress =  0;
    public LinearLayout stickerColorContainer;
    public LinearLayout sizeBar;




    public ImageButton applyButton;
    public ImageButton bgButton,backButton,backButton2;


    public int initialHeight;
    public DrawableListAdapter drawableListAdapter;
    public ColorRowAdapter colorRowAdapter;
    public Uri cameraImageUri;
    public float angle;


    public DesignTemplate cropShape = null;
    public String[] buttonIds = {"bt_1", "bt_2", "bt_3", "bt_4", "bt_5", "bt_6", "bt_7", "bt_8", "bt_9", "bt_10", "bt_11", "bt_12", "bt_13", "bt_14", "bt_15", "bt_16", "bt_17", "bt_18", "bt_19", "bt_20"};
    public String[] filterDrawables = {"f_normal", "f_amaro", "f_rise", "f_hudson", "f_xproii", "f_sierra", "f_lomo", "f_earlybird", "f_sutro", "f_toaster"
            , "f_brannan", "f_inkwell", "f_walden", "f_hefe", "f_valencia", "f_nashville", "f_i_1977", "f_lordkelvin"};
    public String[] textBgNames = {"tt1", "tt2", "tt3", "tt4", "tt5", "tt6",
            "tt7", "tt8", "tt9", "tt10", "tt11", "tt12", "tt13",
            "tt14", "tt15", "tt16", "tt17"};




    public String effectType;
    public int selectedFilter = 0;
    public String lastBackgroundValue = "";


    /**
     * Unlike touch_up, this also slides in the filter or color card if it is hidden. Panels
     * outside the sticker cards are shown only when the last touched view is not defaultView.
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
            // A color of 0 is treated as unset and leaves the seek bar where it is.
            if (currentColor != 0) {
                alphaSeekBar.setProgress(currentColor);
            }
        }
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            // Stickers whose color type is "white" get the color panel; all others get the blend
            // panel. getColorType() must not return null here.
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
        updateOptionsPanel("");
    }

    public void touch_up(View view) {
        if (blurredBackground.getVisibility() == View.VISIBLE) {
            blurredBackground.setVisibility(View.GONE);
        }
        if (lastTouchedView != defaultView) {
            layerPanel.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.VISIBLE);
        }
        if (view instanceof StickerTextView) {

            if (currentColor != 0) {
                alphaSeekBar.setProgress(currentColor);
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
        updateOptionsPanel("");
    }

    /**
     * sourceType chooses the camera request code: 1 -> 9003, 2 -> 9006, 3 -> 9004. Any other value
     * starts nothing. The gallery path passes sourceType on unchanged.
     */
    public void showImageSourceDialog(final int sourceType) {

        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.shape_cameragallerydia);
        ImageView cameraImg = (ImageView) dialog.findViewById(R.id.camera);
        cameraImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no camera app to handle the intent, nothing starts and the dialog just
                    // closes.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (Exception ex) {
                            Toast.makeText(MainCodeActivity.this, "Error occurred while creating the File, try again", Toast.LENGTH_SHORT).show();
                        }
                        if (photoFile != null && photoFile.exists()) {
                            // The authority must match the FileProvider declared for the app, or
                            // getUriForFile throws.
                            cameraImageUri = FileProvider.getUriForFile(MainCodeActivity.this, "com.dalmevia.babypics.provider", photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            // For API 21 and below, the output URI is also put into ClipData with
                            // read and write grants so the camera app can write the photo.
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
                // Runs on every path, including after an exception, so the dialog never stays
                // open.
                dialog.dismiss();
            }
        });

        ImageView galleryImg = (ImageView) dialog.findViewById(R.id.gallery);
        galleryImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery(sourceType);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    // Hides all background panels and shows the one matching the given view id
    public void showBackgroundPanel(int n) {
        bgResPanel.setVisibility(View.GONE);
        bgTextureContainer.setVisibility(View.GONE);
        bgColorsContainer.setVisibility(View.GONE);
        bgBlurContainer.setVisibility(View.GONE);
        // An id that matches no case leaves all four panels hidden.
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
     * Shows at most one of the two sticker panels. Unknown ids hide both.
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
     * Tabs map to fields by view id, not by field name: fonts -> cropToolsLayout, colors ->
     * filterBar, shadow -> adjustLayer, background -> shapeBar, control -> stickerBar.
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
     * Adapter for the filter thumbnails. Each row shows one entry of effectNames with its f_
     * drawable and highlights selectedFilter.
     */
    public class ThumbnailClickContext extends RecyclerView.Adapter {
        public Context context;
        public int padding = 0;

        public ThumbnailClickContext(Context context) {
            this.context = context;
            // 3 dp converted to pixels and truncated, e.g. density 1.5 gives 4.5, which becomes 4
            // px.
            this.padding = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 3.0f);
        }

        @Override
        public int getItemCount() {
            return effectNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            // Reset first because view holders are recycled. Without this, a card that was once
            // highlighted would keep its brown background at other positions.
            filterViewHolder.filterCard.setCardBackgroundColor(Color.TRANSPARENT);
            filterViewHolder.filterCard.setContentPadding(0, 0, 0, 0);
            if (position == selectedFilter) {
                filterViewHolder.filterCard.setCardBackgroundColor(y.a.a(getApplicationContext(), R.color.brown));
                filterViewHolder.filterCard.setContentPadding(padding, padding, padding, padding);
            }
            l1.i_2 with = l1.c_2.f(getApplicationContext());
            // Looks the thumbnail up by name, so every filterDrawables entry must exist as a
            // drawable resource. An unknown name yields id 0.
            int resId = getApplicationContext().getResources().getIdentifier(filterDrawables[position], "drawable", getApplicationContext().getPackageName());
            l1.h_2<Drawable> error = with.m(resId);
            error.h(0.01f);
            error.e(filterViewHolder.imageView);

            filterViewHolder.effectNameText.setText(effectNames[position]);
            // The listener captures this position. It is replaced on every bind, so it stays
            // correct after recycling.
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
     * Writes frameBitmap to a new Image_<milliseconds>.png in the images directory, off the main
     * thread.
     */
    public class ImageProcessTask extends AsyncTask<Void, Void, String> {
        public File outputFile = null;
        public Context context;


        @Override
        public void onPreExecute() {
            // Exactly one of onCancelled or onPostExecute runs afterwards. Each hides the progress
            // shown here.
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
                File dir = ImageUtils.getImagesDir(MainCodeActivity.this.getApplicationContext());

                String absolutePath = dir.getAbsolutePath();
                StringBuilder append = new StringBuilder().append("/").append("Image_");
                // The leading "/" still resolves inside dir, because File(parent, child) joins the
                // two.
                outputFile = new File(absolutePath, append.append(System.currentTimeMillis()).append(".png").toString());
                if (!outputFile.exists()) {
                    try {
                        outputFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Draws onto a mutable copy filled with bg_color before drawing the frame, so
                    // transparent pixels come out as bg_color in the saved PNG.
                    Bitmap copiedBmp = frameBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(copiedBmp);
                    int bgColor = y.a.a(MainCodeActivity.this, R.color.bg_color);
                    canvas.drawColor(bgColor);
                    canvas.drawBitmap(frameBitmap, 0f, 0f, null);
                    FileOutputStream out = new FileOutputStream(outputFile);
                    copiedBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Asks the media scanner to index the file so it shows up in gallery apps.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(outputFile)));
                return outputFile.getAbsolutePath();
            }
            return null;
        }

        @Override
        public void onPostExecute(String t) {
            ProgressUtils.hideProgress();
            if (!isCancelled()) {
                Toast.makeText(getApplicationContext(), getString(R.string.image_save_success), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a design as a template. Files are written in doInBackground. Database rows are written
     * in onPostExecute on the main thread, because they read view positions and sizes.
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
         * The task takes ownership of bitmap: doInBackground recycles it, so the caller must not
         * draw or reuse it afterwards.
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
            // The copy is made before recycle(), and all later work uses the copy.
            Bitmap bitmap = source.copy(source.getConfig(), true);
            source.recycle();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Thumbnail: square crop on the shorter side, scaled to 300x300
            Bitmap cropped = height > width ? ImageUtils.cropBitmap(bitmap, width, width)
                    : ImageUtils.cropBitmap(bitmap, height, height);
            // Example: a 1080x1920 source is cropped to 1080x1080, then scaled to 300x300. If the
            // thumbnail is not saved, thumbPath stays null, the user photo is skipped, and no
            // template row is written.
            if ((thumbPath = saveBitmapToFile(Bitmap.createScaledBitmap(cropped, 300, 300, true))) != null) {
                // Only a user-photo background (type 1) stores currentBitmap as a Photo_ file. Its
                // path becomes RES_ADDRESS in onPostExecute.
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
                    try {
                        FileOutputStream out = new FileOutputStream(photoFile);
                        userBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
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
                // Template rows are written only with a crop shape and a saved thumbnail. The
                // success toast below shows in either case.
                if (cropShape != null && thumbPath != null) {
                    int shapeId = cropShape.isSquare;
                    String frameUri = "";
                    String thumbnailUri = thumbPath;
                    String templateType = "USER";
                    int width = canvasFrame.getWidth();
                    int height = canvasFrame.getHeight();

                    int textureProgress = MainCodeActivity.this.textureProgress;
                    String resourceUri = lastBackgroundValue;
                    int blurProgress = MainCodeActivity.this.blurProgress;
                    int bgType = backgroundType;
                    String bgTypeStr = "";
                    // For type 1, userImagePath was set in doInBackground, which the thumbPath
                    // check above guarantees ran that branch.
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
                    // Column names must match the DesignDatabase schema exactly as spelled,
                    // including WIDHT.
                    values.put("WIDHT", width);
                    values.put("HEIGHT", height);

                    values.put("TEXTURE_PROGRESS", textureProgress);
                    values.put("IS_SQUARE", shapeId);
                    values.put("BLUR_PROGRESS", blurProgress);
                    // SQLite insert returns -1 on failure. The value is cast to int and used as
                    // the parent id of every component and text row below.
                    rowId = DBWrite.insert("TEMPLATES", null, values);

                    DBWrite.close();
                    HashMap<Integer, String> textData = componentTexts;
                    HashMap<Integer, Bitmap> bitmapData = componentBitmaps;
                    // Every child of canvasLayout must be a GridItemLayout whose first child is an
                    // ImageView. Child index i lines up with key i in componentBitmaps and
                    // componentTexts.
                    int numChildren = canvasLayout.getChildCount();
                    for (int i = 0; i < numChildren; i++) {
                        GridItemLayout componentLayout = (GridItemLayout) canvasLayout.getChildAt(i);
                        StickerInfo componentInfo = componentLayout.getmComponentInfo();
                        // The grid cell row points to the template. Its own id then becomes the
                        // parent of that cell's image row.
                        componentInfo.templateId = (int) rowId;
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
                            imageInfo.posX = imageView.getX();
                            imageInfo.posY = imageView.getY();
                            // Stored size is the laid-out size times the scale, e.g. 200 px at
                            // scaleX 1.5 gives 300.
                            imageInfo.width = (int) (imageView.getWidth() * imageView.getScaleX());
                            imageInfo.height = (int) (imageView.getHeight() * imageView.getScaleY());
                            imageInfo.resUri = componentText;
                            imageInfo.type = "IMAGE";
                            imageInfo.color = 0;
                            imageInfo.opacity = 100;
                            imageInfo.rotation = imageView.getRotation();
                            imageInfo.rotationY = imageView.getRotationY();
                            imageInfo.enabled = 1;
                            // Requires the image view to sit in a FrameLayout. Other LayoutParams
                            // would fail this cast.
                            imageInfo.marginLeft = (int) ((FrameLayout.LayoutParams) imageView.getLayoutParams()).leftMargin;
                            imageInfo.marginTop = (int) ((FrameLayout.LayoutParams) imageView.getLayoutParams()).topMargin;
                            imageInfo.effectType = effectType;
                            imageInfo.category = 2;
                            imageInfo.imageIndex = imageIndex;
                            designDatabase.insertComponent(imageInfo);
                        }
                    }
                    // order is the child index, which is the draw order, so stacking is restored
                    // on load. Children that are not StickerTextView must be StickerView.
                    int count = stickerLayer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = stickerLayer.getChildAt(i);
                        if (view instanceof StickerTextView) {

                            StickerTextView stickerTextView = (StickerTextView) view;
                            TextInfo textInfo = stickerTextView.getTextInfo();
                            textInfo.templateId = (int) rowId;
                            textInfo.order = i;
                            textInfo.type = "text";
                            // Each text row opens its own writable database and closes it after
                            // the insert.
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
                            value.put("POS_X", textInfo.posX);
                            value.put("POS_Y", textInfo.posY);
                            value.put("WIDHT", textInfo.width);
                            value.put("HEIGHT", textInfo.height);
                            value.put("ROTATION", textInfo.rotation);
                            value.put("TYPE", textInfo.type);
                            value.put("ORDER_", textInfo.order);
                            value.put("IS_UNLOCKED", textInfo.isUnlocked);
                            value.put("TEXTURETEXT", textInfo.textureText);
                            db.insert("TEXT_INFO", null, value);
                            db.close();

                        } else {
                            StickerInfo componentInfo = ((StickerView) stickerLayer.getChildAt(i)).getComponentInfo();
                            componentInfo.templateId = (int) rowId;
                            componentInfo.type = "STICKER";
                            componentInfo.order = i;
                            designDatabase.insertComponent(componentInfo);
                        }
                    }
                    // Closed only after all component, image and text rows are written.
                    designDatabase.close();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.design_save_success), Toast.LENGTH_LONG).show();
            }

        }
    }






}
