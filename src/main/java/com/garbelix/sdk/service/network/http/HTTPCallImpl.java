/*
 * Wraps one HTTPTask as a call that either runs on the caller's thread or runs on the network
 * executor and reports back through a Handler. execute returns the task's state as an HTTPResult.
 * enqueue wraps the task in a FutureTask, keeps it so cancel can target it, and hands it to
 * NetworkExcutor. When the task ends, TaskEndRunnable is posted to the handler and turns the
 * RequestState into one callback: onConnectionError for a runtime error or an exception,
 * onResponse otherwise.
 */
package com.garbelix.sdk.service.network.http;

import android.os.Handler;
import android.os.Looper;

import com.garbelix.sdk.service.network.NetworkExcutor;
import com.garbelix.util.LogUtils;

import java.util.concurrent.FutureTask;

public class HTTPCallImpl implements HTTPCall {
    public static final String TAG = "HTTPCallImpl";
    private FutureTask futureTask;
    private Handler handler;
    private HTTPTask task;

    public HTTPCallImpl(HTTPTask task) {
        this.task = task;
        // The looper is taken when the call is built, so enqueue posts results to the constructing
        // thread's looper; a thread without one falls back to the main looper.
        if (Looper.myLooper() != null) {
            this.handler = new Handler(Looper.myLooper());
        } else {
            this.handler = new Handler(Looper.getMainLooper());
        }

    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A call that was never enqueued has nothing to cancel and reports success.
        if (this.futureTask == null) {
            return true;
        } else {
            LogUtils.d("HTTPCallImpl", "task cancel,mayInterruptIfRunning:" + mayInterruptIfRunning);
            StringBuilder message = new StringBuilder();
            message.append("HTTPCallImpl:");
            message.append(this.hashCode());
            message.append(", cancel futureTask:");
            message.append(this.futureTask.hashCode());
            LogUtils.d("HTTPCallImpl", message.toString());
            // FutureTask.cancel returns false once the task has finished or was already cancelled;
            // if it is cancelled before it starts, the runnable never runs and no callback is
            // posted.
            return this.futureTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public void enqueue(final HTTPCallback callback) {
        LogUtils.d("HTTPCallImpl", "task enqueue");
        // Each enqueue replaces futureTask, so cancel only reaches the most recently enqueued run.
        this.futureTask = new FutureTask<Object>(new Runnable() {
            public void run() {
                HTTPCallImpl.this.task.run();
                HTTPClientImpl.RequestState result = HTTPCallImpl.this.task.getResult();
                HTTPCallImpl.TaskEndRunnable endRunnable = new HTTPCallImpl.TaskEndRunnable(result, callback);
                // deliver the result on the thread that enqueued the call
                HTTPCallImpl.this.handler.post(endRunnable);
            }
        }, (Object)null);
        StringBuilder message = new StringBuilder();
        message.append("HTTPCallImpl:");
        message.append(this.hashCode());
        message.append(", futureTask:");
        message.append(this.futureTask.hashCode());
        LogUtils.d("HTTPCallImpl", message.toString());
        NetworkExcutor.execute(this.futureTask);
    }

    @Override
    public HTTPResult execute() {
        LogUtils.d("HTTPCallImpl", "task execute");
        // Runs the task directly on the calling thread and returns its state as an HTTPResult; no
        // handler or callback is involved.
        this.task.run();
        HTTPClientImpl.RequestState result = this.task.getResult();
        return result.toResult();
    }

    public static class TaskEndRunnable implements Runnable {
        HTTPClientImpl.RequestState result;
        HTTPCallback callback;

        public TaskEndRunnable(HTTPClientImpl.RequestState result, HTTPCallback callback) {
            this.result = result;
            this.callback = callback;
        }

        public void run() {
            try {
                HTTPClientImpl.RequestState result = this.result;
                // Runtime errors are checked first and reported through onConnectionError with the
                // state's exception.
                if (result.runtimeError) {
                    LogUtils.e("HTTPCallImpl", "Runtime exception in network thread!!!");
                    HTTPCallback callback = this.callback;
                    if (callback != null) {
                        HTTPClientImpl.RequestState failedResult = this.result;
                        callback.onConnectionError(failedResult.request, failedResult.exception);
                    }
                    return;
                }

                HTTPException exception = result.exception;
                // Any state without an exception counts as a response, whatever its status code,
                // so a 404 reaches onResponse.
                if (exception == null) {
                    HTTPCallback callback = this.callback;
                    if (callback != null) {
                        callback.onResponse(result.request, result.response);
                    }
                } else {
                    HTTPCallback callback = this.callback;
                    if (callback != null) {
                        callback.onConnectionError(result.request, exception);
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown during dispatch, including from the callback itself, are
                // reported to the same callback wrapped as REQUEST_THROW_RUNTIME_EXCEPTION_FAIL.
                this.callback.onConnectionError(this.result.request, new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, e));
                LogUtils.e("HTTPCallImpl", "[Exception Catching]", e);
            }
        }
    }
}
