/*
 * RecyclerView adapter for premium themes that shows image-only items and reuses the shared
 * binding from ThemesAdapterOnline. Each time a theme list arrives, through the three-argument
 * constructor or through updateThemes, it is sorted by the sort type stored under the premium
 * preference key. The views are refreshed only after that sort.
 */
package com.dramerio.redrawkeyboard.app.main.themes.premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesAdapterOnline;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import java.util.List;

public class ThemesAdapterPremium extends ThemesAdapterOnline<ThemesViewHolderPremium> {

    public ThemesAdapterPremium() {
    }

    public ThemesAdapterPremium(final BaseActivity activity) {
        // No list is given here, so no sort runs; updateThemes sorts once data comes.
        super(activity);
    }

    public ThemesAdapterPremium(final BaseActivity activity, final List<KeyboardThemeInfo> themes) {
        super(activity, themes);
        makeSort();
    }

    @Override
    public ThemesViewHolderPremium onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_online_premium, parent, false);
        return new ThemesViewHolderPremium(v);
    }

    @Override
    public void onBindViewHolder(final ThemesViewHolderPremium holder, final int position) {
        // Premium items bind only the shared basics; their holder has no like or count views.
        updateItemBasics(holder, position);
    }

    @Override
    public void updateThemes(final List<KeyboardThemeInfo> themes) {
        super.updateThemes(themes);
        // The sort runs after super.updateThemes and before the full refresh, so redrawn rows
        // appear in sorted order.
        makeSort();
        notifyDataSetChanged();
    }

    private void makeSort() {
        int premiumSortType = RedrawPreferences.getInstance().getSortType("premium_sort_selection_type");
        sortThemesBy(premiumSortType);
    }

}
