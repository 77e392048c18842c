/*
 * Wraps one HTTPTask so it can run either synchronously on the caller's thread or asynchronously
 * on the shared network executor. The asynchronous path runs the task inside a FutureTask, reads
 * its RequestResult, and posts a TaskEndRunnable to a Handler. That runnable then picks between
 * onConnectionError and onResponse. cancel only has something to act on after enqueue has created
 * the FutureTask.
 */
package com.garbelix.operations.migrate.service.network.http;

import android.os.Handler;
import android.os.Looper;

import com.garbelix.operations.migrate.service.network.NetworkExcutor;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;

import java.util.concurrent.FutureTask;

public class HTTPCallImpl implements HTTPCall {

    public static final String TAG = "HTTPCallImpl";
    private FutureTask        futureTask;

    private HTTPTask        task;
    private Handler         handler;

    public HTTPCallImpl(HTTPTask task){
        this.task = task;
        // The Handler is bound to the constructing thread's Looper, so callbacks come back to the
        // thread that created the call; a thread without a Looper falls back to the main thread.
        if(Looper.myLooper() != null){
            handler = new Handler(Looper.myLooper());
        }else{
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public boolean cancel(boolean interrupt) {
        // Before enqueue there is no FutureTask, so this reports success without doing anything; a
        // call run through execute() is never reachable here.
        if( futureTask == null){
            return true;
        }
        Log.d(TAG, "task cancel,mayInterruptIfRunning:" + interrupt);
        Log.d(TAG, "HTTPCallImpl:" + this.hashCode() + ", cancel futureTask:" + futureTask.hashCode());
        return futureTask.cancel(interrupt);
    }

    /*
     * @brief 异步执行
     */
    @Override
    public void enqueue(final HTTPCallback callback) {
        Log.d(TAG, "task enqueue");
        futureTask = new FutureTask(new Runnable(){

            @Override
            public void run() {
                // 执行 http request task
                task.run();
                // 获取 http request reponse.
                HTTPClientImpl.RequestResult result = task.getResult();
                // 返回主线程回调结果
                Runnable taskEndInvoker = new TaskEndRunnable(result, callback);
                // Posting moves the callback onto the handler's thread. If the FutureTask is
                // cancelled before it starts, run() never executes and no callback is delivered.
                handler.post(taskEndInvoker);
            }
        }, null);
        Log.d(TAG, "HTTPCallImpl:" + this.hashCode()+ ", futureTask:" + futureTask.hashCode());
        NetworkExcutor.instance().execute(futureTask);
    }

    /*
     * @brief 同步执行
     */
    @Override
    public HTTPResponse execute() throws HTTPException {
        Log.d(TAG, "task execute");
        // 同步请求该task
        task.run();
        // 获取请求响应结果
        HTTPClientImpl.RequestResult result = task.getResult();
        // 抛出异常信息
        if(result.exception != null){
            // A runtime-error result also lands here. When there is no exception, the response may
            // still carry a non-200 code.
            throw result.exception;
        }
        // 返回响应
        return result.response;
    }

    /*
     * @brief 在多线程中的返回结果
     */
    public static class TaskEndRunnable implements Runnable {
        HTTPClientImpl.RequestResult result;
        HTTPCallback callback;
        public TaskEndRunnable(HTTPClientImpl.RequestResult result, HTTPCallback callback){
            this.result = result;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The catch keeps an exception thrown by a callback from escaping onto the handler
            // thread; it is only logged.
            try{
                // 运行时异常，直接回调 onConnectionError() 所有异常信息都在里面
                if (result.runtimeError) {
                    Log.e(TAG, "Runtime exception in network thread!!!");
                    if (callback != null) {
                        callback.onConnectionError(result.request, result.exception);
                    }
                    return;
                }
                // 有异常信息，回调 onConnectionError(), 这里有可能是 HTTP错误，也可能是请求超时
                if(result.exception != null){
                    if (callback != null) {
                        callback.onConnectionError(result.request, result.exception);
                    }
                }else{ // 返回响应消息，可能也是 HTTP错误，注意判断 response.getCode()
                    if(callback != null){
                        callback.onResponse(result.request, result.response);
                    }
                }
            }catch (Exception e){
                Log.e(TAG, "[Exception Catching]", e);
            }
        }
    }
}
