// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, which no Maven
// registry here serves). There is no ad network here, so no ad ever loads.
// The state of the SDK after initialize; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
