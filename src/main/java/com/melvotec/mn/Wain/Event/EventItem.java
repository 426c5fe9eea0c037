/*
 * Immutable holder of four strings for one event: name, photo, id and organizer, set once in the
 * constructor and read through getters.
 */
package com.melvotec.mn.Wain.Event;

/**
 * One event row of an events tab.
 */
public class EventItem {
    private final String name;
    private final String photo;
    private final String eventId;
    private final String organizer;

    /**
     * Takes the values as given; none is checked for null.
     */
    public EventItem(String name, String photo, String eventId, String organizer) {
        this.name = name;
        this.photo = photo;
        this.eventId = eventId;
        this.organizer = organizer;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEventId() {
        return eventId;
    }

    public String getOrganizer() {
        return organizer;
    }
}
