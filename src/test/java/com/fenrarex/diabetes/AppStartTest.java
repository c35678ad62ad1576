/*
 * Starts StartAct and then repeatedly takes the next activity the app asked to start, brings it up
 * with that intent, and renders its window to a PNG named after the activity class. The loop
 * follows the app's own routing until no start is queued, so every screen reached must draw to a
 * non-empty file.
 */
package com.fenrarex.diabetes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrarex.diabetes.act.StartAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: StartAct under Robolectric against the stub backend, following the app's own
 * routing, with a PNG of each screen reached written to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startShowsTheFirstScreens() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = Robolectric.buildActivity(StartAct.class).setup().get();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The condition holds at once, so this only idles the main looper one more time,
            // letting posted UI work reach the picture.
            await(() -> true);
            File png = new File(dir, screen.getClass().getSimpleName() + ".png");
            save(screen.getWindow().getDecorView(), png);
            assertTrue(png.length() > 0);
        }
    }

    static void save(View view, File file) throws Exception {
        // Uses a fixed exact 1080x1920 size, so the picture does not depend on the emulated
        // screen. Measure and layout come first because draw uses the sizes they set.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
