/*
 * Robolectric tests of the property screens. A rent search from MainActivity opens
 * RealCategoryActivity with the matching seed listings, and a row opens RealPro with its details,
 * photos, marker and info panel. ResponseParser must keep its arrays aligned when a listing has no
 * photos, and AddReal validates its fields, takes photos and a location, and posts a listing that
 * the rent search then finds. TextToast replaces Toast.makeText for every test in the class,
 * expected values are computed from Backend.seed, and each test starts with Coordinates cleared.
 */
package com.melvotec.mn.Wain;

import static com.melvotec.mn.Wain.Backend.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.*;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.melvotec.mn.Wain.Reel.AddReal;
import com.melvotec.mn.Wain.Reel.RealCategoryActivity;
import com.melvotec.mn.Wain.Reel.RealPro;
import com.melvotec.mn.Wain.WAin.MainActivity;
import com.melvotec.mn.Wain.parse.ResponseParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import org.json.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PropertyTest.TextToast.class)
public class PropertyTest {
    /** Robolectric's text toasts have no view; on a device an app targeting SDK 29 gets the platform's, restyled by AddReal. */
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
            // Resolves resId through the context and reuses the text overload, so both forms of
            // makeText end up with a view.
            return makeText(context, context.getString(resId), duration);
        }
    }

    /** AddReal's name, owner, phone 1 and 2, description and price inputs. */
    private static final int[] FIELDS = {R.id.e_name1, R.id.e_org1, R.id.e_numb12, R.id.e_numb1, R.id.e_desc1, R.id.rangebar2};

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
        // Coordinates' fields are static and hold a picked location, so each test starts without
        // one.
        Coordinates.coordX = null;
        Coordinates.coordY = null;
    }

    /** MainActivity's rent button with an area and the rooms and bathrooms pins, no prices. */
    private static Intent rentSearch(int area, int rooms, int bathrooms) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Builds a fresh MainActivity on every call. R.id.near is clicked before the inputs are
        // set, and R.id.rtr starts the search; area is a spinner position, and rooms and bathrooms
        // are seek bar progress values. For example, rentSearch(0, 3, 2) yields extras reading
        // rent, Khartoum, 3, 2, 0, 0.
        main.findViewById(R.id.near).performClick();
        ((Spinner) main.findViewById(R.id.spinner_e1)).setSelection(area);
        ((SeekBar) main.findViewById(R.id.romn)).setProgress(rooms);
        ((SeekBar) main.findViewById(R.id.romb)).setProgress(bathrooms);
        main.findViewById(R.id.rtr).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> names(RealCategoryActivity results) {
        return Backend.texts((RecyclerView) results.findViewById(R.id.newreel), R.id.rN);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Uri png() throws Exception {
        // Each call writes a new temporary file, so every pick hands over a distinct Uri.
        File file = temp.newFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Taps a photo button of AddReal and hands it the picker's answer: a small PNG file's Uri, or none. */
    private void pick(AddReal add, int button, boolean picked) throws Exception {
        add.findViewById(button).performClick();
        // A cancelled pick answers with RESULT_CANCELED and no data intent.
        Intent answer = picked ? new Intent().setData(png()) : null;
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
    }

    private static boolean[] shown(AddReal add) {
        boolean[] shown = new boolean[3];
        int[] ids = {R.id.item_imaage1ee, R.id.item_imaage11e, R.id.item_imaage22e};
        for (int i = 0; i < 3; i++) {
            // A slot counts as shown once its ImageView has a drawable.
            shown[i] = ((ImageView) add.findViewById(ids[i])).getDrawable() != null;
        }
        return shown;
    }

    private static void fill(AddReal add, int rooms, int bathrooms, String... values) {
        // values needs at least FIELDS.length entries; rooms and bathrooms go to their own seek
        // bars.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) add.findViewById(FIELDS[i])).setText(values[i]);
        }
        ((SeekBar) add.findViewById(R.id.rangebarb)).setProgress(rooms);
        ((SeekBar) add.findViewById(R.id.rangebar1)).setProgress(bathrooms);
    }

    private static void assertErrors(AddReal add, boolean shown) {
        for (int id : FIELDS) {
            // Every field must agree with shown: either all have an error or none has.
            assertEquals(shown, ((TextView) add.findViewById(id)).getError() != null);
        }
    }

    @Test
    public void rentSearchListsTheMatchesAndOpensAListing() throws Exception {
        Intent search = rentSearch(0, 3, 2);
        List<String> extras = new ArrayList<>();
        // The search reaches RealCategoryActivity as six string extras: type, area, rooms,
        // bathrooms and two price values, here 0 and 0.
        for (String key : "message messagee messagee1 messagee2 messagee3 messagee4".split(" ")) {
            extras.add(search.getStringExtra(key));
        }
        assertEquals("[rent, Khartoum, 3, 2, 0, 0]", extras.toString());
        List<JSONObject> matches = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        JSONArray listings = Backend.seed("listings");
        for (int i = 0; i < listings.length(); i++) {
            JSONObject l = listings.getJSONObject(i);
            // The same filter computed from the seed: type rent, area Khartoum, at least 3 rooms
            // and at least 2 bathrooms, kept in seed order.
            if ((l.get("type") + " " + l.get("area")).equals("rent Khartoum") && l.getInt("rooms") >= 3 && l.getInt("bathrooms") >= 2) {
                matches.add(l);
                expected.add(l.getString("name"));
            }
        }
        RealCategoryActivity results = open(RealCategoryActivity.class, search);
        assertEquals("rent - Khartoum", text(results, R.id.ppp));
        assertEquals(expected, names(results));

        // This is the second match, opened from row 1, so the seed needs at least two matches.
        JSONObject l = matches.get(1);
        Backend.rows((RecyclerView) results.findViewById(R.id.newreel)).get(1).performClick();
        Intent row = shadowOf(results).getNextStartedActivity();
        assertEquals(l.getString("id"), row.getStringExtra("message"));
        RealPro pro = open(RealPro.class, row);
        assertTrue(Backend.idleUntil(() -> text(pro, R.id.name_real).length() > 0));
        int[] ids = {R.id.name_real, R.id.ow_real, R.id.ph1, R.id.ph2, R.id.bed_n, R.id.bath_n, R.id.des12};
        // These are the seed keys, paired by index with ids.
        String[] fields = "name owner phone1 phone2 rooms bathrooms description".split(" ");
        for (int i = 0; i < ids.length; i++) {
            assertEquals(l.getString(fields[i]), text(pro, ids[i]));
        }
        SliderAdapter slides = ((InfinitePagerAdapter) ((ViewPagerEx) pro.findViewById(R.id.sliderrealll)
                .findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager)).getAdapter()).getRealAdapter();
        Set<String> shown = new HashSet<>();
        Set<String> photos = new HashSet<>();
        for (int i = 0; i < slides.getCount(); i++) {
            shown.add(slides.getSliderView(i).getUrl());
            photos.add("http://" + l.getJSONArray("photo").getString(i));
        }
        assertEquals(3, photos.size());
        assertEquals(photos, shown);
        List<Marker> markers = new ArrayList<>();
        ((MapView) pro.findViewById(R.id.mevee)).getMapAsync(m -> markers.addAll(m.getMarkers()));
        assertEquals(1, markers.size());
        assertEquals(l.getString("name"), markers.get(0).getTitle());
        // The marker's latitude must equal the record's X exactly.
        assertEquals(l.getDouble("X"), markers.get(0).getPosition().getLatitude(), 0);
        View info = pro.findViewById(R.id.information_container);
        assertEquals(View.INVISIBLE, info.getVisibility());
        pro.findViewById(R.id.info_button).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());

        // Area position 2 with no minimums: once the answer arrives, the header must read
        // R.string.dfd.
        RealCategoryActivity none = open(RealCategoryActivity.class, rentSearch(2, 0, 0));
        assertTrue(Backend.idleUntil(() -> text(none, R.id.ppp).equals(none.getString(R.string.dfd))));

        // An id that no listing has gets an empty reply. After its toast the map must hold no
        // marker, checked by refilling the cleared markers list.
        RealPro unknown = open(RealPro.class, new Intent(pro, RealPro.class).putExtra("message", "no such id"));
        assertTrue(Backend.idleUntil(() -> ShadowToast.getLatestToast() != null)); // the empty reply's error
        markers.clear();
        ((MapView) unknown.findViewById(R.id.mevee)).getMapAsync(m -> markers.addAll(m.getMarkers()));
        assertEquals(0, markers.size());
    }

    @Test
    public void parserKeepsListingsAfterOneWithNoPhotos() throws Exception {
        JSONArray listings = Backend.seed("listings");
        // Only the first listing loses its photos; the rest of the seed stays as it is.
        listings.getJSONObject(0).put("photo", new JSONArray());
        new ResponseParser(new JSONObject().put("data", listings).toString()).parseProperties();
        // An empty photo array yields an empty string at index 0, while the last listing's id and
        // first photo still sit at index last, so the arrays stay aligned.
        assertEquals("", ResponseParser.propertyPhotos[0]);
        int last = listings.length() - 1;
        assertEquals(listings.getJSONObject(last).getString("id"), ResponseParser.propertyIds[last]);
        assertEquals(listings.getJSONObject(last).getJSONArray("photo").getString(0), ResponseParser.propertyPhotos[last]);
    }

    @Test
    public void addListingPostsItAndTheRentSearchFindsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only fine location is granted here, along with GPS on, a last known fix and a saved
        // username.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        String gps = LocationManager.GPS_PROVIDER;
        shadowOf(manager).setProviderEnabled(gps, true);
        Location here = new Location(gps);
        here.setLatitude(15.59);
        here.setLongitude(32.53);
        shadowOf(manager).setLastKnownLocation(gps, here);
        UserPrefs.saveUsername(app, "mohamed");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.areal).performClick();
        AddReal add = open(AddReal.class, shadowOf(main).getNextStartedActivity());
        add.findViewById(R.id.e_add1).performClick();
        // An empty submit must show R.string.hgh, mark every field and open no progress dialog.
        assertTrue(ShadowToast.showedToast(add.getString(R.string.hgh)));
        assertErrors(add, true);
        assertNull(ShadowDialog.getLatestDialog());

        for (int button : new int[]{R.id.item_imaage, R.id.item_imaage1, R.id.item_imaage2}) {
            pick(add, button, true);
        }
        add.findViewById(R.id.e_loc1).performClick();
        LocationPickerActivity picker = open(LocationPickerActivity.class, shadowOf(add).getNextStartedActivity());
        picker.findViewById(R.id.picker_select).performClick();
        assertTrue(picker.isFinishing());
        // The picker's select button stores the latitude in coordX and the longitude in coordY,
        // here the fix itself.
        assertEquals(here.getLatitude() + " " + here.getLongitude(), Coordinates.coordX + " " + Coordinates.coordY);

        fill(add, 1, 1, "Nile View Flat", "Hassan Ali", "0912345678", "0123456789", "One room near the river, furnished.", "400000");
        add.findViewById(R.id.e_add1).performClick();
        // A valid submit shows a ProgressDialog, which must be dismissed by the time the activity
        // finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Backend.idleUntil(add::isFinishing));
        assertFalse(progress.isShowing());
        // The new listing takes the id after the seed's count; with 20 seed listings, for example,
        // the toast reads listing 21 added.
        assertEquals("listing " + (Backend.seed("listings").length() + 1) + " added", ShadowToast.getTextOfLatestToast());
        // A rent search in area 0 with minimums of one room and one bathroom must include the new
        // listing.
        assertTrue(names(open(RealCategoryActivity.class, rentSearch(0, 1, 1))).contains("Nile View Flat"));
    }

    @Test
    public void addRealFieldRulesAndACancelledPick() throws Exception {
        AddReal add = Robolectric.buildActivity(AddReal.class).setup().get();
        // A cancelled result with no data gives no image.
        assertNull(ImagePicker.getImageFromResult(add, Activity.RESULT_CANCELED, null));
        pick(add, R.id.item_imaage, false);
        pick(add, R.id.item_imaage1, true);
        pick(add, R.id.item_imaage2, true);
        // Coordinates are set directly, so a missing location is not among the failures.
        Coordinates.coordX = 15.6;
        Coordinates.coordY = 32.5;

        // Every value sits one short of a limit: a 2-letter name, 4-letter owner, 9-digit phones,
        // 14-character description, empty price and 0 rooms, so every field gets an error.
        fill(add, 0, 0, "ab", "abcd", "091234567", "012345678", "fourteen chars", "");
        assertFalse(add.validateInputs());
        assertTrue(ShadowToast.showedToast(add.getString(R.string.hgh))); // the cancelled pick left photo 1 empty
        assertTrue(ShadowToast.showedToast("Enter rooms numbers"));
        assertErrors(add, true);

        pick(add, R.id.item_imaage, true);
        // One more of each passes: a 3-letter name, 5-letter owner, 10-digit phones, 15-character
        // description, price 1 and 1 room, with 0 bathrooms accepted.
        fill(add, 1, 0, "abc", "abcde", "0912345678", "0123456789", "fifteen chars!!", "1");
        assertTrue(add.validateInputs());
        assertErrors(add, false);

        AddReal media = Robolectric.buildActivity(AddReal.class).setup().get();
        // R.id.e_image1 opens a picker that fills the three slots in order, so a single Uri shows
        // only the first.
        pick(media, R.id.e_image1, true);
        assertArrayEquals(new boolean[] {true, false, false}, shown(media));
        media.findViewById(R.id.e_image1).performClick();
        // A second pick through ClipData with three items fills all three slots.
        ClipData three = ClipData.newRawUri("", png());
        three.addItem(new ClipData.Item(png()));
        three.addItem(new ClipData.Item(png()));
        Intent answer = new Intent();
        answer.setClipData(three);
        shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivity(), Activity.RESULT_OK, answer);
        assertArrayEquals(new boolean[] {true, true, true}, shown(media));
        fill(media, 1, 0, "abc", "abcde", "0912345678", "0123456789", "fifteen chars!!", "1");
        // Photos from the multi-pick count toward validation just as the single picks did.
        assertTrue(media.validateInputs());
    }
}
