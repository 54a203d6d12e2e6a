/*
 * Inflates the personalize tabs layout into mRoot, calls initPagerTabs(), and returns that root.
 * getAdapter() provides the pages as a PersonalizePagerAdapter.
 */
package com.dramerio.redrawkeyboard.app.main.personalize;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.components.TabsFragment;

public class PersonalizeTabsFragment extends TabsFragment {

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // mRoot is assigned before initPagerTabs() is called.
    mRoot = inflater.inflate(R.layout.fragment_tabs_personalize, container, false);
    initPagerTabs();
    return mRoot;
  }

  @Override
  protected FragmentStatePagerAdapter getAdapter() {
    // The child fragment manager keeps the page fragments nested inside this fragment's lifecycle.
    return new PersonalizePagerAdapter(getChildFragmentManager(), getActivity());
  }
}
