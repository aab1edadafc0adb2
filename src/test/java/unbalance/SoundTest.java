/*
 * Checks AudioPlayer under Robolectric's media player, where every file is set to last 100 ms.
 * Each test advances the main looper's clock and reads the calls Host recorded since a mark. A
 * player that finishes reports onStopSound with its id, on a thread whose id differs from
 * Host.threadId(). Looping players and released players report nothing. The vibrator checks read
 * Robolectric's shadow.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sound as the engine plays it, and the vibrator. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private Main main;

    @Before
    public void setUp() {
        main = Host.startMain();
        // the host decodes nothing: every file plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void soundPlaysAndReportsItsEndOnGlThread() {
        long mark = Host.mark();
        AudioPlayer player = new AudioPlayer(42);
        assertTrue(player.setData("se.wav"));
        player.start();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // Even past the 100 ms length, no onStopSound has been recorded by 150 ms. It is found
        // only after another 100 ms.
        assertFalse(Host.calls(mark).toString().contains("onStopSound"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotEquals(Host.threadId(), Host.awaitCall(mark, "onStopSound(42)"));

        // For a file that can't be opened, setData returns false instead of throwing.
        assertFalse(new AudioPlayer(7).setData("missing.wav"));
    }

    @Test
    public void noEndReportWhileLoopingOrAfterRelease() {
        long mark = Host.mark();
        AudioPlayer looping = new AudioPlayer(5);
        assertTrue(looping.setData("se.wav"));
        looping.setLooping(true);
        // onCompletion is called directly to imitate the end; a looping player must ignore it.
        looping.onCompletion(looping);
        AudioPlayer released = new AudioPlayer(6);
        assertTrue(released.setData("se.wav"));
        released.onCompletion(released);
        // The player is released after its completion call, so no end report may come from it.
        released.release();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // This gives a later call to wait for before checking that no onStopSound was recorded.
        main.onLowMemory();
        Host.awaitCall(mark, "onMemoryWarning()");
        assertFalse(Host.calls(mark).toString().contains("onStopSound"));
    }

    @Test
    public void vibratesHalfASecond() {
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        AudioPlayer.vibrate();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // hasVibrator reads the device on each call, as the toggling shows.
        shadowOf(vibrator).setHasVibrator(false);
        assertFalse(AudioPlayer.hasVibrator());
        shadowOf(vibrator).setHasVibrator(true);
        assertTrue(AudioPlayer.hasVibrator());
    }
}
