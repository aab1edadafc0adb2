/*
 * Feeds Android input and lifecycle events into Main and checks what reaches the engine. Engine
 * calls are read back through Host as lines tagged with the calling thread's id. Each test takes a
 * mark first, so only calls made after it count. Host.awaitCall waits for a call made on another
 * thread, which lets a test tell the GL thread apart from the test thread.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Input and lifecycle as Android hands them to Main and GLView, and on to the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputLifecycleTest {

    /**
     * The event time is in milliseconds and the engine receives seconds, so 1500 arrives as 1.500.
     */
    private static void touch(Main main, int action, long time, float x, float y) {
        main.view().dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static boolean key(Main main, int action, int code) {
        return main.dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void touchReachesEngineOnGlThreadInSeconds() {
        Main main = Host.startMain();
        long mark = Host.mark();
        touch(main, MotionEvent.ACTION_DOWN, 1500, 10, 20);
        touch(main, MotionEvent.ACTION_MOVE, 1750, 11, 21);
        touch(main, MotionEvent.ACTION_UP, 2000, 12, 22);
        touch(main, MotionEvent.ACTION_CANCEL, 2250, 13, 23);
        // Android's MOVE and UP codes are 2 and 1, yet the engine receives DOWN 0, MOVE 1, UP 2
        // and CANCEL 3. All four must arrive on one thread that is not the test's.
        long glThread = Host.awaitCall(mark, "setInputEvent(0, 0, 10, 20, 1.500)");
        assertNotEquals(Host.threadId(), glThread);
        assertEquals(glThread, Host.awaitCall(mark, "setInputEvent(1, 0, 11, 21, 1.750)"));
        assertEquals(glThread, Host.awaitCall(mark, "setInputEvent(2, 0, 12, 22, 2.000)"));
        assertEquals(glThread, Host.awaitCall(mark, "setInputEvent(3, 0, 13, 23, 2.250)"));
    }

    @Test
    public void backAndMenuAreConsumedOtherKeysGoOn() {
        Main main = Host.startMain();
        long mark = Host.mark();
        // An ordinary key is not consumed and reaches the engine not at all. Back and Menu are
        // consumed on both press and release.
        assertFalse(key(main, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(key(main, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(key(main, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(key(main, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(key(main, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // After waiting for the last call, exactly four calls prove the A key sent nothing. Back
        // is key 1 and Menu key 2, each with down 0 and up 2, no position (-1) and time 0.
        Host.awaitCall(mark, "setInputEvent(2, 2, -1, -1, 0.000)");
        assertEquals(4, Host.calls(mark).size());
        Host.awaitCall(mark, "setInputEvent(0, 1, -1, -1, 0.000)");
        Host.awaitCall(mark, "setInputEvent(2, 1, -1, -1, 0.000)");
        Host.awaitCall(mark, "setInputEvent(0, 2, -1, -1, 0.000)");
    }

    @Test
    public void pauseResumeAndFinishReachEngine() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        long mark = Host.mark();
        // Pausing suspends the engine and then collects garbage; resuming resumes it.
        controller.pause();
        Host.awaitCall(mark, "suspend()");
        Host.awaitCall(mark, "gc()");
        controller.resume();
        Host.awaitCall(mark, "resume()");

        // One file in the cache under the files dir and one under the SD path; a pause while
        // finishing must delete both as well as stop the engine.
        File inner = new File(main.getFilesDir(), "cache/inner.dat");
        File outer = new File(Util.getPathForSD("cache/outer.dat"));
        assertTrue(Util.saveText(inner.getPath(), "x", "UTF-8") && Util.saveText(outer.getPath(), "x", "UTF-8"));
        mark = Host.mark();
        main.finish();
        controller.pause();
        Host.awaitCall(mark, "stop()");
        assertFalse(inner.exists() || outer.exists());
    }

    @Test
    public void lockedScreenResumesOnUserPresentAndLowMemoryWarns() {
        // While the keyguard restricts input, resuming the activity does not resume the engine,
        // though a low-memory warning still gets through.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup().pause();
        KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        long mark = Host.mark();
        controller.resume();
        controller.get().onLowMemory();
        Host.awaitCall(mark, "onMemoryWarning()");
        assertFalse(Host.calls(mark).toString().contains("resume()"));

        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Once the device is unlocked, the user-present broadcast is what resumes the engine.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Host.awaitCall(mark, "resume()");
    }

    @Test
    public void orientationChangeReachesEngineAndFullScreen() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        long mark = Host.mark();
        // Landscape sends direction 1 and sets the full-screen flag; portrait sends 0 and clears
        // it again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        Host.awaitCall(mark, "setDirectionType(1, false)");
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        Host.awaitCall(mark, "setDirectionType(0, false)");
        flags = controller.get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
