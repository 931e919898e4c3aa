// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, which no Maven
// registry here serves). There is no ad network here, so no ad ever loads.
// The size of a banner, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * A banner as wide as asked, about a sixth as high, between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
