// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, which no Maven
// registry here serves). There is no ad network here, so no ad ever loads.
// A request for one ad; the app sets nothing on it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
