package com.melvotec.mn.Wain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.melvotec.mn.Wain.Reel.AddReal;
import com.melvotec.mn.Wain.Reel.RealCategoryActivity;
import com.melvotec.mn.Wain.Reel.RealPro;
import com.melvotec.mn.Wain.WAin.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PropertyTest.TextToast.class)
public class PropertyTest {
    /**
     * Robolectric's text toasts have no view, while on a device an app that targets SDK 29, as this one does, gets
     * the platform's text toast view (android.R.id.message inside), which AddReal restyles: this gives it that view.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            View view = LayoutInflater.from(context).inflate(Resources.getSystem()
                    .getIdentifier("transient_notification", "layout", "android"), null);
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
            toast.setView(view);
            return toast;
        }

        @Implementation
        protected static Toast makeText(Context context, int resId, int duration) {
            return makeText(context, context.getString(resId), duration);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void noPickedLocation() {
        Coordinates.coordX = null;
        Coordinates.coordY = null;
    }

    /** MainActivity's rent search: the area, rooms and bathrooms pins, no prices. */
    private static Intent rentSearch(int area, int rooms, int bathrooms) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.near).performClick();
        ((Spinner) main.findViewById(R.id.spinner_e1)).setSelection(area);
        ((SeekBar) main.findViewById(R.id.romn)).setProgress(rooms);
        ((SeekBar) main.findViewById(R.id.romb)).setProgress(bathrooms);
        main.findViewById(R.id.rtr).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> names(RealCategoryActivity results) {
        List<String> names = new ArrayList<>();
        for (View row : Backend.rows((RecyclerView) results.findViewById(R.id.newreel))) {
            names.add(((TextView) row.findViewById(R.id.rN)).getText().toString());
        }
        return names;
    }

    /** A picked image: a small PNG file handed back as the picker's file:// Uri. */
    private Intent image(String name) throws Exception {
        File file = temp.newFile(name + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Taps a photo button of AddReal and hands the picker's answer back to it. */
    private static void pick(AddReal add, int button, int resultCode, Intent data) {
        add.findViewById(button).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), resultCode, data);
    }

    private static void fill(AddReal add, String name, String owner, String phone, String description,
                             String price, int rooms, int bathrooms) {
        int[] ids = {R.id.e_name1, R.id.e_org1, R.id.e_numb12, R.id.e_numb1, R.id.e_desc1, R.id.rangebar2};
        String[] values = {name, owner, phone, phone, description, price};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) add.findViewById(ids[i])).setText(values[i]);
        }
        ((SeekBar) add.findViewById(R.id.rangebarb)).setProgress(rooms);
        ((SeekBar) add.findViewById(R.id.rangebar1)).setProgress(bathrooms);
    }

    private static List<CharSequence> errors(AddReal add) {
        List<CharSequence> errors = new ArrayList<>();
        for (int id : new int[]{R.id.e_name1, R.id.e_org1, R.id.e_numb12, R.id.e_numb1, R.id.e_desc1, R.id.rangebar2}) {
            errors.add(((EditText) add.findViewById(id)).getError());
        }
        return errors;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rentSearchListsTheMatchesAndOpensAListing() throws Exception {
        Intent search = rentSearch(0, 3, 2);
        assertEquals(RealCategoryActivity.class.getName(), search.getComponent().getClassName());
        String[] keys = {"message", "messagee", "messagee1", "messagee2", "messagee3", "messagee4"};
        String[] values = {"rent", "Khartoum", "3", "2", "0", "0"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], search.getStringExtra(keys[i]));
        }
        List<JSONObject> matches = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        JSONArray listings = Backend.seed("listings");
        for (int i = 0; i < listings.length(); i++) {
            JSONObject l = listings.getJSONObject(i);
            if (l.getString("type").equals("rent") && l.getString("area").equals("Khartoum")
                    && l.getInt("rooms") >= 3 && l.getInt("bathrooms") >= 2) {
                matches.add(l);
                expected.add(l.getString("name"));
            }
        }
        assertTrue(expected.size() > 1);

        RealCategoryActivity results = Robolectric.buildActivity(RealCategoryActivity.class, search).setup().get();
        assertEquals("rent - Khartoum", text(results, R.id.ppp));
        assertEquals(expected, names(results));

        JSONObject l = matches.get(1);
        Backend.rows((RecyclerView) results.findViewById(R.id.newreel)).get(1).performClick();
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(RealPro.class.getName(), open.getComponent().getClassName());
        assertEquals(l.getString("id"), open.getStringExtra("message"));

        final RealPro pro = Robolectric.buildActivity(RealPro.class, open).setup().get();
        assertTrue(Backend.idleUntil(() -> text(pro, R.id.name_real).length() > 0));
        int[] ids = {R.id.name_real, R.id.ow_real, R.id.ph1, R.id.ph2, R.id.bed_n, R.id.bath_n, R.id.des12};
        String[] fields = {"name", "owner", "phone1", "phone2", "rooms", "bathrooms", "description"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(l.getString(fields[i]), text(pro, ids[i]));
        }
        SliderLayout slider = (SliderLayout) pro.findViewById(R.id.sliderrealll);
        slider.stopAutoCycle();
        SliderAdapter slides = ((InfinitePagerAdapter) ((ViewPagerEx) slider.findViewById(
                com.daimajia.slider.library.R.id.daimajia_slider_viewpager)).getAdapter()).getRealAdapter();
        Set<String> shown = new HashSet<>();
        Set<String> photos = new HashSet<>();
        for (int i = 0; i < slides.getCount(); i++) {
            shown.add(slides.getSliderView(i).getUrl());
            photos.add("http://" + l.getJSONArray("photo").getString(i));
        }
        assertEquals(3, slides.getCount());
        assertEquals(photos, shown);
        final List<Marker> markers = new ArrayList<>();
        ((MapView) pro.findViewById(R.id.mevee)).getMapAsync((MapboxMap m) -> markers.addAll(m.getMarkers()));
        assertEquals(1, markers.size());
        assertEquals(l.getString("name"), markers.get(0).getTitle());
        assertEquals(l.getDouble("X"), markers.get(0).getPosition().getLatitude(), 1e-9);
        assertEquals(l.getDouble("Y"), markers.get(0).getPosition().getLongitude(), 1e-9);

        View info = pro.findViewById(R.id.information_container);
        assertEquals(View.INVISIBLE, info.getVisibility());
        pro.findViewById(R.id.info_button).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());

        final RealCategoryActivity none = Robolectric.buildActivity(RealCategoryActivity.class,
                rentSearch(2, 0, 0)).setup().get();
        assertTrue(Backend.idleUntil(() -> text(none, R.id.ppp).equals(none.getString(R.string.dfd))));
    }

    @Test
    public void addListingPostsItAndTheRentSearchFindsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(15.59);
        here.setLongitude(32.53);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        UserPrefs.saveUsername(app, "mohamed");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fab = main.findViewById(R.id.areal);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        AddReal add = Robolectric.buildActivity(AddReal.class, shadowOf(main).getNextStartedActivity()).setup().get();

        add.findViewById(R.id.e_add1).performClick();
        assertTrue(ShadowToast.showedToast(add.getString(R.string.hgh)));
        for (CharSequence error : errors(add)) {
            assertNotNull(error);
        }
        assertNull(ShadowDialog.getLatestDialog());

        int[] buttons = {R.id.item_imaage, R.id.item_imaage1, R.id.item_imaage2};
        int[] photos = {R.id.item_imaage1ee, R.id.item_imaage11e, R.id.item_imaage22e};
        for (int i = 0; i < 3; i++) {
            pick(add, buttons[i], Activity.RESULT_OK, image("photo" + i));
            assertNotNull(((BitmapDrawable) ((ImageView) add.findViewById(photos[i])).getDrawable()).getBitmap());
        }
        add.findViewById(R.id.e_loc1).performClick();
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.picker_select).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(here.getLatitude(), Coordinates.coordX, 1e-9);
        assertEquals(here.getLongitude(), Coordinates.coordY, 1e-9);

        fill(add, "Nile View Flat", "Hassan Ali", "0912345678", "One room near the river, furnished.", "400000", 1, 1);
        add.findViewById(R.id.e_add1).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Backend.idleUntil(add::isFinishing));
        assertFalse(progress.isShowing());
        assertEquals("listing " + (Backend.seed("listings").length() + 1) + " added", ShadowToast.getTextOfLatestToast());

        RealCategoryActivity results = Robolectric.buildActivity(RealCategoryActivity.class, rentSearch(0, 1, 1)).setup().get();
        assertTrue(names(results).contains("Nile View Flat"));
    }

    @Test
    public void addRealFieldRulesAndACancelledPick() throws Exception {
        AddReal add = Robolectric.buildActivity(AddReal.class).setup().get();
        assertNull(ImagePicker.getImageFromResult(add, Activity.RESULT_CANCELED, null));
        pick(add, R.id.item_imaage, Activity.RESULT_CANCELED, null);
        Drawable photo = ((ImageView) add.findViewById(R.id.item_imaage1ee)).getDrawable();
        assertTrue(photo == null || ((BitmapDrawable) photo).getBitmap() == null);
        pick(add, R.id.item_imaage1, Activity.RESULT_OK, image("b"));
        pick(add, R.id.item_imaage2, Activity.RESULT_OK, image("c"));
        Coordinates.coordX = 15.6;
        Coordinates.coordY = 32.5;

        fill(add, "ab", "abcd", "091234567", "fourteen chars", "", 0, 0);
        assertFalse(add.validateInputs());
        assertTrue(ShadowToast.showedToast(add.getString(R.string.hgh)));
        assertTrue(ShadowToast.showedToast("Enter rooms numbers"));
        for (CharSequence error : errors(add)) {
            assertNotNull(error);
        }

        pick(add, R.id.item_imaage, Activity.RESULT_OK, image("a"));
        fill(add, "abc", "abcde", "0912345678", "fifteen chars!!", "1", 1, 0);
        assertTrue(add.validateInputs());
        for (CharSequence error : errors(add)) {
            assertNull(error);
        }
    }
}
