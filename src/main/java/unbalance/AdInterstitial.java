/*
 * Loads one full-screen interstitial ad at a time through the Google Mobile Ads SDK and shows it
 * on request. start begins a cycle run by the load callbacks: a successful load stores the ad in
 * interstitial, dismissing a shown ad clears it and loads the next one, and a failed load or show
 * clears it and sets m_LoadError. show displays the stored ad if there is one; otherwise it
 * requests a new load only when the last attempt failed, because in every other case where no ad
 * is stored a load has already been requested.
 */
package unbalance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.ads.mediation.nend.NendExtrasBundleBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * インタースティシャル広告
 */
public class AdInterstitial {
    /**
     * Copied from Main.DEBUG_T when the class is initialised; it gates all TRACE output.
     */
    static boolean DEBUG = Main.DEBUG_T; // デバグする場合 true

    /**
     * Context handed to every InterstitialAd.load call.
     */
    private Context m_this;
    /**
     * Ad unit ID sent with each load request.
     */
    private String m_uid;

    /**
     * Null until a load succeeds, and reset to null after a dismiss or after a failed load or
     * show.
     */
    private InterstitialAd interstitial = null;

    /**
     * String.format runs only when DEBUG is true, so arguments are not formatted when tracing is
     * off.
     */
    static void TRACE(String s, Object... args) {
        if (DEBUG) Log.d("gomoku", String.format(s, args));
    }

    // 広告読み込み失敗
    private boolean m_LoadError = false;


    /**
     * Only stores its arguments; no request is made until start is called.
     */
    public AdInterstitial(Context context, String uid) {
        m_this = context;
        m_uid = uid;
    }


    /**
     * Requests the first ad; a show before the load finishes finds no ad and no error, so it
     * displays nothing.
     */
    void start()
    {
        load();
    }

    void load()
    {
        TRACE("インタースティシャルロード ID:%s", m_uid);

        // The extras are attached for NendAdapter only and ask that adapter for its video
        // interstitial type.
        Bundle extras = new NendExtrasBundleBuilder()
            .setInterstitialType( NendAdapter.InterstitialType.TYPE_VIDEO )
            .build();
        AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle( NendAdapter.class, extras )
            .build();
        // The load is asynchronous: this method returns at once and the result arrives in exactly
        // one of the two callbacks below.
        InterstitialAd.load(m_this, m_uid, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Stored before the trace call because getStringMediationAdapterClassName reads
                // this field.
                interstitial = ad;
                TRACE("InterstitialAd.onAdLoaded: adapter='%s'", getStringMediationAdapterClassName());

                // The content callback is set on each newly loaded ad, so every ad object gets its
                // own.
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // 全面広告が閉じられました。
                        TRACE("全面広告が閉じられました。");
                        // 次のインタースティシャル広告をロードする
                        interstitial = null;
                        // Chains the next load so a fresh ad can be ready for the next show call.
                        load();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // 全面広告が開かれました。
                        TRACE("全面広告が開かれました。");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // 広告の表示に失敗しました。
                        TRACE("[ERROR] InterstitialAd.onAdFailedToShowFullScreenContent: error='%s'", adError.getMessage());
                        // Clearing the ad and setting the flag makes the next show request a
                        // reload.
                        interstitial = null;
                        m_LoadError = true;
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                TRACE("広告[ERROR] InterstitialAd.onAdFailedToLoad: error='%s'", loadAdError.getMessage());
                // Same handling as a show failure: the next show call will reload.
                interstitial = null;
                m_LoadError = true;
            }
        });
    }

    void release()
    {
    }


    // インタースティシャル広告表示
    void show(Activity activity)
    {
        TRACE("インタースティシャル広告表示:");
        // 読み込み済みなら表示、読み込みに失敗していたら再ロードする
        if (interstitial != null) {
            interstitial.show(activity);
        } else {
            TRACE("広告がまだ読み込まれていません。");
            // A reload is requested only after a recorded failure; without one, a load is already
            // pending.
            if (m_LoadError) {
                TRACE("広告再ロード");
                load();
            }
            // Cleared in both cases, so a second show while the reload is still pending does not
            // request another load.
            m_LoadError = false;
        }
    }


    /**
     * Reads the adapter class name from the ad's response info, falling back to the fixed text
     * when the ad or its response info is null; its only caller is the trace in onAdLoaded.
     */
    private String getStringMediationAdapterClassName() {
        String sMediationAdapter = "MediationAdapterClassName null";
        if (interstitial != null) {
            ResponseInfo responseInfo = interstitial.getResponseInfo();
            if (responseInfo != null) {
                sMediationAdapter = responseInfo.getMediationAdapterClassName();
            }
        }
        return sMediationAdapter;
    }

}
