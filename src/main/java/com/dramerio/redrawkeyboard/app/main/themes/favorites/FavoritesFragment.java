/*
 * Shows the user's favorite themes, reusing the regular themes fragment with a FavoritesAdapter
 * built from FavoritesManager's favorites. An empty-state layout is revealed with an animation
 * when the list is empty at creation or becomes empty after an unlike. onThemeUnliked finds the
 * theme by id, and 200 ms later removes that row, notifies the adapter and clears the adapter's
 * deleting flag so the next unlike tap is accepted. Likes are ignored, and the no-network notice
 * is set once when the view is created.
 */
package com.dramerio.redrawkeyboard.app.main.themes.favorites;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.themes.regular.ThemesAdapterRegular;
import com.dramerio.redrawkeyboard.app.main.themes.regular.ThemesContentFragmentRegular;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

public class FavoritesFragment extends ThemesContentFragmentRegular {
    // Layout shown when there are no favorites.
    private View mNone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mNone = root.findViewById(R.id.layout_none);
        // The layout starts hidden and is shown only by the delayed reveal or after the last
        // favorite is removed.
        mNone.setVisibility(View.INVISIBLE);

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Only a FavoritesAdapter whose list is empty triggers the reveal at creation.
        if (adapter instanceof FavoritesAdapter) {
            if (((FavoritesAdapter) adapter).getThemes().size() == 0) {
                // The 280 ms delay lets mNone be laid out so getWidth() is not zero. The reveal is
                // then centred horizontally at the top edge, with 2000 passed as the last
                // argument.
                mNone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNone.setVisibility(View.VISIBLE);
                        VisualUtils.animateReveal(mNone, null, true, mNone.getWidth() / 2,
                                0, 2000);
                    }
                }, 280);
            }
        }

        refresh();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).disableKeyboardFab();
        ((MainActivity) getActivity()).showOverflowMenu(false);
    }

    /**
     * The favorites are read when the adapter is created, so there is nothing to reload here.
     */
    @Override
    public void refreshItems() {
        // Nothing to refresh.
    }

    private void refresh() {
        // mNoNet comes from the superclass and is shown only while no network is available.
        if (!ContextUtils.isNetworkAvailable()) {
            mNoNet.setVisibility(View.VISIBLE);
        } else {
            mNoNet.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new FavoritesAdapter((BaseActivity) getActivity(),
                FavoritesManager.getInstance().getFavorites());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_favorites;
    }

    @Override
    public void onThemeLiked(KeyboardThemeInfo theme) {
        // Do nothing, already liked.
    }

    @Override
    public void onThemeUnliked(KeyboardThemeInfo theme) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof ThemesAdapterRegular) {
            final FavoritesAdapter favoritesAdapter = (FavoritesAdapter) adapter;
            final List<KeyboardThemeInfo> themes = favoritesAdapter.getThemes();

            // Find the position.
            int pos = -1;
            // Linear search by id. If the theme is not found, pos stays -1 and the range check in
            // the runnable turns the removal into a no-op.
            for (int i = 0; i < themes.size(); i++) {
                if (theme.getId() == themes.get(i).getId()) {
                    pos = i;
                    break;
                }
            }
            final int position = pos;

            // Removal happens 200 ms later, so the index is checked against the list again when
            // the runnable runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (position < themes.size() && position >= 0) {
                        themes.remove(position);
                        favoritesAdapter.notifyItemRemoved(position);
                        // Rebinds the rows from the removed index onward so they pick up their new
                        // positions. Example: removing index 1 of 4 rebinds the rows now at 1 and
                        // 2.
                        favoritesAdapter.notifyItemRangeChanged(position, favoritesAdapter.getItemCount());
                        if (themes.size() == 0 && mNone != null) {
                            mNone.setVisibility(View.INVISIBLE);
                            mNone.setVisibility(View.VISIBLE);
                            VisualUtils.animateReveal(mNone, null, true, mNone.getWidth() / 2,
                                    0, 2000);
                        }
                        // Lets FavoritesAdapter accept like taps again. This is reached only when
                        // a row was actually removed.
                        favoritesAdapter.setDeleting(false);
                    }
                }
            }, 200);
        }
    }

}
