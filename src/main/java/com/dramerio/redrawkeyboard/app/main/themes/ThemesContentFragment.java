/*
 * Base grid fragment for theme lists. It registers with ThemeManager for list updates and lays the
 * items out in a grid whose column count comes from a resource. It also listens for a broadcast
 * whose action is built from the subclass name. That broadcast either opens DetailsActivity for a
 * theme id found in the current adapter's list or stores a keyboard size preference. The receiver
 * is registered through the activity in onCreate and unregistered in onDestroy.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.GridSpacingItemDecoration;
import com.dramerio.redrawkeyboard.api.components.ContentFragment;
import com.dramerio.redrawkeyboard.app.details.DetailsActivity;
import com.dramerio.redrawkeyboard.app.main.themes.premium.ThemesAdapterPremium;
import com.dramerio.redrawkeyboard.app.main.themes.regular.ThemesAdapterRegular;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

/**
 * ThemesContentFragment through which the themes are seen.
 */
public abstract class ThemesContentFragment extends ContentFragment implements ThemeManager.OnThemeListUpdated {

    /**
     * Created once per fragment instance; the null check in registerReceiver keeps it from being
     * registered twice.
     */
    protected BroadcastReceiver sendIdReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance().registerUpdater(this);
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity that registered the receiver in onCreate.
        getActivity().unregisterReceiver(sendIdReceiver);
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Each subclass listens on its own action because getName() is appended to the prefix.
        filter.addAction("test.theme." + getName());
        if (sendIdReceiver == null) {
            sendIdReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // The theme_id extra takes priority; keyboard_size is read only when no
                    // theme_id is present.
                    String themeIdExtra = intent.getStringExtra("theme_id");

                    if (themeIdExtra != null) {

                        // A theme_id that is not a decimal integer throws NumberFormatException
                        // here.
                        int themeId = Integer.parseInt(themeIdExtra);

                        // Both branches search the whole adapter list and start DetailsActivity
                        // for every entry with a matching id.
                        if (mRecyclerView.getAdapter() instanceof ThemesAdapterRegular) {
                            for (KeyboardThemeInfo theme : ((ThemesAdapterRegular) mRecyclerView.getAdapter()).getThemes()) {
                                if (theme.getId() == themeId) {
                                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                                    i.putExtra(DetailsActivity.EXTRA_THEME, theme);
                                    getActivity().startActivity(i);
                                }
                            }
                        } else if (mRecyclerView.getAdapter() instanceof ThemesAdapterPremium) {
                            for (KeyboardThemeInfo theme : ((ThemesAdapterPremium) mRecyclerView.getAdapter()).getThemes()) {
                                if (theme.getId() == themeId) {
                                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                                    i.putExtra(DetailsActivity.EXTRA_THEME, theme);
                                    getActivity().startActivity(i);
                                }
                            }
                        }
                    } else {
                        String keyboardSizeExtra = intent.getStringExtra("keyboard_size");
                        if (keyboardSizeExtra != null) {
                            // The extra is a percentage: keyboard_size "85" is stored as 0.85
                            // under pref_keyboard_size.
                            float keyboardSize = Integer.parseInt(keyboardSizeExtra) * 0.01F;
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putFloat("pref_keyboard_size", keyboardSize);
                            // commit writes the preference synchronously on the thread running
                            // onReceive.
                            editor.commit();
                        }
                    }
                }
            };
            getActivity().registerReceiver(sendIdReceiver, filter);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The column count is a resource, so it can differ between configurations.
        int span = getActivity().getResources().getInteger(R.integer.theme_icons);
        return new GridLayoutManager(getActivity(), span);
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Uses the same span as createLayoutManager so the spacing matches the column count.
        int span = getActivity().getResources().getInteger(R.integer.theme_icons);

        //Pass in the entire span of spaces
        return new GridSpacingItemDecoration(span, (int) getContext().getResources().getDimension(R.dimen.activity_themes_spacing), true);
    }

    /**
     * Used in the broadcast action and, in the online subclass, as the theme type requested from
     * the server.
     */
    protected abstract String getName();

}
