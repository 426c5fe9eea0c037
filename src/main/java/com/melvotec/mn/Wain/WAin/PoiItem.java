/*
 * Immutable holder of seven strings for one review: name, date, image, like and dislike counts, id
 * and content.
 */
package com.melvotec.mn.Wain.WAin;

/**
 * One review of a place, as Profile lists it.
 */
public class PoiItem {
    private final String name;
    private final String date;
    private final String image;
    private final String likes;
    private final String dislikes;
    private final String id;
    private final String content;

    /**
     * Like and dislike counts arrive as strings, so callers must parse them before doing
     * arithmetic. Argument order matters, because all seven parameters share one type.
     */
    public PoiItem(String name, String date, String image, String likes, String dislikes, String id,
                   String content) {
        this.name = name;
        this.date = date;
        this.image = image;
        this.likes = likes;
        this.dislikes = dislikes;
        this.id = id;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getLikes() {
        return likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
