/*
 * Abstract activity base that owns a banner (AdBanner) and an interstitial (AdInterstitial) and
 * ties both to the activity lifecycle. onCreate builds the interstitial and starts its first load;
 * onResume and onPause resume and suspend the banner and forward the same events to IronSource;
 * onDestroy releases both wrappers. The banner is created lazily by startAdMob, which picks the
 * tablet or normal unit from the shorter screen side. m_isAdMobStart records whether the banner
 * has been asked to show and decides whether a restart needs a fresh load.
 */
package unbalance;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;

/**
 * アドモブを使う Activity
 */
public abstract class AdMobActivity extends UnbRankingActivity {
    private static boolean DEBUG; // デバグする場合 true

    private static final String MY_APP_ID = "YOUR_ADMOB_APP_ID";

    // バナー広告ID（通常 320×50、タブレット 728×90）
    private static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String MY_AD_UNIT_ID_T = "YOUR_TABLET_BANNER_AD_UNIT_ID";

    // 全面広告ID
    private static final String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Null until initAdMob runs, and null again after releaseAdMob.
     */
    private AdBanner m_ad = null;
    /**
     * Set by startAdMob and cleared by stopAdMob, but left unchanged by stopAdMobNoStopLoader.
     */
    private boolean m_isAdMobStart = false;
    /**
     * Null before onCreate and after onDestroy; every interstitial helper checks for null, so
     * calls made outside that window do nothing.
     */
    private AdInterstitial m_interstitial = null;

    private static void TRACE(String s, Object... args) {
        if (DEBUG) Log.d("gomoku", String.format(s, args));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TRACE("this:" + this);

        // Loading starts at creation so an ad can be ready before the first showInterstitial call.
        initAdInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeAdMob();

        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        // The banner is suspended before the superclass pause runs.
        suspendAdMob();

        super.onPause();

        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both wrappers are released and set to null before the superclass teardown.
        releaseAdMob();
        releaseInterstitial();

        super.onDestroy();
    }


    /**
     * Returns null when the banner has not been created yet or has already been released.
     */
    AdView getAdView() {
        if (m_ad == null) return null;
        return m_ad.getAdView();
    }

    boolean isAdStarted() { return m_isAdMobStart; }

    void initAdMob() {
        // 広告のサイズを画面サイズから判断
        Point viewSize = Util.getViewSize();
        int shortSizeDp = Util.getShortSizeDp(viewSize.x, viewSize.y);
        TRACE("shortSizeDp=%d", shortSizeDp);
        // Example: a shorter side of 800 dp selects the 728×90 tablet unit, and 360 dp selects the
        // 320×50 unit. Any width of at least 728 dp fits the tablet banner.
        if(shortSizeDp >= 728) {
            TRACE("タブレットバナー");
            m_ad = new AdBanner(this, MY_AD_UNIT_ID_T, 2, "B728_090_");
        } else {
            TRACE("通常バナー");
            m_ad = new AdBanner(this, MY_AD_UNIT_ID, 0, "B320x050_");
        }
    }

    // AdMob 広告起動開始
    void startAdMob() {
        // 広告を作成
        if (m_ad == null) initAdMob();
        // すでに出てる場合は何もしない。
        if (m_ad.isAdType(1)) {
            TRACE( "すでに出てる" );
            return;
        }

        // The previous state is captured before the flag is set, because the else branch needs it.
        boolean isRestart = m_isAdMobStart;

        m_ad.setAdType(1);
        m_isAdMobStart = true;

        // A true result means the banner was newly created and always needs a load. Otherwise it
        // is only reshown, and it is loaded only if it was not already started. Example: after
        // stopAdMobNoStopLoader the flag is still true, so startAdMob reshows the banner without
        // loading; after stopAdMob the flag is false, so it loads.
        if(m_ad.start() == true) {
            TRACE("Admob新規作成");
            loadAdMob();
        } else {
            // 起動済みはそのまま表示
            m_ad.show();
            if(isRestart == false) loadAdMob();
        }
    }

    // AdMob 広告起動停止
    void stopAdMob() {
        m_isAdMobStart = false;

        if (m_ad == null) return;
        m_ad.setAdType(0);
        m_ad.stop();
    }


    // AdMob 広告を消す、ローダーは止めないバージョン
    void stopAdMobNoStopLoader() {
        // Unlike stopAdMob, this leaves m_isAdMobStart set.
        TRACE( "広告は消すがローダーは止めないバージョン" );
        if (m_ad == null) return;
        m_ad.setAdType(0);
        m_ad.stop();
    }

    // AdMob 停止
    void suspendAdMob() {
        if (m_ad != null) m_ad.suspend();
    }

    // AdMob 再開
    void resumeAdMob() {
        if (m_ad != null) m_ad.resume();
    }

    // AdMob 解放
    void releaseAdMob() {
        if (m_ad != null) {
            m_ad.release(true);
            // With the field null, a later startAdMob builds a new banner through initAdMob.
            m_ad = null;
        }
    }

    // AdMob ロード
    void loadAdMob() {
        if (m_ad != null) m_ad.load();
    }


    // インタースティシャル広告初期化
    void initAdInterstitial()
    {
        // The interstitial is created and its first load is started in one step.
        m_interstitial = new AdInterstitial(this, MY_INTERSTITIAL_UNIT_ID);
        startInterstitial();
    }

    // インタースティシャル広告起動
    void startInterstitial()
    {
        if(m_interstitial != null) {
            m_interstitial.start();
        }
    }

    // インタースティシャル広告表示
    void showInterstitial()
    {
        if(m_interstitial != null) {
            m_interstitial.show(this);
        }
    }

    // インタースティシャル広告解放
    void releaseInterstitial()
    {
        if(m_interstitial != null) {
            m_interstitial.release();
            m_interstitial = null;
        }
    }
}
