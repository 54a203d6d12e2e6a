/*
 * Supplies ContentFragment with the font list from ContentSimulator, shown in a grid whose column
 * count comes from the theme_icons integer resource, with spacing added between cells.
 */
package com.dramerio.redrawkeyboard.app.main.fonts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.GridSpacingItemDecoration;
import com.dramerio.redrawkeyboard.api.components.ContentFragment;
import com.dramerio.redrawkeyboard.contentmokup.ContentSimulator;

public class FontsFragment extends ContentFragment {

    @Override
    @NonNull
    protected RecyclerView.Adapter createAdapter() {
        return new FontsAdapter(getActivity(), ContentSimulator.getInstance().getFonts());
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(),
                getActivity().getResources().getInteger(R.integer.theme_icons));
    }

    @Override
    @Nullable
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Reads the same column count as the layout manager, so the spacing follows the grid's
        // columns.
        return new GridSpacingItemDecoration(getActivity().getResources().getInteger(R.integer.theme_icons),
                16, true);
    }

}
