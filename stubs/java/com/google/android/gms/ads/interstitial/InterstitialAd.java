/* Stand-in for Google Mobile Ads: a loaded interstitial, shown once. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Loads through MobileAds.answerLoad and ignores the context and request; getResponseInfo names
 * MobileAds, not the adapter that served the ad.
 */
public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MobileAds.answerLoad(adUnitId, new InterstitialAd(adUnitId), loadCallback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(MobileAds.class.getName());
    }

    public void show(Activity activity) {
        MobileAds.show(adUnitId, callback);
    }
}
