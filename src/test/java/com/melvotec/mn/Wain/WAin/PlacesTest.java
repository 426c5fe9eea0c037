/*
 * Runs Category, Profile and SearchActivity under Robolectric against one Backend shared by the
 * class, and checks what each screen shows against records read from stubs/backend/seed.json. seed
 * and field build the expected lists in file order. row and texts read what an adapter binds.
 * category and profile build a screen and wait until it has loaded. offline runs a step with HTTP
 * pointed at a closed port. Category.pageStart, Category.pageLimit and ResponseParser's arrays are
 * static, so they carry over between activities and tests. Tests that post data reopen a screen to
 * see the stored result.
 */
package com.melvotec.mn.Wain.WAin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hsalf.smilerating.SmileRating;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.melvotec.mn.Wain.ActivitySignin;
import com.melvotec.mn.Wain.Backend;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.UserPrefs;
import com.melvotec.mn.Wain.parse.ResponseParser;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Category, subcategory, profile, rate and review, vote and search, and the parser and page rules. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Started once for the whole class and stopped after its last test, so every test talks to the
     * same running backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * The page counters are static and outlive any activity. A test that taps more leaves them at
     * values such as 20 and 25, so each test starts again from the first page of ten.
     */
    @Before
    public void resetPaging() {
        Category.pageStart = 0;
        Category.pageLimit = 10;
    }

    /** Seed places matching the test, each as its record. */
    static List<JSONObject> seed(String list, Predicate<JSONObject> test) throws Exception {
        // The path is relative to the working directory. The file holds top-level arrays named by
        // list, such as places, reviews and ratings, and their order is the order the tests expect
        // on screen.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8"))
                .getJSONArray(list);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (test.test(all.getJSONObject(i))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    /**
     * Returns the distinct values of key in first-seen order. For example, Subclass values a, b, a
     * give [a, b]. getString throws JSONException if a record lacks the key.
     */
    static List<String> field(List<JSONObject> records, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject r : records) {
            if (!out.contains(r.getString(key))) {
                out.add(r.getString(key));
            }
        }
        return out;
    }

    /** The row at position as the adapter binds it. */
    static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder instead of reading a laid-out child, so any position
        // can be read, including ones never on screen. The view returned is not attached to the
        // list, but the click listeners set while binding still work, and the tests click them.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws NullPointerException if id is not found under view, and ClassCastException if the
     * view is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The extras the home screen's restaurants card sends, as homeCardListsItsCategoryPageByPage
     * checks: message holds the class, message1 "cat" selects a category query, and an empty city.
     */
    static Intent restaurants() {
        return new Intent().putExtra("message", "restaurants").putExtra("message1", "cat").putExtra("city", "");
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /**
     * An attached adapter marks the first result as arrived. The extra second lets later posts on
     * the main looper run. cce must then be visible, the same state the offline test expects after
     * a failed load.
     */
    static Category category(Intent intent) {
        Category activity = Robolectric.buildActivity(Category.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.data);
        assertTrue(Backend.idleUntil(() -> list.getAdapter() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cce).getVisibility());
        return activity;
    }

    /**
     * Waits until both the review list has an adapter and the activity's name field is set, so
     * header fields and reviews can be read at once.
     */
    static Profile profile(String uid) {
        Profile activity = Robolectric.buildActivity(Profile.class, new Intent().putExtra("message", uid)).setup().get();
        RecyclerView reviews = (RecyclerView) activity.findViewById(R.id.resrev);
        assertTrue(Backend.idleUntil(() -> reviews.getAdapter() != null && activity.name != null));
        return activity;
    }

    /** Runs the step with the proxy pointed at a closed port, as with no network. */
    static void offline(Runnable step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * The list is returned as soon as getMapAsync returns, so it holds titles only if the callback
     * runs at once. Otherwise it comes back empty.
     */
    static List<String> markers(Category activity) {
        List<String> out = new ArrayList<>();
        ((MapView) activity.findViewById(R.id.mapcat)).getMapAsync(m -> {
            for (Marker marker : m.getMarkers()) {
                out.add(marker.getTitle());
            }
        });
        return out;
    }

    @Test
    public void homeCardListsItsCategoryPageByPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.about2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("restaurants", intent.getStringExtra("message"));
        assertEquals("cat", intent.getStringExtra("message1"));
        assertEquals("", intent.getStringExtra("city"));
        Category activity = category(intent);
        List<JSONObject> places = seed("places", p -> p.optString("Class").equals("restaurants"));
        List<String> names = field(places, "Name_E");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.data);
        // The first page shows the first ten restaurant names in seed order, and the map markers
        // follow the same page.
        assertEquals(names.subList(0, 10), texts(list, R.id.item_name));
        assertEquals(field(places, "Subclass"), texts((RecyclerView) activity.findViewById(R.id.subcat), R.id.it_name));
        assertEquals(names.subList(0, 10), markers(activity));

        View more = activity.findViewById(R.id.remore);
        // One tap must reach the end and hide the button: the window grows by ten and clamps to
        // the count. So this holds when the seed has more than ten and at most twenty restaurants.
        more.performClick();
        assertEquals(names, texts(list, R.id.item_name));
        assertEquals(names, markers(activity));
        assertEquals(View.GONE, more.getVisibility());

        // The device back key, then another card: the new screen starts on its first page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        main.findViewById(R.id.about1).performClick();
        // The full education list is compared, so this expects at most ten education places, and
        // the counters must not keep the restaurant screen's window.
        RecyclerView education = (RecyclerView) category(shadowOf(main).getNextStartedActivity()).findViewById(R.id.data);
        assertEquals(field(seed("places", p -> p.optString("Class").equals("education")), "Name_E"),
                texts(education, R.id.item_name));
    }

    @Test
    public void categoryWithoutNetworkSaysSoAndStopsLoading() throws Exception {
        offline(() -> {
            Category activity = Robolectric.buildActivity(Category.class, restaurants()).setup().get();
            // Without a network, the screen still ends with a toast and cce visible, the same end
            // state as a successful load.
            assertTrue(Backend.idleUntil(() -> ShadowToast.getLatestToast() != null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cce).getVisibility());
        });
    }

    @Test
    public void subcategoryRowListsOnlyItsSubclass() throws Exception {
        Category activity = category(restaurants());
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.subcat);
        // Position 1 is the second distinct subclass. Tapping it opens Category with message1
        // "sub" and that subclass in message.
        View row = row(strip, 1);
        String sub = text(row, R.id.it_name);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(sub, intent.getStringExtra("message"));
        assertEquals("sub", intent.getStringExtra("message1"));
        Category subActivity = category(intent);
        assertEquals(field(seed("places", p -> p.optString("Subclass").equals(sub)), "Name_E"),
                texts((RecyclerView) subActivity.findViewById(R.id.data), R.id.item_name));
    }

    @Test
    public void placeRowOpensItsProfile() throws Exception {
        Category activity = category(restaurants());
        // Position 0 is the first restaurant in seed order, and its uid travels to Profile as
        // message.
        row((RecyclerView) activity.findViewById(R.id.data), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        JSONObject place = seed("places", p -> p.optString("Class").equals("restaurants")).get(0);
        assertEquals(place.getString("uid"), intent.getStringExtra("message"));
        Profile profile = profile(intent.getStringExtra("message"));
        assertEquals(place.getString("Name_E"), text(profile, R.id.namepro));
        assertEquals(place.getString("Phone"), text(profile, R.id.poiphone));
        assertEquals(place.getString("Website"), text(profile, R.id.poiweb));
        assertEquals(place.getString("Email"), text(profile, R.id.poiemail));
        assertEquals(place.getString("Details"), text(profile, R.id.poidetail));
        // The class line is Class and Subclass joined by one space. Reviews are matched to the
        // place by uid.
        assertEquals(place.getString("Class") + " " + place.getString("Subclass"), text(profile, R.id.classpro));
        assertEquals(field(seed("reviews", r -> r.optString("uid").equals(place.optString("uid"))), "review"),
                texts((RecyclerView) profile.findViewById(R.id.resrev), R.id.rev_con));
        ViewFlipper flipper = (ViewFlipper) profile.findViewById(R.id.vff);
        // The flipper starts on child 0, and info_button switches it to child 1.
        assertEquals(0, flipper.getDisplayedChild());
        profile.findViewById(R.id.info_button).performClick();
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void profileOfNoPlaceOrWithoutNetworkSaysSoAndStopsLoading() throws Exception {
        // Pass 0 asks for uid "999", which the test treats as no place; pass 1 asks while offline.
        // Counting toasts before each pass keeps pass 0's toast from satisfying pass 1. The
        // one-element array lets the lambda set the activity.
        for (int pass = 0; pass < 2; pass++) {
            int toasts = ShadowToast.shownToastCount();
            Profile[] profile = new Profile[1];
            Runnable open = () -> profile[0] = Robolectric.buildActivity(Profile.class, new Intent().putExtra("message", "999")).setup().get();
            if (pass == 0) {
                open.run();
            } else {
                offline(open);
            }
            assertTrue(Backend.idleUntil(() -> profile[0].findViewById(R.id.progressBar).getVisibility() == View.GONE));
            assertTrue(ShadowToast.shownToastCount() > toasts);
        }
    }

    /**
     * Indexed by the integer part of a place's rate, from 0 to 5.
     */
    static final int[] RATES = {R.drawable.rate0, R.drawable.rate1, R.drawable.rate2, R.drawable.rate3, R.drawable.rate4, R.drawable.rate5};

    /** The rate picture Profile shows, once Picasso has handed it over. */
    static int rateShown(Profile profile) throws Exception {
        ImageView view = (ImageView) profile.findViewById(R.id.proraten);
        for (int i = 0; i < 40 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void reviewAndRatingNeedASignInAndShowNextTime() throws Exception {
        JSONObject place = seed("places", p -> p.optString("Class").equals("restaurants")).get(1);
        String uid = place.getString("uid");
        Profile signedOut = profile(uid);
        // Signed out, both posting a review and picking a rating open ActivitySignin. The rating
        // of 4 set here must not reach the backend, because the expected average below adds only
        // one new rating.
        signedOut.findViewById(R.id.add_cart1).performClick();
        assertEquals(ActivitySignin.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        ((SmileRating) signedOut.findViewById(R.id.smile_rating)).setRating(4f);
        assertEquals(ActivitySignin.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        // Stored for the app, so a Profile built afterwards treats the user as signed in.
        UserPrefs.saveUsername(signedOut, "tester");
        Profile profile = profile(uid);
        // The seed Rate is cut to an int for the picture, so "3.5" shows rate3.
        int before = (int) Double.parseDouble(place.getString("Rate"));
        assertEquals(RATES[before], rateShown(profile));
        View panel = profile.findViewById(R.id.alrate);
        profile.findViewById(R.id.ratereview).performClick();
        ((EditText) profile.findViewById(R.id.size_item)).setText("Fresh bread every morning.");
        profile.findViewById(R.id.add_cart1).performClick();
        assertTrue(Backend.idleUntil(() -> panel.getVisibility() == View.GONE));
        profile.findViewById(R.id.ratereview).performClick();
        // Maps 0..5 to 1, 2, 3, 4, 5, 1, a valid rating that always differs from before.
        int rating = before % 5 + 1;
        ((SmileRating) profile.findViewById(R.id.smile_rating)).setRating(rating);
        assertTrue(Backend.idleUntil(() -> panel.getVisibility() == View.GONE));

        Profile next = profile(uid);
        assertTrue(texts((RecyclerView) next.findViewById(R.id.resrev), R.id.rev_con).contains("Fresh bread every morning."));
        // Expected average: the new rating plus the seed ratings for this uid, divided by one more
        // than their count and cut to an int. Seed rates 4 and 2 with a new 4 give 10 / 3 = 3.33,
        // so rate3.
        double sum = rating;
        List<JSONObject> ratings = seed("ratings", r -> r.optString("uid").equals(uid));
        for (JSONObject r : ratings) {
            sum += r.getDouble("rate");
        }
        assertEquals(RATES[(int) (sum / (ratings.size() + 1))], rateShown(next));
    }

    @Test
    public void likeOnAReviewIsCountedAndShownNextTime() throws Exception {
        String uid = seed("reviews", r -> true).get(0).getString("uid");
        View row = row((RecyclerView) profile(uid).findViewById(R.id.resrev), 0);
        // rev_like must hold a plain integer.
        int likes = Integer.parseInt(text(row, R.id.rev_like));
        int toasts = ShadowToast.shownToastCount();
        row.findViewById(R.id.like).performClick();
        // Checked before any backend reply, so the row's count changes at once on tap. The toast
        // that follows names the review's rev_id.
        assertEquals(String.valueOf(likes + 1), text(row, R.id.rev_like));
        assertTrue(Backend.idleUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("review " + text(row, R.id.rev_id)));
        View next = row((RecyclerView) profile(uid).findViewById(R.id.resrev), 0);
        // Reopening must list the same review first and keep the raised count.
        assertEquals(text(row, R.id.rev_id), text(next, R.id.rev_id));
        assertEquals(String.valueOf(likes + 1), text(next, R.id.rev_like));
    }

    @Test
    public void searchSuggestsNamesAndSubmitsToCategory() throws Exception {
        // No city list came: the search spans every city.
        offline(() -> {
            SearchActivity early = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((SearchView) ((Toolbar) early.findViewById(R.id.stool)).getMenu().findItem(R.id.search).getActionView()).setQuery("nile", true);
            assertEquals("", shadowOf(early).getNextStartedActivity().getStringExtra("city"));
        });
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Spinner spinner = (Spinner) activity.findViewById(R.id.sscity);
        assertTrue(Backend.idleUntil(() -> spinner.getAdapter() != null));
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            cities.add(spinner.getAdapter().getItem(i).toString());
        }
        // The spinner lists the distinct Loc_Name values in seed order.
        assertEquals(field(seed("places", p -> true), "Loc_Name"), cities);

        MenuItem item = ((Toolbar) activity.findViewById(R.id.stool)).getMenu().findItem(R.id.search);
        // Expanding the item first makes the SearchView's query text field live, so setting the
        // query triggers suggestions.
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("nile", false);
        assertTrue(Backend.idleUntil(() -> search.getSuggestionsAdapter().getCursor() != null));
        Cursor cursor = search.getSuggestionsAdapter().getCursor();
        List<String> suggestions = new ArrayList<>();
        while (cursor.moveToNext()) {
            // suggest_text_1 is SearchManager's standard first-text column. The expected names are
            // distinct seed names containing "nile" in any case.
            suggestions.add(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
        }
        assertEquals(field(seed("places", p -> p.optString("Name_E").toLowerCase().contains("nile")), "Name_E"), suggestions);

        AutoCompleteTextView text = (AutoCompleteTextView) search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Picks position 1, so at least two suggestions are needed. The listener gets null parent
        // and view, so it must use only the position.
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(suggestions.get(1), search.getQuery().toString());
        // Drains whatever the pick started, if anything, so the next read returns the submit's
        // intent.
        shadowOf(activity).getNextStartedActivity();

        search.setQuery("nile", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("nile", intent.getStringExtra("message"));
        assertEquals("key", intent.getStringExtra("message1"));
        // The city is the spinner's default selection, entry 0, and the results are filtered by
        // both name and city.
        assertEquals(cities.get(0), intent.getStringExtra("city"));
        Category results = category(intent);
        assertEquals(field(seed("places", p -> p.optString("Name_E").toLowerCase().contains("nile")
                && p.optString("Loc_Name").equals(cities.get(0))), "Name_E"),
                texts((RecyclerView) results.findViewById(R.id.data), R.id.item_name));
    }

    static JSONObject record(int i) throws Exception {
        // Each key is set to its name plus i, and X and Y get i as decimals. So record(2) has
        // Name_E "Name_E2" and Y "15.2".
        JSONObject r = new JSONObject().put("X", "32." + i).put("Y", "15." + i);
        for (String key : new String[] {"Name", "Name_E", "img_path", "Class", "Class_AR", "Subclass", "Subclass_AR",
                "Rate", "Loc_Name", "uid", "Loc_Aname", "0"}) {
            r.put(key, key + i);
        }
        return r;
    }

    @Test
    public void parserKeepsRecordsBeforeAMissingKeyAndEmptyDataGivesEmptyArrays() throws Exception {
        JSONObject broken = record(1);
        broken.remove("Rate");
        // Record 1 lacks Rate. The arrays come out sized to all three records. Name_E and Y of
        // record 1 are filled, but Rate and uid are not, and record 2 is never read. So parsing
        // stops at the missing key, after the fields read before Rate.
        new ResponseParser(new JSONObject().put("sub_data", new JSONArray())
                .put("data", new JSONArray().put(record(0)).put(broken).put(record(2))).toString()).parseSubcatsAndPlaces();
        assertArrayEquals(new String[] {"Name_E0", "Name_E1", null}, ResponseParser.nameEs);
        assertArrayEquals(new String[] {"15.0", "15.1", null}, ResponseParser.ys);
        assertArrayEquals(new String[] {"Rate0", null, null}, ResponseParser.ratings);
        assertArrayEquals(new String[] {"uid0", null, null}, ResponseParser.uids2);

        // Empty lists give zero-length arrays, not null.
        new ResponseParser("{\"sub_data\":[],\"data\":[]}").parseSubcatsAndPlaces();
        assertEquals(0, ResponseParser.nameEs.length);
        assertEquals(0, ResponseParser.subclasses.length);
    }

    @Test
    public void pageWindowClampsToTheResultCountOnTheLastPage() throws Exception {
        // Clearing the static first makes the wait below see this screen's own parse, not an
        // earlier test's arrays.
        ResponseParser.nameEs = null;
        Category activity = Robolectric.buildActivity(Category.class,
                new Intent().putExtra("message", "no such place").putExtra("message1", "key").putExtra("city", "")).setup().get();
        assertTrue(Backend.idleUntil(() -> ResponseParser.nameEs != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cce).getVisibility());
        JSONArray data = new JSONArray();
        for (int i = 0; i < 25; i++) {
            data.put(record(i));
        }
        // Replaces the static arrays with 25 synthetic records, and populateItems redraws from
        // them.
        new ResponseParser(new JSONObject().put("sub_data", new JSONArray()).put("data", data).toString()).parseSubcatsAndPlaces();
        activity.populateItems();
        View more = activity.findViewById(R.id.remore);
        // Each tap moves the window on by ten. The limit goes from 10 to 20 with more still shown.
        // Then start becomes 20 and the limit of 30 is clamped to the 25 results, which hides
        // more. Pages accumulate, so the adapter holds all 25.
        more.performClick();
        assertEquals(20, Category.pageLimit);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(20, Category.pageStart);
        assertEquals(25, Category.pageLimit);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(25, ((RecyclerView) activity.findViewById(R.id.data)).getAdapter().getItemCount());
    }
}
