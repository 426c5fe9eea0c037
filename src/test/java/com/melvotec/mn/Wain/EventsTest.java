/*
 * Robolectric tests of the events screens. A MainActivity tab lists the seed file's events of one
 * kind, and a row opens EventPro with that event's details, marker, info panel and join. The
 * AddEvent form rejects an incomplete submit and posts a full one, and EventPro must cope with an
 * unknown id. The static helpers are shared with NearbyTest: they build list rows through the
 * adapter, set a location fix, answer the photo and location pickers, and read expected records
 * from the seed file so assertions follow its contents. Backend runs once for the class, and
 * Backend.idleUntil is polled wherever an answer arrives later.
 */
package com.melvotec.mn.Wain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.melvotec.mn.Wain.Event.AddEvent;
import com.melvotec.mn.Wain.Event.EventPro;
import com.melvotec.mn.Wain.WAin.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Holds the PNG that pickPhoto writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Runs before any activity is built, so the requests those activities send during setup find
     * Backend running.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns whatever the getMapAsync callback stored before the call returned. The one-element
     * array is only a holder the lambda can write to, so if the callback has not run yet the
     * result is null.
     */
    static MapboxMap map(Activity a, int id) {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) a.findViewById(id)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Row i as its adapter binds it. */
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound on every call, so the returned view is not the one
        // the RecyclerView lays out. It still carries any click listener the adapter sets while
        // binding, which openRow relies on.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Reads textId from every adapter item, not only the rows on screen, in adapter order, so the
     * result can be compared with a list built from the seed file.
     */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Signed in, no location picked yet. */
    static void signIn() {
        UserPrefs.saveUsername(RuntimeEnvironment.getApplication(), "mohamed");
        // Coordinates' fields are static, so they are cleared to keep a location picked in an
        // earlier test from counting as already picked.
        Coordinates.coordX = null;
        Coordinates.coordY = null;
    }

    /** Location permission, GPS on and a last known fix. */
    static void setFix(double lat, double lon) {
        // Both location permissions are granted, the GPS provider is enabled and the fix is stored
        // as its last known location, so code reading the last GPS fix finds this one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The string "location" is the value of Context.LOCATION_SERVICE.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A tap on the form's photo view, answered by the picker with a small PNG file. */
    static void pickPhoto(Activity form, int photoId, File dir) throws Exception {
        form.findViewById(photoId).performClick();
        // The picker was started for a result; its recorded intent is passed back to receiveResult
        // so the answer reaches the request that started it.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File png = new File(dir, "photo.png");
        // An 8 by 8 RGB image is enough for a decodable PNG; it is written into dir, the test's
        // temporary folder.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The form's location button opens the picker; its select button keeps the map centre. */
    static void pickLocation(Activity form, int buttonId) {
        form.findViewById(buttonId).performClick();
        Activity picker = Robolectric.buildActivity(LocationPickerActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.picker_select).performClick();
        assertTrue(picker.isFinishing());
    }

    /**
     * An empty submit: each field says it is required and both pick messages show. Then the fields
     * are filled and the spinner set to choice.
     */
    static void fill(Activity form, int submitId, int[] ids, String[] values, int spinnerId, String choice) {
        // The empty submit comes first and must put the required error on every field before any
        // field is filled.
        form.findViewById(submitId).performClick();
        for (int i = 0; i < ids.length; i++) {
            EditText field = (EditText) form.findViewById(ids[i]);
            assertEquals(form.getString(R.string.scr_required), String.valueOf(field.getError()));
            // ids and values are paired by index, so values needs at least as many entries as ids.
            field.setText(values[i]);
        }
        assertTrue(ShadowToast.showedToast(form.getString(R.string.scr_photo_missing)));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.scr_location_missing)));
        Spinner spinner = (Spinner) form.findViewById(spinnerId);
        // Selects the item equal to choice; with no match the selection stays where it was and the
        // assertion below fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (choice.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        assertEquals(choice, spinner.getSelectedItem());
    }

    /** A submit with one pick missing shows that pick's message only. */
    static void submitMissing(Activity form, int submitId, int message, int other) {
        // Toasts from earlier submits are cleared so that the assertFalse only sees what this
        // submit shows.
        ShadowToast.reset();
        form.findViewById(submitId).performClick();
        assertTrue(ShadowToast.showedToast(form.getString(message)));
        assertFalse(ShadowToast.showedToast(form.getString(other)));
    }

    /** The list of the events tab at position, once its answer has arrived. */
    static RecyclerView tabList(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Backend.idleUntil(() -> {
            // The tag follows FragmentPagerAdapter's naming, android:switcher:<pager
            // id>:<position>. The poll ends only once that fragment exists, has a view and its
            // list R.id.a has an adapter; a false result from idleUntil fails the test.
            Fragment f = main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
            list[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.a);
            return list[0] != null && list[0].getAdapter() != null;
        }));
        return list[0];
    }

    /** Clicks row i of an events list and opens the EventPro it starts, with its details loaded. */
    static EventPro openRow(MainActivity main, RecyclerView list, int i, String id, String name) {
        // The row comes from row(), so the click runs the listener the adapter bound to position
        // i.
        row(list, i).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EventPro.class.getName(), intent.getComponent().getClassName());
        // EventPro receives the event id under the extra key message.
        assertEquals(id, intent.getStringExtra("message"));
        EventPro pro = Robolectric.buildActivity(EventPro.class, intent).setup().get();
        // Details load asynchronously; the name view showing name marks the answer as applied.
        assertTrue(Backend.idleUntil(() -> name.equals(text(pro, R.id.name_eve))));
        return pro;
    }

    /** The records of a seed array whose key has value (all, with a null key). */
    static List<JSONObject> where(String array, String key, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // The seed file is read afresh on every call, relative to the working directory.
        JSONArray records = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                "UTF-8")).getJSONArray(array);
        for (int i = 0; i < records.length(); i++) {
            // With key null every record is kept and value is never read. Otherwise value must be
            // non-null, and getString throws for a record that lacks key.
            if (key == null || value.equals(records.getJSONObject(i).getString(key))) {
                out.add(records.getJSONObject(i));
            }
        }
        return out;
    }

    static List<String> names(List<JSONObject> records, String field) {
        List<String> out = new ArrayList<>();
        // optString gives an empty string for a record without field, so the list keeps one entry
        // per record.
        records.forEach(r -> out.add(r.optString(field)));
        return out;
    }

    @Test
    public void socialTabListsItsEventsAndARowOpensEventProWhereJoinIsRecorded() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected rows are the seed's social events in seed order; the social list is tab
        // position 2.
        List<JSONObject> social = where("events", "kind", "social");
        RecyclerView list = tabList(main, 2);
        assertEquals(names(social, "name"), rows(list, R.id.ep_name));

        // This is the second social record, opened from row 1, so the seed needs at least two
        // social events.
        JSONObject e = social.get(1);
        EventPro pro = openRow(main, list, 1, e.getString("id"), e.getString("name"));
        assertEquals(e.getString("organizer"), text(pro, R.id.org_eve));
        String dates = text(pro, R.id.datet);
        assertTrue(dates.contains(e.getString("start_date")) && dates.contains(e.getString("end_date")));
        assertEquals(e.getString("place"), text(pro, R.id.locplace));
        assertEquals(e.getString("email"), text(pro, R.id.emailt));
        assertEquals(e.getString("phone"), text(pro, R.id.phonet));
        List<Marker> markers = map(pro, R.id.meve).getMarkers();
        assertEquals(1, markers.size());
        // The seed's Y is used as latitude and X as longitude, and the marker must lie within 0.01
        // of that point.
        assertEquals(0, new LatLng(e.getDouble("Y"), e.getDouble("X")).distanceTo(markers.get(0).getPosition()), 0.01);

        View info = pro.findViewById(R.id.information_container);
        // The information container starts invisible, and the info button makes it visible.
        assertEquals(View.INVISIBLE, info.getVisibility());
        pro.findViewById(R.id.info_button).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());

        // the stand-in answers a join with who joined which event and how many are going
        pro.findViewById(R.id.join).performClick();
        // The expected log line under tag on names the username saved by signIn, the event's name
        // and a going count of 1.
        String joined = "mohamed joined " + e.getString("name") + " (1 going)";
        assertTrue(Backend.idleUntil(() -> ShadowLog.getLogsForTag("on").stream().anyMatch(l -> joined.equals(l.msg))));
    }

    @Test
    public void addedEventShowsInItsTabAndOpensInEventPro() throws Exception {
        signIn();
        setFix(15.6123, 32.5711);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R.id.aevent starts AddEvent, and the form is built from that started intent.
        main.findViewById(R.id.aevent).performClick();
        AddEvent form = Robolectric.buildActivity(AddEvent.class, shadowOf(main).getNextStartedActivity()).setup().get();
        int[] ids = {R.id.event_name, R.id.event_organizer, R.id.event_start, R.id.event_end, R.id.event_place,
                R.id.event_phone, R.id.event_email, R.id.event_description};
        fill(form, R.id.form_submit, ids, new String[] {"Kite Day", "Tuti Kite Club", "2025-10-01", "2025-10-02",
                "Tuti Island", "0912345678", "kites@wain.example", "Kites over the Nile."}, R.id.form_choice, "festival");
        pickPhoto(form, R.id.form_photo, temp.getRoot());
        // With a photo picked but no location, the submit must name only the missing location.
        submitMissing(form, R.id.form_submit, R.string.scr_location_missing, R.string.scr_photo_missing);

        pickLocation(form, R.id.form_location);
        form.findViewById(R.id.form_submit).performClick();
        // The form finishes once its post has been answered.
        assertTrue(Backend.idleUntil(form::isFinishing));
        // nothing was posted before: the stand-in gives the new event the next id after the seed's
        String id = String.valueOf(where("events", null, null).size() + 1);
        // For example, a seed with 12 events makes the id 13 and the toast read event 13 added.
        assertEquals("event " + id + " added", ShadowToast.getTextOfLatestToast());

        List<String> festival = names(where("events", "kind", "festival"), "name");
        // The new event is expected after every seed festival event, so its row is the last, at
        // festival.size() - 1.
        festival.add("Kite Day");
        // The festival list is tab position 4.
        RecyclerView list = tabList(main, 4);
        assertEquals(festival, rows(list, R.id.ep_name));
        EventPro pro = openRow(main, list, festival.size() - 1, id, "Kite Day");
        assertEquals("Tuti Kite Club", text(pro, R.id.org_eve));
        // The marker must sit at the fix set above, which is where pickLocation's select button
        // left the event.
        assertEquals(0, new LatLng(15.6123, 32.5711).distanceTo(map(pro, R.id.meve).getMarkers().get(0).getPosition()), 0.01);
    }

    @Test
    public void eventProForAnUnknownIdShowsAMessageAndNoMarker() {
        // the stand-in answers an unknown id with an empty data array
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventPro.class).putExtra("message", "999");
        EventPro pro = Robolectric.buildActivity(EventPro.class, intent).setup().get();
        // The toast shows the empty answer has been handled; after it the name stays empty and the
        // map gets no marker.
        assertTrue(Backend.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("", text(pro, R.id.name_eve));
        assertEquals(0, map(pro, R.id.meve).getMarkers().size());
    }
}
