/*
 * Binds one news Article into a RecyclerView row and opens that article in a browser-style view
 * when the row is tapped. The constructor finds the child views and sets a single click listener.
 * bind stores the article in a field that the listener reads later, so a tap always acts on the
 * most recently bound item. bind fills the texts from the article, or clears them for null, and
 * either loads the thumbnail through ImageLoader or asks ImageLoader to clear it. A tap sends an
 * analytics event, then openArticle builds a URL from a string resource and the slug, or shows a
 * snackbar and logs when there is no slug.
 */
package com.teltarel.rxpharmacy.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.analytics.Logger;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.ImageLoader;
import com.teltarel.rxpharmacy.model.Article;
import com.rxwikiplus.a6626536441.R;

public class NewsArticleHolder extends RecyclerView.ViewHolder {
    private Context appContext;

    private Article article;
    private ImageView thumbnailView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView dateView;
    private TextView typeView;

    public NewsArticleHolder(View itemView) {
        super(itemView);
        // The application context is kept for string lookups and image loading across every later
        // bind.
        appContext = itemView.getContext().getApplicationContext();

        titleView = (TextView)itemView.findViewById(R.id.title);
        subtitleView = (TextView)itemView.findViewById(R.id.subtitle);
        thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnail);
        typeView = (TextView)itemView.findViewById(R.id.type);
        dateView = (TextView)itemView.findViewById(R.id.date);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row was tapped before any bind, or it was bound to null, so there is nothing
                // to open.
                if (article == null) {
                    return;
                }

                Context context = v.getContext();

                // startActivity and the snackbar both need an Activity, so a view whose context is
                // some other Context ends the click silently.
                if (!(context instanceof Activity)) {
                    return;
                }

                Activity activity = (Activity)context;

                if (activity.isFinishing()) {
                    return;
                }

                String slug = article.getSlug();

                // The event is sent before openArticle, so a click is counted even when the slug
                // is empty and nothing opens.
                Analytics.getInstance().sendEvent("News feed", "News Article", "Click");
                openArticle(slug, activity);
            }
        });
    }

    /**
     * A null article leaves every text null, which also hides the type label because its text is
     * empty.
     */
    public void bind(Article article) {
        this.article = article;

        String title = null;
        String subtitle = null;
        String thumbnailUrl = null;
        String type = null;
        String date = null;

        if (article != null) {
            title = article.getTitle();
            subtitle = article.getSubtitle();
            thumbnailUrl = article.getThumbnailUrl();
            type = article.getTypeLabel(appContext);
            date = article.getDate();
        }

        titleView.setText(title);
        subtitleView.setText(subtitle);
        typeView.setText(type);
        dateView.setText(date);

        // The background is reset on every bind and again on a failed load, so a row never keeps a
        // background from earlier content.
        thumbnailView.setBackground(null);

        typeView.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader
                    .with(appContext)
                    .load(thumbnailUrl)
                    .override(Target.SIZE_ORIGINAL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnailView.setBackground(null);
                            // Returning false in both callbacks marks the event as not handled, so
                            // Glide goes on with its normal handling of the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(thumbnailView);
        } else {
            ImageLoader.with(appContext).clear(thumbnailView);
        }
    }

    private void openArticle(String slug, Activity activity) {
        if (TextUtils.isEmpty(slug)) {
            SnackbarUtils.showSnackbar(activity, titleView, R.string.news_article_launch_error);
            String articleId = article == null ? null : article.getId();
            Logger.getInstance().log("NewsArticleHolder", "Unable to launch news article: " + articleId);
            return;
        }

        // The slug is appended as one encoded path segment and the banner flag as a query, e.g.
        // slug "flu-shots" gives "<base>/flu-shots?hideBanner=true".
        String url = Uri.parse(appContext.getString(R.string.rx_news_url))
                        .buildUpon()
                        .appendPath(slug)
                        .appendQueryParameter("hideBanner", "true")
                        .build()
                        .toString();

        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
