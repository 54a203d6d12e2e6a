/*
 * Installed-themes page that builds a ThemesAdapterLocal over ThemeManager's available themes. The
 * fragment is registered with ThemeManager in newInstance, so onThemesUpdated pushes each new list
 * into the adapter. It reports type 2 and the name "local" to its base class.
 */
package com.dramerio.redrawkeyboard.app.main.themes.local;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesContentFragment;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

import java.util.List;

/**
 * Fragment used to display themes that are installed locally to the user's phone directly.
 */
public class ThemesContentFragmentLocal extends ThemesContentFragment {
    public static final String CONTENT_TYPE_LOCAL = "local";

    /**
     * Creates the new fragment, and registers it to the {@link ThemeManager} for change updates.
     */
    public static ThemesContentFragmentLocal newInstance() {
        ThemesContentFragmentLocal fragment = new ThemesContentFragmentLocal();
        // Registration happens only here, so an instance created any other way gets no theme
        // updates.
        ThemeManager.getInstance().registerUpdater(fragment);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_content_theme_local;
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ThemesAdapterLocal((BaseActivity) getActivity(),
                ThemeManager.getInstance().getAvailableThemes());
    }

    @Override
    public void onThemesUpdated(List<KeyboardThemeInfo> themes) {
        // Updates that arrive before the view exists, while mRecyclerView is null, are dropped.
        // The adapter is then built from the current list when the view is created.
        if (mRecyclerView != null) {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof ThemesAdapterLocal) {
                ((ThemesAdapterLocal) mRecyclerView.getAdapter()).updateThemes(themes);
            }
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected String getName() {
        return CONTENT_TYPE_LOCAL;
    }
}
