package com.teltarel.rxpharmacy.model;

/**
 * An offer of the pharmacy; coupons are promotions too.
 */
public class Promotion {
    public final String id;
    public final String title;
    public final String description;
    public final String imageUrl;

    public Promotion(String id, String title, String description, String imageUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }
}
