/*
 * Stand-in for Play services' completion listener of a Task (Google's repository only).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
