/*
 * Hosts the themes pager inside TabsFragment and keeps MainActivity's overflow menu and keyboard
 * FAB in step with the selected page. Page 2 enables the FAB and hides the menu; the other pages
 * disable the FAB, hide the keyboard and show the menu. A theme id given to newInstance is stored
 * in the arguments. onActivityCreated then jumps to page 2, hands the id to the adapter, shows the
 * keyboard and resets the argument to -1 so this happens once. The fragment registers as the
 * activity's show-menu listener and unregisters in onDestroy.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dramerio.redrawkeyboard.api.OnPageChangeAdapter;
import com.dramerio.redrawkeyboard.api.components.TabsFragment;
import com.dramerio.redrawkeyboard.app.main.MainActivity;

/**
 * The main themes tab fragment. Will display all the pages.
 */
public class ThemesTabsFragment extends TabsFragment implements MainActivity.ShowMenu {

    /**
     * Argument key for the theme to scroll to; -1 means no pending scroll.
     */
    private static final String ARG_SCROLL = "scroll_to_local";

    /**
     * Set in onActivityCreated and null before then, which is why the callbacks check it.
     */
    private MainActivity mActivity;

    public ThemesTabsFragment() {
    }

    /**
     * Returns a new instance of {@link ThemesTabsFragment}.
     * <p/>
     * * @return New instance of {@link ThemesTabsFragment}.
     */
    public static ThemesTabsFragment newInstance(int themeId) {
        // With -1, no arguments are attached, so onActivityCreated skips the scroll logic.
        ThemesTabsFragment fragment;
        if (themeId == -1) {
            fragment = new ThemesTabsFragment();
        } else {
            fragment = new ThemesTabsFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SCROLL, themeId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        return new ThemesPagerAdapter(getChildFragmentManager(), getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        mActivity.showOverflowMenu(true);
        mActivity.disableKeyboardFab();

        if (getArguments() != null) {
            if (getArguments().getInt(ARG_SCROLL) != -1) {
                // Moves to the installed-themes page. setThemeSelected only stores an index, which
                // is used when the adapter next creates page 2.
                mViewPager.setCurrentItem(2);
                if (mViewPager.getAdapter() instanceof ThemesPagerAdapter) {
                    ((ThemesPagerAdapter) mViewPager.getAdapter()).setThemeSelected(
                            getArguments().getInt(ARG_SCROLL));
                    mActivity.showKeyboard();
                }
                // The id is cleared in the arguments so that a later onActivityCreated with the
                // same arguments does not jump again.
                getArguments().putInt(ARG_SCROLL, -1);
            }
        }

        mActivity.addShowMenuListener(this);
    }

    @Override
    protected void initPagerTabs() {
        super.initPagerTabs();
        mViewPager.addOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                // Page 2 is the installed-themes page.
                if (position == 2) {
                    if (mActivity != null) {
                        mActivity.enableKeyboardFab();
                        mActivity.showOverflowMenu(false);
                    }
                } else {
                    if (mActivity != null) {
                        mActivity.disableKeyboardFab();
                        mActivity.hideKeyboard();
                        mActivity.showOverflowMenu(true);
                        // Only positions other than page 2 are recorded in the activity.
                        mActivity.themesFragmentPosition = position;
                    }
                }
            }
        });
    }

    @Override
    public void showThemeMenu() {
        if (mActivity != null) {
            // Follows the same rule as the page-change listener, so the menu matches the current
            // page whenever the activity asks.
            if (mViewPager.getCurrentItem() != 2) {
                mActivity.showOverflowMenu(true);
            } else {
                mActivity.showOverflowMenu(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mActivity != null) {
            // Passing null unregisters, so the activity stops calling back into this fragment.
            mActivity.addShowMenuListener(null);
        }
        super.onDestroy();
    }
}
