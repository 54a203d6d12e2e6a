/*
 * Fills a grid of font previews. Each row is drawn in its own typeface, loaded from the app's
 * assets, and a tinted overlay marks the font whose index is held in the static
 * AppliedTheme.currentFont. Tapping another row moves that index and swaps the overlay: the old
 * marker is hidden and the new one shown. The swap is animated when VisualUtils.animateReveal runs
 * and done by plain visibility changes when it returns false. mCurrentSelected holds the visible
 * marker's view between taps.
 */
package com.dramerio.redrawkeyboard.app.main.fonts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.contentmokup.AppliedTheme;
import com.dramerio.redrawkeyboard.model.Font;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

public class FontsAdapter extends RecyclerView.Adapter<FontsViewHolder> {

    private Activity mActivity;
    private List<Font> mFonts;
    /**
     * Overlay of the applied font's row, set while binding and replaced on each change; it stays
     * null until that row has been bound.
     */
    private View mCurrentSelected;

    public FontsAdapter(Activity activity, List<Font> fonts) {
        mActivity = activity;
        mFonts = fonts;
    }

    @Override
    public FontsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font, parent, false);
        return new FontsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FontsViewHolder holder, final int position) {
        Font font = mFonts.get(position);

        // The typeface is rebuilt from the asset file on every bind, including rebinds of recycled
        // rows.
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), font.getFilePath());
        holder.textExample.setTypeface(typeface);
        holder.textName.setText(font.getName());

        int colorText = ContextCompat.getColor(mActivity, R.color.fabAccent);
        holder.imageOverlay.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        holder.imageOverlay.setVisibility(position == AppliedTheme.currentFont ? View.VISIBLE :
                View.INVISIBLE);

        if (position == AppliedTheme.currentFont) {
            mCurrentSelected = holder.imageOverlay;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeApplied(position, holder.imageOverlay);
            }
        });
    }

    /**
     * Receives the tapped row's bound position and its overlay view; tapping the applied font only
     * shows a snackbar.
     */
    private void changeApplied(int position, final View view) {
        if (position == AppliedTheme.currentFont) {
            VisualUtils.makeTextSnackbar(mActivity, "Font is already applied");
        } else {
            AppliedTheme.currentFont = position;
            // With false, animateReveal hides the old marker, and the listener swaps in the new
            // view only when that animation ends.
            boolean reveal = VisualUtils.animateReveal(mCurrentSelected, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mCurrentSelected.setVisibility(View.INVISIBLE);
                    mCurrentSelected = view;
                }
            }, false, -1, -1, -1);

            if (!reveal) {
                // Null while the applied font's row has not been bound.
                if (mCurrentSelected != null) {
                    mCurrentSelected.setVisibility(View.INVISIBLE);
                }
                mCurrentSelected = view;
            }

            // With true the new overlay is revealed; when no animation runs, the fallback makes it
            // visible directly.
            reveal = VisualUtils.animateReveal(view, null, true, -1, -1, -1);

            if (!reveal) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mFonts == null ? 0 : mFonts.size();
    }

}
