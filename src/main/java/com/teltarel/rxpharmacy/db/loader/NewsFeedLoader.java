/*
 * Loads one feed's entries and the list of all feeds into a NewsFeed object from the readable
 * database. The feed id is captured once at construction from the FeedRequest, so an instance
 * always reads the same feed and a new loader is needed to read another.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.FeedQueries;
import com.teltarel.rxpharmacy.model.FeedRequest;
import com.teltarel.rxpharmacy.model.NewsFeed;

public class NewsFeedLoader extends ContentLoader
{
   private static final Uri NEWS_FEED_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/news_feed");

    private String feedId;

    public NewsFeedLoader(Context context, FeedRequest feedRequest)
    {
        super(context);

        // A null request leaves feedId null, and that null is passed as is to
        // FeedQueries.getNewsFeed.
        this.feedId = feedRequest == null ? null : feedRequest.getFeedId();
    }
    
    @Override
    protected Uri getUri()
    {
        return NEWS_FEED_URI;
    }

    @Override
    public Object load()
    {
        return loadNewsFeed();
    }
    
    public NewsFeed loadNewsFeed()
    {
        NewsFeed results = new NewsFeed();
        
        SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();

        results.setNewsFeed(FeedQueries.getNewsFeed(db, feedId));
        // The feed list does not depend on feedId, so it is filled even when feedId is null.
        results.setFeeds(FeedQueries.getFeeds(db));
        
        return results;
    }

    public static void notifyNewsFeedChanged(Context context)
    {
        context.getContentResolver().notifyChange(NEWS_FEED_URI, null);
    }
}
