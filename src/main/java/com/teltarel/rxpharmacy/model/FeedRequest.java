package com.teltarel.rxpharmacy.model;

/**
 * A news feed: which one NewsFeedLoader reads, and an entry of the list of feeds.
 */
public class FeedRequest {
    private final String feedId;
    private final String title;

    public FeedRequest(String feedId, String title) {
        this.feedId = feedId;
        this.title = title;
    }

    public String getFeedId() {
        return feedId;
    }
}
