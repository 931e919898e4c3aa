// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, which no Maven
// registry here serves). There is no ad network here, so no ad ever loads.
// A full-screen ad; it never loads, so there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String mAdUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Needs the unit id set first. With no ad network the request gets no ad.
     */
    public void loadAd(AdRequest adRequest) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Only a loaded ad shows.
     */
    public void show() {
    }
}
