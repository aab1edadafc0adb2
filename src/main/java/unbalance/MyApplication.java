/*
 * Initializes the ad SDKs once per process, before any activity runs. It configures FiveAd for
 * custom-layout and video-reward formats and starts the Google Mobile Ads SDK with a callback that
 * logs each adapter's state. Test devices are registered only with DEBUG on. Finally it creates
 * the AppOpenManager with open ads enabled, and both setters pass their flags to it.
 */
package unbalance;

import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;

public class MyApplication extends AFApplication {

    /**
     * Copied from Main.DEBUG_T at class load; later changes to that field have no effect.
     */
    private static boolean DEBUG = Main.DEBUG_T;

    static void TRACE(String fmt, Object... obj) {
        if (DEBUG) Log.d("MyApplication", String.format(fmt, obj));
    }

    /**
     * Null until onCreate, so the setters work only after onCreate has run.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        TRACE(">>>>>>>>>>>>>>>>>>>>>>>>>CApplication通過");
        TRACE("広告appキー>>>>>>>>>>>>> FIVE_APP_ID:%s", "YOUR_FIVE_APP_ID");

        FiveAdConfig fiveAdConfig = new FiveAdConfig("YOUR_FIVE_APP_ID");
        fiveAdConfig.formats = EnumSet.of(FiveAdFormat.CUSTOM_LAYOUT, FiveAdFormat.VIDEO_REWARD);
        // Test mode follows DEBUG, which also gates logging and test device registration.
        fiveAdConfig.isTest = DEBUG;
        FiveAd.initialize(this.getApplicationContext(), fiveAdConfig);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Only logs; the code below runs without waiting for initialization to finish.
                for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                    AdapterStatus status = entry.getValue();
                    TRACE("広告 >> %s (%s)", entry.getKey(), status.getInitializationState().name());
                }
            }
        });

        // テスト端末の登録
        if (DEBUG) {
            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
            .setTestDeviceIds(Arrays.asList(
                    "3490F2093F00DDD5675B1D0CDAC5DD9C",
                    "7082242B24D80D6A3D62BF910F5AFB08",
                    "7DDF5038029530C19CDACFCD8E91D0EB",
                    "0D141AEB46D5B4606DDD299CEB417D1C",
                    "8E1AB15DAD9B0BDDD288E716448580B5"
            )).build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }

        appOpenManager = new AppOpenManager(this);

        setUseOpenAds(true);
    }

    public void setUseOpenAds(boolean flag) {
        appOpenManager.setUseOpenAds(flag);
    }

    public void setTemporarilyInvalidOpenAds(boolean flag) {
        appOpenManager.setTemporarilyInvalidOpenAds(flag);
    }

}
