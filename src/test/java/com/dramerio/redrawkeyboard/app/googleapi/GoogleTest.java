/*
 * Tests the keyboard's Google screens under a fixed 360 by 800 dp screen. Most tests show the
 * keyboard for an EditText in a bare Activity through Host.showKeyboard and then reach the docs
 * screen or the translate screen. The docs tests cover listing documents and sheets once an
 * account is on the device, the offline retry, the SetupGoogleActivity flows (account picker,
 * contacts permission, cancel, denial, consent and connection resolution) and fetching the access
 * token again. The translate tests check the detected source language, picking a target language,
 * sending the translation back into the field and leaving the app's own demo field untouched.
 */
package com.dramerio.redrawkeyboard.app.googleapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.SetupGoogleActivity;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleScreenKeyboardView;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleTranslateKeyboardView;
import com.dramerio.redrawkeyboard.storage.PreferencesManager;
import com.dramerio.redrawkeyboard.storage.RedrawKeyboardData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.interfaces.DraweeController;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GoogleTest {

    /**
     * The same name is put on the device account and in the picker's result, and the stored
     * account name is compared with it.
     */
    private static final String ACCOUNT = "reader@gmail.com";

    /**
     * Set by showKeyboard, or directly by the demo-field test.
     */
    private EditText mField;
    private Host.Keyboard mKeyboard;

    /**
     * The keyboard shown for a plain field of another app, holding the text the user typed.
     */
    private void showKeyboard(String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mField = new EditText(activity);
        mField.setText(text);
        // The cursor after the text, as typing leaves it.
        mField.setSelection(text.length());
        activity.setContentView(mField);
        mKeyboard = Host.showKeyboard(mField);
    }

    private void openDocs() {
        mKeyboard.openArcPopup().findViewById(R.id.docs_button).performClick();
        // Lets the work posted by the click run before the test looks for the docs screen.
        Host.idle();
    }

    private RecyclerView files(String tab) {
        // The docs and sheets lists are found by their tags, "docs" and "sheets", on the
        // keyboard's docs screen.
        return (RecyclerView) mKeyboard.screen(GoogleScreenKeyboardView.class).findViewWithTag(tab);
    }

    private static void addDeviceAccount() {
        // Uses the "com.google" type, so the app sees a Google account on the device.
        shadowOf(AccountManager.get(Host.context())).addAccount(new Account(ACCOUNT, "com.google"));
    }

    @Test
    public void docsScreenListsTheAccountsDocumentsAndSheets() throws Exception {
        addDeviceAccount();
        showKeyboard("");
        openDocs();
        // Waits for both tabs, since each list gets its adapter only once its own listing has
        // loaded.
        Host.waitFor(() -> files("docs").getAdapter() != null && files("sheets").getAdapter() != null);
        // Twelve documents come in two pages of ten.
        assertEquals(12, files("docs").getAdapter().getItemCount());
        // Four sheets against twelve documents, so the two tabs cannot pass by showing the same
        // listing.
        assertEquals(4, files("sheets").getAdapter().getItemCount());
        // With an account on the device, the docs screen stores it as the current account without
        // going through setup.
        assertEquals(ACCOUNT, PreferencesManager.getInstance().getCurrentGoogleAccountName());

        RecyclerView docs = files("docs");
        Host.waitFor(() -> docs.findViewHolderForAdapterPosition(0) != null);
        View card = docs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Meeting notes", ((TextView) card.findViewById(R.id.file_name)).getText().toString());
        DraweeController preview = ((SimpleDraweeView) card.findViewById(R.id.file_preview)).getController();
        // The preview request carries a size and the access token; on failure the message prints
        // the controller so the URL it used can be seen.
        assertTrue(String.valueOf(preview), String.valueOf(preview).contains("sz=s820&access_token="));

        card.findViewById(R.id.card).performClick();
        // The document opens through the application context, so its intent is recorded on the
        // application's shadow.
        Intent open = shadowOf(RedrawApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://docs.google.com/document/d/doc01/edit"), open.getData());
    }

    @Test
    public void withoutNetworkTheDocsScreenOffersRetry() throws Exception {
        addDeviceAccount();
        // The network is turned off before the keyboard opens, so the docs screen shows its
        // no-network layout at once.
        Host.network(false);
        showKeyboard("");
        GoogleScreenKeyboardView docs = mKeyboard.screen(GoogleScreenKeyboardView.class);
        assertEquals(View.VISIBLE, docs.findViewById(R.id.layout_no_net).getVisibility());

        Host.network(true);
        docs.findViewById(R.id.button_retry).performClick();
        // Retry hides the no-network layout straight away when the network is back; the docs then
        // load as usual.
        assertEquals(View.GONE, docs.findViewById(R.id.layout_no_net).getVisibility());
        openDocs();
        Host.waitFor(() -> files("sheets").getAdapter() != null && files("sheets").getAdapter().getItemCount() == 4);
    }

    @Test
    public void accountSetupPicksAnAccountAndAsksForContacts() throws Exception {
        // No account is on the device here, so opening docs starts SetupGoogleActivity instead of
        // listing files.
        showKeyboard("");
        openDocs();
        Intent setup = shadowOf(RedrawApplication.getInstance()).getNextStartedActivity();
        ActivityController<SetupGoogleActivity> controller = Robolectric.buildActivity(SetupGoogleActivity.class, setup).setup();
        SetupGoogleActivity activity = controller.get();

        activity.findViewById(R.id.connectGoogle).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());

        // The user picks an account.
        addDeviceAccount();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Picking an account asks for the contacts permission first, and the account is not stored
        // until that permission is granted.
        assertNull(PreferencesManager.getInstance().getCurrentGoogleAccountName());

        // The grant is recorded on the shadow, and the result callback is then called directly
        // with PERMISSION_GRANTED.
        shadowOf(RedrawApplication.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(SetupGoogleActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(ACCOUNT, PreferencesManager.getInstance().getCurrentGoogleAccountName());
        // After setup finishes, the docs screen loads the twelve documents for the new account.
        Host.waitFor(() -> files("docs").getAdapter() != null && files("docs").getAdapter().getItemCount() == 12);
    }

    @Test
    public void laterOrARefusalCloseWithoutAnAccountAndErrorsStartTheirIntents() {
        // Starts setup from the static entry point, where no keyboard is involved; cancel only
        // finishes the screen.
        RedrawApplication.launchSetupGoogleAccountApp();
        Intent setup = shadowOf(RedrawApplication.getInstance()).getNextStartedActivity();
        SetupGoogleActivity activity = Robolectric.buildActivity(SetupGoogleActivity.class, setup).setup().get();
        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());

        // A second setup run from the same intent. This time the picker returns only a name, and
        // the permission is denied, so the screen closes with no account stored.
        activity = Robolectric.buildActivity(SetupGoogleActivity.class, setup).setup().get();
        activity.findViewById(R.id.connectGoogle).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        activity.onRequestPermissionsResult(SetupGoogleActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertNull(PreferencesManager.getInstance().getCurrentGoogleAccountName());

        Intent consent = new Intent("com.google.android.gms.auth.CONSENT");
        RedrawApplication.launchSetupGoogleForUserAuth(consent, true);
        activity = Robolectric.buildActivity(SetupGoogleActivity.class,
                shadowOf(RedrawApplication.getInstance()).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.connectGoogle).performClick();
        // Intent does not override equals, so this assertion passes only if the very consent
        // intent passed in is the one started for result.
        assertEquals(consent, shadowOf(activity).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aResolvedConnectionFetchesTheTokenAgain() throws Exception {
        addDeviceAccount();
        showKeyboard("");
        openDocs();
        // Waits for a first token and then clears it, so the wait at the end can only pass on a
        // newly fetched token.
        Host.waitFor(() -> RedrawKeyboardData.getInstance().getAccessToken() != null);
        RedrawKeyboardData.getInstance().setAccessToken(null);

        // FLAG_IMMUTABLE gives the PendingIntent the mutability flag that newer Android versions
        // require when one is created.
        PendingIntent resolution = PendingIntent.getActivity(Host.context(), 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        // A ConnectionResult that needs resolution and carries the PendingIntent above; tapping
        // connect starts that resolution and records it as an intent-sender request.
        SetupGoogleActivity activity = Robolectric.buildActivity(SetupGoogleActivity.class, new Intent()
                .putExtra(SetupGoogleActivity.SETUP_CONNECTION_RESULT, new ConnectionResult(ConnectionResult.RESOLUTION_REQUIRED, resolution)))
                .setup().get();
        activity.findViewById(R.id.connectGoogle).performClick();
        // The user resolves the problem.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(activity).getLastIntentSenderRequest().requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        Host.waitFor(() -> RedrawKeyboardData.getInstance().getAccessToken() != null);
    }

    /**
     * Waits until the list is shown and at least two rows are bound. It then clicks the first row
     * whose title equals the language and fails with an AssertionError if no row matches.
     */
    private void pick(RecyclerView list, String language) throws Exception {
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView row = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.langItemTitle);
            if (language.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no " + language);
    }

    @Test
    public void translateScreenTranslatesTheFieldAndSendsItBack() throws Exception {
        // Unlike the other text fields here, the text starts in English, so the first translation
        // is English to English.
        showKeyboard("I would like a cup of coffee");
        Host.findText("Translate").performClick();
        GoogleTranslateKeyboardView translate = mKeyboard.screen(GoogleTranslateKeyboardView.class);
        TextView from = translate.findViewById(R.id.langFromButton);
        TextView result = translate.findViewById(R.id.translatedText);
        // English to English: the detected source is shown and the text stays as it is.
        Host.waitFor(() -> "English".equals(from.getText().toString()));
        assertEquals("I would like a cup of coffee", result.getText().toString());

        translate.findViewById(R.id.langToButton).performClick();
        // Picking Spanish as the target translates the text again and stores Spanish as the
        // selected target language.
        pick((RecyclerView) translate.findViewById(R.id.recyclerListTo), "Spanish");
        Host.waitFor(() -> result.getText().toString().equals("Me gustaría una taza de café"));
        assertEquals("Spanish", PreferencesManager.getInstance().getSelectedToLang());

        // Send writes the translation into the field in place of the text and closes the translate
        // screen.
        translate.findViewById(R.id.fabSend).performClick();
        Host.idle();
        assertEquals("Me gustaría una taza de café", mField.getText().toString());
        assertEquals(View.GONE, translate.getVisibility());

        // With the field emptied, send has nothing to write.
        mField.setText("");
        Host.findText("Translate").performClick();
        Host.idle();
        translate.findViewById(R.id.fabSend).performClick();
        Host.idle();
        assertEquals("", mField.getText().toString());
    }

    @Test
    public void translateLeavesTheAppsOwnDemoFieldAlone() throws Exception {
        // Uses the app's own demo field in MainActivity, whose text is not taken for translation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        mField = main.findViewById(R.id.edit_text);
        mField.setText("hello");
        mKeyboard = Host.showKeyboard(mField);
        Host.findText("Translate").performClick();
        Host.idle();
        assertEquals("", ((TextView) mKeyboard.screen(GoogleTranslateKeyboardView.class)
                .findViewById(R.id.translatedText)).getText().toString());
    }

    @Test
    public void translateDetectsASpanishSource() throws Exception {
        // The target is set before the keyboard opens, so translating Spanish text gives English.
        PreferencesManager.getInstance().setSelectedToLang("English");
        showKeyboard("quiero un vaso de agua");
        Host.findText("Translate").performClick();
        GoogleTranslateKeyboardView translate = mKeyboard.screen(GoogleTranslateKeyboardView.class);
        TextView result = translate.findViewById(R.id.translatedText);
        Host.waitFor(() -> result.getText().toString().equals("I want a glass of water"));
        assertEquals("Spanish", ((TextView) translate.findViewById(R.id.langFromButton)).getText().toString());

        // The translation replaces the text, wherever the cursor was left.
        mField.setSelection(0);
        translate.findViewById(R.id.fabSend).performClick();
        Host.idle();
        assertEquals("I want a glass of water", mField.getText().toString());
    }
}
