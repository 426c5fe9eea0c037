/*
 * Robolectric tests that drive the real screens from MainActivity's navigation drawer, against a
 * local HTTP server started once for the class. They cover sign-in and logout changing the menu
 * and add buttons, Arabic reaching the category list, About and Terms closing on back, and the
 * exit dialog. Each step checks the intent a screen starts and builds the next screen from it with
 * Backend.open.
 */
package com.melvotec.mn.Wain;

import static com.melvotec.mn.Wain.Backend.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.melvotec.mn.Wain.WAin.About;
import com.melvotec.mn.Wain.WAin.Category;
import com.melvotec.mn.Wain.WAin.MainActivity;

import java.util.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private static MainActivity main() {
        // setup runs create, start, post-create, resume and visible, so the drawer and buttons
        // exist before assertions.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer item of MainActivity; returns the intent it starts. */
    private static Intent drawer(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Takes the next activity start the shadow recorded; if the item started none this is null
        // and open fails on it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertSignedIn(MainActivity main, boolean in) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // log must show only when signed out and logout only when signed in; the three add buttons
        // must be VISIBLE or GONE, not INVISIBLE.
        assertEquals(!in, menu.findItem(R.id.log).isVisible());
        assertEquals(in, menu.findItem(R.id.logout).isVisible());
        for (int fab : new int[]{R.id.areal, R.id.aevent, R.id.annnnnkkk}) {
            assertEquals(in ? View.VISIBLE : View.GONE, main.findViewById(fab).getVisibility());
        }
    }

    @Test
    public void signInShowsLogoutAndTheAddButtonsAndLogoutHidesThem() {
        MainActivity main = main();
        assertSignedIn(main, false);
        ActivitySignin signin = open(ActivitySignin.class, drawer(main, R.id.log));
        EditText name = (EditText) signin.findViewById(R.id.signin_name);
        // With an empty name the field gets an error and the screen must stay open.
        signin.findViewById(R.id.signin_button).performClick();
        assertNotNull(name.getError());
        assertFalse(signin.isFinishing());
        name.setText("mohamed");
        signin.findViewById(R.id.signin_button).performClick();
        assertTrue(signin.isFinishing());

        // The signed-in MainActivity is built from the exact intent ActivitySignin started.
        MainActivity in = open(MainActivity.class, shadowOf(signin).getNextStartedActivity());
        assertSignedIn(in, true);
        // Logout must finish the current MainActivity and start a new one showing the signed-out
        // state.
        MainActivity out = open(MainActivity.class, drawer(in, R.id.logout));
        assertTrue(in.isFinishing());
        assertSignedIn(out, false);
    }

    @Test
    public void arabicMakesTheCategoryListShowTheArabicNames() throws Exception {
        // Lang changes the JVM default locale, so it is restored in finally to keep other tests
        // unaffected.
        Locale before = Locale.getDefault();
        try {
            Lang lang = open(Lang.class, drawer(main(), R.id.language));
            lang.findViewById(R.id.lang_ar).performClick();
            MainActivity arabic = open(MainActivity.class, shadowOf(lang).getNextStartedActivity());
            arabic.findViewById(R.id.about1).performClick();
            // Resets Category's static pageStart and pageLimit, which earlier tests in the same
            // JVM could have changed.
            ReflectionHelpers.setStaticField(Category.class, "pageStart", 0);
            ReflectionHelpers.setStaticField(Category.class, "pageLimit", 10);
            Category category = open(Category.class, shadowOf(arabic).getNextStartedActivity());
            List<String> expected = new ArrayList<>();
            // The expected names are the seed records whose Class equals the intent's "message"
            // extra, in seed order.
            JSONArray places = Backend.seed("places");
            for (int i = 0; i < places.length(); i++) {
                if (places.getJSONObject(i).getString("Class").equals(category.getIntent().getStringExtra("message"))) {
                    expected.add(places.getJSONObject(i).getString("Name"));
                }
            }
            assertEquals(expected, Backend.texts((RecyclerView) category.findViewById(R.id.data), R.id.item_name));
            // Switches back to English through the same screen, so later screens use English
            // resources again.
            open(Lang.class, drawer(arabic, R.id.language)).findViewById(R.id.lang_en).performClick();
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Checks the screen shows the text, then clicks its toolbar's navigation (back) icon. */
    private static void showsAndGoesBack(Activity screen, int text, int toolbar) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on text that contains the string, so any
        // view holding the text passes.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        ViewGroup bar = (ViewGroup) screen.findViewById(toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The navigation icon is the toolbar's ImageButton child; every ImageButton found gets
            // clicked.
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutAndTermsShowTheirTextAndCloseOnBack() {
        MainActivity main = main();
        try {
            showsAndGoesBack(open(About.class, drawer(main, R.id.awain)), R.string.about_text, R.id.toolabout);
        } finally {
            // Resets the process-wide default night mode so a change made while About is shown
            // cannot carry into later checks.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        showsAndGoesBack(open(Terms.class, drawer(main, R.id.acon)), R.string.scr_terms_text, R.id.toolbar_terms);
    }

    /** Presses back on MainActivity and answers its dialog with the button that shows the label. */
    private static void leave(MainActivity main, int button, int label) {
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message and label are compared with resource strings, so the test holds in any
        // locale.
        assertEquals(main.getString(R.string.dfdgfdg), shadowOf(dialog).getMessage().toString());
        assertEquals(main.getString(label), dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        // Idling runs the click's posted work, including dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksFirstAndOnlyYesLeaves() {
        MainActivity main = main();
        leave(main, AlertDialog.BUTTON_NEGATIVE, R.string.fgdgdfgs);
        assertFalse(main.isFinishing());
        leave(main, AlertDialog.BUTTON_POSITIVE, R.string.dsgfsdgs);
        assertTrue(main.isFinishing());
    }
}
