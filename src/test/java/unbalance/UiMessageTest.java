/*
 * Calls AndroidView's static UI requests the way the engine does, then drains Robolectric's main
 * looper and checks the result. Covers the alert dialog, the wait spinner's visibility and
 * placement, and the keep-screen-on flag and quitting. Also covers the ranking WebActivity opened
 * by an intent, and the mail intent whose attachment is written under the external files folder's
 * cache. The default locale is changed only inside try blocks that restore it.
 */
package unbalance;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import jp.co.unbalance.android.gomoku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the engine asks of the UI through AndroidView, from its own thread. */
@RunWith(RobolectricTestRunner.class)
public class UiMessageTest {
    private Main main;

    @Before
    public void setUp() {
        main = Host.startMain();
    }

    private static void idle() {
        // Runs every task posted to the main looper, so work that AndroidView posted is done
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void msgBoxShowsTitleMessageAndOk() {
        AndroidView.msgBox("Title", "Message");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void waitSpinnerShowsHidesAndIsRestoredByInit() {
        AndroidView.showWait(true);
        idle();
        assertEquals(View.VISIBLE, AndroidView.m_waitView.getVisibility());
        AndroidView.showWait(false);
        idle();
        assertEquals(View.INVISIBLE, AndroidView.m_waitView.getVisibility());

        AndroidView.showWait(true);
        // A new Main re-runs AndroidView's setup. A spinner that was left shown stays visible
        // through it, with no idle needed.
        Host.startMain();
        assertEquals(View.VISIBLE, AndroidView.m_waitView.getVisibility());
        AndroidView.showWait(false);
        idle();
    }

    @Test
    public void waitRectCentresSpinnerOrScreen() {
        // The spinner's own size is read first, because the expected margins centre it inside the
        // given rect.
        int width = AndroidView.m_waitView.getWidth();
        int height = AndroidView.m_waitView.getHeight();
        AndroidView.setWaitRect(100, 50, 200, 80);
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) AndroidView.m_waitView.getLayoutParams();
        // The left margin is x plus half the spare width. For example, a 40-pixel spinner in this
        // rect gives 100 + (200 - 40) / 2 = 180. The top margin works the same way from y 50 and
        // height 80.
        assertEquals(100 + (200 - width) / 2, params.leftMargin);
        assertEquals(50 + (80 - height) / 2, params.topMargin);
        // An explicit rect clears the centre-in-parent rule.
        assertEquals(0, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);

        // A width of -1 falls back to centring in the parent and resets the stored x to POS_INIT.
        AndroidView.setWaitRect(100, 50, -1, 80);
        idle();
        params = (RelativeLayout.LayoutParams) AndroidView.m_waitView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(AndroidView.POS_INIT, AndroidView.m_waitPos.x);
    }

    @Test
    public void keepScreenOnAndQuit() {
        AndroidView.setKeepScreenOn(true);
        idle();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AndroidView.setKeepScreenOn(false);
        idle();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // quit finishes the Main activity.
        AndroidView.quit();
        idle();
        assertTrue(main.isFinishing());
    }

    /**
     * The ranking view opens as a started activity. Its intent is replayed into a WebActivity
     * built through setup, so its views exist.
     */
    private WebActivity openRankingView() {
        AndroidView.showUnbRankingView("Ranking", "https://example.com/rank");
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void rankingViewShowsTitleLoadsUrlAndRoutesLinks() {
        WebActivity web = openRankingView();
        assertEquals("Ranking", ((TextView) web.findViewById(R.id.textView1)).getText().toString());
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.frameLayout1)).getChildAt(0);
        assertEquals("https://example.com/rank", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A mailto: link returns true and starts an activity that wraps an ACTION_SENDTO intent
        // under EXTRA_INTENT.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@example.com"));
        Intent mail = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@example.com", mail.getDataString());
        // A tel: link also returns true, and starts an activity that carries the number as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:0123"));
        assertEquals(Uri.parse("tel:0123"), shadowOf(web).getNextStartedActivity().getData());
        // Ordinary web links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/page"));
        // web links that only hold a scheme's letters load here too
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/hotel?to=mailto"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/supermarket"));
        // None of the false cases started an activity, and mailto and tel left the view open.
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());

        // Unlike mailto and tel, a market: link starts ACTION_VIEW and also finishes the ranking
        // view.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=app"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        assertTrue(web.isFinishing());
    }

    @Test
    public void closeButtonFinishesRankingView() {
        WebActivity web = openRankingView();
        ViewGroup header = (ViewGroup) web.findViewById(R.id.textView1).getParent();
        // The close button is the header's second child, after the title.
        header.getChildAt(1).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void mailToSavesDataAndSendsItToTheAddress() throws Exception {
        // The fourth argument is the attachment text, which is saved to cache/save.txt before the
        // chooser starts.
        AndroidView.showMailTo("to@example.com", "Subject", "Body", "データ", "text/plain", "save.txt");
        idle();
        String file = Util.getPathForSD("cache/save.txt");
        // Under the test's default locale, the text is saved as UTF-8.
        assertArrayEquals("データ".getBytes(UTF_8), Files.readAllBytes(Paths.get(file)));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertArrayEquals(new String[] {"to@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
        assertEquals(Uri.parse("file://" + file), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        Locale locale = Locale.getDefault();
        // With a Japanese default locale, the same text is saved in Shift_JIS instead.
        Locale.setDefault(Locale.JAPAN);
        try {
            AndroidView.showMailTo("to@example.com", "Subject", "Body", "データ", "text/plain", "save.txt");
            idle();
        } finally {
            Locale.setDefault(locale);
        }
        assertArrayEquals("データ".getBytes(Charset.forName("Shift_JIS")), Files.readAllBytes(Paths.get(file)));
    }
}
