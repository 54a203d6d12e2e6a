/*
 * Adds image loading, a one-time entry animation, tap-to-open details and sorting on top of the
 * base theme adapter. updateItemBasics binds a ThemesViewHolderPremium. It shows a low-resolution
 * preview and then loads the full preview progressively with Fresco. It animates the card once per
 * position after the final image arrives and opens DetailsActivity with a shared-element
 * transition on tap. mIsAnimated is reallocated whenever the list is replaced, and
 * mCurrentAnimationView remembers the last tapped position so the fragment can scroll back to it.
 * The sort methods reorder the list in place and leave redrawing to the caller.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.details.DetailsActivity;
import com.dramerio.redrawkeyboard.app.main.themes.premium.ThemesViewHolderPremium;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.CompatMaterial;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

public abstract class ThemesAdapterOnline<VH extends RecyclerView.ViewHolder> extends ThemesAdapter<VH> {

    /**
     * Animating the first cards to appear to the screen
     */
    protected boolean mIsAnimated[];

    /**
     * Mark which view was tapped last
     */
    protected int mCurrentAnimationView = -1;

    public ThemesAdapterOnline() {
        super();
    }

    public ThemesAdapterOnline(BaseActivity activity) {
        super(activity);
    }

    public ThemesAdapterOnline(BaseActivity activity, List<KeyboardThemeInfo> themes) {
        super(activity, themes);
        mIsAnimated = new boolean[mThemes.size()];
    }

    @Override
    public void updateThemes(List<KeyboardThemeInfo> themes) {
        // A fresh array marks every position as not yet animated, so new data animates again; it
        // is sized from the incoming list before the base class copies it.
        mIsAnimated = new boolean[themes.size()];
        super.updateThemes(themes);
    }

    public int getCurrentAnimationView() {
        return mCurrentAnimationView;
    }

    public void setCurrentAnimationView(int currentAnimationView) {
        mCurrentAnimationView = currentAnimationView;
    }

    /**
     * position and theme are captured by the listener and the click handler, so both refer to the
     * values at bind time.
     */
    public void updateItemBasics(final ThemesViewHolderPremium holder, final int position) {
        final KeyboardThemeInfo theme = mThemes.get(position);
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // The length check skips positions beyond the current array, and the flag limits
                // the 400 ms fade and scale from alpha 0 and scale 0.7 to once per position until
                // updateThemes resets it.
                if (position < mIsAnimated.length && !mIsAnimated[position]) {
                    View view = holder.imageTheme;
                    view.setAlpha(0f);
                    view.setScaleX(0.7f);
                    view.setScaleY(0.7f);
                    view.animate().setInterpolator(new DecelerateInterpolator())
                            .alpha(1f).scaleX(1f).scaleY(1f).setDuration(400).start();
                    mIsAnimated[position] = true;
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }
        };

        // The low-resolution preview is shown first, then the full preview renders progressively
        // as it arrives.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(theme.getImagePreview())
                .setProgressiveRenderingEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(theme.getLowResImagePreview()))
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(holder.imageTheme.getController())
                .setControllerListener(listener)
                .build();
        holder.imageTheme.setController(controller);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if no net
                if (!ContextUtils.isNetworkAvailable()) {
                    // With no network the dialog is shown and DetailsActivity is not started.
                    VisualUtils.showNetworkErrorDialog(mActivity);
                } else {
                    startDetailsActivity(theme, holder, position);
                }
            }
        });

        // Only the last tapped position gets the shared transition name on rebind, so the return
        // transition finds that card.
        if (position == mCurrentAnimationView) {
            CompatMaterial.setViewTransitionName(holder.imageTheme, DetailsActivity.ANIMATION_THEMES);
        }
    }

    protected void startDetailsActivity(KeyboardThemeInfo theme, ThemesViewHolderPremium holder, int position) {
        // Taps are ignored while the hosting activity is not running.
        if (theme == null || holder == null || !mActivity.isRunning()) {
            return;
        }

        // Recorded before launching so the fragment can save it and scroll back to this card after
        // returning.
        mCurrentAnimationView = position;

        mActivity.setForceRunning(false);
        Intent intent = new Intent(mActivity, DetailsActivity.class);
        intent.putExtra(DetailsActivity.EXTRA_THEME, theme);

        //if we have a navigation bar add it as a transition element
        View navBar = mActivity.findViewById(android.R.id.navigationBarBackground);

        // At most two shared elements: the preview image and, when present, the navigation bar
        // background.
        List<Pair<View, String>> sharedElems = new ArrayList<>(2);

        CompatMaterial.setViewTransitionName(holder.imageTheme, DetailsActivity.ANIMATION_THEMES);
        sharedElems.add(Pair.create((View) holder.imageTheme, DetailsActivity.ANIMATION_THEMES));

        if (navBar != null) {
            CompatMaterial.setViewTransitionName(navBar, DetailsActivity.ANIMATION_NAVBAR);
            sharedElems.add(Pair.create(navBar, DetailsActivity.ANIMATION_NAVBAR));
        }

        Compat.startActivityWithTransition(mActivity, intent, sharedElems, DetailsActivity.REQUEST_CODE);
    }

    public void sortPopularThemes() {
        // Only a null list stops the sort early; an empty list simply sorts to itself.
        if (getThemes() == null || getThemes().size() < 0)
            return;
        Collections.sort(getThemes(), new Comparator<KeyboardThemeInfo>() {
            @Override
            public int compare(KeyboardThemeInfo kb1, KeyboardThemeInfo kb2) {
                // Most likes first: for kb1 with 10 likes and kb2 with 3, 3 - 10 = -7, so kb1
                // sorts ahead.
                return kb2.getLikes() - kb1.getLikes();
            }
        });
    }

    public void sortRecentThemes() {
        if (getThemes() == null || getThemes().size() < 0)
            return;
        Collections.sort(getThemes(), new Comparator<KeyboardThemeInfo>() {
            @Override
            public int compare(KeyboardThemeInfo kb1, KeyboardThemeInfo kb2) {
                // Arguments are swapped, so larger timestamps, the newest themes, come first.
                return Long.compare(kb2.getTimeStamp(), kb1.getTimeStamp());
            }
        });
    }

    /**
     * 0 sorts by recency and 1 by likes; any other value leaves the order unchanged, and nothing
     * is redrawn here.
     */
    public void sortThemesBy(int sortType) {
        switch (sortType) {
            case 0:
                sortRecentThemes();
                break;
            case 1:
                sortPopularThemes();
                break;
        }
    }
}
