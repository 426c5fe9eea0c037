/*
 * Holds one listing's seven text fields for RealAdapter; the full constructor sets them all and
 * each getter returns one of them. The no-argument constructor leaves every field null, and with
 * no setters they stay null.
 */
package com.melvotec.mn.Wain.Reel;

public class RealItem {
    private String name, photo, id, owner, bathrooms, bedrooms, price;


    public RealItem() {
    }

    public RealItem(String name, String photo, String id, String owner, String bathrooms,
                    String bedrooms, String price) {
        this.name = name;

        this.photo = photo;
        this.id = id;
        this.owner = owner;

        this.bathrooms = bathrooms;
        this.bedrooms = bedrooms;
        this.price = price;


    }

    public String getBathrooms() {
        return bathrooms;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public String getPrice() {
        return price;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getId() {
        return id;
    }
}
