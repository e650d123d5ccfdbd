/*
 * Runs each subclass's load() on a background thread and hands the result to deliverResult on the
 * main thread, reloading whenever getUri() is notified. onStartLoading registers the observer once
 * and forces a load, onReset unregisters it, and onForceLoad does the thread handoff.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's loaders: load() runs off the main thread, its result is delivered on the main
 * thread, and the load runs again whenever getUri() is notified, until the loader is reset.
 */
@SuppressWarnings("rawtypes")
public abstract class ContentLoader extends Loader
{
    /**
     * One single-thread executor is shared by every loader, so loads of all subclasses run one at
     * a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ContentObserver observer;

    public ContentLoader(Context context)
    {
        super(context);
    }

    protected abstract Uri getUri();

    public abstract Object load();

    @Override
    protected void onStartLoading()
    {
        if (observer == null)
        {
            observer = new ContentObserver(mainHandler)
            {
                @Override
                public void onChange(boolean selfChange)
                {
                    forceLoad();
                }
            };
            // The false flag limits reloads to notifications for exactly this URI, not its
            // descendants.
            getContext().getContentResolver().registerContentObserver(getUri(), false, observer);
        }
        forceLoad();
    }

    @Override
    protected void onReset()
    {
        if (observer != null)
        {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    protected void onForceLoad()
    {
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Object result = load();
                // Posting through the main looper's handler delivers the result on the main
                // thread.
                mainHandler.post(new Runnable()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run()
                    {
                        deliverResult(result);
                    }
                });
            }
        });
    }
}
