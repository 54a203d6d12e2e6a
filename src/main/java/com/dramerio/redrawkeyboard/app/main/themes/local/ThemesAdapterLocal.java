/*
 * Binds installed themes into cards with a preview, name, applied overlay and delete button.
 * Whether a row is applied is always found by comparing its position with ThemeManager's current
 * theme index, so adapter positions and manager indices must line up. Tapping a card applies its
 * theme and moves the overlay to that card. Delete removes the theme by index from both the
 * adapter list and ThemeManager, caches the theme and position, and offers an undo snackbar that
 * reinserts it when ThemeManager.cancelRemove succeeds.
 */
package com.dramerio.redrawkeyboard.app.main.themes.local;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesAdapter;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

import me.grantland.widget.AutofitHelper;

/**
 * Adapter used to display themes that are installed by the user. These can be removed and applied.
 */
public class ThemesAdapterLocal extends ThemesAdapter<ThemesViewHolderLocal> {

    // Current view that is applied with the theme color.
    private View mCurrentSelected;

    // Theme and position cache. Used again for undo functionality.
    private KeyboardThemeInfo mRemovedTheme = null;
    /**
     * -1 means no removal is waiting for undo.
     */
    private int mRemovedPosition = -1;

    public ThemesAdapterLocal() {
        super();
    }

    public ThemesAdapterLocal(BaseActivity activity) {
        super(activity);
    }

    public ThemesAdapterLocal(BaseActivity activity, List<KeyboardThemeInfo> themes) {
        super(activity, themes);
    }

    @Override
    public ThemesViewHolderLocal onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_local, parent, false);
        return new ThemesViewHolderLocal(v);
    }

    @Override
    public void onBindViewHolder(final ThemesViewHolderLocal holder, final int position) {
        KeyboardThemeInfo theme = mThemes.get(position);
        holder.imageTheme.setImageURI(theme.getImagePreview());
        // The overlay marks the applied theme and is hidden on all other rows.
        holder.viewOverlay.setVisibility(isThemeApplied(position) ? View.VISIBLE : View.INVISIBLE);
        // The delete icon is shown only for installed themes.
        holder.imageDelete.setVisibility(!theme.isInstalled() ? View.INVISIBLE : View.VISIBLE);
        // Tracks the applied row's overlay so changeApplied can hide it when another theme is
        // applied.
        if (isThemeApplied(position)) {
            mCurrentSelected = holder.viewOverlay;
        }

        // Set up the theme name field.
        holder.textName.setText(theme.getName());

        // Make sure the text length will always fit.
        AutofitHelper.create(holder.textName);

        // Every card gets the same background and accent colours from resources, whatever the
        // theme.
        int color = mActivity.getResources().getColor(R.color.backgroundCard);
        holder.layoutDetail.setBackgroundColor(color);

        int colorText = mActivity.getResources().getColor(R.color.fabAccent);
        holder.imageDelete.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        holder.textName.setTextColor(colorText);
        holder.viewOverlay.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. The range rebinds after removal and
                // reinsertion keep these listeners on current indices.
                changeApplied(position, holder.viewOverlay);
            }
        });

        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTheme(position);
            }
        });
    }

    /**
     * Checks if the theme is applied, and will apply it if not and add the view overlay.
     */
    private void changeApplied(final int position, View view) {
        // Applying the theme that is already applied only shows a snackbar.
        if (isThemeApplied(position)) {
            VisualUtils.makeTextSnackbar(mActivity, "Theme is already applied");
        } else {
            // Apply the theme.
            ThemeManager.getInstance().selectTheme(position);
            if (mCurrentSelected != null) {
                // Hide the old overlay.
                mCurrentSelected.setVisibility(View.INVISIBLE);
            }

            // Set the currently selected view.
            mCurrentSelected = view;

            // Reveal the view.
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            // Reveal animation starting from the centre of the overlay.
            VisualUtils.animateReveal(view, null, true, cx, cy, -1);

            view.setVisibility(View.VISIBLE);

            // Show the floating action button.
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).showFab();
            }
        }
    }

    private void removeTheme(int position) {
        // The applied theme is refused with a snackbar and is not removed.
        if (isThemeApplied(position)) {
            VisualUtils.makeTextSnackbar(mActivity, "Cannot remove selected theme");
        } else {
            // Remove theme and cache it.
            mRemovedTheme = mThemes.remove(position);
            mRemovedPosition = position;

            ThemeManager.getInstance().removeTheme(position);
            notifyItemRemoved(position);
            // Rebinds the shifted rows. Example: removing index 1 of 5 rebinds the rows now at 1
            // to 3.
            notifyItemRangeChanged(position, getItemCount());

            VisualUtils.makeTextSnackbar(mActivity, "Theme Removed", "UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRemovedPosition != -1 && mRemovedTheme != null) {
                        // The theme is reinserted only when ThemeManager reports that it undid the
                        // removal.
                        boolean success = ThemeManager.getInstance().cancelRemove();

                        if (success) {
                            // Reinsert the theme.
                            mThemes.add(mRemovedPosition, mRemovedTheme);
                            notifyItemInserted(mRemovedPosition);
                            notifyItemRangeChanged(mRemovedPosition, getItemCount());
                        }

                        // Reset the cache.
                        mRemovedPosition = -1;
                        mRemovedTheme = null;
                    }
                }
            });
        }
    }

    /**
     * Checks if a theme is applied.
     */
    private boolean isThemeApplied(int pos) {
        // Compares by list index, not theme id.
        return ThemeManager.getInstance().getCurrentThemeIndex() == pos;
    }
}
