/*
 * Holds one news article as seven immutable strings set in the constructor and returned unchanged.
 * No argument is checked, so any of them may be null.
 */
package com.teltarel.rxpharmacy.model;

import android.content.Context;

/**
 * One item of a news feed.
 */
public class Article {
    private final String id;
    private final String slug;
    private final String title;
    private final String subtitle;
    private final String thumbnailUrl;
    private final String type;
    private final String date;

    /**
     * Arguments are stored in the order given, so a caller that swaps title and subtitle, which
     * have the same type, gets no error.
     */
    public Article(String id, String slug, String title, String subtitle, String thumbnailUrl, String type, String date) {
        this.id = id;
        this.slug = slug;
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnailUrl = thumbnailUrl;
        this.type = type;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * The type comes from the server already worded for display.
     */
    public String getTypeLabel(Context context) {
        return type;
    }

    /**
     * The date as the server words it.
     */
    public String getDate() {
        return date;
    }
}
