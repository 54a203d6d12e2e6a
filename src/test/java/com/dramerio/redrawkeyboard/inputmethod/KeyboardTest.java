/*
 * Exercises the keyboard on MainActivity's demo text field under Robolectric: its screens, the
 * menu's settings and buttons, language switching and how the input view follows a theme change.
 * showKeyboard builds and shows the activity, then has Host show the keyboard on R.id.edit_text.
 * The Host.Keyboard handle it returns gives the key view, each screen by class, the service, and
 * show, hide and destroy. Preferences, languages and themes come from getInstance singletons, so
 * the tests change them and read results back from them. Intents are read from the application's
 * shadow, not the activity's.
 */
package com.dramerio.redrawkeyboard.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.SetupGoogleActivity;
import com.dramerio.redrawkeyboard.inputmethod.views.MenuKeyboardView;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleScreenKeyboardView;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleTranslateKeyboardView;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private MainActivity mActivity;
    private Host.Keyboard mKeyboard;

    /**
     * Rebuilds the activity and keyboard each time it is called; mKeyboard stays null until then.
     */
    private void showKeyboard() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        mKeyboard = Host.showKeyboard(mActivity.findViewById(R.id.edit_text));
    }

    /**
     * Each call removes and returns the next intent from the application's queue, so the clicks
     * below must come in the same order as these reads.
     */
    private static Intent nextStarted() {
        return shadowOf(RedrawApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void demoFieldOpensTheInputViewWithItsScreensAndFollowsTheTheme() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The settings section offers the demo keyboard's button.
        ((NavigationView) mActivity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Host.idle();
        mActivity.findViewById(R.id.button_toggle_keyboard).performClick();
        // The keyboard is shown only after the toggle, and it must come up in demo mode with the
        // overlay visible.
        mKeyboard = Host.showKeyboard(mActivity.findViewById(R.id.edit_text));
        assertTrue(LatinIME.isVisible());
        assertTrue(LatinIME.inDemoMode());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.VISIBLE, mKeyboard.keys().getVisibility());
        // At start only the key view shows; the menu, Google docs and translate screens stay GONE
        // until they are opened.
        assertEquals(View.GONE, mKeyboard.screen(MenuKeyboardView.class).getVisibility());
        assertEquals(View.GONE, mKeyboard.screen(GoogleScreenKeyboardView.class).getVisibility());
        assertEquals(View.GONE, mKeyboard.screen(GoogleTranslateKeyboardView.class).getVisibility());

        mKeyboard.hide();
        assertFalse(LatinIME.isVisible());
        assertEquals(View.GONE, mActivity.findViewById(R.id.overlay).getVisibility());

        // A theme change gives the next start a new input view in the new theme.
        View oldKeys = mKeyboard.keys();
        // Theme 1 is selected while the keyboard is hidden. The next show must build a new key
        // view, and the menu's top bar must take the theme's topbar colour; the cast assumes that
        // background is a ColorDrawable.
        ThemeManager.getInstance().selectTheme(1);
        mKeyboard.show();
        assertNotSame(oldKeys, mKeyboard.keys());
        assertEquals(ThemeManager.getInstance().getCurrentTheme().topbar.topbarBgColor,
                ((ColorDrawable) mKeyboard.screen(MenuKeyboardView.class).findViewById(R.id.menu_screen_topbar).getBackground()).getColor());
    }

    @Test
    public void arcPopupOpensTheMenuWhoseButtonsWork() {
        showKeyboard();
        mKeyboard.openArcPopup().findViewById(R.id.menu_button).performClick();
        MenuKeyboardView menu = mKeyboard.screen(MenuKeyboardView.class);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, mKeyboard.keys().getVisibility());

        // Turning predictions off turns auto-correct off with them.
        ((View) Host.findText("Predictions - On").getParent()).performClick();
        Host.idle();
        assertFalse(RedrawPreferences.getInstance().isWordPredictionsEnabled());
        assertFalse(RedrawPreferences.getInstance().isAutoCorrectEnabled());
        assertNotNull(Host.findText("Auto-correct - Off"));
        ((View) Host.findText("Predictions - Off").getParent()).performClick();
        Host.idle();
        // Turning predictions back on leaves auto-correct off: the next lookup still finds the Off
        // label.
        assertTrue(RedrawPreferences.getInstance().isWordPredictionsEnabled());
        // Auto-correct turned on here and off in the settings: shown again, the menu follows.
        ((View) Host.findText("Auto-correct - Off").getParent()).performClick();
        assertTrue(RedrawPreferences.getInstance().isAutoCorrectEnabled());
        RedrawPreferences.getInstance().setAutoCorrectionEnabled(false);
        // Dispatching a visible window makes the menu reread the preferences. Its label then reads
        // Off again, and one click turns auto-correct on.
        menu.dispatchWindowVisibilityChanged(View.VISIBLE);
        ((View) Host.findText("Auto-correct - Off").getParent()).performClick();
        assertTrue(RedrawPreferences.getInstance().isAutoCorrectEnabled());

        // Themes starts MainActivity plainly; languages and more start it with
        // EXTRA_OPEN_LANGUAGES and EXTRA_OPEN_DRAWER set. Each intent is read right after its
        // click.
        menu.findViewById(R.id.menu_themes_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.menu_lang_button).performClick();
        assertTrue(nextStarted().getBooleanExtra(MainActivity.EXTRA_OPEN_LANGUAGES, false));
        menu.findViewById(R.id.menu_more_button).performClick();
        assertTrue(nextStarted().getBooleanExtra(MainActivity.EXTRA_OPEN_DRAWER, false));

        menu.findViewById(R.id.back_button).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, mKeyboard.keys().getVisibility());
    }

    @Test
    public void topBarOpensTheDocsAndTranslateScreens() {
        showKeyboard();
        mKeyboard.openArcPopup().findViewById(R.id.docs_button).performClick();
        assertEquals(View.VISIBLE, mKeyboard.screen(GoogleScreenKeyboardView.class).getVisibility());
        // With no Google account yet, the docs screen asks for one.
        assertEquals(SetupGoogleActivity.class.getName(), nextStarted().getComponent().getClassName());

        mKeyboard.screen(GoogleScreenKeyboardView.class).findViewById(R.id.back_button).performClick();
        // After going back from the docs screen, the Translate label in the top bar opens the
        // translate screen in place of the keys.
        Host.findText("Translate").performClick();
        assertEquals(View.VISIBLE, mKeyboard.screen(GoogleTranslateKeyboardView.class).getVisibility());
        assertEquals(View.GONE, mKeyboard.keys().getVisibility());
    }

    @Test
    public void languageKeyPopupSwitchesTheLanguage() throws Exception {
        // A second selected language gives the language key somewhere to switch to; the key is
        // labelled with the current locale, en_US.
        Language spanish = new Language("Spanish", "es_ES", true, false);
        RedrawPreferences.getInstance().addSelectedLanguage(spanish);
        showKeyboard();
        View key = Host.findText("en_US");
        assertNotNull(key);

        long now = SystemClock.uptimeMillis();
        // The down event at x 60 has to come before performLongClick, which opens the language
        // popup.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 10, 0));
        key.performLongClick();
        Host.idle();
        PopupWindow popup = shadowOf(RedrawApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Dragging left moves the list one language on; lifting the finger selects it.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 40, 10, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 40, 10, 0));
        // The test waits until a view labelled es_ES appears, and only then checks that the
        // manager selected Spanish.
        Host.waitFor(() -> Host.findText("es_ES") != null);
        assertEquals(spanish, LanguageManager.getInstance().getSelectedLanguage());
    }

    @Test
    public void languageBroadcastSwitchesUntilTheServiceEnds() throws Exception {
        showKeyboard();
        // Languages are loaded again with a null argument, and the test waits until fr_FR is known
        // before it broadcasts that locale.
        LanguageManager.getInstance().loadLanguages(null);
        Host.waitFor(() -> LanguageManager.getInstance().geLanguageByLocale("fr_FR") != null);

        // A broadcast with action test.lang.change and extra lang_locale selects that locale and
        // relabels the language key.
        mKeyboard.service.sendBroadcast(new Intent("test.lang.change").putExtra("lang_locale", "fr_FR"));
        Host.idle();
        assertEquals("fr_FR", LanguageManager.getInstance().getSelectedLanguage().getLocale());
        assertNotNull(Host.findText("fr_FR"));

        // After destroy the service no longer reacts to the broadcast, so de_DE is ignored and
        // fr_FR stays selected.
        mKeyboard.destroy();
        mKeyboard.service.sendBroadcast(new Intent("test.lang.change").putExtra("lang_locale", "de_DE"));
        Host.idle();
        assertEquals("fr_FR", LanguageManager.getInstance().getSelectedLanguage().getLocale());
    }
}
