/*
 * LocationPickerActivity writes both fields together, and PostForm checks and posts them.
 */
package com.melvotec.mn.Wain;

/**
 * The last picked location: coordX holds the latitude and coordY the longitude; both are null
 * until a location is picked.
 */
public class Coordinates {
    public static Double coordX;
    public static Double coordY;
}
