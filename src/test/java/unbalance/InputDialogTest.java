/*
 * Exercises the text-input dialogs that the engine starts and then polls. A start call marks input
 * busy at once, but the dialog is built later on the UI thread. answer waits for it, types the
 * text into its EditText, presses a button and waits until busy clears. The test then reads the
 * text and result code the engine would poll. Each kind of dialog has its own button label and
 * length limit.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The input dialogs that the engine opens and polls for the text entered. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
    private Main main;

    @Before
    public void setUp() {
        main = Host.startMain();
    }

    /** Waits for the dialog on the UI thread, types the text and presses the button. */
    private static AlertDialog answer(String text, int button) {
        // Busy must already be set when the start call returns, before any dialog exists.
        assertTrue(Util.isInputTextBusy());
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        // The result is read only after busy clears; reading earlier could see the previous
        // answer.
        Host.waitFor(() -> !Util.isInputTextBusy());
        return dialog;
    }

    @Test
    public void nameChangeGivesTrimmedText() {
        Util.startInputNameChange("Name", "Enter a name");
        AlertDialog dialog = answer(" \u3000Taro Y\u3000 ", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Change", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Taro Y", Util.getInputText());
        assertEquals(CInputAlertDialog.RESULT_OK, Util.getInputTextResCode());
    }

    @Test
    public void gameIdCancelGivesNull() {
        main.startInputGameid("Game ID", "Enter the game ID");
        // Cancel gives null even though text was typed, and it gives RESULT_CANCEL.
        AlertDialog dialog = answer("123456789", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertNull(Util.getInputText());
        assertEquals(CInputAlertDialog.RESULT_CANCEL, Util.getInputTextResCode());
    }

    @Test
    public void takeoverPasswordGivesText() {
        main.startInputTakeoverPassword("Password", "Enter the password");
        AlertDialog dialog = answer("pass1234", AlertDialog.BUTTON_POSITIVE);
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("pass1234", Util.getInputText());
        assertEquals(CInputAlertDialog.RESULT_OK, Util.getInputTextResCode());
    }

    @Test
    public void lengthLimitsHoldAndEmptyEntryIsOk() {
        // Text past each limit is dropped: 16 letters keep the first 12 for a name, 13 digits keep
        // 9 for a game ID, and 11 letters keep 8 for a password.
        Util.startInputNameChange("Name", "");
        answer("abcdefghijklmnop", AlertDialog.BUTTON_POSITIVE);
        assertEquals("abcdefghijkl", Util.getInputText());

        main.startInputGameid("Game ID", "");
        answer("1234567890123", AlertDialog.BUTTON_POSITIVE);
        assertEquals("123456789", Util.getInputText());

        main.startInputTakeoverPassword("Password", "");
        answer("abcdefghijk", AlertDialog.BUTTON_POSITIVE);
        assertEquals("abcdefgh", Util.getInputText());

        Util.startInputNameChange("Name", "");
        // Text of only whitespace trims to "" yet still counts as RESULT_OK.
        answer("\u3000 ", AlertDialog.BUTTON_POSITIVE);
        assertEquals("", Util.getInputText());
        assertEquals(CInputAlertDialog.RESULT_OK, Util.getInputTextResCode());
        assertFalse(Util.isInputTextBusy());
    }
}
