/*
 * Base RecyclerView adapter that keeps its own list of themes and reports the item count from it;
 * subclasses bind the rows.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemesAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected BaseActivity mActivity;
    protected List<KeyboardThemeInfo> mThemes;

    public ThemesAdapter() {
    }

    public ThemesAdapter(BaseActivity activity) {
        mActivity = activity;
    }

    public ThemesAdapter(BaseActivity activity, List<KeyboardThemeInfo> themes) {
        mActivity = activity;
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter; themes must not be null.
        mThemes = new ArrayList<>();
        mThemes.addAll(themes);
    }

    @Override
    public int getItemCount() {
        // Before any list is set the adapter shows zero items.
        return mThemes == null ? 0 : mThemes.size();
    }

    public List<KeyboardThemeInfo> getThemes() {
        return mThemes;
    }

    /**
     * Replaces the contents in place, so the list object returned by getThemes stays the same,
     * then redraws every row.
     */
    public void updateThemes(List<KeyboardThemeInfo> themes) {
        if (mThemes != null) {
            mThemes.clear();
        } else {
            mThemes = new ArrayList<>();
        }
        mThemes.addAll(themes);
        notifyDataSetChanged();
    }
}
