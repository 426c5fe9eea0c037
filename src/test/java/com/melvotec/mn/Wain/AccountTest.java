package com.melvotec.mn.Wain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvotec.mn.Wain.WAin.About;
import com.melvotec.mn.Wain.WAin.Category;
import com.melvotec.mn.Wain.WAin.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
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

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Picks a drawer item of MainActivity; returns the screen it starts. */
    private static Intent drawer(MainActivity main, int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(item));
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertSignedIn(MainActivity main, boolean in) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals(!in, menu.findItem(R.id.log).isVisible());
        assertEquals(in, menu.findItem(R.id.logout).isVisible());
        for (int fab : new int[]{R.id.areal, R.id.aevent, R.id.annnnnkkk}) {
            assertEquals(in ? View.VISIBLE : View.GONE, main.findViewById(fab).getVisibility());
        }
    }

    @Test
    public void signInShowsLogoutAndTheAddButtonsAndLogoutHidesThem() {
        MainActivity main = main(null);
        assertSignedIn(main, false);
        ActivitySignin signin = open(ActivitySignin.class, drawer(main, R.id.log));
        EditText name = (EditText) signin.findViewById(R.id.signin_name);
        signin.findViewById(R.id.signin_button).performClick();
        assertNotNull(name.getError());
        assertFalse(signin.isFinishing());
        name.setText("mohamed");
        signin.findViewById(R.id.signin_button).performClick();
        assertTrue(signin.isFinishing());

        MainActivity in = open(MainActivity.class, shadowOf(signin).getNextStartedActivity());
        assertSignedIn(in, true);
        MainActivity out = open(MainActivity.class, drawer(in, R.id.logout));
        assertTrue(in.isFinishing());
        assertSignedIn(out, false);
    }

    @Test
    public void arabicMakesTheCategoryListShowTheArabicNames() throws Exception {
        Locale before = Locale.getDefault();
        try {
            Lang lang = open(Lang.class, drawer(main(null), R.id.language));
            lang.findViewById(R.id.lang_ar).performClick();
            assertTrue(lang.isFinishing());
            MainActivity arabic = open(MainActivity.class, shadowOf(lang).getNextStartedActivity());
            assertEquals("ar", arabic.getResources().getConfiguration().locale.getLanguage());

            arabic.findViewById(R.id.about1).performClick();
            ReflectionHelpers.setStaticField(Category.class, "pageStart", 0);
            ReflectionHelpers.setStaticField(Category.class, "pageLimit", 10);
            Category category = open(Category.class, shadowOf(arabic).getNextStartedActivity());
            List<String> expected = new ArrayList<>();
            JSONArray places = Backend.seed("places");
            for (int i = 0; i < places.length(); i++) {
                if (places.getJSONObject(i).getString("Class").equals("education")) {
                    expected.add(places.getJSONObject(i).getString("Name"));
                }
            }
            List<String> shown = new ArrayList<>();
            for (View row : Backend.rows((RecyclerView) category.findViewById(R.id.data))) {
                shown.add(((TextView) row.findViewById(R.id.item_name)).getText().toString());
            }
            assertEquals(expected, shown);

            Lang back = open(Lang.class, drawer(arabic, R.id.language));
            back.findViewById(R.id.lang_en).performClick();
            assertEquals("en", open(MainActivity.class, shadowOf(back).getNextStartedActivity())
                    .getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Clicks the toolbar's navigation (back) icon. */
    private static void toolbarBack(Activity screen, int toolbar) {
        ViewGroup bar = (ViewGroup) screen.findViewById(toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    private static boolean shows(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aboutAndTermsShowTheirTextAndCloseOnBack() {
        MainActivity main = main(null);
        try {
            About about = open(About.class, drawer(main, R.id.awain));
            assertTrue(shows(about, R.string.about_text));
            toolbarBack(about, R.id.toolabout);
            assertTrue(about.isFinishing());
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        Terms terms = open(Terms.class, drawer(main, R.id.acon));
        assertTrue(shows(terms, R.string.scr_terms_text));
        toolbarBack(terms, R.id.toolbar_terms);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void backAsksFirstAndOnlyYesLeaves() {
        MainActivity main = main(null);
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dfdgfdg), shadowOf(dialog).getMessage().toString());
        assertEquals(main.getString(R.string.fgdgdfgs), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dsgfsdgs), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
