/*
 * Robolectric tests of the nearby search tab and the place form. Given a fix, the search tab must
 * list and mark the seed's places nearest first, and a marker tap must scroll the list to that
 * marker's row; with GPS off, the tab asks for location instead. A place added through Addpoint
 * must then appear in Category results by class and by keyword, and at the top of the nearby list.
 * The helpers and seed reads come from EventsTest, and Backend runs once for the class.
 */
package com.melvotec.mn.Wain;

import static com.melvotec.mn.Wain.EventsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.melvotec.mn.Wain.WAin.Addpoint;
import com.melvotec.mn.Wain.WAin.Category;
import com.melvotec.mn.Wain.WAin.MainActivity;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * The fix for the ordering test; every distance in that test is measured from it.
     */
    private static final LatLng FIX = new LatLng(15.59, 32.53);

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

    /** The search tab of a MainActivity whose fix is set: its nearby list once the answer has arrived. */
    private static RecyclerView searchTab(MainActivity main) {
        // The search item sits inside the bottom bar. Its click must switch the flipper to page 1
        // and enable the map's my-location layer.
        main.findViewById(R.id.bottomBar).findViewById(R.id.search).performClick();
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
        assertTrue(map(main, R.id.mapnearr).isMyLocationEnabled());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.resnear);
        // The list gets an adapter only once the nearby answer has arrived.
        assertTrue(Backend.idleUntil(() -> list.getAdapter() != null));
        return list;
    }

    private static List<String> categoryRows(String field, String value) {
        // static and package-private: the window a former Category left
        ReflectionHelpers.setStaticField(Category.class, "pageStart", 0);
        ReflectionHelpers.setStaticField(Category.class, "pageLimit", 10);
        // message1 carries the search field, cat or key, and message carries its value; city is
        // left empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Category.class)
                .putExtra("message1", field).putExtra("message", value).putExtra("city", "");
        Category category = Robolectric.buildActivity(Category.class, i).setup().get();
        RecyclerView list = (RecyclerView) category.findViewById(R.id.data);
        assertTrue(Backend.idleUntil(() -> list.getAdapter() != null));
        return rows(list, R.id.item_name);
    }

    @Test
    public void searchTabListsAndMarksThePlacesNearestFirst() throws Exception {
        setFix(FIX.getLatitude(), FIX.getLongitude());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = searchTab(main);

        List<JSONObject> places = where("places", null, null);
        // Expected order: seed places sorted by distance from FIX, with Y as latitude and X as
        // longitude; optDouble gives NaN for a missing coordinate.
        places.sort(Comparator.comparingDouble(p -> FIX.distanceTo(new LatLng(p.optDouble("Y"), p.optDouble("X")))));
        List<String> shown = rows(list, R.id.item_name);
        assertTrue(shown.size() >= 3);
        // The list may show fewer places than the seed holds, so only that many of the nearest are
        // compared, and there must be at least three.
        assertEquals(names(places, "Name_E").subList(0, shown.size()), shown);

        MapboxMap map = map(main, R.id.mapnearr);
        List<Marker> markers = map.getMarkers();
        assertEquals(shown.size(), markers.size());
        // Markers are added in row order, so marker i belongs to row i.
        for (int i = 0; i < markers.size(); i++) {
            assertEquals(shown.get(i), markers.get(i).getTitle());
            assertEquals(places.get(i).getDouble("Y"), markers.get(i).getPosition().getLatitude(), 1e-9);
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // the fly-in to the nearest place
        int last = markers.size() - 1;
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Before the tap the last row is not fully in view, so the scroll checked below comes from
        // the tap.
        assertTrue(layout.findLastCompletelyVisibleItemPosition() < last);
        // The listener returns true, consuming the click, and the checks below expect the camera
        // on the marker and the list scrolled to its row.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(markers.get(last)));
        // One second of idle time lets the camera settle, within 1e-6 of the marker's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, markers.get(last).getPosition().distanceTo(map.getCameraPosition().target), 1e-6);
        assertEquals(last, layout.findLastCompletelyVisibleItemPosition());

        // A picked point: its address marker is added before the new places' markers.
        RecyclerView.Adapter former = list.getAdapter();
        main.findViewById(R.id.selectLocationButton).performClick();
        // A new adapter object shows that the list has reloaded for the picked point.
        assertTrue(Backend.idleUntil(() -> list.getAdapter() != former));
        // The marker tapped before must still scroll the reloaded list to position last.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(markers.get(last)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(last, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void searchTabWithGpsOffAsksToTurnLocationOn() {
        // Only GPS is disabled; no permission or fix is set, and the tab's click must open a
        // dialog whose message is R.string.rgrfgdfdf.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomBar).findViewById(R.id.search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.rgrfgdfdf),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void addedPlaceIsFoundByCategorySearchAndNearby() throws Exception {
        signIn();
        setFix(15.7012, 32.5633);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.annnnnkkk).performClick();
        // The form is built from the intent that R.id.annnnnkkk started.
        Addpoint form = Robolectric.buildActivity(Addpoint.class, shadowOf(main).getNextStartedActivity()).setup().get();
        int[] ids = {R.id.point_name, R.id.point_name_e, R.id.point_subclass, R.id.point_city, R.id.point_phone,
                R.id.point_email, R.id.point_website, R.id.point_details};
        fill(form, R.id.form_submit, ids, new String[] {"خياطة الزهراء", "Zahra Tailoring", "Tailor",
                "Bahri", "0912555111", "info@zahra.example", "www.zahra.example", "Tailoring in Bahri."},
                R.id.form_choice, "workshops");
        pickLocation(form, R.id.form_location);
        // Here the location is picked before any photo, so this submit must name only the missing
        // photo, the reverse of the event test's order.
        submitMissing(form, R.id.form_submit, R.string.scr_photo_missing, R.string.scr_location_missing);

        pickPhoto(form, R.id.form_photo, temp.getRoot());
        form.findViewById(R.id.form_submit).performClick();
        assertTrue(Backend.idleUntil(form::isFinishing));
        // nothing was posted before: the stand-in gives the new place the next uid after the seed's
        assertEquals("place " + (where("places", null, null).size() + 1) + " added", ShadowToast.getTextOfLatestToast());

        // Search by class must list the seed workshops in seed order, followed by the new place.
        List<String> workshops = names(where("places", "Class", "workshops"), "Name_E");
        workshops.add("Zahra Tailoring");
        assertEquals(workshops, categoryRows("cat", "workshops"));
        // Keyword search with zahra must return the new place alone.
        assertEquals(List.of("Zahra Tailoring"), categoryRows("key", "zahra"));
        // The place sits at the location picked from the fix set above, so nearby search must list
        // it first.
        assertEquals("Zahra Tailoring", rows(searchTab(main), R.id.item_name).get(0));
    }
}
