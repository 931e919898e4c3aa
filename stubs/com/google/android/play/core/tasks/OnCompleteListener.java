// Stand-in for the Play Core in-app review (com.google.android.play:core, which no Maven registry
// here serves): a plain review flow whose tasks complete successfully.
// Hears that a task is done.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
