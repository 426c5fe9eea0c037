/*
 * Supplies PostForm with the event post address and layout, plus eight text-field ids paired by
 * position with their post keys. The spinner choice goes under "kind" and the photo under
 * "photos".
 */
package com.melvotec.mn.Wain.Event;

import com.melvotec.mn.Wain.PostForm;
import com.melvotec.mn.Wain.R;

/**
 * Form for posting an event with its kind, dates, place, contacts, one photo and a location.
 */
public class AddEvent extends PostForm {
    public AddEvent() {
        super("http://events.example/event.php", R.layout.add_event,
                new int[]{R.id.event_name, R.id.event_organizer, R.id.event_start, R.id.event_end,
                        R.id.event_place, R.id.event_phone, R.id.event_email, R.id.event_description},
                new String[]{"name", "organizer", "start_date", "end_date", "place", "phone", "email",
                        "description"},
                "kind", "photos");
    }
}
