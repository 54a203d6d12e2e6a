/*
 * Favorites adapter that accepts one like toggle at a time. The first accepted tap sets a deleting
 * flag, and later taps are ignored until setDeleting(false) clears it.
 */
package com.dramerio.redrawkeyboard.app.main.themes.favorites;

import android.view.View;

import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.themes.regular.ThemesAdapterRegular;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import java.util.List;

public class FavoritesAdapter extends ThemesAdapterRegular {

    private boolean mIsDeleting;

    public FavoritesAdapter(BaseActivity activity, List<KeyboardThemeInfo> themes) {
        super(activity, themes);
    }

    @Override
    protected void likeTheme(int position, View view) {
        // The bound check ignores taps on rows whose theme has already been removed from the list.
        if (position < getThemes().size() && !mIsDeleting) {
            mIsDeleting = true;
            super.likeTheme(position, view);
        }
    }

    public void setDeleting(boolean deleting) {
        mIsDeleting = deleting;
    }
}
