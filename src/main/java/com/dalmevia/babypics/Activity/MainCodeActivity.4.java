package com.dalmevia.babypics.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ColorRowAdapter;
import app.ui.DrawableListAdapter;
import app.ui.FontAdapter;
import app.ui.MediaGridAdapter;
import app.ui.TextBackgroundAdapter;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

import model.DesignTemplate;
import model.TextInfo;

import app.sticker.GestureTouchListener;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import dialog.ColorPickerDialog;

import app.handlers.CollageBuildListener;
import app.handlers.DialogItemListener;
import app.handlers.ProcessImagesListener;

import app.gallery.DragListFragment;

import utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor screen for one design. The canvas, its stickers and text stickers, and the tool panels
 * are all driven from here; this class is also the listener for seek bars, drag events and sticker
 * gestures.
 */
public class MainCodeActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, StickerTextView.StickerListener, StickerView.StickerListener, GestureTouchListener.DragCallback, GestureTouchListener.GestureCallback {

    /**
     * Hold the bitmap that was shown just before the last vertical or horizontal background flip.
     */
    public static Bitmap horizontalFlipBitmap;
    public static Bitmap verticalFlipBitmap;
    public ImageView previewImage;
    public CardView colorCard;
    public Bitmap baseBitmap;
    public String currentFilterName;
    public ImageView overlayImage;
    public RecyclerView recyclerTertiary;
    public CardView designCard;
    public ImageView eraserIcon;
    public RelativeLayout effectLayer;
    public ImageView textFontsIcon;
    public int textColor;
    public RecyclerView bgRecycler;
    public RelativeLayout canvasLayout;
    public ImageView opacityIcon;
    public ImageView blurredBackground;
    public String textureName;
    public RecyclerView recyclerSecondary;
    public int stickerColor;
    public ImageView backgroundPreview;
    public MediaGridAdapter designAdapter;
    public ImageView frameImage;
    public RelativeLayout filterLayer;
    public DragListFragment layerAdapter;
    public ColorRowAdapter bgFader;
    public ImageView filterIcon;
    public DrawableListAdapter primaryAdapter;
    public ImageView addImage;
    public ImageView addPhotoImage;
    public DrawableListAdapter secondaryAdapter;
    public RelativeLayout bgFooter;
    public FontAdapter colorAdapter;
    public View defaultView;
    public ImageView backgroundIcon;
    public ImageView brightnessIcon;
    public TextBackgroundAdapter bgAnimHelper;
    public RelativeLayout bottomBar2;
    public ImageView backgroundImage;
    public File imageFile;
    public s3.a component;
    public RelativeLayout stickerLayer;
    public View dragView;
    public ImageButton applyButton;
    public Animation fadeInAnimation;
    public float angle;
    public LinearLayout bottomMenu;
    public SeekBar hueSeekBar;
    public RelativeLayout bgDownLayout;
    public RelativeLayout canvasFrame;
    public ImageView blurIcon;
    public LineColorPicker textColorPicker;
    public LinearLayout layeringButton;
    public ImageView alphaIcon;
    public SeekBar bgAlphaSeekBar;
    public ImageView logoImage;
    public LinearLayout layerList;
    public ImageView textShadowIcon;
    public ImageView styleIcon;
    public ImageView texturesIcon;
    public FrameLayout canvasFrame2;
    public ImageView iconImage;
    public LinearLayout layerPanel;
    public ImageView bgIconImage;
    public RecyclerView filterRecycler3;
    public LinearLayout filterContainer;
    public CardView filterCard;
    public FrameLayout bgLayout;
    public Bitmap bitmapBuffer;
    public ImageView controlIcon;
    public CardView bgContainer;
    public ImageView bgResIcon;
    public RelativeLayout imageFrame;
    public List<DesignTemplate> defaultTemplates = new ArrayList<>();
    public int bgColor = Color.WHITE;
    public View lastTouchedView = null;
    public int shadowColor = Color.BLACK;
    public int bgColorValue = 0;
    /**
     * Source bitmaps keyed by the Integer tag of the image they belong to. Key 0 is the fallback
     * read when entering freestyle mode.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public boolean isFreestyle = false;

    /**
     * Dispatches every click handled by this activity by view id. Ids not listed below are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bck:
                onBackPressed();
                break;

            case R.id.btn_done: {
                if (canvasFrame2.getVisibility() == View.VISIBLE) {
                    // Slides the panel left by its own right edge, which moves it fully off
                    // screen. It is hidden only after the 200 ms delay, so the slide is not cut
                    // off. The delay must stay equal to setDuration.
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
                backgroundIcon.setVisibility(View.GONE);
                closeSubPanels();
                deselectAll();
                selectTool("remove");
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.save_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);

                Button savePic = (Button) dialog.findViewById(R.id.save_pic);
                Button saveDesign = (Button) dialog.findViewById(R.id.save_design);

                // The design save option is hidden in freestyle mode. Either the flag or the
                // filter name is enough to hide it.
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
                layerList.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                filterCard.setVisibility(View.GONE);
                colorCard.setVisibility(View.GONE);
                designCard.setVisibility(View.GONE);
                bgContainer.setVisibility(View.GONE);
                resetFooterState();
                // This button toggles the layer panel. GONE slides it in, and any other state
                // slides it out.
                if (canvasFrame2.getVisibility() == View.GONE) {
                    layeringButton.setVisibility(View.GONE);
                    // The layer list is refreshed before the panel becomes visible, so it shows
                    // the current children.
                    layerAdapter.refreshItems();
                    canvasFrame2.setVisibility(View.VISIBLE);
                    layeringButton.setVisibility(View.GONE);
                    // Translating to its own left coordinate brings the panel back from the
                    // off-screen position set when it was hidden.
                    canvasFrame2.animate().translationX((float) canvasFrame2.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    canvasFrame2.setVisibility(View.VISIBLE);
                    canvasFrame2.animate().translationX(((float) (-canvasFrame2.getRight()))).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The panel is hidden only after the 200 ms slide has finished, matching
                    // setDuration above.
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
                // Closing the sticker panel resets the last touched view to the default view.
                lastTouchedView = defaultView;
                resetFooterState();
                deselectAll();
                break;

            case R.id.lay_down_text:
                bottomMenu.setVisibility(View.VISIBLE);
                // Closing the text panel resets the last touched view to the default view.
                lastTouchedView = defaultView;
                resetFooterState();
                deselectAll();
                break;

            case R.id.lay_down_shapephoto:
                bgLayout.setVisibility(View.GONE);
                bgLayout.startAnimation(fadeInAnimation);
                selectTool("remove");
                break;

            case R.id.rel_photo_footer:
                deselectAll();
                closeSubPanels();
                showPhotoPanel(4);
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
                Intent intent = new Intent(this, StickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The request code must match the one checked when the sticker picker's result
                // comes back.
                startActivityForResult(intent, 0x36);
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

                // When several text stickers exist, the last one in child order supplies the
                // style. When there are none, info stays null and the defaults below are sent.
                for (int i = 0; i < childCount; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerTextView)
                    {
                        StickerTextView stickerTextView = (StickerTextView) stickerView;
                        info = stickerTextView.getTextInfo();
                    }
                }

                // Centers a 200 dp box on the canvas. For a 1080 px wide canvas at 3 px per dp:
                // 1080 / 2 - 300 = 240. The halving is integer division, so an odd width such as
                // 1081 also gives 540 before the subtraction.
                float x = canvasFrame.getWidth() / 2 - ImageUtils.dpToPx(this, 100);
                float y = canvasFrame.getHeight() / 2 - ImageUtils.dpToPx(this, 100);

                bundle.putFloat("X", x);
                bundle.putFloat("Y", y);
                // The width and height of 200 dp match the 100 dp offsets above, which puts the
                // box's center on the canvas center.
                bundle.putInt("wi",ImageUtils.dpToPx(this, 200));
                bundle.putInt("he",ImageUtils.dpToPx(this, 200));

                // A new text always opens empty, even when the style is copied from an existing
                // sticker.
                bundle.putString("text", "");

                if (info != null) {
                    bundle.putString("fontName", info.fontName);

                    bundle.putString("tColor", info.textColorHex);
                    bundle.putInt("tAlpha", info.textAlphaValue);

                    bundle.putString("shadowColor", info.shadowColorHex);
                    bundle.putInt("shadowProg", info.shadowProgress);

                    bundle.putString("bgDrawable", info.bgDrawableName);
                    bundle.putInt("bgColor", info.bgColor);
                    bundle.putInt("bgAlpha", info.bgAlpha);
                    bundle.putFloat("rotation", 0);
                    // The texture name comes from the activity field, not from TextInfo.
                    bundle.putString("texturetext",textureName);
                } else {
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
                // The request code must match the one checked when this activity's result comes
                // back.
                startActivityForResult(intent2, 0x2C7);
                break;
            }

            case R.id.rel_bgres:
                // Tab highlight: the chosen tab's icon is tinted white and the others
                // selectedcolor. mutate() gives each drawable its own state, so a tint does not
                // carry over to other views that use the same drawable resource.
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

            case R.id.rel_camgalbg: {
                final Dialog d2 = new Dialog(this);
                d2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                d2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d2.setContentView(R.layout.shape_cameragallerydiabg);
                ((ImageView) d2.findViewById(R.id.gallery)).setOnClickListener(new DialogItemListener(this, 3, d2));
                d2.show();
                break;
            }

            case R.id.rel_stickerControl:
                // Same highlight rule for the sticker tabs: the chosen icon is white and the rest
                // selectedcolor.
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

            case R.id.rel_text_fonts:
                // Same highlight rule for the five text tabs: exactly one icon is white.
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

            case R.id.btn_sticker_colordia:
                new ColorPickerDialog(this, stickerColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyColor(color);
                    }

                    @Override
                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            case R.id.btn_textColor_dia:
                new ColorPickerDialog(this, textColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyColor(color);
                    }

                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            case R.id.btn_textbgColor_dia:
                new ColorPickerDialog(this, bgColorValue, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyTextBackgroundColor(color);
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

            case R.id.ll_nonetexttexture: {
                textColorPicker.setSelected(false);
                colorAdapter.setSelectedPosition(1000);

                int childCountText = stickerLayer.getChildCount();

                for (int i = 0; i < childCountText; i++) {
                    View childAt = stickerLayer.getChildAt(i);
                    if (childAt instanceof StickerTextView) {
                        StickerTextView stickerTextView = (StickerTextView) childAt;
                        // Only text stickers with a visible border are changed. textureName is
                        // cleared only if at least one such sticker exists.
                        if (stickerTextView.getBorderVisbilty()) {
                            stickerTextView.clearTextureShader();
                            textureName = "";
                        }
                    }
                }
                break;
            }

            case R.id.btn_bg_color_picker:
                new ColorPickerDialog(this, bgColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        applyColorBackground(color);
                        primaryAdapter.setSelectedPosition(500);
                        secondaryAdapter.setSelectedPosition(500);
                        bgFader.setSelectedPosition(500);
                    }

                    @Override
                    public void onDialogCancelled(ColorPickerDialog dialog) {}
                }).dialog.show();
                break;

            case R.id.ll_nonetextbg: {
                // Background alpha goes to 0 here, as well as the background color on the affected
                // stickers below.
                bgAlphaSeekBar.setProgress(0);
                bgAnimHelper.setSelectedPosition(500);

                int childCountBg = stickerLayer.getChildCount();

                for (int i = 0; i < childCountBg; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerTextView)
                    {
                        StickerTextView stickerTextView = (StickerTextView) stickerView;
                        // The background is cleared only on text stickers with a visible border.
                        // bgColorValue is reset only if one is found.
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
                // Freestyle mode: the design selection is cleared, the filter layer is disabled
                // and its icon dimmed.
                currentFilterName = "FREESTYLE";
                designAdapter.selectedPosition = 500;
                // notifyChanged makes the list redraw with the new selectedPosition.
                designAdapter.dataObserver.notifyChanged();
                styleIcon.setBackgroundResource(R.drawable.free_style_icon);
                filterLayer.setEnabled(false);
                alphaIcon.setAlpha(0.5f);
                isFreestyle = true;

                // Switching to freestyle drops every sticker and every canvas child. Anything
                // placed earlier is lost.
                stickerLayer.removeAllViews();
                canvasLayout.removeAllViews();

                // The buffered bitmap is reused first, and cache entry 0 only when the buffer is
                // null. With neither, the add-photo prompt is shown and the frame hidden.
                if (bitmapBuffer != null) {
                    applyBitmap(bitmapBuffer);
                } else {
                    Bitmap bmp = bitmapCache.get(0);
                    // bitmapBuffer takes entry 0 even when it is null, so a later freestyle press
                    // looks the cache up again.
                    bitmapBuffer = bmp;
                    if (bmp != null) {
                        applyBitmap(bmp);
                    } else {
                        addPhotoImage.setVisibility(View.VISIBLE);
                        frameImage.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.lay_filter:
                // Same highlight rule for the three filter tabs.
                brightnessIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                addImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                filterIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                filterContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_touch:
                backgroundIcon.setVisibility(View.GONE);
                resetTouchMode();
                break;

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
                            // Every sticker with a visible border is removed, not just the first
                            // one found.
                            stickerView2.removeWithAnimation();
                        }
                    }
                }
                break;
            }
            case R.id.duplicate_stickerlay: {
                int childCountDup = stickerLayer.getChildCount();
                // Each copy gets id baseId + i, so copies made in one click have distinct ids. The
                // cast keeps only the low 32 bits of the millisecond time, so the value can be
                // negative.
                int baseId = (int) System.currentTimeMillis();

                // childCount is read once before the loop. Copies appended during the loop
                // therefore lie past it and are never visited or copied again.
                for (int i = 0; i < childCountDup; i++)
                {
                    View stickerView = stickerLayer.getChildAt(i);
                    if (stickerView instanceof StickerView)
                    {
                        StickerView stickerView3 = (StickerView) stickerView;
                        if (stickerView3.getBorderVisbilty())
                        {
                            final StickerView stickerView2 = new StickerView(this);
                            // The copy takes the component info of the selected sticker rather
                            // than its current view state.
                            stickerView2.setComponentInfo(stickerView3.getComponentInfo());
                            stickerView2.setId(baseId + i);
                            // New copies are appended last, so they draw above every existing
                            // sticker.
                            stickerLayer.addView(stickerView2);
                            refreshLayers();
                            stickerView2.listener = this;
                            // The copy starts with its border shown, which is the mark the loops
                            // in this class use to pick the stickers they act on.
                            stickerView2.setBorderVisibility(true);
                            // touch_up runs from a posted Runnable. It therefore runs only after
                            // this click handler returns and the copy is already a child of
                            // stickerLayer.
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
            case R.id.text_duplicate_lay: {
                int childCount = this.stickerLayer.getChildCount();
                int uid = (int) System.currentTimeMillis();

                // childCount was read before the loop, so text copies added here are not visited
                // again.
                for (int i = 0; i < childCount; i++)
                {
                    View sticker = this.stickerLayer.getChildAt(i);
                    if (sticker instanceof StickerTextView)
                    {
                        StickerTextView textSubFragment = (StickerTextView) sticker;
                        if (textSubFragment.getBorderVisbilty())
                        {
                            final StickerTextView subFragment = new StickerTextView(this);
                            // The text copy is added to stickerLayer before its text info is
                            // applied.
                            stickerLayer.addView(subFragment);
                            refreshLayers();
                            subFragment.setTextInfo(textSubFragment.getTextInfo(), false);
                            float canvasWidth = (float) canvasFrame.getWidth();
                            float canvasHeight = (float) canvasFrame.getHeight();
                            subFragment.lastX = canvasWidth;
                            subFragment.lastY = canvasHeight;
                            // Ids follow the same time-based scheme as sticker copies, offset by
                            // the child index.
                            subFragment.setId(uid + i);
                            subFragment.listener = this;
                            subFragment.setBorderVisibility(true);
                            // touch_up is posted so that it runs after this handler returns and
                            // the copy is attached.
                            subFragment.post(new Runnable() {
                                @Override
                                public void run() {
                                    touch_up(subFragment);
                                }
                            });
                        }
                    }
                }
                // return ends onClick. Nothing follows the switch, so it acts the same as break.
                return;
            } 
            case R.id.btn_bg_colorpic: {
                closeSubPanels();
                selectTool("remove");
                bottomMenu.setVisibility(View.VISIBLE);
                // Snapshot of the whole canvas frame as it looks now. It is stored through
                // ImageUtils so the picker can sample colors from it.
                baseBitmap = captureView(canvasFrame);

                Uri uRi = ImageUtils.getImageUri(getApplicationContext(), baseBitmap);

                Intent intent = new Intent(this, ColorPickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Only the path part of the URI is passed, not the URI itself.
                intent.putExtra("uricolor", uRi.getPath());
                intent.putExtra("way", "framebg");
                intent.putExtra("visiPosition",0);
                intent.putExtra("color", bgColor);
                // This request code differs from the one used by the three text color picks and
                // the sticker color pick.
                startActivityForResult(intent, 0x1FF);
                break;
            } 
            case R.id.btn_textpic_color: {
                // The position is read before deselectAll, because that call changes the selection
                // this lookup reports on.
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
                // request code 0x263. Only the "way" and "color" extras differ between them.
                startActivityForResult(intent, 0x263);
                break;
            } 
            case R.id.btn_textpic_bgcolor: {
                // Read before deselectAll for the same reason as in the text color case above.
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
                startActivityForResult(intent, 0x263);
                break;
            } 
            case R.id.btn_textpic_shadowcolor: {
                // Read before deselectAll for the same reason as in the text color case above.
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
                startActivityForResult(intent, 0x263);
                break;
            } 
            case R.id.btn_sticker_picColor: {
                // Read before deselectAll for the same reason as in the text color case above.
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
                startActivityForResult(intent, 0x263);
                break;
            } 
            case R.id.lay_flipfix_v: {
                filterIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                addImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                // The cache is keyed by the Integer tag of backgroundImage, so that tag must be
                // set and present in bitmapCache before this runs. A missing key leaves btm null,
                // and the createBitmap call on it below then throws.
                Bitmap btm = bitmapCache.get((Integer) backgroundImage.getTag());
                backgroundImage.invalidate();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundImage.getDrawable();
                // The static field keeps the bitmap shown before the flip, not the flipped copy.
                verticalFlipBitmap = bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();
                // A scale of (1, -1) mirrors top to bottom. Pressing this twice brings the image
                // back to its first orientation.
                matrix.preScale(1.0f, -1.0f);
                backgroundImage.setImageBitmap(Bitmap.createBitmap(verticalFlipBitmap, 0, 0, verticalFlipBitmap.getWidth(), verticalFlipBitmap.getHeight(), matrix, true));
                Matrix matrix2 = new Matrix();
                matrix2.preScale(1.0f, -1.0f);
                // The cached source is flipped along with the displayed image, so both always hold
                // the same orientation.
                bitmapCache.put((Integer) backgroundImage.getTag(), Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix2, true));
                break;
            } 
            case R.id.lay_flipfix: {
                addImage.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                filterIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedcolor), PorterDuff.Mode.MULTIPLY);
                Bitmap btm = bitmapCache.get((Integer) backgroundImage.getTag());
                backgroundImage.invalidate();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundImage.getDrawable();
                // The static field keeps the bitmap shown before the flip, not the flipped copy.
                horizontalFlipBitmap = bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();
                // A scale of (-1, 1) mirrors left to right. Two presses restore the first
                // orientation.
                matrix.preScale(-1.0f, 1.0f);
                backgroundImage.setImageBitmap(Bitmap.createBitmap(horizontalFlipBitmap, 0, 0, horizontalFlipBitmap.getWidth(), horizontalFlipBitmap.getHeight(), matrix, true));
                Matrix matrix2 = new Matrix();
                matrix2.preScale(-1.0f, 1.0f);
                // The cached source is flipped together with the displayed image, so the two stay
                // in the same orientation.
                bitmapCache.put((Integer) backgroundImage.getTag(), Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix2, true));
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
                            // Each press adds 90 degrees to the current rotation without wrapping:
                            // 0, 90, 180, 270, 360 and so on. imageRotation stores the same
                            // unwrapped value.
                            float rotatedVAlue = s.imageView.getRotation() + 90;
                            // animate() without start() still runs, because a ViewPropertyAnimator
                            // starts on its own on the next frame.
                            s.imageView.animate().rotation(rotatedVAlue).setInterpolator(new AccelerateDecelerateInterpolator());
                            s.imageRotation = rotatedVAlue;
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
                            // flipHorizontal toggles between 0 and 1. Any other value is left as
                            // it is, but the bitmap below is still mirrored.
                            if (stickerView2.flipHorizontal == 0.0f) {
                                stickerView2.flipHorizontal = 1.0f;
                            } else if (stickerView2.flipHorizontal == 1.0f) {
                                stickerView2.flipHorizontal = 0.0f;
                            }

                            stickerView2.imageView.invalidate();
                            Bitmap btm = ((BitmapDrawable) stickerView2.imageView.getDrawable()).getBitmap();
                            Matrix matrix = new Matrix();
                            matrix.preScale(-1.0f, 1.0f);
                            // Each press replaces the sticker bitmap with a mirrored copy, so two
                            // presses restore the original orientation.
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
            case R.id.img_add: {
                deselectAll();
                closeSubPanels();
                bottomMenu.setVisibility(View.VISIBLE);
                showImageSourceDialog(2);
                break;
            }
            case R.id.lay_addphoto: {
                showImageSourceDialog(1);
                break;
            }
        }

    }
}
