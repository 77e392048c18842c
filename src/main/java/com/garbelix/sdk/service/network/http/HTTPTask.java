/*
 * Runs a TaksRunnable, whose run stores the RequestState returned by httpRequest, then copies that
 * state into result. getResult can read it once run returns; result stays null before that.
 */
package com.garbelix.sdk.service.network.http;

public class HTTPTask implements Runnable {

    public static final String TAG = "HTTPTask";

    public static abstract class TaksRunnable implements Runnable {

        HTTPClientImpl.RequestState result;

        public abstract HTTPClientImpl.RequestState httpRequest();

        @Override
        public void run() {
            result = httpRequest();
        }

    }

    public TaksRunnable taskRunnable;

    public HTTPTask(TaksRunnable taskRunnable) {
        this.taskRunnable = taskRunnable;
    }

    public HTTPClientImpl.RequestState result;

    public HTTPClientImpl.RequestState getResult() {
        return result;
    }

    @Override
    public void run() {
        taskRunnable.run();
        result = taskRunnable.result;
    }

}
