/*
 * Starts MainActivity with no decks seeded, lays its window out at a fixed 1080 by 1920 pixels and
 * draws it into a bitmap. It writes the bitmap as a PNG, then checks that the file is not empty
 * and that the empty-deck text shows.
 */
package com.evvavio.aceurcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: MainActivity launched as Android launches it, drawn to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void mainActivityStartsAndShowsHome() throws Exception {
        // Setup is called here because the class has no @Before method.
        AppTestSupport.setUp();
        MainActivity activity = AppTestSupport.launch(Robolectric.buildActivity(MainActivity.class)).get();
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs plus a matching layout give every view a size. NATIVE graphics mode makes
        // draw render real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deck_emptyText).getVisibility());
    }
}
