/*
 * Wraps one AdMob banner view for an activity. start builds the view once and lays it over the
 * existing content; every other method does nothing until then. show and stop only switch
 * visibility, so a loaded ad survives a stop. load asks for a new ad, and suspend and resume pass
 * through to the view's pause and resume. release destroys the view, can detach it, and clears the
 * field so that a later start builds a fresh one. m_adType is a flag for callers that no other
 * method here reads.
 */
package unbalance;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banner over the content at the bottom centre. sizeType 0 is 320x50 and 2 is 728x90.
 */
class AdBanner {
    /**
     * Copied from Main.DEBUG_T when the class initialises; TRACE checks it on every call.
     */
    static boolean DEBUG = Main.DEBUG_T; // デバグする場合 true

    private final Activity m_activity;
    private final String m_uid;
    private final int m_sizeType;
    private final String m_prefix;

    private AdView m_adView = null;
    // 1: 表示中 0: 非表示
    private int m_adType = 0;

    /**
     * The string is formatted only when DEBUG is on; the prefix tells banners apart under the one
     * "gomoku" tag.
     */
    private void TRACE(String s, Object... args) {
        if (DEBUG) Log.d("gomoku", m_prefix + String.format(s, args));
    }

    AdBanner(Activity activity, String uid, int sizeType, String prefix) {
        m_activity = activity;
        m_uid = uid;
        m_sizeType = sizeType;
        m_prefix = prefix;
    }

    AdView getAdView() { return m_adView; }

    void setAdType(int type) { m_adType = type; }

    boolean isAdType(int type) { return m_adType == type; }

    // 初回のみビューを作成して true を返す
    boolean start() {
        if (m_adView != null) return false;
        TRACE("バナー作成 ID:%s", m_uid);
        m_adView = new AdView(m_activity);
        // Only sizeType 2 gives the leaderboard; any other value, not just 0, falls back to the
        // 320x50 banner.
        m_adView.setAdSize(m_sizeType == 2 ? AdSize.LEADERBOARD : AdSize.BANNER);
        m_adView.setAdUnitId(m_uid);
        // addContentView adds the banner on top of the current content instead of replacing it.
        m_activity.addContentView(m_adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return true;
    }

    void show() {
        if (m_adView != null) m_adView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE hides the banner and frees its layout space but keeps the ad, so a later show needs no
     * new load.
     */
    void stop() {
        if (m_adView != null) m_adView.setVisibility(View.GONE);
    }

    void load() {
        TRACE("バナーロード");
        if (m_adView != null) m_adView.loadAd(new AdRequest.Builder().build());
    }

    void suspend() {
        if (m_adView != null) m_adView.pause();
    }

    void resume() {
        if (m_adView != null) m_adView.resume();
    }

    /**
     * isRemoveView false leaves the destroyed view in its parent; either way the field is cleared,
     * so start will build anew.
     */
    void release(boolean isRemoveView) {
        if (m_adView == null) return;
        m_adView.destroy();
        ViewGroup parent = (ViewGroup) m_adView.getParent();
        if (isRemoveView && parent != null) parent.removeView(m_adView);
        m_adView = null;
    }
}
