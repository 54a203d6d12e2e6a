/*
 * Base fragment that lays out a ViewPager with a TabLayout, taking the pages from the adapter its
 * subclass returns.
 */
package com.dramerio.redrawkeyboard.api.components;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.ToggleScrollableViewPager;

public abstract class TabsFragment extends Fragment {

    protected ToggleScrollableViewPager mViewPager;
    protected View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tabs, container, false);
        // mRoot must be set before initPagerTabs runs, because that method looks up its views in
        // it.
        initPagerTabs();
        return mRoot;
    }

    protected void initPagerTabs() {
        mViewPager = (ToggleScrollableViewPager) mRoot.findViewById(R.id.container);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(getAdapter());

        TabLayout tabLayout = (TabLayout) mRoot.findViewById(R.id.tabs);
        // Runs after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(mViewPager);
    }

    protected abstract FragmentStatePagerAdapter getAdapter();

}
