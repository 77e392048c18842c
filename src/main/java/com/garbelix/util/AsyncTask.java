/*
 * Runs doInBackground on a shared cached thread pool, then posts its result to the main looper for
 * onPostExecute. Progress is only a type parameter; nothing here reports progress.
 */
package com.garbelix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and onPostExecute with its result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Shared by all tasks. A cached pool creates a new thread when none is idle, so many tasks at
     * once mean many threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An exception here ends the worker run, and onPostExecute is never called.
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns at once, before the background work runs or finishes.
        return this;
    }
}
