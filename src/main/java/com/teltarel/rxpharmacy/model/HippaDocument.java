package com.teltarel.rxpharmacy.model;

/**
 * The HIPAA consent text the server sends; body is HTML.
 */
public class HippaDocument {
    private final String id;
    private final String title;
    private final String body;

    public HippaDocument(String id, String title, String body) {
        this.id = id;
        this.title = title;
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
