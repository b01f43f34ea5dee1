/*
 * Edits one text sticker and reports its style back to the caller. onCreate binds the edit field,
 * four panel tabs, three colour lists built from one palette, a colour-picker dialog, a texture
 * strip and three seek bars, whose listeners update the live preview and the style fields held by
 * the activity. A task posted after the first layout copies the launch extras into those fields
 * and applies them to the edit field and the background preview, then brings up the keyboard. A
 * global layout listener watches the soft keyboard and, when it closes, reopens whichever panel
 * tab was last clicked through showPanel. The done tab reads the fields and seek bars back into a
 * result bundle.
 */
package com.dalmevia.babypics.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ColorAdapter;
import app.ui.ImageResourceAdapter;

import com.dalmevia.babypics.R;
import com.dalmevia.babypics.TextStickerShapeLib.HorizontalListView;

import yuku.ambilwarna.AmbilWarnaDialog;

import utils.ImageUtils;
import app.AppContext;

/**
 * Editor for one text sticker. It restores the style passed in the launch extras, lets the user
 * edit it, and on done returns the same keys with RESULT_OK.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public EditText editText;
    public TextView hintText;
    public ImageView backPreview;
    public ImageButton noBgButton;
    public InputMethodManager inputMethodManager;
    public SeekBar textAlphaSeekBar;
    public SeekBar shadowSeekBar;
    public SeekBar bgAlphaSeekBar;
    public View panelView;
    /**
     * Result bundle; it stays null until the first successful done, when it is created and filled.
     */
    public Bundle extras;
    public String textureName;
    public Bitmap textureBitmap;
    public int textAlpha = 100;
    /**
     * "0" means no texture background; otherwise it holds a drawable name such as "tt3", which is
     * resolved by name when restoring.
     */
    public String bgDrawableName = "0";
    /**
     * Hex of the chosen shadow colour as written by applyColor; while it is empty, the shadow seek
     * bar falls back to a fixed colour.
     */
    public String shadowHex = "";
    /**
     * Position and size are copied from the launch extras and written back unchanged on done;
     * nothing here edits them.
     */
    public float posX;
    public float posY;
    public int bitmapWidth;
    public int bitmapHeight;
    public String fontName = "";
    public String text = "";

    /**
     * True while the soft keyboard has been asked for but not yet seen; the layout listener clears
     * it once the keyboard is up, and while it is false a closed keyboard reopens the last panel.
     */
    public boolean keyboardRequested = true;

    public RelativeLayout backLayout;
    public RelativeLayout doneLayout;
    public RelativeLayout keyboardLayout;
    public RelativeLayout fontLayout;
    public RelativeLayout colorLayout;
    public RelativeLayout shadowLayout;
    public RelativeLayout bgLayout;
    /**
     * Shared by the background, shadow and text colour lists, so a list position maps to the same
     * colour in all three.
     */
    public String[] colorPalette = {"#4182b6", "#ffffff", "#000000", "#b741a7", "#c54657", "#d1694a", "#24352a",
            "#b8c847", "#67bb43", "#41b691", "#293b2f", "#1c0101", "#420a09", "#b4794b", "#4b86b4",
            "#93b6d2", "#72aa52", "#67aa59", "#fa7916", "#16a1fa", "#165efa", "#1697fa"};

    public RelativeLayout fontGrid;
    public RelativeLayout colorGrid;
    public RelativeLayout shadowGrid;
    public RelativeLayout bgGrid;

    public RelativeLayout belowLayout;

    /**
     * Order matters: the texture strip turns position p into the name "tt" + (p + 1), so index 0
     * must hold tt1.
     */
    public int[] textureDrawables = {R.drawable.tt1, R.drawable.tt2, R.drawable.tt3, R.drawable.tt4, R.drawable.tt5,
            R.drawable.tt6, R.drawable.tt7, R.drawable.tt8, R.drawable.tt9,
            R.drawable.tt10, R.drawable.tt11, R.drawable.tt12, R.drawable.tt13, R.drawable.tt14,
            R.drawable.tt15, R.drawable.tt16, R.drawable.tt17};

    /**
     * Current style; these defaults stand when there are no launch extras and are overwritten by
     * the restore task otherwise.
     */
    public int textColor = Color.parseColor("#ffffff");
    public int textAlphaValue = 100;
    public int shadowProgress = 5;
    public int shadowColor = Color.parseColor("#000000");
    /**
     * 0 means no background colour; the restore task paints the preview only when it is non-zero.
     */
    public int bgColor = 0;
    public int bgAlpha = 255;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bck:
                // Leaves without setResult, so the caller receives the default cancelled result.
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                finish();
                break;
            case R.id.btn_done:

                // Whitespace-only text counts as empty and only shows the warning toast.
                if (editText.getText().toString().trim().length() > 0) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    Intent intentMessage = new Intent();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    // Line breaks become spaces, so a two-line entry is saved as one line joined
                    // by a space.
                    text = editText.getText().toString().trim().replace("\n", " ");
                    extras.putString("text", text);

                    extras.putString("fontName", fontName);

                    // Only the low 24 bits are kept, so alpha is dropped: opaque white 0xFFFFFFFF
                    // becomes "#FFFFFF", which Color.parseColor on restore reads back as opaque.
                    extras.putString("tColor", String.format("#%06X", (0xFFFFFF & textColor)));
                    // Alphas and shadow size are saved as raw seek bar progress, the same units
                    // the restore task feeds back into setProgress.
                    extras.putInt("tAlpha", textAlphaSeekBar.getProgress());
                    extras.putString("shadowColor", String.format("#%06X", (0xFFFFFF & shadowColor)));
                    extras.putInt("shadowProg", shadowSeekBar.getProgress());
                    extras.putString("bgDrawable", bgDrawableName);
                    extras.putInt("bgColor", bgColor);
                    extras.putInt("bgAlpha", bgAlphaSeekBar.getProgress());
                    extras.putFloat("X", posX);
                    extras.putFloat("Y", posY);
                    extras.putInt("wi", bitmapWidth);
                    extras.putInt("he", bitmapHeight);
                    extras.putString("texturetext", textureName);

                    intentMessage.putExtras(extras);
                    setResult(RESULT_OK, intentMessage);
                    finish();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.txt_warning), Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.lay_txtbg:
                // Remembering the tab lets the keyboard listener reopen this panel when the
                // keyboard later closes.
                panelView = v;
                showPanel(R.id.lay_txtbg);
                // Hiding the keyboard matters because belowLayout is made invisible while the
                // keyboard is shown, so the panel only becomes visible once the keyboard is gone.
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                break;

            case R.id.lay_txtcolor:
                panelView = v;
                showPanel(R.id.lay_txtcolor);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                break;

            case R.id.lay_txtfont:
                panelView = v;
                showPanel(R.id.lay_txtfont);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                break;

            case R.id.lay_txtshadow:
                panelView = v;
                showPanel(R.id.lay_txtshadow);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                break;

            case R.id.laykeyboard:
                // Set before showing the keyboard so layout passes that run before it actually
                // opens do not reopen a panel.
                keyboardRequested = true;
                inputMethodManager.showSoftInput(editText, 0);
                break;

            case R.id.txt_bg_none:
                // Clears both texture and colour so the done bundle records no background.
                backPreview.setVisibility(View.GONE);
                bgDrawableName = "0";
                bgColor = 0;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        editText = (EditText) findViewById(R.id.auto_fit_edit_text);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the keyboard at once; the restore task asks again after the text has been set.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        backLayout = (RelativeLayout) findViewById(R.id.btn_bck);
        doneLayout = (RelativeLayout) findViewById(R.id.btn_done);
        hintText = (TextView) findViewById(R.id.hint_txt);

        backPreview = (ImageView) findViewById(R.id.lay_back_txt);

        belowLayout = (RelativeLayout) findViewById(R.id.lay_below);
        keyboardLayout = (RelativeLayout) findViewById(R.id.laykeyboard);
        fontLayout = (RelativeLayout) findViewById(R.id.lay_txtfont);
        colorLayout = (RelativeLayout) findViewById(R.id.lay_txtcolor);
        shadowLayout = (RelativeLayout) findViewById(R.id.lay_txtshadow);
        bgLayout = (RelativeLayout) findViewById(R.id.lay_txtbg);

        fontGrid = (RelativeLayout) findViewById(R.id.font_grid_rel);
        colorGrid = (RelativeLayout) findViewById(R.id.color_rel);
        shadowGrid = (RelativeLayout) findViewById(R.id.shadow_rel);
        bgGrid = (RelativeLayout) findViewById(R.id.bg_rel);

        noBgButton = (ImageButton) findViewById(R.id.txt_bg_none);

        // The font panel is the reopen target until another panel tab is clicked.
        panelView = fontLayout;
        textAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        shadowSeekBar = (SeekBar) findViewById(R.id.text_colorAlpha_seekbar);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.text_bgAlpha_seekbar);

        // Set before the listener is attached, so no alpha is applied to the text by this call.
        textAlphaSeekBar.setProgress(textAlpha);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The hint overlay shows only while the field is empty.
                if (s.length() == 0)
                    hintText.setVisibility(View.VISIBLE);
                else
                    hintText.setVisibility(View.GONE);

            }
        });

        // view for background color selector
        View colorBg = findViewById(R.id.color_picker3);

        colorBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog opens at the current bgColor; on OK the colour replaces any texture,
                // because bgDrawableName is reset to "0" and the image is cleared so only the
                // background colour shows.
                AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(TextActivity.this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        bgDrawableName = "0";
                        bgColor = color;

                        backPreview.setImageBitmap(null);
                        backPreview.setBackgroundColor(bgColor);
                        backPreview.setVisibility(View.VISIBLE);

                    }
                });
                colorPicker.show();
            }
        });

        // texture Listener
        HorizontalListView listview = (HorizontalListView) findViewById(R.id.listview);

        listview.setAdapter(new ImageResourceAdapter(this, textureDrawables));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backPreview.setVisibility(View.VISIBLE);
                // Builds the drawable name from the position, so position 0 gives "tt1", and looks
                // it up by name so the same string can be saved and resolved again on restore.
                String draw = "tt" + String.valueOf(position + 1);
                int resID = getResources().getIdentifier(draw, "drawable", getPackageName());
                bgDrawableName = draw;
                // A texture and a background colour exclude each other here: picking one resets
                // the other.
                bgColor = 0;
                // Scaled to the edit field's current size so the preview covers the text area.
                backPreview.setImageBitmap(ImageUtils.getScaledBitmap(getApplicationContext(), resID, editText
                        .getWidth(), editText.getHeight()));

            }
        });
        // background color Listener
        HorizontalListView colorListview3 = (HorizontalListView) findViewById(R.id.color_listview3);

        ColorAdapter bgColorAdapter = new ColorAdapter(this, colorPalette);
        colorListview3.setAdapter(bgColorAdapter);

        colorListview3.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                bgDrawableName = "0";
                // Same reset as the dialog: a palette colour replaces any texture.
                bgColor = Color.parseColor(bgColorAdapter.colors[position]);

                backPreview.setImageBitmap(null);
                backPreview.setBackgroundColor(bgColor);
                backPreview.setVisibility(View.VISIBLE);

            }
        });

        // shadow Listener

        HorizontalListView colorListview2 = (HorizontalListView) findViewById(R.id.color_listview2);

        ColorAdapter shadowColorAdapter = new ColorAdapter(this, colorPalette);
        colorListview2.setAdapter(shadowColorAdapter);

        colorListview2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Type 2 goes through applyColor, which also redraws the shadow at the shadow
                // bar's current radius.
                applyColor(Color.parseColor(shadowColorAdapter.colors[position]), 2);

            }
        });

        // Text Color Listener
        HorizontalListView colorListview1 = (HorizontalListView) findViewById(R.id.color_listview1);

        ColorAdapter textColorAdapter = new ColorAdapter(this, colorPalette);
        colorListview1.setAdapter(textColorAdapter);

        colorListview1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Reads shadowColorAdapter, but both adapters wrap colorPalette, so position p
                // yields the colour the text list shows; type 1 sets the text colour.
                applyColor(Color.parseColor(shadowColorAdapter.colors[position]), 1);
            }
        });

        backLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        shadowLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);

        noBgButton.setOnClickListener(this);

        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);

        // Set after the listener is attached, so when this changes the progress, onProgressChanged
        // draws a radius-5 shadow in the fallback colour.
        shadowSeekBar.setProgress(5);

        // Posted so it runs after the first layout pass, when editText has a real width and height
        // for scaling the background texture.
        backPreview.post(new Runnable() {

            @Override
            public void run() {

                Bundle mBundle = getIntent().getExtras();

                if (mBundle != null) {
                    // Every key has a default, so a partial bundle still yields a full style; the
                    // keys and formats match those written on done.
                    text = mBundle.getString("text", "");
                    fontName = mBundle.getString("fontName", "");

                    textColor = Color.parseColor(mBundle.getString("tColor", "#ffffff"));
                    textAlphaValue = mBundle.getInt("tAlpha", 100);

                    shadowColor = Color.parseColor(mBundle.getString("shadowColor", "#000000"));
                    shadowProgress = mBundle.getInt("shadowProg", 5);

                    bgDrawableName = mBundle.getString("bgDrawable", "0");
                    bgColor = mBundle.getInt("bgColor", 0);
                    bgAlpha = mBundle.getInt("bgAlpha", 255);
                    posX = mBundle.getFloat("X", 0f);
                    posY = mBundle.getFloat("Y", 0f);

                    // Without size extras, each dimension defaults to 200 dp converted to pixels.
                    bitmapWidth = mBundle.getInt("wi", ImageUtils.dpToPx(TextActivity.this, 200));
                    bitmapHeight = mBundle.getInt("he", ImageUtils.dpToPx(TextActivity.this, 200));
                    textureName = mBundle.getString("texturetext", "");
                    // Progress is restored before applyColor so the shadow applied there uses the
                    // restored radius rather than the initial 5.
                    textAlphaSeekBar.setProgress(textAlphaValue);
                    shadowSeekBar.setProgress(shadowProgress);

                    try {
                        applyColor(textColor, 1);
                        applyColor(shadowColor, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A saved texture name is resolved back to a drawable id and scaled to the
                    // field.
                    if (!bgDrawableName.equals("0")) {

                        backPreview.setImageBitmap(ImageUtils.getScaledBitmap(TextActivity.this, getResources().getIdentifier(
                                bgDrawableName, "drawable", getPackageName()), editText.getWidth(), editText.getHeight()));
                        backPreview.setVisibility(View.VISIBLE);
                        backPreview.postInvalidate();
                        backPreview.requestLayout();
                    }

                    // Checked separately from the texture, so when both are set the colour is
                    // drawn behind the image.
                    if (bgColor != 0) {
                        backPreview.setBackgroundColor(bgColor);
                        backPreview.setVisibility(View.VISIBLE);
                    }
                    // Applied last; its listener sets the preview alpha to progress / 255, so 255
                    // gives full opacity.
                    bgAlphaSeekBar.setProgress(bgAlpha);

                    // An empty name leaves the paint untouched; otherwise the texture is tiled
                    // over the glyphs by a repeating BitmapShader on the edit field's paint, and
                    // any failure while loading or applying it is ignored, leaving the text plain.
                    if (textureName != null) {
                        try {
                            if (!textureName.isEmpty()) {
                                textureBitmap = BitmapFactory.decodeResource(
                                        AppContext.get().getResources(),
                                        AppContext.get().getResources()
                                                .getIdentifier(textureName, "drawable",
                                                        AppContext.get()
                                                                .getPackageName()));

                                BitmapShader shader;
                                shader = new BitmapShader(textureBitmap,
                                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                editText.setLayerType(View.LAYER_TYPE_SOFTWARE,
                                        null);

                                Paint paint = editText.getPaint();

                                paint.setShader(shader);
                            }
                        } catch (Exception e) {

                        }

                    }
                }

                // Goes through the keyboard tab's click handler so keyboardRequested is set before
                // the keyboard is shown.
                keyboardLayout.performClick();
                // Posted again so the text, font and keyboard request run on a later turn of the
                // message queue.
                editText.post(new Runnable() {

                    @Override
                    public void run() {
                        editText.setText(text);

                        try {
                            // fontName is used as an asset path; if loading fails the exception is
                            // ignored and the current typeface stays.
                            Typeface tf = Typeface.createFromAsset(getAssets(), fontName);
                            editText.setTypeface(tf);
                        } catch (Exception e) {

                        }

                        editText.requestFocus();
                        editText.setFocusableInTouchMode(true);
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                    }
                });

            }
        });

        ////////// keyboard listener///////
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                final View activityRootView = editText.getRootView();

                Rect r = new Rect();
                // The visible frame excludes the area covered by the soft keyboard, so the root's
                // bottom minus the frame's bottom is roughly the keyboard height.
                activityRootView.getWindowVisibleDisplayFrame(r);

                int heightDiff = activityRootView.getBottom() - r.bottom;
                // The gap must exceed 128 dp to count as a keyboard; at density 2.0 that means
                // more than 256 px, so small insets are not mistaken for it.
                boolean isKeyboardShown = heightDiff > 128 * activityRootView.getResources().getDisplayMetrics().density;

                if (isKeyboardShown) {
                    // While typing, the option panels are hidden and the request flag is consumed.
                    belowLayout.setVisibility(View.INVISIBLE);
                    keyboardRequested = false;
                } else {

                    if (!keyboardRequested) {
                        // The keyboard was seen and has now closed: clicking the last panel tab
                        // again makes the bottom area visible with that panel.
                        panelView.performClick();
                    }

                    // Runs on every layout pass without the keyboard, keeping the cursor at the
                    // end of the text.
                    editText.setSelection(editText.getText().length());

                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textAlpha = progress;
        int id = seekBar.getId();

        if (id == R.id.seekBar1) {
            // Alpha is progress over the bar's max; with a max of 100, progress 50 draws the text
            // at 0.5.
            editText.setAlpha((float) seekBar.getProgress() / seekBar.getMax());
        } else if (id == R.id.text_bgAlpha_seekbar) {

            // Divided by 255 like a colour alpha byte, so 128 gives about 0.50 and 255 full
            // opacity.
            float alpha = progress / 255.0f;
            backPreview.setAlpha(alpha);

        } else if (id == R.id.text_colorAlpha_seekbar) {
            // Progress is the blur radius with no offset; until applyColor has stored shadowHex, a
            // fixed fallback colour is used.
            if (shadowHex.equals("")) {

                editText.setShadowLayer(progress, 0, 0, Color.parseColor("#fdab52"));
            } else {
                editText.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowHex));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Type 1 sets the text colour, type 2 the shadow colour, and any other type does nothing; the
     * shadow is redrawn at once at the shadow bar's current progress, so that bar must be set
     * first when restoring.
     */
    public void applyColor(int color, int type) {
        try {
            if (type == 1) {
                textColor = color;
                editText.setTextColor(color);

            } else if (type == 2) {
                shadowColor = color;
                int progress = shadowSeekBar.getProgress();
                // toHexString keeps the alpha byte, so opaque black 0xFF000000 gives "ff000000",
                // and "#ff000000" parses back as an ARGB colour; later radius changes reuse this
                // hex.
                shadowHex = Integer.toHexString(color);
                editText.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowHex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all four option grids, makes the bottom area visible, then shows the grid whose tab id
     * is given; an unknown id leaves every grid hidden.
     */
    public void showPanel(int panelId) {

        fontGrid.setVisibility(View.GONE);
        colorGrid.setVisibility(View.GONE);
        shadowGrid.setVisibility(View.GONE);
        bgGrid.setVisibility(View.GONE);
        belowLayout.setVisibility(View.VISIBLE);

        switch (panelId) {
            case R.id.lay_txtfont:
                fontGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.lay_txtcolor:
                colorGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.lay_txtshadow:
                shadowGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.lay_txtbg:
                bgGrid.setVisibility(View.VISIBLE);
                break;
        }
    }
}
