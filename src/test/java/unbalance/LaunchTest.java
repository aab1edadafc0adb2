/*
 * Starts the app from its launcher intent, goes through LogoActivity and builds the Main it
 * starts. launch replaces the AsyncTask executor with a paused one, so the AdvertisingID lookup
 * sits queued until runAll. That lets the test see the logo still hidden while the ID is pending.
 * After the logo's 3.5-second wait it must have started Main and be finishing. The engine set-up
 * calls are then checked on the calling thread, with "none" or the stored ID as the app's ID.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.unbalance.android.gomoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;

/** The app as Android starts it from its launcher: the logo, then Main with the engine. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Main launch(boolean idStored) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The AsyncTask executor is swapped before the logo is built, so AdvertisingID's task is
        // held here rather than run at once.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<LogoActivity> logo =
                Robolectric.buildActivity(LogoActivity.class, launcher).setup();
        ImageView image = logo.get().findViewById(R.id.main_logo);
        // the logo shows at once with a stored ID, else once AdvertisingID has answered
        assertEquals(!idStored, background.hasQueuedTasks());
        assertEquals(idStored ? View.VISIBLE : View.INVISIBLE, image.getVisibility());
        background.runAll();
        Host.waitFor(() -> image.getVisibility() == View.VISIBLE);

        // Runs the logo's delayed step, after which Main must have been started and the logo
        // finishing.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.get().isFinishing());
        return Robolectric.buildActivity(Main.class, next).setup().get();
    }

    @Test
    public void launcherShowsLogoThenStartsMainAndEngine() {
        long mark = Host.mark();
        // App.m_isRunning is static and the launch sets it, so it is read beforehand;
        // setDirectionType's second argument must be true only if it was false then.
        boolean firstInit = !App.m_isRunning;
        Main main = launch(false);

        // no Play services here: AdvertisingID answers null, and the engine is told "none"
        List<String> calls = Host.calls(mark);
        // The set-up calls are expected on the test thread, which acts as the UI thread here.
        long ui = Host.threadId();
        String[] expected = {
            "setAppName(Five in a Row, none)",
            "setAppVerStr(1.0.0)",
            "setApkPath(Context, " + main.getPackageCodePath() + ")",
            "setDocPath(" + main.getFilesDir().getPath() + ")",
            "setDefLang(en)",
            "setAssetMgr(AssetManager)",
            "setDirectionType(0, " + firstInit + ")",
        };
        for (String call : expected) {
            assertTrue(call + " in " + calls, calls.contains("[" + ui + "] " + call));
        }
        assertTrue(App.m_isRunning);

        assertTrue(main.view().isAttachedToWindow());
        // The wait view must be attached alongside Main's view once Main is set up.
        assertNotNull(AndroidView.m_waitView);
        assertTrue(AndroidView.m_waitView.isAttachedToWindow());
    }

    @Test
    public void storedIdIsHandedToEngineWithoutAsking() {
        // An ID stored under ADID_KEY is passed to setAppName in place of "none", with no
        // background lookup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(LogoActivity.ADID_KEY, "stored-id").commit();
        long mark = Host.mark();
        launch(true);
        assertTrue(Host.calls(mark).contains("[" + Host.threadId() + "] setAppName(Five in a Row, stored-id)"));
    }
}
