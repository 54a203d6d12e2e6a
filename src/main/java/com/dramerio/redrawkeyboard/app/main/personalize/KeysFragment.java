/*
 * Shows the keys from ContentSimulator.getInstance().getKeys() in a grid, supplying the adapter
 * and layout manager that ContentFragment asks for.
 */
package com.dramerio.redrawkeyboard.app.main.personalize;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.api.components.ContentFragment;
import com.dramerio.redrawkeyboard.contentmokup.ContentSimulator;

public class KeysFragment extends ContentFragment {

  @Override
  @NonNull
  protected RecyclerView.Adapter createAdapter() {
    return new KeysAdapter(getActivity(), ContentSimulator.getInstance().getKeys());
  }

  @Override
  @NonNull
  protected RecyclerView.LayoutManager createLayoutManager() {
    // Five key previews per row.
    return new GridLayoutManager(getActivity(), 5);
  }

}
