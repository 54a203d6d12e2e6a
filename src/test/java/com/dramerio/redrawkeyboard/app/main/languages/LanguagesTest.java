/*
 * Tests the languages section of MainActivity against a stub server: the list's layout with
 * section headers and a footer, the rule that between one and five languages stay selected, the
 * offline fallback to the stored list with its retry footer, and the rule that a new language is
 * selected only after its dictionary downloads. Rows are reached by position through Host.row, and
 * tick finds a language row by its shown name and clicks its checkbox. Assertions read
 * RedrawPreferences and LanguageManager as well as the views, so selection is checked both on
 * screen and in storage.
 */
package com.dramerio.redrawkeyboard.app.main.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    /**
     * Created on the first openLanguages call and then kept, so a second call navigates again on
     * the same activity instead of building a new one.
     */
    private MainActivity mActivity;

    private RecyclerView openLanguages() {
        if (mActivity == null) {
            mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        }
        ((NavigationView) mActivity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_languages, 0);
        Host.idle();
        return (RecyclerView) mActivity.findViewById(R.id.recycler_view);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads the text of the view with the given id in the row at position. If the row lacks
        // that view, findViewById returns null and the call fails.
        return ((TextView) Host.row(list, position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Ticks the named language's box, as a tap on it does.
     */
    private static void tick(RecyclerView list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = Host.row(list, i);
            // The instanceof check skips header and footer rows, so only language rows are
            // matched, by exact name.
            if (holder instanceof LanguageViewHolder && name.equals(((LanguageViewHolder) holder).textName.getText().toString())) {
                ((LanguageViewHolder) holder).checked.performClick();
                Host.idle();
                return;
            }
        }
        // Reached only when no row carries the name, so a missing language fails here rather than
        // ticking nothing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void serverListShowsActiveAndAvailableSectionsAndKeepsOneToFive() throws Exception {
        RecyclerView list = openLanguages();
        // Ten rows: the active header, English (US), the available header, six available
        // languages, and the footer at row 9, for seven languages in all.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Active languages", text(list, 0, R.id.text_title));
        assertEquals("English (US)", text(list, 1, R.id.text_name));
        assertEquals("Available languages", text(list, 2, R.id.text_title));
        assertTrue(Host.row(list, 9) instanceof LanguageViewHolderFooter);

        int selected = 1;
        // Each tick adds one language. Starting from English (US) alone, four ticks reach the
        // limit of five.
        for (String name : new String[]{"French", "German", "Italian", "Spanish"}) {
            tick(list, name);
            // Selected once its dictionary is downloaded.
            int count = ++selected;
            Host.waitFor(() -> RedrawPreferences.getInstance().getLanguagesSelected().size() == count);
        }
        // A sixth tick is refused with a toast, and the count stays at five.
        tick(list, "English (UK)");
        assertEquals("At most five languages can be selected", ShadowToast.getTextOfLatestToast());
        assertEquals(5, RedrawPreferences.getInstance().getLanguagesSelected().size());
        // With five active languages, the active section spans rows 1 to 5, so the available
        // header moves from row 2 to row 6.
        assertEquals("Available languages", text(list, 6, R.id.text_title));

        // Unticking the four added languages leaves English (US) alone. Its own tick is then
        // refused, so one language always stays selected.
        for (String name : new String[]{"French", "German", "Italian", "Spanish"}) {
            tick(list, name);
        }
        tick(list, "English (US)");
        assertEquals("At least one language must stay selected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LanguageManager.getInstance().getSelectedLanguages().size());
        assertTrue(((CheckBox) Host.row(list, 1).itemView.findViewById(R.id.check_selected)).isChecked());
    }

    @Test
    public void withoutTheServerTheStoredListShows() throws Exception {
        RecyclerView online = openLanguages();
        Host.waitFor(() -> online.getAdapter().getItemCount() == 10);
        // Matches the seven languages counted in the ten rows of the online list.
        assertEquals(7, RedrawPreferences.getInstance().getLanguagesFromPrefs().size());

        Host.network(false);
        // The server is restarted in finally, so later tests find it running even if an assertion
        // here fails.
        StubServer.stop();
        try {
            // Reopened on the same activity with the server gone, the list still shows ten rows,
            // taken from what was stored during the online load.
            RecyclerView list = openLanguages();
            Host.waitFor(() -> list.getAdapter().getItemCount() == 10);
            View footer = Host.row(list, 9).itemView;
            assertEquals(View.VISIBLE, footer.findViewById(R.id.rl_no_internet_item).getVisibility());
            Host.network(true);
            footer.findViewById(R.id.button_retry).performClick();
            // Once the network is back, retry hides the no-internet panel straight after the
            // click, with no wait.
            assertEquals(View.INVISIBLE, footer.findViewById(R.id.rl_no_internet_item).getVisibility());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void tickingALanguageDownloadsItsDictionaryThenSelectsAndStoresIt() throws Exception {
        RecyclerView list = openLanguages();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 10);
        LanguagesAdapter adapter = (LanguagesAdapter) list.getAdapter();
        Language german = LanguageManager.getInstance().geLanguageByLocale("de_DE");
        assertFalse(german.isDownloaded());

        tick(list, "German");
        // The language is not yet selected straight after the tick, because selection waits for
        // its dictionary download to end.
        assertFalse(german.isSelected());
        Host.waitFor(german::isDownloaded);
        assertTrue(german.isSelected());
        assertTrue(RedrawPreferences.getInstance().getLanguagesSelected().contains(german));
        // Sorted into the active section, after English (US).
        assertEquals(1, adapter.getLanguages().indexOf(german));
        // The stored list, which shows after a restart without network, holds the selection and
        // the dictionary too.
        List<Language> stored = RedrawPreferences.getInstance().getLanguagesFromPrefs();
        // The lookup goes by equals in the stored list, so these assertions read the stored copy's
        // flags rather than the in-memory object's.
        assertTrue(stored.get(stored.indexOf(german)).isSelected());
        assertTrue(stored.get(stored.indexOf(german)).isDownloaded());
    }

    @Test
    public void aLanguageKeepsItsLocaleThroughJsonAndTheDownloadedList() {
        Language german = new Language("German", "de_DE", false, false);
        // A language turned into JSON and back must equal the original.
        assertEquals(german, Language.createNewLanguage(german.getJsonFromLanguage()));

        // The first dictionary on a fresh install.
        RedrawPreferences.getInstance().addLanguageDownloaded(german);
        assertTrue(RedrawPreferences.getInstance().getLanguagesDownloadedFromPrefs().contains(german));
    }
}
