package com.dalmevia.babypics.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryAdapter;
import app.ui.ColorRowAdapter;
import app.ui.DrawableListAdapter;
import app.ui.FontAdapter;
import app.ui.TextBackgroundAdapter;
import app.ui.TextFontChooser;

import d.h_2;

import app.handlers.ShowBottomViewRunnable;
import app.handlers.ShowMiddleViewRunnable;
import app.handlers.ShowSideViewRunnable;
import app.handlers.ShowTopViewRunnable;

import model.DesignTemplate;
import model.StickerInfo;
import model.TextInfo;

import app.sticker.GestureTouchListener;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import utils.ImageUtils;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

import java.io.File;
import java.util.HashMap;

/**
 * Editor screen that places stickers and text over a background canvas, and receives the results
 * of the picker, camera, crop and colour activities.
 */
@SuppressWarnings("deprecation")
public class MainCodeActivity extends h_2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnDragListener, StickerTextView.StickerListener, StickerView.StickerViewListener,
        GestureTouchListener.DragCallback, GestureTouchListener.GestureCallback {

    public CardView colorCard;
    public RelativeLayout colorLayout;
    public RelativeLayout relativeLayout;
    public ImageView overlayImage;
    public RecyclerView stickerRecycler;
    public Bitmap currentBitmap;
    public String textureText;
    public String emojiPath;
    public int stickerColor;
    public String colorType;
    public CategoryAdapter categoryAdapter;
    public ImageView frameImage;
    public ColorRowAdapter bgFader;
    public DrawableListAdapter stickerPanel;
    public ImageView addImage;
    public DrawableListAdapter bgPanel;
    public TextFontChooser filterHelper;
    public RelativeLayout parentLayout;
    public FontAdapter colorAdapter;
    public TextBackgroundAdapter bgAnimHelper;
    public ImageButton applyButton;
    public File outputFile;
    public RelativeLayout stickerLayer;
    public View smallDragView;
    public SeekBar backgroundOpacitySeekBar;
    public int canvasHeight;
    public ImageButton backButton;
    public Animation fadeInAnimation;
    public int screenWidth;
    public float angle;
    public SeekBar opacitySeekBar;
    public SeekBar hueSeekBar;
    public RelativeLayout canvasFrame;
    public LineColorPicker textColorPicker;
    public SeekBar bgAlphaSeekBar;
    public LineColorPicker stickerColorPicker;
    public SeekBar alphaCtrlSeekBar;
    public SeekBar rotationSeekBar;
    public LineColorPicker textColorPicker2;
    public LineColorPicker bgColorPicker;
    public FrameLayout borderLayout;
    public RecyclerView bgRecycler;
    public CardView filterCard;
    public Bitmap bitmapBuffer;
    public String effectType;
    public int backgroundType = 4;
    public DesignTemplate cropShape = null;
    public HashMap<Integer, Integer> tagIndexMap = new HashMap<>();
    public int shadowColor = Color.BLACK;
    public int bgColorValue = 0;
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public int blurProgress = 0;
    public boolean isFreestyle = false;
    public boolean editingText = false;

    /**
     * Dispatches on the request code. Only RESULT_OK results are handled, apart from 711, which on
     * any other result only resets editingText.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);

        // The slot key is always 0, so every freestyle pick or capture overwrites entry 0 in
        // bitmapCache and tagIndexMap instead of adding a new entry.
        Integer slot = 0;
        Uri uri;
        Bitmap bitmap;
        if (i2 == RESULT_OK) {
            // A sticker was chosen. It is added on top with its border shown and this activity as
            // its listener.
            if (i == 54) {
                emojiPath = intent.getStringExtra("emojipath");
                String pickedColorType = intent.getStringExtra("colortype");
                colorType = pickedColorType;
                effectType = pickedColorType;
                String path = emojiPath;
                // The sliders are reset before the StickerInfo is built because info.hue is read
                // back from hueSeekBar below, so every new sticker starts with hue 2.
                opacitySeekBar.setProgress(100);
                hueSeekBar.setProgress(2);
                StickerInfo info = new StickerInfo();
                // Centres a 200 dp square on the canvas. For example, on a 1080 px wide canvas at
                // density 3, 100 dp is 300 px, so x = 540 - 300 = 240.
                info.x = canvasFrame.getWidth() / 2 - ImageUtils.dpToPx(this, 100);
                info.y = canvasFrame.getHeight() / 2 - ImageUtils.dpToPx(this, 100);
                info.width = ImageUtils.dpToPx(this, 200);
                info.height = ImageUtils.dpToPx(this, 200);
                info.rotation = 0f;
                info.resPath = path;
                info.order = 0;
                info.alpha = 100;
                info.type = "STICKER";
                info.colorType = pickedColorType;
                info.hue = hueSeekBar.getProgress();
                StickerView stickerView = new StickerView(this);
                stickerView.setComponentInfo(info);
                stickerLayer.addView(stickerView);
                stickerView.listener = this;
                stickerView.setBorderVisibility(true);
            }

            // Text editor result. Missing extras fall back to a 200 dp box, white text, a black
            // shadow and full alpha.
            if (i == 711) {

                Bundle b = intent.getExtras();
                final TextInfo tif = new TextInfo();
                tif.x = b.getFloat("X", 0f);
                tif.y = b.getFloat("Y", 0f);
                tif.width = b.getInt("wi", ImageUtils.dpToPx(this, 200));
                tif.height = b.getInt("he", ImageUtils.dpToPx(this, 200));
                tif.text = b.getString("text", "");
                tif.font = b.getString("fontName", "");
                tif.color = b.getString("tColor", "#ffffff");
                tif.alpha = b.getInt("tAlpha", 100);
                tif.shadowColor = b.getString("shadowColor", "#000000");
                tif.shadowProg = b.getInt("shadowProg", 5);
                tif.bgColor = b.getInt("bgColor", 0);
                tif.bgDrawable = b.getString("bgDrawable", "0");
                tif.bgAlpha = b.getInt("bgAlpha", 255);
                tif.rotation = b.getFloat("rotation", 0f);
                tif.textureFontName = b.getString("texturetext", "");
                // The font chooser is set to highlight the font used by the text.
                filterHelper.setSelectedFont(b.getString("fontName", ""));
                filterHelper.notifyDataSetChanged();

                // An edit result is applied to the topmost child of stickerLayer, so the edited
                // text sticker must still be last; if that child is not a StickerTextView, the
                // cast throws.
                if (editingText) {
                    ((StickerTextView) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1)).setTextInfo(tif, true);
                    editingText = false;
                } else {
                    final StickerTextView textSticker = new StickerTextView(MainCodeActivity.this);
                    stickerLayer.addView(textSticker);
                    textSticker.setTextInfo(tif, false);
                    // Despite their names, these hold the full canvas width and height, not its
                    // centre.
                    float centerX = (float) canvasFrame.getWidth();
                    float centerY = (float) canvasFrame.getHeight();
                    textSticker.parentWidth = centerX;
                    textSticker.parentHeight = centerY;
                    textSticker.stickerListener = MainCodeActivity.this;
                    textSticker.setBorderVisibility(true);

                    setActiveTab("");
                    colorLayout.setVisibility(View.VISIBLE);

                    // Every matching child overwrites the slider, so it ends up showing the alpha
                    // of the last sticker or text child, which is the topmost one.
                    int count = stickerLayer.getChildCount();
                    for (int i5 = 0; i5 < count; i5++) {
                        View v = stickerLayer.getChildAt(i5);
                        if (v instanceof StickerView) {
                            alphaCtrlSeekBar.setProgress(((StickerView) v).getComponentInfo().alpha);
                        } else if (v instanceof StickerTextView) {
                            alphaCtrlSeekBar.setProgress(((StickerTextView) v).getTextInfo().alpha);
                        }
                    }
                }
            }

            // The picked image goes to MaskCropActivity under "formaskcrop"; its result comes back
            // as request 62.
            if (i == 61) {
                if (i2 != RESULT_OK) {
                    return;
                }
                try {
                    Uri selectedImage = intent.getData();
                    String filePath = ImageUtils.getPath(selectedImage, getApplicationContext());

                    // GIFs are rejected by the path suffix, which is matched case-sensitively. A
                    // null path throws and is swallowed by the catch below.
                    if (filePath.endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gif_warning), Toast.LENGTH_LONG).show();
                        return;
                    }

                    Uri imageUri = intent.getData();
                    Intent maskcropintent = new Intent(getApplicationContext(), MaskCropActivity.class);
                    maskcropintent.putExtra("formaskcrop", imageUri.toString());
                    startActivityForResult(maskcropintent, 62);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The masked image is read from the static ImageUtils.croppedBitmap, not from the
            // intent. A null bitmap adds nothing.
            if (i == 62) {
                try {

                    effectType = "colored";
                    bitmap = ImageUtils.croppedBitmap;
                    if (bitmap != null) {
                        addSticker(bitmap, "colored");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Gallery image for the filtered background; a failed decode shows the image error
            // toast.
            if (i == 9001) {
                if (i2 != RESULT_OK) {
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
                    bitmap = ImageUtils.getBitmap(uri, MainCodeActivity.this);

                    showFilteredImage(bitmap);


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_img), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            // The camera writes to temp.jpg at the external storage root. The file is created
            // lazily and only read if the camera actually produced it.
            if (i == 9003) {
                try {
                    if (outputFile == null) {
                        File file = new File(Environment.getExternalStorageDirectory().toString());
                        outputFile = new File(file, "temp.jpg");
                    }
                    if (outputFile != null && outputFile.exists()) {
                        uri = Uri.fromFile(outputFile);
                        bitmap = ImageUtils.getBitmap(uri, MainCodeActivity.this);
                        showFilteredImage(bitmap);

                    }
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_capture), Toast.LENGTH_LONG).show();
                    e1.printStackTrace();
                }
            }

            // A freestyle image from the gallery; request 9006 does the same from the camera file.
            if (i == 9005) {
                if (i2 != RESULT_OK) {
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
                    bitmap = ImageUtils.getBitmap(uri, MainCodeActivity.this);

                    // The full-size bitmap is kept in bitmapBuffer, and the add-image prompt gives
                    // way to the frame.
                    bitmapBuffer = bitmap;
                    addImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.VISIBLE);
                    isFreestyle = true;
                    showFreestyleImage(bitmap);
                    bitmapCache.put(slot, bitmap);
                    tagIndexMap.put(slot, slot);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (i == 9006) {
                try {
                    if (outputFile == null) {
                        File file = new File(Environment.getExternalStorageDirectory().toString());
                        outputFile = new File(file, "temp.jpg");
                    }
                    if (outputFile != null && outputFile.exists()) {
                        uri = Uri.fromFile(outputFile);
                        bitmap = ImageUtils.getBitmap(uri, MainCodeActivity.this);
                        bitmapBuffer = bitmap;
                        addImage.setVisibility(View.GONE);
                        frameImage.setVisibility(View.VISIBLE);
                        isFreestyle = true;
                        showFreestyleImage(bitmap);
                        bitmapCache.put(slot, bitmap);
                        tagIndexMap.put(slot, slot);

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Gallery image for a shaped background; it is cropped first and comes back as 911.
            if (i == 9002) {
                if (i2 != RESULT_OK) {
                    return;
                }
                try {
                    Uri selectedImage = intent.getData();
                    String filePath = ImageUtils.getPath(selectedImage, getApplicationContext());

                    if (filePath.endsWith(".gif")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gif_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The previous full-size image is cleared before cropping, so 911 decodes only
                    // the new crop.
                    bitmapBuffer = null;
                    Intent cropIntent = new Intent(MainCodeActivity.this, StartCropActivity.class);
                    cropIntent.putExtra("picture", intent.getData().toString());
                    startActivityForResult(cropIntent, 911);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (i == 9004) {
                try {
                    bitmapBuffer = null;
                    if (outputFile == null) {
                        File file = new File(Environment.getExternalStorageDirectory().toString());
                        outputFile = new File(file, "temp.jpg");
                    }
                    if (outputFile != null && outputFile.exists()) {

                        Intent cropIntent = new Intent(MainCodeActivity.this, StartCropActivity.class);
                        cropIntent.putExtra("picture",Uri.fromFile(outputFile));
                        startActivityForResult(cropIntent, 911);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Result of StartCropActivity, started from request 9002 or 9004. The cropped file is
            // decoded, then scaled to screenWidth x canvasHeight before the shape crop.
            if (i == 911) {
                String sb = intent.getStringExtra("croppedImagePath");
                Bitmap bm = BitmapFactory.decodeFile(sb);
                bitmapBuffer = bm;
                this.currentBitmap = ImageUtils.resizeBitmap(bitmapBuffer, screenWidth, canvasHeight);
                // cropShape must be set before this result arrives. A null crop result ends the
                // activity after the toast.
                this.currentBitmap = cropToShape(currentBitmap, cropShape.shape);
                if (this.currentBitmap == null) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_shape), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    this.blurProgress = 0;
                    // The listener is detached while the blur slider is reset to 0, so the reset
                    // does not call back into onProgressChanged; it is reattached right after.
                    this.backgroundOpacitySeekBar.setOnSeekBarChangeListener(null);
                    this.backgroundOpacitySeekBar.setProgress(this.blurProgress);
                    this.backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
                    this.frameImage.setImageBitmap(ImageUtils.applyBlur(MainCodeActivity.this, this.currentBitmap, this.blurProgress));
                    // The canvas frame is resized to the cropped bitmap so stickers are laid out
                    // over the image area only.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.canvasFrame.getLayoutParams();
                    layoutParams.width = this.currentBitmap.getWidth();
                    layoutParams.height = this.currentBitmap.getHeight();
                    this.canvasFrame.setLayoutParams(layoutParams);
                    // The colour is made transparent so the image view behind the frame shows
                    // through.
                    this.canvasFrame.setBackgroundColor(0);
                    backgroundType = 1;
                    // All three panels get 500, the same value the colour-background branch
                    // passes.
                    bgFader.setSelected(500);
                    stickerPanel.setSelected(500);
                    bgPanel.setSelected(500);
                    // The full-size decode is dropped once the scaled copy exists.
                    bitmapBuffer = null;
                }
            }

            // A color of 0 closes the picker and hides any open card. Any other color needs a
            // "way" extra, because a missing one leaves close null and equals throws.
            if (i == 611) {
                int value = intent.getIntExtra("color", -1);
                String close = intent.getStringExtra("way");
                int index = intent.getIntExtra("position", 0);
                if (value == 0) {
                    closeColorPicker();
                    if (filterCard.getVisibility() == View.VISIBLE) {
                        filterCard.startAnimation(fadeInAnimation);
                        filterCard.setVisibility(View.GONE);
                    }
                    if (colorCard.getVisibility() == View.VISIBLE) {
                        colorCard.startAnimation(fadeInAnimation);
                        colorCard.setVisibility(View.GONE);
                    }
                } else if (close.equals("txtShadow")) {
                    // The type check and the colour are applied to the topmost child, while the
                    // border is turned on for the child at "position"; the cast there throws if
                    // that child is of another kind.
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerTextView) {
                        ((StickerTextView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        // A shadow progress of 0 is raised to 5 so the newly chosen shadow colour
                        // is visible.
                        if (rotationSeekBar.getProgress() == 0) {
                            rotationSeekBar.setProgress(5);
                        }
                        shadowColor = value;
                        ((StickerTextView) temp).setTextShadowColor(value);
                        textColorPicker2.setColorSelected(false);
                        // Posted to the view's queue, so the panel update runs after the current
                        // layout pass.
                        last.post(new ShowTopViewRunnable(this, temp));
                    }
                } else if (close.equals("txtBg")) {
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerTextView) {
                        ((StickerTextView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        // A zero background alpha is raised to 127, about half of 255, so the
                        // chosen colour shows.
                        if (bgAlphaSeekBar.getProgress() == 0) {
                            bgAlphaSeekBar.setProgress(127);
                        }
                        bgColorValue = value;
                        ((StickerTextView) temp).setBgColor(value);
                        ((StickerTextView) temp).setBgAlpha(bgAlphaSeekBar.getProgress());
                        bgAnimHelper.setSelected(500);
                        bgColorPicker.setColorSelected(false);
                        last.post(new ShowBottomViewRunnable(this, temp));
                    }
                } else if (close.equals("txtColor")) {
                    View last = stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
                    if (last instanceof StickerTextView) {
                        ((StickerTextView) stickerLayer.getChildAt(index)).setBorderVisibility(true);
                        View temp = last;
                        if (bgAlphaSeekBar.getProgress() == 0) {
                            bgAlphaSeekBar.setProgress(127);
                        }
                        bgColorValue = value;
                        ((StickerTextView) temp).setTextColor(value);
                        textColorPicker.setColorSelected(false);
                        colorAdapter.setSelected(1000);
                        // A plain text colour replaces any texture, so the texture name is cleared
                        // and the texture is removed from the view.
                        textureText = "";
                        ((StickerTextView) temp).removeTexture();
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

            // The default -1 is the ARGB int for opaque white.
            if (i == 511) {
                applyColorBackground(intent.getIntExtra("color", -1));
                stickerPanel.setSelected(500);
                bgPanel.setSelected(500);
                bgFader.setSelected(500);
            }
        } else if (i == 711) {
            editingText = false;
        }
    }

}
