/*
 * Covers the installed themes tab, page 2 of the themes pager: applying a theme, refusing to
 * remove the applied one, and removal with undo, including undo after an earlier removal has
 * finished. install puts extra themes on disk before the activity opens. openInstalledTab builds
 * the activity and keeps the tab's RecyclerView in mList. card waits for a row's view holder
 * before reading from it.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.themes.local.ThemesContentFragmentLocal;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstalledThemesTest {

    private RecyclerView mList;

    /**
     * A downloaded theme as DownloadFileAsync leaves it: the zip's files and info.json.
     */
    private static File install(int id, String name) throws Exception {
        // Themes sit under the files directory, in themes/ followed by the id.
        File folder = new File(Host.context().getFilesDir(), "themes/" + id);
        folder.mkdirs();
        // Source files come from themes/<id> under the directory named by the stub.data system
        // property, which must exist for that id.
        for (File file : new File(System.getProperty("stub.data"), "themes/" + id).listFiles()) {
            // Files.copy throws if the target already exists, so each id can be installed only
            // once per test.
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        Files.write(new File(folder, "info.json").toPath(),
                ("{\"id\":" + id + ",\"name\":\"" + name + "\",\"installed\":true}").getBytes(StandardCharsets.UTF_8));
        // resetThemes comes after the files are written, so the manager's list includes the new
        // folder.
        ThemeManager.getInstance().resetThemes();
        return folder;
    }

    private View card(int position, int id) throws Exception {
        // The holder can be absent until the list lays the row out, so it is awaited before
        // findViewById.
        Host.waitFor(() -> mList.findViewHolderForAdapterPosition(position) != null);
        return mList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void openInstalledTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Host.idle();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        Host.idle();
        mList = Host.page(activity, ThemesContentFragmentLocal.class).getRecyclerView();
    }

    @Test
    public void applyingAThemeSelectsItForTheKeyboard() throws Exception {
        openInstalledTab();
        // With nothing installed there are two themes, and the applied one at row 0 shows its
        // overlay.
        assertEquals(2, mList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card(0, R.id.image_overlay).getVisibility());
        // Cleared, so the later true proves that the click set it.
        LatinIME.sThemeChanged = false;

        // Called only to wait until row 1 is bound; its result is not used.
        card(1, R.id.image_overlay);
        mList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, ThemeManager.getInstance().getCurrentThemeIndex());
        assertEquals(1, RedrawPreferences.getInstance().getAppliedTheme());
        assertEquals(View.VISIBLE, card(1, R.id.image_overlay).getVisibility());
        // The top bar colour comes from the applied theme's data, confirming the theme itself was
        // loaded and not just its index set.
        assertEquals(Color.parseColor("#CFD8DC"), ThemeManager.getInstance().getCurrentTheme().topbar.topbarBgColor);
        assertTrue(LatinIME.sThemeChanged);

        mList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second click on the applied theme shows a message instead of applying it again.
        assertNotNull(Host.findText("Theme is already applied"));
    }

    @Test
    public void removingAnInstalledThemeCanBeUndone() throws Exception {
        File folder = install(101, "Ocean");
        openInstalledTab();
        assertEquals(3, mList.getAdapter().getItemCount());
        // Row 0 is the applied theme. Its delete icon is hidden, yet it still takes a click, which
        // is refused with a message.
        assertEquals(View.INVISIBLE, card(0, R.id.image_delete).getVisibility());

        card(0, R.id.image_delete).performClick();
        assertNotNull(Host.findText("Cannot remove selected theme"));

        // Row 2 is the Ocean theme installed above. Removing it drops it from the list and from
        // the manager at once.
        card(2, R.id.image_delete).performClick();
        assertEquals(2, mList.getAdapter().getItemCount());
        assertEquals(2, ThemeManager.getInstance().getAvailableThemes().size());
        Host.findText("UNDO").performClick();
        assertEquals(3, mList.getAdapter().getItemCount());
        // Undo puts the theme back at index 2, where it was.
        assertEquals(101, ThemeManager.getInstance().getAvailableThemes().get(2).getId());

        // Without undo, the folder is removed afterwards, so the test waits on the disk rather
        // than on the list.
        card(2, R.id.image_delete).performClick();
        Host.waitFor(() -> !folder.exists());
        assertEquals(2, ThemeManager.getInstance().getAvailableThemes().size());
    }

    @Test
    public void aSecondRemovalCanBeUndoneAfterTheFirstEnds() throws Exception {
        install(101, "Ocean");
        install(102, "Forest");
        openInstalledTab();
        // With two themes installed there are four in all. The order of the last two is read from
        // the manager rather than assumed.
        int first = ThemeManager.getInstance().getAvailableThemes().get(3).getId();
        int second = ThemeManager.getInstance().getAvailableThemes().get(2).getId();
        File firstFolder = new File(Host.context().getFilesDir(), "themes/" + first);

        card(3, R.id.image_delete).performClick();
        // Two seconds pass between the two removals.
        Thread.sleep(2000);
        card(2, R.id.image_delete).performClick();
        // The UNDO view is taken now, while the second removal's offer is showing, and is clicked
        // only after the first removal has deleted its folder.
        View undo = Host.findText("UNDO");
        Host.waitFor(() -> !firstFolder.exists());
        undo.performClick();
        assertEquals(3, mList.getAdapter().getItemCount());
        // Undo brings back only the second theme. The first stays gone, leaving three.
        assertEquals(second, ThemeManager.getInstance().getAvailableThemes().get(2).getId());
    }
}
