// Stand-in for the Play Core in-app review (com.google.android.play:core, which no Maven registry
// here serves): a plain review flow whose tasks complete successfully.
// Leave to open the review flow once; the app reads nothing from it.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
