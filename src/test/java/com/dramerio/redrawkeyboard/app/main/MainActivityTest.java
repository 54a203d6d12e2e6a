/*
 * Drives MainActivity under Robolectric through three ways of choosing what it shows: taps on the
 * drawer's items, intents started by the application's static launch helpers, and a theme id given
 * either as an intent extra or as the details screen's result. Every test starts the activity
 * through launch and reads the fragment held in R.id.content through section. Each check therefore
 * concerns whichever fragment the activity has placed there after Host.idle has run.
 */
package com.dramerio.redrawkeyboard.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.app.details.DetailsActivity;
import com.dramerio.redrawkeyboard.app.main.languages.LanguagesFragment;
import com.dramerio.redrawkeyboard.app.main.personalize.PersonalizeTabsFragment;
import com.dramerio.redrawkeyboard.app.main.settings.SettingsFragment;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesTabsFragment;
import com.dramerio.redrawkeyboard.app.main.themes.favorites.FavoritesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the fragment in the R.id.content container, or null if there is none. Callers cast
     * it or read its class, so a missing fragment fails as a null pointer rather than as an
     * assertion.
     */
    static Fragment section(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * setup takes the activity through create, start and resume with the given intent. Host.idle
     * runs before the activity is returned, so each caller's first check comes after it.
     */
    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.idle();
        return activity;
    }

    @Test
    public void drawerShowsEachSection() {
        MainActivity activity = launch(new Intent(Host.context(), MainActivity.class));
        assertTrue(section(activity) instanceof ThemesTabsFragment);

        NavigationView navigation = activity.findViewById(R.id.navigation);
        // The two arrays are paired by index: tapping items[i] must leave expected[i] in the
        // content area. The themes item comes last, so the loop also checks the way back to the
        // section shown at start.
        Class<?>[] expected = {FavoritesFragment.class, PersonalizeTabsFragment.class, LanguagesFragment.class,
                SettingsFragment.class, ThemesTabsFragment.class};
        int[] items = {R.id.nav_favorites, R.id.nav_personalize, R.id.nav_languages, R.id.nav_settings, R.id.nav_themes};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Host.idle();
            assertEquals(expected[i], section(activity).getClass());
            // The activity's title follows the tapped item. It is compared with the menu item's
            // own title rather than with a fixed string.
            assertEquals(navigation.getMenu().findItem(items[i]).getTitle(), activity.getTitle());
        }
    }

    @Test
    public void keyboardMenuIntentsOpenTheDrawerAndTheLanguages() {
        // The helper starts MainActivity from the application, so the intent is taken from the
        // application's shadow and launched here. With true, the drawer must be open at the start
        // edge.
        RedrawApplication.launchMainApp(true);
        MainActivity activity = launch(shadowOf(RedrawApplication.getInstance()).getNextStartedActivity());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // Given null, the languages helper opens the languages section with the drawer left
        // closed.
        RedrawApplication.launchLanguages(null);
        activity = launch(shadowOf(RedrawApplication.getInstance()).getNextStartedActivity());
        assertTrue(section(activity) instanceof LanguagesFragment);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void appliedThemeShowsOnTheInstalledTab() {
        // A theme id from the download notification or from the details screen's result.
        MainActivity activity = launch(new Intent(Host.context(), MainActivity.class).putExtra("extra_theme", 2));
        // An extra theme id of 2 leaves the themes pager on page 2. The pager is looked up inside
        // the section's own view, under R.id.container.
        assertEquals(2, ((ViewPager) section(activity).getView().findViewById(R.id.container)).getCurrentItem());

        activity = launch(new Intent(Host.context(), MainActivity.class));
        Intent details = new Intent(activity, DetailsActivity.class);
        // The request is started first so that Robolectric's receiveResult can match it and
        // deliver the result to the activity's onActivityResult under REQUEST_CODE.
        activity.startActivityForResult(details, DetailsActivity.REQUEST_CODE);
        Intent result = new Intent().putExtra(DetailsActivity.EXTRA_THEME, 1);
        shadowOf(activity).receiveResult(details, DetailsActivity.RESULT_CODE, result);
        Host.idle();
        // The result carries theme id 1, yet the pager again lands on page 2, so the page chosen
        // does not follow the theme id.
        assertEquals(2, ((ViewPager) section(activity).getView().findViewById(R.id.container)).getCurrentItem());
    }
}
