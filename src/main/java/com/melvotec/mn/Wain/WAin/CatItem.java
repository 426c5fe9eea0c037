/*
 * Immutable holder of ten strings for one place, set once in the constructor; rating, coordinates
 * and ids stay strings as received.
 */
package com.melvotec.mn.Wain.WAin;

/**
 * One place row: shown by ItemAdapter (nearby) and CatAdapter (category lists).
 */
public class CatItem {
    private final String name;
    private final String className;
    private final String subClassName;
    private final String city;
    private final String rating;
    private final String id;
    private final String x;
    private final String y;
    private final String image;
    private final String pathImage;

    /**
     * Argument order must match the call sites. Ten strings of one type are easy to swap, such as
     * x and y or image and pathImage, and the compiler cannot catch it.
     */
    public CatItem(String name, String className, String subClassName, String city, String rating,
                   String id, String x, String y, String image, String pathImage) {
        this.name = name;
        this.className = className;
        this.subClassName = subClassName;
        this.city = city;
        this.rating = rating;
        this.id = id;
        this.x = x;
        this.y = y;
        this.image = image;
        this.pathImage = pathImage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getSubClassName() {
        return subClassName;
    }

    public String getCity() {
        return city;
    }

    /**
     * Kept as text, so callers must parse it if they need a number.
     */
    public String getRating() {
        return rating;
    }

    public String getImage() {
        return image;
    }

    public String getPathImage() {
        return pathImage;
    }
}
