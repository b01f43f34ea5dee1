/*
 * Static helpers for the editor's bitmaps. They load picked photos downsampled to the screen, fit
 * and crop images, tile textures, convert to greyscale and apply a box blur. They also create the
 * app's folders under external files and write PNG snapshots to the cache. The public static
 * bitmaps are shared hand-off slots that any screen may overwrite, so a value must be set before
 * the next screen reads it. The singleton's fields are shared mutable state: set scalePercent,
 * call calculateScaledSize, then read scaledWidth and scaledHeight.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling, blurring and the app's folders. The static bitmaps hand images from one
 * screen to another.
 */
public class ImageUtils {

    // The cut-out MaskCropActivity leaves for MainCodeActivity (request 62)
    public static Bitmap resultBitmap;
    public static Bitmap collageBitmap;
    public static Bitmap overlayBitmap;
    public static Bitmap cachedBitmap;

    private static ImageUtils instance;

    // calculateScaledSize scales by scalePercent into scaledWidth and scaledHeight
    public int scalePercent = 100;
    public int scaledWidth;
    public int scaledHeight;

    public static ImageUtils getInstance() {
        // Created on the first call; every later call returns the same object and so shares its
        // fields.
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    public void calculateScaledSize(int width, int height) {
        // Multiplying before dividing keeps precision, and the integer division truncates: 1081 at
        // 75 percent gives 81075 / 100 = 810.
        scaledWidth = width * scalePercent / 100;
        scaledHeight = height * scalePercent / 100;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Maps a point from the view's own coordinates into the ancestor's, through every move, scale
    // and rotation on the way up
    public static float[] transformPoint(float[] point, View view, ViewGroup ancestor) {
        // Works on a copy so the caller's array is left unchanged.
        float[] result = {point[0], point[1]};
        View child = view;
        while (child != ancestor) {
            // Each step applies the view's own matrix, then its offset in the parent, then
            // subtracts the parent's scroll. A point (10, 0) in an untransformed view at left 100,
            // inside a parent scrolled by 30, becomes 80. ancestor must be on the parent chain, or
            // the walk passes the root and the cast to View fails.
            child.getMatrix().mapPoints(result);
            result[0] += child.getLeft();
            result[1] += child.getTop();
            child = (View) child.getParent();
            result[0] -= child.getScrollX();
            result[1] -= child.getScrollY();
        }
        return result;
    }

    // File path of a content Uri (MediaStore's DATA column); the Uri's own path otherwise
    public static String getPath(Uri uri, Context context) {
        // Only content Uris are queried; file Uris and others go straight to getPath.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // try-with-resources skips the close when query returns null. A provider that
                // lacks DATA, or returns null for it, leads to the fallback; for a content Uri,
                // that fallback is the Uri's path, not a file path.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return uri.getPath();
    }

    // A picked photo (content or file Uri, or a bare file path), at most the screen's longer side
    public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
        // On a 1080 x 1920 screen, maxSize is 1920 whatever the photo's orientation.
        return loadScaledBitmap(uri, context, Math.max(getScreenWidth(context), getScreenHeight(context)));
    }

    // Decodes the Uri with its longer side at most maxSize
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. Decoding consumes the stream, so decode opens
        // a new stream for each pass.
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        options.inSampleSize = 1;
        // Doubles the sample size only while the next step would still leave at least maxSize, so
        // the decode never comes out smaller than needed. For 4000 x 3000 and maxSize 1920: 4000 /
        // 2 = 2000 keeps 2, and 4000 / 4 = 1000 stops, so the decode is 2000 x 1500. If the bounds
        // could not be read, the size is -1, the loop does not run and the decode below returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, context, options);
        if (bitmap == null) {
            // A null here means the data is not an image BitmapFactory can decode.
            throw new IOException("Cannot decode " + uri);
        }
        // The last step only shrinks. The 2000 x 1500 example is fitted to 1920 x 1440, while an
        // image already within maxSize is returned as decoded.
        return Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize
                ? resizeBitmap(bitmap, maxSize, maxSize) : bitmap;
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws IOException {
        // A Uri without a scheme is treated as a bare file path. Everything else goes through the
        // ContentResolver, which also opens file and content Uris.
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    // A drawable resource scaled to exactly width x height
    public static Bitmap getScaledBitmap(Context context, int resId, int width, int height) {
        // Stretches to exactly width x height, so the aspect is not kept unless the caller's size
        // matches it.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId),
                width, height, true);
    }

    // The texture drawable repeated over width x height; progress (0..100) is its opacity
    public static Bitmap createTexture(Context context, int resId, int width, int height, int progress) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        int tw = tile.getWidth(), th = tile.getHeight();
        int[] tilePixels = new int[tw * th];
        tile.getPixels(tilePixels, 0, tw, 0, 0, tw, th);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The modulo indices repeat the tile: with a 64 x 64 tile, pixel (130, 70) reads
                // tile pixel (2, 6).
                int c = tilePixels[(y % th) * tw + x % tw];
                // Only alpha is scaled and RGB is copied: alpha 200 at progress 40 becomes 80, and
                // progress 0 gives a fully transparent bitmap. progress must stay within 0..100,
                // since a larger product no longer fits the alpha byte.
                pixels[y * width + x] = ((c >>> 24) * progress / 100) << 24 | (c & 0xFFFFFF);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Largest {w, h} with the aspect of width x height that fits in maxWidth x maxHeight
    public static int[] computeFitSize(int width, int height, int maxWidth, int maxHeight) {
        // The tighter of the two ratios wins: 400 x 300 into 200 x 200 uses min(0.5, 0.667) = 0.5
        // and gives 200 x 150.
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{Math.round(width * ratio), Math.round(height * ratio)};
    }

    // Scales the bitmap, keeping its aspect, to fit in width x height
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int[] size = computeFitSize(bitmap.getWidth(), bitmap.getHeight(), width, height);
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    // The centred width x height part of the bitmap
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        // width and height must not exceed the bitmap's. Halving the excess with integer division
        // puts an odd leftover pixel on the right or bottom: 101 wide cropped to 100 starts at x
        // 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
    }

    // The centred square on the shorter side
    public static Bitmap cropCenter(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return cropBitmap(bitmap, side, side);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Rec. 601 luma weights, scaled by 1000 for integer math: pure red (255) gives 76245 /
            // 1000 = 76.
            int grey = (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
            // Alpha is kept, so transparent areas stay transparent.
            pixels[i] = (c & 0xFF000000) | grey << 16 | grey << 8 | grey;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // Box blur (two passes each way) of radius progress / 4; progress 0 gives the bitmap itself
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int progress) {
        // Progress 60 gives radius 15, a 31-pixel window. Below 4, the same bitmap object is
        // returned rather than a copy, so the result may be the input itself.
        int radius = progress / 4;
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each blurRows call blurs along rows and transposes, so the pair covers both axes and
        // restores the orientation. Running the pair twice gives a triangle-shaped kernel, which
        // is smoother than a single box.
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, turned, w, h, radius);
            blurRows(turned, pixels, h, w, radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // Blurs each row of in (w x h) and writes the rows as columns of out (h x w)
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        int size = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            // Indices are clamped so border pixels repeat and the window is always full. For
            // radius 2 at x 0, the sum holds in[0] three times plus in[1] and in[2].
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                // Each channel average truncates, and writing at x * h + y stores the row as a
                // column.
                out[x * h + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                // Slides the window by one: it adds the pixel entering at x + radius + 1 and drops
                // the one leaving at x - radius, both clamped. Each step costs the same whatever
                // the radius.
                add(sum, in[row + Math.min(x + radius + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // >>> keeps alpha unsigned; the other channels are masked to one byte after >>.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xFF);
        sum[2] += sign * ((color >> 8) & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    // The guide shown over the canvas while a sticker is handled: a light dim with centre lines
    public static Bitmap createBackgroundBitmap(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black at alpha 0x33, about 20 percent.
        canvas.drawColor(0x33000000);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // One dp of stroke keeps the lines the same physical width at every density.
        paint.setStrokeWidth(dpToPx(context, 1));
        // Float halves centre the lines exactly even for odd sizes.
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
        canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        return bitmap;
    }

    // Saved pictures; MyPictureFragment lists this folder
    public static File getSaveDirectory(Context context) {
        // DIRECTORY_PICTURES is only a folder name here; the folder lives under the app's own
        // external files directory.
        return folder(context, Environment.DIRECTORY_PICTURES);
    }

    // Thumbnails and layer images of saved designs
    public static File getSaveFolder(Context context) {
        return folder(context, "Designs");
    }

    // Background photos of saved designs
    public static File getPhotosDir(Context context) {
        return folder(context, "Photos");
    }

    private static File folder(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        // The result of mkdirs is not checked, since it is also false when the folder already
        // exists, so repeated calls are harmless.
        dir.mkdirs();
        return dir;
    }

    // Writes the bitmap as a PNG in the cache folder and returns the file
    public static File saveImage(Context context, Bitmap bitmap) {
        // The name comes from the current millisecond.
        File file = new File(context.getCacheDir(), "Image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write error the exception is only printed, and the file is still returned,
            // possibly empty or missing.
            e.printStackTrace();
        }
        return file;
    }

    // A file Uri of a PNG snapshot of the bitmap
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        return Uri.fromFile(saveImage(context, bitmap));
    }
}
