/*
 * Body-upload progress: one start call, then written-of-total updates.
 */
package com.garbelix.sdk.service.network.http.request;

public interface HTTPRequestWriteListener {

    void onStart();

    void onProgress(long written, long total);
}
