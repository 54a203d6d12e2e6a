/*
 * Supplies the three pages of the themes pager and their titles: premium at position 0, regular at
 * 1, and installed themes at every other position. setThemeSelected looks a theme id up in
 * ThemeManager's available list and stores its index. The next time getItem builds the
 * installed-themes page, it posts a delayed scroll to that index and then clears the stored value.
 * For the scroll to happen, setThemeSelected must therefore be called before that page is created.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.themes.local.ThemesContentFragmentLocal;
import com.dramerio.redrawkeyboard.app.main.themes.premium.ThemesContentFragmentPremium;
import com.dramerio.redrawkeyboard.app.main.themes.regular.ThemesContentFragmentRegular;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

import java.util.List;

/**
 * Custom pager adapter for themes.
 */
public class ThemesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to resolve the page title strings.
     */
    private Activity mActivity;

    /**
     * The latest installed-themes page created. The delayed scroll reads this field when it runs,
     * not when it is posted.
     */
    private ThemesContentFragmentLocal mThemesFragmentLocal;

    // Current position to scroll to after loading page.
    private int mScrollPosition = -1;

    public ThemesPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 3, so the pager asks only for 0 to 2, and the default branch serves position
        // 2.
        switch (position) {
            case 0:
                // Premium fragment.
                return ThemesContentFragmentPremium.newInstance();
            case 1:
                // Regular Fragment.
                return ThemesContentFragmentRegular.newInstance();
            default:
                // Create the fragment that will contain the installed themes.
                mThemesFragmentLocal = ThemesContentFragmentLocal.newInstance();

                // Have the theme view recycler scroll to the correct position.
                if (mScrollPosition != -1) {
                    // The index is copied into a final local because the Runnable needs it and the
                    // field is reset just below.
                    final int scrollTo = mScrollPosition;
                    // The scroll runs 200 ms later on this thread's looper rather than now,
                    // because the new fragment has no recycler view until its view is created.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mThemesFragmentLocal.getRecyclerView().scrollToPosition(scrollTo);
                        }
                    }, 200);
                    // Cleared so that a later rebuild of this page, such as after the state
                    // adapter destroys it, does not scroll again.
                    mScrollPosition = -1;
                }
                return mThemesFragmentLocal;
        }
    }

    @Override
    public int getCount() {
        // getItem and getPageTitle must stay in step with this fixed count.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mActivity.getResources().getString(R.string.tab_themes_premium);
            case 1:
                return mActivity.getResources().getString(R.string.tab_themes_new);
            case 2:
                return mActivity.getResources().getString(R.string.tab_themes_your);
            default:
                // Positions outside 0 to 2 have no title.
                return null;
        }
    }

    /**
     * Selects the theme at the following id.
     */
    public void setThemeSelected(int themeId) {
        // Reset first so that an unknown id leaves no pending scroll. Example: with ids [4, 7, 9]
        // and themeId 7, the stored index becomes 1.
        mScrollPosition = -1;
        List<KeyboardThemeInfo> themes = ThemeManager.getInstance().getAvailableThemes();
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getId() == themeId) {
                mScrollPosition = i;
                break;
            }
        }
    }
}
