/*
 * Robolectric check that MainActivity starts on the home page of its ViewFlipper with the category
 * cards wired, and that each of its three ad sliders fills with three slides served by Backend.
 */
package com.melvotec.mn.Wain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.melvotec.mn.Wain.WAin.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * InfinitePagerAdapter wraps the slider's own adapter so that it loops; getRealCount gives the
     * number of slides actually added.
     */
    static int slides(SliderLayout slider) {
        ViewPagerEx pager = (ViewPagerEx) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    @Test
    public void mainActivityOpensOnHomeWithTheAds() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlipper vf = (ViewFlipper) activity.findViewById(R.id.vf);
        assertEquals(0, vf.getDisplayedChild());
        // the bottom bar reported its home tab: the home branch set the category cards' listeners
        assertTrue(activity.findViewById(R.id.about1).hasOnClickListeners());

        // Slides arrive asynchronously, so the test polls until all three sliders hold exactly
        // three.
        final int[] ids = {R.id.sliderpoi, R.id.sliderevent, R.id.sliderreal};
        assertTrue(Backend.idleUntil(() -> {
            for (int id : ids) {
                if (slides((SliderLayout) activity.findViewById(id)) != 3) {
                    return false;
                }
            }
            return true;
        }));
        for (int id : ids) {
            SliderLayout slider = (SliderLayout) activity.findViewById(id);
            // Auto-cycling is stopped so the current slide cannot advance between reads; whichever
            // slide is current, its URL must carry the media prefix.
            slider.stopAutoCycle();
            assertTrue(slider.getCurrentSlider().getUrl().startsWith("http://media.example/img/a"));
        }
    }
}
