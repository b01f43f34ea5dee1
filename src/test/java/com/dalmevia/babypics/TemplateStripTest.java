/*
 * Checks the editor's template strip and freestyle mode. Choosing another template from the design
 * strip swaps the crop shape and fades the frame in. Freestyle opens a square canvas one screen
 * wide that shows a single gallery photo. Freestyle entered from a template drops all slots and
 * stickers and can still save a picture.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.EditorTemplateTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's template strip and freestyle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateStripTest {

    @Test
    public void stripSwitchesTemplate() {
        MainCodeActivity a = open("DEFAULT", 0);
        a.findViewById(R.id.rel_design_footer).performClick();
        idle();
        RecyclerView strip = a.findViewById(R.id.design_rec);
        // The animation is read straight after the click, before the looper is idled; position 1
        // must then be the selected template and the crop shape.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView1).performClick();
        assertSame("a later template fades in; only the first opening zooms in from the home grid", a.fadeInAnim, a.frameImage.getAnimation());
        idle();
        assertSame(a.defaultTemplates.get(1), a.cropShape);
        assertEquals(1, a.designAdapter.selectedPosition);
        assertShows(a, a.defaultTemplates.get(1), false);
    }

    @Test
    public void freestyleShowsSquareCanvasForOneOwnPhoto() throws Exception {
        MainCodeActivity a = open("FREESTYLE", 0);
        assertTrue(a.isFreestyle);
        ViewGroup.LayoutParams canvas = a.canvasFrame.getLayoutParams();
        // Both sides equal screenWidth, which makes the canvas square.
        assertEquals(a.screenWidth, canvas.width);
        assertEquals(a.screenWidth, canvas.height);
        assertEquals(View.VISIBLE, a.addImage.getVisibility());
        assertEquals(View.GONE, a.frameImage.getVisibility());

        a.addImage.performClick();
        // The freestyle photo returns under request 9005, after which the add button hides and
        // frameImage shows the photo.
        assertEquals(9005, pickFromGallery(a, photo(Color.RED, 400, 400)));
        assertEquals(View.GONE, a.addImage.getVisibility());
        assertEquals(View.VISIBLE, a.frameImage.getVisibility());
        Bitmap shown = background(a);
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(a.screenWidth, a.canvasFrame.getWidth());
        assertEquals(a.screenWidth, a.canvasFrame.getHeight());
    }

    @Test
    public void freestyleOpenedInATemplateSavesItsOnePhoto() throws Exception {
        MainCodeActivity a = open("DEFAULT", 0);
        a.findViewById(R.id.freestyleopen).performClick();
        // Entering freestyle clears every slot and sticker, so the two child counts sum to 0.
        assertEquals(0, a.canvasLayout.getChildCount() + a.stickerLayer.getChildCount());
        a.addImage.performClick();
        assertEquals(9005, pickFromGallery(a, photo(Color.RED, 400, 400)));
        SaveDesignTest.tapSave(a, R.id.save_pic);
        // save_pic with only the freestyle photo must write a file rather than warn about empty
        // slots.
        assertTrue(new File(a.loadTask.get()).exists());
    }
}
