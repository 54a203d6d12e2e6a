/*
 * RecyclerView adapter for regular online themes that adds a like icon and a like count to the
 * shared item binding, and hides the installed mark. Tapping the icon or the count plays a burst
 * effect, flips the theme's liked state and hands the theme to FavoritesManager. Theme lists from
 * the constructor or updateThemes are sorted by the sort type stored under the regular preference
 * key. notifyItemLiked lets the owning fragment rebind one row after a like change reported
 * elsewhere.
 */
package com.dramerio.redrawkeyboard.app.main.themes.regular;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.api.SmallBang;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.main.themes.ThemesAdapterOnline;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import java.util.List;

public class ThemesAdapterRegular extends ThemesAdapterOnline<ThemesViewHolderRegular> {

    public ThemesAdapterRegular() {
    }

    public ThemesAdapterRegular(final BaseActivity activity) {
        super(activity);
    }

    public ThemesAdapterRegular(final BaseActivity activity, final List<KeyboardThemeInfo> themes) {
        super(activity, themes);
        makeSort();
    }

    @Override
    public ThemesViewHolderRegular onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_online, parent, false);
        return new ThemesViewHolderRegular(v);
    }

    @Override
    public void onBindViewHolder(final ThemesViewHolderRegular holder, final int position) {
        updateItemBasics(holder, position);
        final KeyboardThemeInfo theme = mThemes.get(position);
        holder.imageLiked.setImageResource(theme.isLiked()
                ? R.drawable.ic_item_favorites
                : R.drawable.ic_item_favorite_outline);
        // Both the icon and the count start a like, and the icon view is passed either way, so the
        // burst is always drawn around the icon.
        holder.imageLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                likeTheme(position, holder.imageLiked);
            }
        });
        holder.textLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                likeTheme(position, holder.imageLiked);
            }
        });
        holder.imageDownloaded.setVisibility(View.GONE);
        // Concatenating with an empty string turns the numeric like count into text.
        holder.textLikes.setText("" + theme.getLikes());
        holder.textLikes.setSelected(theme.isLiked());
        final @ColorInt int colorText = ContextCompat.getColor(mActivity, R.color.fabAccent);
        holder.imageDownloaded.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        // An unliked theme shows its count in the accent color at alpha 180 of 255, about 70%
        // opaque. A liked theme gets the full color.
        if (!holder.textLikes.isSelected()) {
            final @ColorInt int trColor = Color.argb(180, Color.red(colorText), Color.green(colorText), Color.blue(colorText));
            holder.textLikes.setTextColor(trColor);
        } else {
            holder.textLikes.setTextColor(colorText);
        }
    }

    /**
     * The burst color is chosen before the state flips: unliking a liked theme bursts in the
     * accent color, and liking one bursts in orange. The local like state is then reversed and the
     * same theme object goes to FavoritesManager to toggle its stored like. No row refresh happens
     * in this method.
     */
    protected void likeTheme(final int position, final View view) {
        final SmallBang smallBang = SmallBang.attach2Window(mActivity);
        final int color;
        if (mThemes.get(position).isLiked()) {
            color = mActivity.getResources().getColor(R.color.colorAccent);
        } else {
            color = mActivity.getResources().getColor(R.color.redraw_color_orange);
        }
        // Both entries are the same color, so the burst is single-colored.
        smallBang.setColors(new int[]{color, color});
        smallBang.bang(view, null);
        final KeyboardThemeInfo theme = mThemes.get(position);
        theme.reverseLike();
        FavoritesManager.getInstance().toggleThemeLike(mThemes.get(position));
    }

    /**
     * Rebinds one row; ThemesContentFragmentRegular calls it when FavoritesManager reports a like
     * change.
     */
    public void notifyItemLiked(final int position) {
        notifyItemChanged(position);
    }

    @Override
    public void updateThemes(final List<KeyboardThemeInfo> themes) {
        super.updateThemes(themes);
        // As with the constructor, the new list is re-sorted before the full refresh so the rows
        // show the chosen order.
        makeSort();
        notifyDataSetChanged();
    }

    private void makeSort() {
        int regularSortType = RedrawPreferences.getInstance().getSortType("new_sort_selection_type");
        sortThemesBy(regularSortType);
    }

}
