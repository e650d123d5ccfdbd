package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * NewsFeedLoader's result: the articles of the chosen feed and the list of all feeds.
 */
public class NewsFeed {
    private ArrayList<Article> newsFeed;
    private ArrayList<FeedRequest> feeds;

    public void setNewsFeed(ArrayList<Article> newsFeed) {
        this.newsFeed = newsFeed;
    }

    public void setFeeds(ArrayList<FeedRequest> feeds) {
        this.feeds = feeds;
    }

    public ArrayList<Article> getNewsFeed() {
        return newsFeed;
    }

    public ArrayList<FeedRequest> getFeeds() {
        return feeds;
    }
}
