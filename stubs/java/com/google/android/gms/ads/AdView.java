/* Stand-in for Google Mobile Ads: a banner view of its ad size that shows nothing of its own. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * This stub only logs the unit id. Unlike the Google Mobile Ads AdView, it fetches and shows
     * no ad and calls no listener.
     */
    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "load " + adUnitId);
    }

    public void pause() {
        Log.i(MobileAds.TAG, "pause " + adUnitId);
    }

    public void resume() {
        Log.i(MobileAds.TAG, "resume " + adUnitId);
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "destroy " + adUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}
