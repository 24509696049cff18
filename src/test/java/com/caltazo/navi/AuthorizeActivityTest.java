/*
 * Drives the registration screen through Robolectric against StandInServer: the launcher intent
 * must lead to AuthorizeActivity, and the test then works through its card field and Register
 * button one case at a time. Each Register click goes through registerDialog, which waits for a
 * new alert and closes it, so the next case starts with no dialog up. What the app asked the
 * servers is read back with asked, which filters the request log in CardAndMapServers.ASKED. The
 * order matters: the device's card lookup must finish before typing, and the sc_valid check only
 * happens for a card that passes every local check.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.CardAndMapServers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeActivityTest {

    /**
     * From the launcher without a map to the registration screen: the device has no card, the typed
     * card gets the code's hyphens, format and network checks, and the licence server's refusal
     * shows the code's message for it; no key is written and the download screen isn't reached.
     */
    @Test
    public void typedCardIsCheckedAndTheLicenceServersRefusalShown() throws Exception {
        // Started before any activity, so the device's first card lookup already reaches the
        // servers whose log asked() reads.
        StandInServer.startForApp();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no map on storage, the launcher activity hands straight on to AuthorizeActivity,
        // which is then launched from the recorded intent because Robolectric only records started
        // activities.
        Activity main = AppStart.launch(launcher);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), next.getComponent().getClassName());
        final Activity authorize = AppStart.launch(next);

        // the card looked up by the device: none is registered, so the form shows
        assertTrue(AppStart.settleUntil(10, () -> authorize.findViewById(R.id.rlMask).getVisibility() != View.VISIBLE));
        assertEquals(DeviceID.getUUID(), asked("get_sc").get(0).get("user_data"));

        EditText card = (EditText) authorize.findViewById(R.id.etInputKey);
        // Network off first: this 10-character card gets the network message here and the
        // too-short message once the network is back, so the connectivity check comes before the
        // length check.
        AppStart.setNetwork(false);
        // The typed "1234567890" reads back as "1234-5678-90", with a hyphen after every fourth
        // character as it is typed.
        type(card, "1234567890");
        assertEquals("1234-5678-90", card.getText().toString());
        assertEquals(authorize.getText(R.string.register_network_no_connected), registerDialog(authorize, null));

        AppStart.setNetwork(true);
        assertEquals(authorize.getText(R.string.register_less_words), registerDialog(authorize, null));

        // Cleared between cases because type() appends to whatever the field holds.
        card.setText("");
        // Twenty characters, but the '.' draws the not-letters-or-digits message rather than the
        // length one.
        type(card, "1234567890123456789.");
        assertEquals(authorize.getText(R.string.register_not_engnum), registerDialog(authorize, null));

        card.setText("");
        // Thirty letters and digits fill the field: the first twenty are grouped in fours with
        // hyphens and case kept, then '#', then the last ten as two groups of five.
        type(card, "1234abcd1234ABCD12345678956789");
        assertEquals("1234-abcd-1234-ABCD-1234#56789-56789", card.getText().toString());
        // The field is already full, so a 31st character is dropped and the text is unchanged.
        type(card, "0");
        assertEquals("1234-abcd-1234-ABCD-1234#56789-56789", card.getText().toString());
        assertEquals(authorize.getText(R.string.register_get_licence_failed),
                registerDialog(authorize, authorize.getString(R.string.register_errorcode_6)));
        Map<String, String> check = asked("sc_valid").get(0);
        // The id sent is the first twenty characters with the hyphens removed and case kept;
        // nothing after the '#' is part of sc_id.
        assertEquals("1234abcd1234ABCD1234", check.get("sc_id"));
        assertEquals(DeviceID.getUUID(), check.get("user_data"));
        assertTrue(asked("api=key").isEmpty());
        assertNull(shadowOf(authorize).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CARBON/Map/" + DeviceID.getPolnavDeviceID() + ".key").exists());
    }

    /**
     * Appends one character per edit, as a keyboard would, so the field's per-edit handling runs
     * once for each character rather than once for the whole string.
     */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Clicks Register, waits for the dialog the app answers with and returns its title (and checks its message); dismisses it. */
    private static CharSequence registerDialog(Activity authorize, String message) throws Exception {
        // Compared by identity: getLatestAlertDialog keeps returning the last dialog even after it
        // is dismissed, so only a different instance shows that the click was answered.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        authorize.findViewById(R.id.btnRegisterCheck).performClick();
        assertTrue(AppStart.settleUntil(10, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (message != null) {
            assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        }
        CharSequence title = shadowOf(dialog).getTitle();
        // "cancel" where the dialog has it: the network dialog's other button opens the system settings
        View close = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        (close != null && close.getVisibility() == View.VISIBLE ? close : dialog.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        return title;
    }

    /**
     * Returns every logged request whose url contains the given text, in logged order, copied
     * while holding the log's own lock; an empty result means the call was never made, which the
     * api=key check relies on.
     */
    private static List<Map<String, String>> asked(String api) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (CardAndMapServers.ASKED) {
            for (Map<String, String> request : CardAndMapServers.ASKED) {
                if (request.get("url").contains(api)) {
                    found.add(request);
                }
            }
        }
        return found;
    }
}
