/*
 * Drives the app's ad paths under Robolectric and judges them by counting exact "Ads" log messages
 * such as "load <unit>" and "show <unit>". Host.log reads only the current test's log, so each
 * count starts from zero. The app-open manager is read through MyApplication's static
 * appOpenManager field by reflection, and its held ad and load time are inspected or set the same
 * way. Ad callbacks are posted to the paused main looper, so each step calls idle before
 * asserting.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.five_corp.ad.FiveAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

import jp.co.unbalance.android.gomoku.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The ad jobs through the ad SDKs' stand-ins, which log what they are asked under "Ads". */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Unit IDs exactly as they appear in the logged messages; a count matches only on the whole
     * text.
     */
    private static final String OPEN_UNIT = "ca-app-pub-0000000000000000/0000000000";
    private static final String INTERSTITIAL_UNIT = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Turns on MyApplication's start-up logging, which the first test reads back under the
     * "MyApplication" tag; it is switched off again after the class.
     */
    @BeforeClass
    public static void logStartUp() {
        ReflectionHelpers.setStaticField(MyApplication.class, "DEBUG", true);
    }

    @AfterClass
    public static void quiet() {
        ReflectionHelpers.setStaticField(MyApplication.class, "DEBUG", false);
    }

    private static int ads(String message) {
        return Host.count("Ads", message);
    }

    /**
     * Runs every task already queued on the main looper, including ad callbacks, before the next
     * assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppOpenManager manager() {
        return ReflectionHelpers.getStaticField(MyApplication.class, "appOpenManager");
    }

    /**
     * Null while the manager holds no app-open ad.
     */
    private static Object openAd() {
        return ReflectionHelpers.getField(manager(), "appOpenAd");
    }

    @Test
    public void startUpInitialisesAdsAndOpenAds() {
        // Lets the start-up ad initialisation posted by the application finish first.
        idle();
        assertTrue(FiveAd.isInitialized());
        assertTrue(Host.log("MyApplication").contains("広告 >> " + MobileAds.class.getName() + " (READY)"));
        assertTrue(Host.log("MyApplication").contains("広告 >> com.google.ads.mediation.nend.NendAdapter (READY)"));
        assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getField(manager(), "myApplication"));
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(AppOpenManager.class, "bUseOpenAds"));
    }

    @Test
    public void appOpenAdLoadsOnLogoAndShowsOnReturnToForeground() {
        // Starts the process lifecycle provider under the app's authority, so the app going to the
        // background and coming back is reported as lifecycle events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "jp.co.unbalance.android.gomoku.lifecycle-process");
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        idle();
        Object loaded = openAd();
        assertNotNull(loaded);

        // back to the foreground on the logo: the ad is kept for later
        logo.pause().stop();
        // Advancing the clock a second passes the delay ProcessLifecycleOwner waits before it
        // reports the app as stopped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        logo.restart().resume();
        idle();
        assertSame(loaded, openAd());

        // With Main in front instead of the logo, the same return to the foreground does show the
        // ad.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        logo.pause().stop().destroy();
        main.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.restart().resume();
        idle();
        // shown on Main, and a new one loaded after it was dismissed
        assertNotNull(openAd());
        // After the ad is shown and dismissed, a fresh one is loaded, so a different object is
        // held.
        assertNotSame(loaded, openAd());
        main.pause().stop().destroy();
        // Lets the delayed stop go out before the test ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void appOpenAdSettingsAndExpiry() {
        Host.startMain();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        manager().fetchAd();
        idle();
        Object first = openAd();
        // Baseline of shows so far; the later counts are measured against it.
        int shows = ads("show " + OPEN_UNIT);
        assertNotNull(first);

        // With open ads turned off, onStart neither shows nor replaces the held ad.
        app.setUseOpenAds(false);
        manager().onStart();
        idle();
        assertSame(first, openAd());
        app.setUseOpenAds(true);

        // Backdates the load by four hours to make the held ad count as expired.
        ReflectionHelpers.setField(manager(), "loadTime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(4));
        // The temporary block wins even over an expired ad: it is neither shown nor reloaded.
        // finally clears the flag even if the assert fails.
        app.setTemporarilyInvalidOpenAds(true);
        try {
            manager().onStart();
            idle();
            assertSame(first, openAd());
        } finally {
            app.setTemporarilyInvalidOpenAds(false);
        }
        // four hours old counts as gone: a new one is loaded, nothing shown
        manager().onStart();
        idle();
        assertNotSame(first, openAd());
        assertEquals(shows, ads("show " + OPEN_UNIT));

        // The fresh ad is shown on the next onStart, so the count rises by exactly one.
        manager().onStart();
        idle();
        assertEquals(shows + 1, ads("show " + OPEN_UNIT));
    }

    @Test
    public void bannerStartsStopsAndFollowsMain() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        String load = "load YOUR_BANNER_AD_UNIT_ID";
        // The banner calls go through AndroidView to Main and run on the UI thread, so idle comes
        // before reading the view.
        AndroidView.startBanner();
        idle();
        AdView banner = controller.get().getAdView();
        assertSame(AdSize.BANNER, banner.getAdSize());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, ads(load));

        // stopBannerNoStopLoader only hides the banner: starting again shows it with no second
        // load, so the count stays at 1.
        AndroidView.startBanner();
        AndroidView.stopBannerNoStopLoader();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AndroidView.startBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, ads(load));

        // stopBanner, unlike the variant above, makes the next startBanner load again: 1 becomes
        // 2.
        AndroidView.stopBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AndroidView.startBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, ads(load));

        // Main's pause, resume and destroy are passed to the banner; destroy also clears Main's
        // reference and takes the view out of its parent.
        controller.pause();
        assertEquals(1, ads("pause YOUR_BANNER_AD_UNIT_ID"));
        controller.resume();
        assertEquals(1, ads("resume YOUR_BANNER_AD_UNIT_ID"));
        controller.pause().stop().destroy();
        assertEquals(1, ads("destroy YOUR_BANNER_AD_UNIT_ID"));
        assertNull(controller.get().getAdView());
        assertNull(banner.getParent());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletGetsLeaderboard() {
        Main main = Host.startMain();
        AndroidView.startBanner();
        idle();
        assertSame(AdSize.LEADERBOARD, main.getAdView().getAdSize());
        assertEquals(1, ads("load YOUR_TABLET_BANNER_AD_UNIT_ID"));
    }

    @Test
    public void interstitialShowsThroughUnbAdsAndReloads() {
        Host.startMain();
        idle();
        assertEquals(1, ads("load " + INTERSTITIAL_UNIT));
        AndroidView.showInterstitial(5);
        idle();
        assertTrue(Host.log("gomoku").contains("onStart() type=Ads"));
        assertEquals(1, ads("show " + INTERSTITIAL_UNIT));
        assertEquals(2, ads("load " + INTERSTITIAL_UNIT));

        // the call without an argument shows as showInterstitial(0) does
        AndroidView.showInterstitial();
        idle();
        assertEquals(2, ads("show " + INTERSTITIAL_UNIT));
        assertEquals(3, ads("load " + INTERSTITIAL_UNIT));
    }

    @Test
    public void interstitialAfterNoAdLoadsOnNextShow() {
        // Makes the first interstitial load find nothing. That failure is logged as "...: no
        // fill", so the exact "load" count covers only the reload made by the first
        // showInterstitial, which shows nothing. The second call then shows it.
        MobileAds.setNextLoadFindsNoAd();
        Main main = Host.startMain();
        idle();
        assertEquals(1, ads("load " + INTERSTITIAL_UNIT + ": no fill"));
        main.showInterstitial();
        idle();
        assertEquals(0, ads("show " + INTERSTITIAL_UNIT));
        assertEquals(1, ads("load " + INTERSTITIAL_UNIT));
        main.showInterstitial();
        idle();
        assertEquals(1, ads("show " + INTERSTITIAL_UNIT));
    }

    @Test
    public void lineupOpensOwnUrlThroughUnbAdsAndOthersDirectly() {
        Main main = Host.startMain();
        String own = main.getString(R.string.unb_app_url);
        AndroidView.showLineup(own);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(own, intent.getDataString());
        assertEquals(1, Host.count("gomoku", "onStart() type=All"));

        AndroidView.showLineup("https://example.com/other");
        idle();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/other", intent.getDataString());
        assertEquals(1, Host.count("gomoku", "onStart() type=All"));
        assertEquals(1, AndroidView.getVersionForUnbAds());
    }
}
