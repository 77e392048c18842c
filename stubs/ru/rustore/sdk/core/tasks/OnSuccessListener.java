package ru.rustore.sdk.core.tasks;

/** Stand-in for RuStore's task callback of the same name (see Task). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
