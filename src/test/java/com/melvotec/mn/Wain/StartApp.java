/*
 * Starts the backend, launches MainActivity under Robolectric at a 360x640 dp screen and waits
 * until the three sliders sliderpoi, sliderevent and sliderreal each report a nonzero count from
 * LaunchTest.slides. It then stops their cycling and advances the main looper until the first
 * slide's image is set. Last, it draws the decor view into a bitmap and saves it as a PNG.
 * Backend.stop runs in the finally block, so the backend is shut down even when waiting, drawing
 * or writing throws.
 */
package com.melvotec.mn.Wain;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.melvotec.mn.Wain.WAin.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: `mvn -q test -Dtest=StartApp` runs the backend stand-in, launches
 * MainActivity and writes the home screen to target/wain-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final int[] ids = {R.id.sliderpoi, R.id.sliderevent, R.id.sliderreal};
            // The boolean that idleUntil returns is not checked here, so the run goes on to draw
            // the screen even when a slider still has no slides.
            Backend.idleUntil(() -> {
                for (int id : ids) {
                    if (LaunchTest.slides((SliderLayout) activity.findViewById(id)) == 0) {
                        return false;
                    }
                }
                return true;
            });
            // Halting auto-cycle keeps the sliders on their current slide while the looper clock
            // is advanced and the frame is drawn.
            for (int id : ids) {
                ((SliderLayout) activity.findViewById(id)).stopAutoCycle();
            }
            // Picasso hands decoded images over after a delay on its own looper: let the clock run.
            ImageView image = (ImageView) activity.findViewById(R.id.sliderpoi)
                    .findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
            // Each round gives at most 50 ms of looper time plus 20 ms of real time, the latter
            // for work running off the main looper. One hundred rounds cap the wait at 5 s of
            // looper time, about 2 s of wall time.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's laid-out size, which the qualifiers fix. NATIVE
            // graphics mode is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if
            // target/ does not exist.
            try (FileOutputStream out = new FileOutputStream("target/wain-home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            Backend.stop();
        }
    }
}
