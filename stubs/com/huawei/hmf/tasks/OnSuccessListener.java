package com.huawei.hmf.tasks;

/** Stand-in for the HMS task callback of the same name (see Task). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
