/*
 * Fragment tab for regular themes, keyed by "regular" in OnlineThemeLoader, that also listens to
 * FavoritesManager for like changes. createAdapter reuses the list the loader holds, or starts a
 * load and returns an empty regular adapter. When a theme is liked or unliked, the item with the
 * same id in the adapter's list takes its like data from the reported theme, and only that row is
 * rebound.
 */
package com.dramerio.redrawkeyboard.app.main.themes.regular;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.themes.OnlineThemeLoader;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesContentFragmentOnline;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import java.util.List;

public class ThemesContentFragmentRegular extends ThemesContentFragmentOnline implements FavoritesManager.OnThemeListUpdated {

    public static final String CONTENT_TYPE_REGULAR = "regular";

    public static ThemesContentFragmentRegular newInstance() {
        return new ThemesContentFragmentRegular();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration waits until the activity exists; from then on, like and unlike callbacks
        // reach toggleLike.
        FavoritesManager.getInstance().registerUpdater(this);
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        mRecyclerView.setItemAnimator(null);
        final RecyclerView.Adapter adapterRegular;
        // With no list held yet, a load starts and the adapter begins without themes.
        if (OnlineThemeLoader.getThemes(getName()) == null) {
            OnlineThemeLoader.loadThemes(this, getName(), false);
            adapterRegular = new ThemesAdapterRegular((BaseActivity) getActivity());
        } else {
            adapterRegular = new ThemesAdapterRegular((BaseActivity) getActivity(), OnlineThemeLoader.getThemes(getName()));
        }
        return adapterRegular;
    }


    @Override
    public int getType() {
        // Type code 1 marks the regular tab; premium uses 0.
        return 1;
    }

    @Override
    protected String getName() {
        return CONTENT_TYPE_REGULAR;
    }

    @Override
    public void onThemeLiked(final KeyboardThemeInfo theme) {
        toggleLike(theme);
    }

    @Override
    public void onThemeUnliked(final KeyboardThemeInfo theme) {
        toggleLike(theme);
    }

    /**
     * Likes and unlikes are handled the same way: the like data is copied from the reported theme,
     * not flipped, so the result does not depend on the local state. Example: with ids 5, 9, 12
     * and a reported id of 9, position becomes 1 and only row 1 is rebound. An absent id, a null
     * view, a null list or a non-regular adapter leaves everything unchanged.
     */
    private void toggleLike(final KeyboardThemeInfo theme) {
        if (mRecyclerView != null) {
            final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof ThemesAdapterRegular) {
                List<KeyboardThemeInfo> themes = ((ThemesAdapterRegular) adapter).getThemes();
                int position = -1;
                if (themes != null) {
                    for (int i = 0; i < themes.size(); ++i) {
                        // The scan stops at the first item whose id matches.
                        if (themes.get(i).getId() == theme.getId()) {
                            position = i;
                            break;
                        }
                    }
                }
                if (position != -1) {
                    themes.get(position).setLikes(theme);
                    if (adapter instanceof ThemesAdapterRegular) {
                        ((ThemesAdapterRegular) adapter).notifyItemLiked(position);
                    }
                }
            }
        }
    }
}
