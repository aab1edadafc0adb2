/*
 * Calls Util's helpers with Main started and checks each one against what Robolectric's shadows
 * report. The areas are file paths and text saving, cache removal, app version and language codes,
 * view size, tablet size and rotation, memory and debug settings, and the JSON, hash, Base64,
 * encryption, date and regex helpers. Tests that change the default locale restore it in finally.
 */
package unbalance;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The utilities that the engine calls through Util. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Main main;

    @Before
    public void setUp() {
        main = Host.startMain();
    }

    private static String read(String file) throws Exception {
        // Reads the whole file as UTF-8, the charset the saves here use.
        return new String(Files.readAllBytes(Paths.get(file)), UTF_8);
    }

    @Test
    public void pathsSaveTextAndCacheRemoval() throws Exception {
        String file = Util.getPathForSD("cache/a.txt");
        // getPathForSD resolves paths against the app's external files folder.
        assertEquals(main.getExternalFilesDir(null).getPath() + "/cache/a.txt", file);
        assertTrue(Util.saveText(file, "one", "UTF-8"));
        // A fourth argument of true appends. Without it the file is overwritten, as the "three"
        // check shows.
        assertTrue(Util.saveText(file, "two", "UTF-8", true));
        assertEquals("onetwo", read(file));
        assertTrue(Util.saveText(file, "three", "UTF-8"));
        assertEquals("three", read(file));
        // An unknown charset name makes saveText return false rather than throw.
        assertFalse(Util.saveText(file, "x", "no-such-charset"));

        // One file sits directly in the internal files folder's cache, and another sits a level
        // deeper in dir.
        File inner = new File(main.getFilesDir(), "cache/b.txt");
        File nested = new File(main.getFilesDir(), "cache/dir/c.txt");
        assertTrue(Util.saveText(inner.getPath(), "b", "UTF-8") && Util.saveText(nested.getPath(), "c", "UTF-8"));
        // Removes the files in both the external cache folder and the internal one.
        Util.removeCacheFiles();
        assertFalse(new File(file).exists() || inner.exists());
        // only the folders' own files go: a folder with files in it stays
        assertTrue(nested.exists());
    }

    @Test
    public void appVersionAndLanguage() {
        assertEquals("1.0.0", Util.getAppVerStr());
        shadowOf(main.getPackageManager()).removePackage(main.getPackageName());
        // With the package info gone, the version falls back to "0.0.0" instead of throwing.
        assertEquals("0.0.0", Util.getAppVerStr());

        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // Chinese maps by region: China gives zh-Hans, Taiwan gives zh-Hant, and Hong Kong
            // falls back to plain zh.
            assertEquals("zh-Hans", Util.getAppleLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zh-Hant", Util.getAppleLanguage());
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("zh", Util.getAppleLanguage());
            Locale.setDefault(Locale.JAPAN);
            assertTrue(Util.isDefLang("ja"));
            assertEquals("ja", Util.getAppleLanguage());
        } finally {
            Locale.setDefault(locale);
        }
        // isDefLang reads the current default on each call, so once the original default is back,
        // "ja" no longer matches.
        assertFalse(Util.isDefLang("ja"));
    }

    @Test
    public void screenSizeTabletAndOrientation() {
        Point real = new Point();
        Display display = main.getWindowManager().getDefaultDisplay();
        display.getRealSize(real);
        int longSide = Math.max(real.x, real.y);
        assertTrue(Util.getStatusBarHeight() > 0);
        // The view is portrait-shaped: its width is the short side, and its height is the long
        // side minus the status bar. In fullscreen the whole long side is kept.
        assertEquals(new Point(Math.min(real.x, real.y), longSide - Util.getStatusBarHeight()), Util.getViewSize());
        main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(longSide, Util.getViewSize().y);

        int dpi = main.getResources().getDisplayMetrics().densityDpi;
        // Converts pixels to dp at the display's densityDpi and takes the smaller side. For
        // example, at 320 dpi, 4000 by 1200 pixels gives 2000 by 600 dp, so 600.
        assertEquals(600, Util.getShortSizeDp(2000 * dpi / 160, 600 * dpi / 160));
        assertFalse(Util.isTablet(599));
        // 600 dp is the tablet threshold, and it is inclusive.
        assertTrue(Util.isTablet(600));
        assertFalse(Util.isTablet());

        int[][] orientations = {
            {Surface.ROTATION_0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
            {Surface.ROTATION_90, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
            {Surface.ROTATION_180, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT},
            {Surface.ROTATION_270, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE},
        };
        // Each display rotation maps to its orientation constant, including the reverse ones.
        for (int[] o : orientations) {
            shadowOf(display).setRotation(o[0]);
            assertEquals(o[1], Util.getScreenOrientation());
        }
    }

    @Test
    public void lowMemoryAndUsbDebugMode() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.threshold = 60;
        info.availMem = 110;
        ActivityManager manager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryInfo(info);
        // low below twice the system's threshold
        assertTrue(Util.checkLowMemory());
        // 120 is exactly twice 60 and no longer counts as low, so the bound is strict: 110 is low,
        // 120 is not.
        info.availMem = 120;
        shadowOf(manager).setMemoryInfo(info);
        assertFalse(Util.checkLowMemory());

        // The ADB_ENABLED secure setting decides debug mode: 1 means on, 0 means off.
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        assertTrue(Util.isUsbDebugMode());
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        assertFalse(Util.isUsbDebugMode());
    }

    @Test
    public void jsonHashBase64DateAndRegex() throws Exception {
        assertEquals(5, Util.getJsonValueInt("{\"a\":5}", "a"));
        // A missing key, a non-number value or text that isn't JSON all give -1.
        assertEquals(-1, Util.getJsonValueInt("{\"a\":5}", "b"));
        assertEquals(-1, Util.getJsonValueInt("{\"a\":\"x\"}", "a"));
        assertEquals(-1, Util.getJsonValueInt("not json", "a"));
        assertEquals(7, Util.getJsonValueInt2("{\"a\":{\"b\":7}}", "a", "b"));
        // getJsonValueInt2 reads a field of a nested object; if the outer value isn't an object,
        // the result is -1.
        assertEquals(-1, Util.getJsonValueInt2("{\"a\":7}", "a", "b"));
        assertEquals("t", Util.getJsonValueString("{\"s\":\"t\"}", "s"));
        // String lookups give null for a missing key or for bad JSON.
        assertNull(Util.getJsonValueString("{\"s\":\"t\"}", "x"));
        assertNull(Util.getJsonValueString("[", "s"));

        // The result is the SHA-256 digest as 64 lowercase hex characters.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Util.getSha256("abc"));

        // The helper uses URL-safe Base64: the bytes 7E 7E 7E split into 31, 39, 57 and 62, and 62
        // becomes '-' where standard Base64 has '+'.
        assertEquals("fn5-", Util.getEncodeToStringBase64("~~~"));
        assertEquals("~~~", Util.getDecodeToStringBase64("fn5-"));
        // getEncodeString takes the text first and the key second, the reverse of CAes.encrypt.
        assertEquals(CAes.encrypt("key", "text"), Util.getEncodeString("text", "key"));
        // The key must never appear in messages logged under the "gomoku" tag.
        for (String message : Host.log("gomoku")) assertFalse(message, message.contains("key"));
        assertNull(Util.getEncodeString(null, "key"));

        // Today's date comes back packed as the number yyyyMMdd.
        assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())), Util.getDateNum());

        // The pattern may match anywhere in the text: "[0-9]+" finds 123 between letters.
        assertTrue(Util.isStringCheck("abc123def", "[0-9]+"));
        // The pattern is a regex, not a literal: "c\\.d" needs a real dot, while "c.d" matches
        // cXd.
        assertFalse(Util.isStringCheck("abcXdef", "c\\.d"));
        assertTrue(Util.isStringCheck("abcXdef", "c.d"));
    }
}
