/*
 * Tests the premium and regular online theme tabs and the favorites section against a stub server.
 * It covers loading and previews, the offline panel and retry, the sort menu with its stored
 * choice, likes that reach the server and the favorites list, and opening the details screen from
 * a card or a broadcast. openThemes builds the activity and waits until both tabs' adapters hold a
 * list. themes reads that list, and card waits for a row's view holder. Effects on the server are
 * confirmed by reloading, as reloadUntil does for likes.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.Host;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.app.details.DetailsActivity;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.themes.favorites.FavoritesFragment;
import com.dramerio.redrawkeyboard.app.main.themes.premium.ThemesContentFragmentPremium;
import com.dramerio.redrawkeyboard.app.main.themes.regular.ThemesContentFragmentRegular;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {

    private MainActivity mActivity;

    /**
     * Works for any ThemesContentFragmentOnline whose adapter is a ThemesAdapterOnline, favorites
     * included. The list can be null before loading, as the waits on it show.
     */
    private List<KeyboardThemeInfo> themes(ThemesContentFragmentOnline tab) {
        return ((ThemesAdapterOnline) tab.getRecyclerView().getAdapter()).getThemes();
    }

    private void openThemes() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Each tab loads on its own, so the wait holds until neither list is null.
        Host.waitFor(() -> themes(Host.page(mActivity, ThemesContentFragmentPremium.class)) != null
                && themes(Host.page(mActivity, ThemesContentFragmentRegular.class)) != null);
    }

    private View card(ThemesContentFragmentOnline tab, int position) throws Exception {
        RecyclerView list = tab.getRecyclerView();
        // The row is awaited because its holder exists only once the list has laid it out.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsListTheServersThemesAndRefresh() throws Exception {
        openThemes();
        List<KeyboardThemeInfo> premium = themes(Host.page(mActivity, ThemesContentFragmentPremium.class));
        // The stub server supplies three premium themes and three regular ones.
        assertEquals(3, premium.size());
        assertTrue(premium.get(0).isPremium());
        assertEquals(3, themes(Host.page(mActivity, ThemesContentFragmentRegular.class)).size());
        // Fresco brings the preview from the server.
        SimpleDraweeView preview = card(Host.page(mActivity, ThemesContentFragmentPremium.class), 0).findViewById(R.id.image_preview);
        // The preview is awaited because it arrives from the server after the card shows.
        Host.waitFor(() -> preview.getHierarchy().hasImage());

        // The refresh is started in code, and the finished message shows when it ends.
        Host.page(mActivity, ThemesContentFragmentRegular.class).refreshItems();
        Host.waitFor(() -> Host.findText("Finished reloading themes") != null);
    }

    @Test
    public void withoutNetworkTheTabShowsRetry() throws Exception {
        // Network is turned off before the activity is built, so the first load fails.
        Host.network(false);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ThemesContentFragmentPremium premium = Host.page(mActivity, ThemesContentFragmentPremium.class);
        assertEquals(View.VISIBLE, premium.getView().findViewById(R.id.layout_no_net).getVisibility());
        // While the panel shows, the list is invisible rather than gone.
        assertEquals(View.INVISIBLE, premium.getRecyclerView().getVisibility());

        // Pull to refresh ends at once with an error.
        premium.refreshItems();
        assertNotNull(Host.findText("There was an error reloading themes"));

        Host.network(true);
        // The panel hides at the click, but the themes arrive later, hence the wait for three.
        premium.getView().findViewById(R.id.button_retry).performClick();
        assertEquals(View.INVISIBLE, premium.getView().findViewById(R.id.layout_no_net).getVisibility());
        Host.waitFor(() -> themes(premium) != null && themes(premium).size() == 3);
    }

    @Test
    public void sortMenuOrdersTheTabOnScreenAndIsKept() throws Exception {
        openThemes();
        // The options menu is built by hand on a MenuBuilder, so its items can be checked without
        // a toolbar.
        Menu menu = new MenuBuilder(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        mActivity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_sort_popular).isVisible());
        // Popular order applies to the premium tab, the page on screen, and stores 1 under that
        // tab's key.
        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_popular));
        List<KeyboardThemeInfo> premium = themes(Host.page(mActivity, ThemesContentFragmentPremium.class));
        assertEquals("Ocean", premium.get(0).getName());
        assertEquals(1, RedrawPreferences.getInstance().getSortType("premium_sort_selection_type"));

        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_recent));
        // premium was read once, before this sort, so this check passes only if the list is
        // reordered in place. Recent order puts Sunset first and stores 0.
        assertEquals("Sunset", premium.get(0).getName());
        assertEquals(0, RedrawPreferences.getInstance().getSortType("premium_sort_selection_type"));
        // The regular tab keeps its own order.
        assertEquals(0, RedrawPreferences.getInstance().getSortType("new_sort_selection_type"));

        // The installed tab has no sort menu.
        ((ViewPager) mActivity.findViewById(R.id.container)).setCurrentItem(2);
        Host.idle();
        // After the pager moves to the installed tab, preparing the menu again hides the sort
        // item.
        mActivity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_sort_popular).isVisible());
    }

    /**
     * Pulls to refresh, again while the like may still be on its way, until the server's list
     * gives the tab's first theme that count.
     */
    private void reloadUntil(ThemesContentFragmentRegular regular, int likes, boolean liked) throws Exception {
        // Each pass of the outer wait refreshes once and then checks the first theme.
        Host.waitFor(() -> {
            KeyboardThemeInfo shown = themes(regular).get(0);
            regular.refreshItems();
            // The comparison is by reference: a reload replaces the object, so this waits until
            // the new list is in before reading its count.
            Host.waitFor(() -> themes(regular).get(0) != shown);
            // Both the count and the liked flag must match, so an unlike must bring back the old
            // count with the flag cleared.
            return themes(regular).get(0).getLikes() == likes && themes(regular).get(0).isLiked() == liked;
        });
    }

    @Test
    public void heartLikesAThemeOnTheServerAndInFavorites() throws Exception {
        openThemes();
        ThemesContentFragmentRegular regular = Host.page(mActivity, ThemesContentFragmentRegular.class);
        KeyboardThemeInfo theme = themes(regular).get(0);
        int likes = theme.getLikes();

        // The like shows at once, both in FavoritesManager and as the count plus one on the card.
        card(regular, 0).findViewById(R.id.image_liked).performClick();
        assertTrue(FavoritesManager.getInstance().isThemeLiked(theme));
        assertEquals(String.valueOf(likes + 1),
                ((TextView) card(regular, 0).findViewById(R.id.text_likes)).getText().toString());

        // The server counts it too: a reload brings the new count.
        reloadUntil(regular, likes + 1, true);

        // Clicking the heart again unlikes the theme, and the server's count must drop back.
        card(regular, 0).findViewById(R.id.image_liked).performClick();
        reloadUntil(regular, likes, false);
    }

    @Test
    public void favoritesListTheLikedThemesUntilUnliked() throws Exception {
        openThemes();
        ThemesContentFragmentRegular regular = Host.page(mActivity, ThemesContentFragmentRegular.class);
        // The second regular theme is liked, and its name is kept to check the favorites list.
        String name = themes(regular).get(1).getName();
        card(regular, 1).findViewById(R.id.image_liked).performClick();

        ((NavigationView) mActivity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        Host.idle();
        // The favorites section replaces the content fragment, so it is fetched from R.id.content.
        FavoritesFragment favorites = (FavoritesFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(1, themes(favorites).size());
        assertEquals(name, themes(favorites).get(0).getName());
        assertEquals(View.INVISIBLE, favorites.getView().findViewById(R.id.layout_none).getVisibility());

        // Unliking from favorites removes the card later, hence the wait, after which the empty
        // panel shows.
        card(favorites, 0).findViewById(R.id.image_liked).performClick();
        Host.waitFor(() -> themes(favorites).isEmpty());
        assertEquals(View.VISIBLE, favorites.getView().findViewById(R.id.layout_none).getVisibility());
        assertTrue(FavoritesManager.getInstance().getFavorites().isEmpty());
    }

    @Test
    public void cardOpensTheDetailsAndTheBroadcastDoesToo() throws Exception {
        openThemes();
        card(Host.page(mActivity, ThemesContentFragmentPremium.class), 1).performClick();
        // The click starts DetailsActivity, whose intent is read from the activity's shadow.
        Intent details = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The theme travels as a parcelable under EXTRA_THEME and must match the card's theme by
        // id.
        KeyboardThemeInfo theme = details.getParcelableExtra(DetailsActivity.EXTRA_THEME);
        assertEquals(themes(Host.page(mActivity, ThemesContentFragmentPremium.class)).get(1).getId(), theme.getId());

        // The broadcast carries the id as the string "105", and the details screen opens for that
        // theme, Lavender.
        mActivity.sendBroadcast(new Intent("test.theme.regular").putExtra("theme_id", "105"));
        Host.idle();
        theme = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(DetailsActivity.EXTRA_THEME);
        assertEquals("Lavender", theme.getName());

        // A keyboard_size of "80" in the premium broadcast sets the height to 0.8.
        mActivity.sendBroadcast(new Intent("test.theme.premium").putExtra("keyboard_size", "80"));
        Host.idle();
        assertEquals(0.8f, RedrawPreferences.getInstance().getKeyboardHeightPercent(), 0.001f);
    }
}
