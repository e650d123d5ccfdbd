/*
 * Runs a Callable on one shared background thread and posts its result to a consumer on the main
 * thread. Tasks queue on a single-thread executor, so they run one at a time in the order they
 * were submitted.
 */
package com.teltarel.rxpharmacy.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result to the consumer on the main thread.
 */
public class AsyncLoader {
    /**
     * One worker thread for the whole app, so a slow task delays every task queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void load(final Callable<T> task, final Consumer<T> consumer) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A task that throws is only logged and its consumer is never called, so the
                // caller gets no failure signal.
                try {
                    final T result = task.call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                consumer.accept(result);
                            } catch (Exception e) {
                                Log.e("AsyncLoader", "consumer failed", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("AsyncLoader", "task failed", e);
                }
            }
        });
    }
}
