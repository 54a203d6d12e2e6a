/*
 * Shows a preference screen whose XML resource id newInstance puts in the arguments and
 * onCreatePreferences loads. onCreateView pads the preference list. onActivityCreated tells the
 * host MainActivity to enable its keyboard FAB and hide its overflow menu.
 */
package com.dramerio.redrawkeyboard.app.main.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.MainActivity;

public class SettingsFragment extends PreferenceFragmentCompat {

  /**
   * Argument key for the preference XML resource id.
   */
  public static final String ARG_CONTENT_TYPE = "content_type";

  public static SettingsFragment newInstance(final int xmlId) {
    SettingsFragment fragment = new SettingsFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_CONTENT_TYPE, xmlId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    if (v != null) {
      RecyclerView rv = getListView();
      if (rv != null) {
        // Uses padding_preferences on the left and right, no top padding, and
        // screen_bottom_padding at the bottom.
        rv.setPadding((int) getResources().getDimension(R.dimen.padding_preferences), 0, (int) getResources().getDimension(R.dimen.padding_preferences), (int) getResources().getDimension(R.dimen.screen_bottom_padding));
      }
    }
    return v;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    // The host activity is cast to MainActivity, so hosting this fragment in any other activity
    // throws ClassCastException here.
    super.onActivityCreated(savedInstanceState);
    ((MainActivity) getActivity()).enableKeyboardFab();
    ((MainActivity) getActivity()).showOverflowMenu(false);
  }

  @Override
  public void onCreatePreferences(Bundle bundle, String rootKey) {
    // A missing argument reads as 0, which leaves the screen without preferences.
    int res = getArguments().getInt(ARG_CONTENT_TYPE);
    if (res != 0) {
      addPreferencesFromResource(res);
      getPreferenceManager();
    }
  }
}
