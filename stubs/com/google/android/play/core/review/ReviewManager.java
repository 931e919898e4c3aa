// Stand-in for the Play Core in-app review (com.google.android.play:core, which no Maven registry
// here serves): a plain review flow whose tasks complete successfully.
// Asks for and opens the review flow.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    /**
     * There is no store sheet to open here: the flow ends at once, as it does when the user has
     * already been asked.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
