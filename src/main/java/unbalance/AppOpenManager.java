/*
 * Loads and shows a single app-open ad with the Google Mobile Ads AppOpenAd API, tied to the app's
 * foreground transitions. The constructor registers the object twice: with the Application, so
 * activity callbacks keep track of the current activity, and with the process lifecycle, so
 * onStart runs each time the app comes to the foreground. onStart only fetches while the logo
 * screen is current. On any other screen it goes through showAdIfAvailable. That method checks the
 * temporary-disable flag, then whether an ad is cached and fresh, then the use flag, before it
 * shows the ad over the current activity. The flags and isShowingAd are static, so every instance
 * shares them.
 */
package unbalance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * アプリ起動広告をアプリケーションのライフサイクルに合わせて管理する。
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /** LOGタグ */
    private static final String LOG_TAG = "AppOpenManager";

    /** アプリ起動広告の広告ユニットID */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Holds at most one loaded ad. Null means nothing is cached. It is cleared on dismissal, or
     * when it fails to show, so that the next fetch loads a fresh ad.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Holds the callback of the latest load request; each fetchAd call that gets past its guard
     * replaces it.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Serves as the context for AppOpenAd.load and as the registry for the activity callbacks.
     */
    private final MyApplication myApplication;
    /**
     * The activity that most recently started or resumed. It becomes null when any activity is
     * destroyed, and it is the activity that show() draws over.
     */
    private Activity currentActivity;

    /** 広告表示中フラグ false: 表示していない  true:表示中 */
    private static boolean isShowingAd = false;

    /** アプリ起動広告を使用するか否か falseは使用しない。*/
    private static boolean bUseOpenAds = false;

    /** 一時的にアプリ起動広告を無効にする。 falseは使用する*/
    private static boolean bTemporarilyInvalidOpenAds = false;

    /**
     *
     * @param fmt LOG書式
     * @param argv LOG引数
     */
    private static void TRACE(String fmt, Object ... argv){

        // The arguments are applied with String.format, so fmt must match argv or format throws.
        String	str=String.format(fmt,argv);
        Log.d(LOG_TAG,str);
    }

    /** 広告のロード時間 */
    private long loadTime = 0;

    /**
     * コンストラクタ
     *
     * @param myApplication アプリケーションのインスタンス
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Registering here lets onActivityStarted/Resumed set currentActivity before onStart needs
        // it.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // Once added, onStart is called on the ON_START event of the whole process, that is, when
        // the app returns to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * LifecycleObserverがライフサイクルから、直接呼び出す。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        TRACE("onStart レジューム広告呼び出し？");
        boolean bLogo = false;
        if(null!=currentActivity) {
            String name = currentActivity.getLocalClassName();
            TRACE(">> %s", name);
            // The current activity counts as the logo screen only when this string comparison
            // matches.
            if (name.equals(LogoActivity.class.getName())) {
                bLogo = true;
            }
        }
        if(bLogo){
            TRACE("LogoActivityから呼び出し");
            // On the logo screen a ready ad is kept for later and not shown. In every other case a
            // load is started, and fetchAd itself returns at once if a fresh ad is already cached.
            if (!isShowingAd && isAdAvailable()) {
                TRACE("レジューム広告準備ありだけどロゴなので表示はなし");
            }else{
                TRACE("Can not show ad.レジューム広告がない？");
                fetchAd();
            }
        }else {
            TRACE("LogoActivity意外から呼び出し");
            // Every screen other than the logo goes through the full show path.
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TRACE("onActivityCreated クリエート？");
    }
    @Override
    public void onActivityStarted(Activity activity) {
        TRACE("onActivityStarted カレントアクティビティセット？");
        currentActivity = activity;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        TRACE("onActivityResumed カレントアクティビティセット？");
        currentActivity = activity;
    }
    @Override
    public void onActivityStopped(Activity activity) {
        TRACE("onActivityStopped ストップ");
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference no matter which activity was destroyed.
        currentActivity = null;
    }

    /**
     * アプリ広告をロードする。
     */
    public void fetchAd() {
        // A fresh ad is never replaced. A missing ad or one older than four hours falls through
        // and a new load starts.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // 広告をロードしたら広告参照のコピーとロード時間を保持する。
                        appOpenAd = ad;
                        // Wall-clock milliseconds, compared later by wasLoadTimeLessThanNHoursAgo.
                        loadTime = (new Date()).getTime();
                        TRACE("レジューム広告ロード成功");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failure is only logged: appOpenAd keeps its value, and the next fetchAd
                        // call retries.
                        TRACE("レジューム広告ロード失敗%s", loadAdError.toString());
                    }
                };
        AdRequest request = getAdRequest();
        // The request uses the application context and portrait orientation, and the result
        // arrives through loadCallback.
        AppOpenAd.load(myApplication, AD_UNIT_ID,request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * アプリ起動広告のAdRequestを生成する。
     */
    private AdRequest getAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * ロード時間が指定された時間より小さいかどうかをチェックする。
     *
     * @param numHours ロードから経過した時間を比較する時間数。
     * @return ロード時間が指定された時間より小さい場合はtrue。
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is under 14,400,000 for
        // numHours 4, so the method returns true. At exactly 4 hours it returns false.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * アプリ起動広告の使用可否をチェックする。
     *
     * @return アプリ起動広告が使用可能の場合true
     */
    public boolean isAdAvailable() {
        // Null is checked first, so the loadTime of 0 that an unloaded manager has never matters.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * アプリ起動広告使用する/しないを取得する。
     * @return アプリ起動広告使用する場合true
     */
    private boolean isUseOpenAds() {
        return bUseOpenAds;
    }

    /**
     * アプリ起動広告を使用する/しないを設定する。
     * @param bUse 使用する場合true
     */
    public void setUseOpenAds(boolean bUse) {
        // The flag is static, so the setting applies to every instance.
        bUseOpenAds = bUse;
    }

    //region アプリ起動広告の有効無効切り替えトグル

    /**
     * アプリ起動広告の一時的な有効/無効を取得する。
     * @return 無効の場合true
     */
    private boolean isTemporarilyInvalidOpenAds() {
        return bTemporarilyInvalidOpenAds;
    }

    /**
     * アプリ起動広告の一時的な有効/無効を切り替える。
     * @param bInvalid 無効にする場合true
     */
    public void setTemporarilyInvalidOpenAds(boolean bInvalid) {
        bTemporarilyInvalidOpenAds = bInvalid;
    }

    //endregion

    /**
     * アプリ起動広告をショーする。
     */
    public void showAdIfAvailable() {
        // While temporarily disabled, the method returns without showing and without fetching.
        if(isTemporarilyInvalidOpenAds()){
            TRACE("一時的にレジューム広告無効");
            return;
        }
        if (!isShowingAd && isAdAvailable()) {
            TRACE("Will show ad.レジューム広告表示");
            // With use switched off, the cached ad stays in place and no fetch happens.
            if(!isUseOpenAds()) {
                TRACE("OpenAds レジューム広告使用なし");
            }else {
                TRACE("OpenAds レジューム広告表示");
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The cache is cleared before fetchAd so that isAdAvailable is
                                // false and a new load actually starts.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // An ad that fails to show is dropped and a replacement loaded,
                                // as on dismissal.
                                appOpenAd = null;
                                // Clearing the cache lets this fetchAd get past its availability
                                // guard.
                                fetchAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // isShowingAd becomes true only once the SDK reports the ad on
                                // screen.
                                isShowingAd = true;
                            }
                        };
                // The callback is attached before show() so that the first event already reaches
                // it.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }
        } else {
            TRACE("Can not show ad.レジューム広告がない？");
            fetchAd();
        }
    }
}
