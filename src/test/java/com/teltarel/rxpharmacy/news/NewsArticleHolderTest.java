/*
 * Binds Article values into a NewsArticleHolder built over an inflated news row, then checks the
 * text fields, the thumbnail load and what a tap on the row starts. The host activity, row and
 * holder are fields, so each test gets new ones. Only the thumbnail test starts the local server,
 * because its image URL points at it.
 */
package com.teltarel.rxpharmacy.news;

import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.TestData;
import com.teltarel.rxpharmacy.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleHolderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Inflated with a null parent, so the holder works on a detached view tree; taps still reach
     * the activity through the row's context.
     */
    private final View row = LayoutInflater.from(activity).inflate(R.layout.news_article_item, null);
    private final NewsArticleHolder holder = new NewsArticleHolder(row);

    private String text(int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindShowsTheArticleAndLoadsItsThumbnail() throws Exception {
        PharmacyServer server = TestData.startServer();
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        try {
            holder.bind(new Article("a1", "flu-shots", "Flu shots", "Where to get one",
                    activity.getString(R.string.server_url) + "pharmacy/logo.png", "Video", "Oct 1"));
            // Image loading is asynchronous, so the drawable is polled for before its width is
            // checked.
            waitFor(() -> thumbnail.getDrawable() != null);
            assertEquals(48, thumbnail.getDrawable().getIntrinsicWidth());
        } finally {
            // Stopped in finally, so a failed wait or assertion does not leave the server running.
            server.stop();
        }
        assertEquals("Flu shots", text(R.id.title));
        assertEquals("Where to get one", text(R.id.subtitle));
        assertEquals("Video", text(R.id.type));
        assertEquals("Oct 1", text(R.id.date));

        // Rebinding with null fields must hide the type label and clear the earlier thumbnail,
        // which matters when one holder is reused for another article.
        holder.bind(new Article("a2", "x", "Other", null, null, null, null));
        assertEquals(View.GONE, row.findViewById(R.id.type).getVisibility());
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void tapOpensTheArticlePage() {
        holder.bind(new Article("a1", "flu-shots", "Flu shots", null, null, null, null));
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL is the rx_news_url resource, a slash, the slug, then hideBanner=true; for the
        // slug flu-shots that gives the news URL followed by /flu-shots?hideBanner=true.
        assertEquals(activity.getString(R.string.rx_news_url) + "/flu-shots?hideBanner=true", intent.getDataString());
    }

    @Test
    public void tapWithoutSlugShowsTheError() {
        // An empty slug starts nothing; the error toast is read only after the main looper is
        // idled, so it is expected to be posted there rather than shown inside the click.
        holder.bind(new Article("a1", "", "Flu shots", null, null, null, null));
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.news_article_launch_error), ShadowToast.getTextOfLatestToast());
    }
}
