/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: the
 * members that the app calls. Nothing is fetched; a load answers with an ad on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobileAds {
    static final String TAG = "Ads";
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean nextLoadFindsNoAd;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final Map<String, AdapterStatus> adapters = new LinkedHashMap<>();
        adapters.put(MobileAds.class.getName(), () -> AdapterStatus.State.READY);
        adapters.put(NendAdapter.class.getName(), () -> AdapterStatus.State.READY);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(() -> adapters));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Stand-in only, for a test's own call: the next load finds no ad. */
    public static void setNextLoadFindsNoAd() {
        nextLoadFindsNoAd = true;
    }

    /** Stand-in only: answers a load of the unit on the main thread, with the ad or with no fill. */
    public static <T> void answerLoad(String unitId, T ad, AdLoadCallback<T> callback) {
        final boolean noAd = nextLoadFindsNoAd;
        nextLoadFindsNoAd = false;
        Log.i(TAG, "load " + unitId + (noAd ? ": no fill" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noAd) callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else callback.onAdLoaded(ad);
        });
    }

    /** Stand-in only: a full-screen ad reports itself shown, then dismissed. */
    public static void show(String unitId, FullScreenContentCallback callback) {
        Log.i(TAG, "show " + unitId);
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
