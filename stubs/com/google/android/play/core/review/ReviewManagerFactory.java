// Stand-in for the Play Core in-app review (com.google.android.play:core, which no Maven registry
// here serves): a plain review flow whose tasks complete successfully.
// Makes the review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
