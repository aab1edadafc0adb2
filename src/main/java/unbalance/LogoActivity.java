/*
 * Shows a splash logo and makes sure an advertising ID is stored before Main starts. On creation
 * it reads the saved ID from the default SharedPreferences. If none is stored, it runs
 * AdvertisingID and continues in the callback after saving the result; otherwise it continues at
 * once. startApp fades the logo in for one second, holds it for one second, fades it out for one
 * second, then opens Main and finishes.
 */
package unbalance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import jp.co.unbalance.android.gomoku.R;

public class LogoActivity extends Activity {

    /**
     * While this is false, TRACE neither formats nor logs.
     */
    static final boolean DEBUG = false;
    static void TRACE(String fmt, Object... obj) {
        if (DEBUG) Log.v("LogoActivity", String.format(fmt, obj));
    }

    private ImageView logoImage;
    private final Handler handler = new Handler();

    /**
     * Main reads the ID back with this same key.
     */
    static final String ADID_KEY = "unbalance.gomoku.adid";
    private String m_adid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 縦画面固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // インスタンス生成
        setContentView(R.layout.main);
        logoImage = findViewById(R.id.main_logo);
        // Hidden until startApp, so the logo waits for the ID lookup.
        logoImage.setVisibility(View.INVISIBLE);

        // 保存されている文字列を取得
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        m_adid = preferences.getString(ADID_KEY, null);
        if (m_adid == null) {
            TRACE("広告ID保存なし");
            // 広告ID取得
            AdvertisingID.Callback callback = new AdvertisingID.Callback(){
                // A null adID makes putString remove the key, so the lookup runs again on the next
                // launch; commit writes before startApp runs.
                public void onFinished(AdvertisingID a, String adID) {
                    m_adid = adID;
                    // 広告IDを保存
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LogoActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(ADID_KEY, m_adid);
                    editor.commit();
                    startApp();
                }
            };
            AdvertisingID adID = new AdvertisingID(this, callback);
            adID.execute();
        } else {
            TRACE("広告ID保存あり");
            startApp();
        }
    }

    void startApp() {
        logoImage.setVisibility(View.VISIBLE);
        startFadeIn();
        // 広告ID
        TRACE("広告ID < %s >", m_adid);
    }


    void startFadeIn() {
        // 表示
        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation a) {
                // Holds the fully visible logo for one second before startRunnable starts the
                // fade-out.
                handler.postDelayed(startRunnable, 1000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        logoImage.startAnimation(fadeIn);
    }
    void startFadeOut() {
        // 消去
        final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation a) {
                // Without fill-after the view would return to full alpha, so it is hidden when the
                // fade ends.
                logoImage.setVisibility(View.INVISIBLE);
                startNextActivity();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        logoImage.startAnimation(fadeOut);
    }

    private Runnable startRunnable = new Runnable() {
        @Override public void run() {
            startFadeOut();
        }
    };

    void startNextActivity() {
        // Mainに遷移する
        Intent intent = new Intent(LogoActivity.this, Main.class);
        // finish drops the splash, so back from Main does not return here.
        startActivity(intent);
        // アニメーションしたタイミングで終了する
        finish();
    }

}
