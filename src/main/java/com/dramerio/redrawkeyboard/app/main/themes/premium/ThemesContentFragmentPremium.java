/*
 * Fragment tab for premium themes, keyed by the name "premium" in OnlineThemeLoader. When the
 * adapter is created, it either reuses the list the loader already holds for that name, or starts
 * a load and returns a premium adapter with no themes.
 */
package com.dramerio.redrawkeyboard.app.main.themes.premium;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.themes.OnlineThemeLoader;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesContentFragmentOnline;

public class ThemesContentFragmentPremium extends ThemesContentFragmentOnline {

    public static final String CONTENT_TYPE_PREMIUM = "premium";

    public static ThemesContentFragmentPremium newInstance() {
        return new ThemesContentFragmentPremium();
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        mRecyclerView.setItemAnimator(null);
        final ThemesAdapterPremium adapterPremium;
        // A null list means nothing is held yet for this name, so a load is started with this
        // fragment passed in and the adapter begins empty.
        if (OnlineThemeLoader.getThemes(getName()) == null) {
            OnlineThemeLoader.loadThemes(this, getName(), false);
            adapterPremium = new ThemesAdapterPremium((BaseActivity) getActivity());
        } else {
            adapterPremium = new ThemesAdapterPremium((BaseActivity) getActivity(), OnlineThemeLoader.getThemes(getName()));
        }
        return adapterPremium;
    }


    @Override
    public int getType() {
        // Type code 0 marks the premium tab; the regular tab returns 1.
        return 0;
    }

    @Override
    protected String getName() {
        return CONTENT_TYPE_PREMIUM;
    }

}
