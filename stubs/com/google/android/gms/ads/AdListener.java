// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls. No ad is ever filled.
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad load; the app overrides what it needs.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
