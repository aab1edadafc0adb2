/*
 * Main activity hosting the OpenGL game view. onCreate stores itself in mApp, loads the saved
 * advertising ID, calls App.init, installs GLView, calls AndroidView.init and starts UnbAds with
 * the URL from resources. Lifecycle callbacks go to GLView, except while the keyguard is up:
 * ScreenLock then delays the GL resume until the user unlocks, and the matching pause is skipped.
 * Orientation changes, keys and low memory are passed on to GLView.
 */
package unbalance;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import jp.co.unbalance.android.gomoku.R;
import jp.co.unbalance.android.unbads.UnbAds;

public class Main extends AdAmazonActivity
        implements UnbAds.Delegate {

    /**
     * Set in onCreate before GLView exists, because GLView's pause runnable reads Main.app().
     */
    static Main mApp;
    private GLView mGLView;

    // デバッグ
    static boolean DEBUG_T = false;

    public static final String LOG_TAG = "gomoku";

    static Main app() {
        return mApp;
    }

    static void TRACE(String str, Object... obj) {
        Util.TRACE(str, obj);
    }

    GLView view() { return mGLView; }

    // 広告ID
    private String m_adid;

    private void initData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when LogoActivity has not stored an ID; getAdID then returns "none".
        m_adid = preferences.getString(LogoActivity.ADID_KEY, null);
    }

    public String getAdID() {
        return m_adid != null ? m_adid : "none";
    }

    public boolean isDebugMode() {
        // Reads the system ADB_ENABLED setting, so this is true whenever USB debugging is on.
        int adb = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        return adb != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 親クラスの処理
        super.onCreate(savedInstanceState);
        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 縦画面固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 音量ボタンをメディア用にする
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // インスタンスを保存
        mApp = this;
        // The ID and App.init are ready before the render thread later calls App.start.
        initData();

        // アプリの初期化
        App.init();

        // GLViewの設定
        mGLView = new GLView(this);
        setContentView(mGLView);

        // 描画の初期化
        AndroidView.init();

        // 連携アプリ
        Context context = getApplicationContext();
        UnbAds.start(context);
        UnbAds.obj().startDownload(getString(R.string.unb_ads_url));
    }

    ////////////////////////////////////////////////////////
    // スリープ抑制
    ////////////////////////////////////////////////////////

    private ScreenLock m_screenLock = new ScreenLock();
    /**
     * m_isScreenLocked also records that this receiver is registered, so each registration is
     * removed once.
     */
    private class ScreenLock extends BroadcastReceiver {
        boolean m_isScreenLocked = false;
        boolean onResume() {
            // スリープから復帰した場合
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard restricts input, it waits for ACTION_USER_PRESENT, and returning
            // true makes Main skip mGLView.onResume.
            if (km.inKeyguardRestrictedInputMode()) {
                TRACE("ScreenLock::onResume:");
                // IntentにACTION_USER_PRESENTを記述
                IntentFilter iFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                registerReceiver(this, iFilter);
                // ロックしているフラグを設定
                m_isScreenLocked = true;
                return true;
            }
            return false;
        }
        boolean onPause() {
            // ロックしている場合
            if (m_isScreenLocked) {
                TRACE("ScreenLock::onPause:");
                unregisterReceiver(this);
                // ロックを解除
                m_isScreenLocked = false;
                return true;
            }
            return false;
        }
        // スリープから復帰
        public void onReceive(Context context, Intent intent) {
            TRACE("ScreenLock::onReceive:");
            unregisterReceiver(this);
            // ロックを解除
            m_isScreenLocked = false;
            // スリープから復帰
            mGLView.onResume();
        }
    }

    @Override
    protected void onPause(){
        // 親クラスの処理
        super.onPause();

        // スリープ抑制
        if (m_screenLock.onPause())
            return;

        // Pause
        mGLView.onPause();

        // 終了するとき
        if (isFinishing()) {
            // Runs only on a non-locked pause while finishing.
            TRACE("isFinishing");
            Util.removeCacheFiles();
        }
    }

    @Override
    protected void onResume(){
        // 親クラスの処理
        super.onResume();

        // スリープ抑制
        if (m_screenLock.onResume())
            return;

        // Resume
        mGLView.onResume();
    }

    // ローメモリイベント
    public void onLowMemory() {
        // 親クラスの処理
        super.onLowMemory();
        // ローメモリイベント
        mGLView.onLowMemory();
    }

    // コンフィグレーションの変更
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 親クラスの処理
        super.onConfigurationChanged(newConfig);
        // Any orientation but portrait, including undefined, sends direction 1 and goes full
        // screen; portrait sends 0.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // ディレクションイベント（横）
            mGLView.onDirectionEvent(1, false);
            // フルスクリーンに変更する
            app().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // ディレクションイベント（縦）
            mGLView.onDirectionEvent(0, false);
            // フルスクリーンを解除する
            app().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // ボタンイベント
    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
        if (mGLView.onKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    // DelegateType形式のオンスタート
    public void onStart(Activity a, UnbAds.DelegateType t) {
        TRACE("onStart() type=%s", t);
        // Ads shows an interstitial, All opens the app URL in a VIEW intent, and other types do
        // nothing.
        switch (t) {
        // 広告
        case Ads:
            showInterstitial();
            break;
        // すべて
        case All:
            a.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.unb_app_url))));
            break;
        default:
            break;
        }
    }

    // DelegateWhich形式のオンストップ
    public void onStop(Activity a, UnbAds.DelegateWhich w) {
        TRACE("onStop() which=%s", w);
        switch (w) {
        default:
            break;
        }
    }

}
