// Stand-in for the Play Core in-app review (com.google.android.play:core, which no Maven registry
// here serves): a plain review flow whose tasks complete successfully.
// A finished task with its result; listeners hear of it on the main looper.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T mResult;

    public Task(T result) {
        mResult = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /**
     * The review flow here never fails, so every task is made finished and successful.
     */
    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return mResult;
    }
}
