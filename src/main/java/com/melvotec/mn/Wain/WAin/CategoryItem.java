/*
 * Holds a subcategory's name and image; getId returns the name, so two entries with the same name
 * share an id.
 */
package com.melvotec.mn.Wain.WAin;

/**
 * One subcategory of the category strip; its name is its id.
 */
public class CategoryItem {
    private final String name;
    private final String image;

    public CategoryItem(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
