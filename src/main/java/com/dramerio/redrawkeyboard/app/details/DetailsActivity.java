/*
 * Shows one keyboard theme's preview, likes, description and size, and runs its download, cancel
 * and apply flow. The download button has three states: initial (download), downloading (cancel,
 * spinner) and finished (done icon, Apply visible). setDownloadState picks one by first checking
 * ThemeManager's available themes and then looking for a running DownloadFileAsync for the theme.
 * Lifecycle callbacks look up that shared downloader and tell it whether the screen is visible.
 * Two one-shot layout observers record the Apply button height and the details Y position, which
 * the finish animation uses. Back presses play hide animations and then finish after a delay.
 */
package com.dramerio.redrawkeyboard.app.details;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.AnimationAdapter;
import com.dramerio.redrawkeyboard.api.SmallBang;
import com.dramerio.redrawkeyboard.api.TranslateDraweeView;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.CompatMaterial;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

public class DetailsActivity extends BaseActivity {
    /**
     * Passed to setResult when the theme is applied, together with the theme id under EXTRA_THEME.
     */
    public static final int RESULT_CODE = 15;
    public static final int REQUEST_CODE = 90;
    /**
     * One key with two roles: it reads the incoming parcelable theme and writes the applied
     * theme's id into the result.
     */
    public static final String EXTRA_THEME = "extra_theme";
    /**
     * Transition name that the window-insets listener gives to the navigation bar background view.
     */
    public static final String ANIMATION_NAVBAR = "nav";
    public static final String ANIMATION_THEMES = "theme_animation";
    /**
     * Set in onPause and on the first back press, cleared in onResume; while set, onBackPressed
     * does nothing, so the hide sequence cannot run twice.
     */
    private boolean mIsExiting;
    private FloatingActionButton mButtonDownload;
    /**
     * Apply button height from its first layout; 0 means not measured yet. setFinishState uses it
     * as the slide-in distance.
     */
    private float mSizeButton;
    private FloatingActionButton mButtonLike;
    private TextView mTextNumberLikes;
    private KeyboardThemeInfo mKeyboardTheme;
    private Toolbar mToolbar;
    private TextView mTextDescription;
    private TextView mTextSizeNumber;
    private TextView mTextSizeUnit;
    private TranslateDraweeView mImagePreview;
    private Button mButtonApply;
    /**
     * Y position of the details layout from its first layout; 0 means not measured yet.
     */
    private float mSizeDetailsY;
    private View mLayoutDetails;
    /**
     * Download task for this theme, or null when none is known. It is filled lazily from
     * DownloadFileAsync.getDownloader and cleared on cancel and on finish, so the next check looks
     * it up again.
     */
    private DownloadFileAsync mDownloader;
    private ProgressBar mProgress;
    /**
     * Marks the theme as selected in ThemeManager, returns its id to the caller and closes the
     * screen.
     */
    private View.OnClickListener mListenerApplyTheme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //activate theme in manager
            ThemeManager.getInstance().selectThemeById(mKeyboardTheme.getId());

            Intent intent = new Intent();
            intent.putExtra(EXTRA_THEME, mKeyboardTheme.getId());
            setResult(RESULT_CODE, intent);
            finish();
        }
    };
    /**
     * Installed on the download button to make taps do nothing while a morph delay is pending and
     * after the download has finished.
     */
    private View.OnClickListener mListenerEmpty = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Cancels the theme's download, looking up a running task first if this screen has no
     * reference to one.
     */
    private View.OnClickListener mListenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //reuse a running downloader for this theme
            if (mDownloader == null) {
                mDownloader = DownloadFileAsync.getDownloader(mKeyboardTheme);
            }

            if (mDownloader != null) {
                // The task is interrupted and the reference dropped. The button's state is changed
                // elsewhere (cancelDownload), not here.
                mDownloader.cancel(true);
                mDownloader = null;
            }
        }
    };
    private View.OnClickListener mListenerDownloadTheme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no network only an error dialog is shown, and the button keeps its download
            // listener.
            if (!ContextUtils.isNetworkAvailable()) {
                VisualUtils.showNetworkErrorDialog(DetailsActivity.this);
            } else {
                int time = getResources().getInteger(R.integer.morph_time);
                // Further taps do nothing until the download starts and the button cancels it.
                mButtonDownload.setOnClickListener(mListenerEmpty);

                // The start is delayed by morph_time. After that the button switches to its cancel
                // state and a new task downloads from the theme's path.
                mButtonDownload.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs before mDownloader is assigned below, so its reuse lookup
                        // happens before the new task exists.
                        setDownloadingState();

                        mDownloader = new DownloadFileAsync(DetailsActivity.this, mKeyboardTheme);
                        mDownloader.execute(mKeyboardTheme.getPath());
                    }
                }, time);
            }
        }
    };
    /**
     * Toggles the like in memory, refreshes the count, swaps icon and tint, stores the change
     * through FavoritesManager and plays a burst on the button.
     */
    private View.OnClickListener mListenerLikeTheme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mKeyboardTheme.reverseLike();
            mTextNumberLikes.setText("" + mKeyboardTheme.getLikes());

            int tint;
            // Example: after a like the filled icon and fabPrimary are used; after an unlike the
            // outline icon and fabAccent.
            if (mKeyboardTheme.isLiked()) {
                mButtonLike.setImageResource(R.drawable.ic_item_favorites);
                tint = Compat.getColor(DetailsActivity.this, R.color.fabPrimary);
            } else {
                mButtonLike.setImageResource(R.drawable.ic_item_favorite_outline);
                tint = Compat.getColor(DetailsActivity.this, R.color.fabAccent);
            }

            FavoritesManager.getInstance().toggleThemeLike(mKeyboardTheme);

            SmallBang smallBang = SmallBang.attach2Window(DetailsActivity.this);
            // Both burst colours are the same tint, so the burst is a single colour matching the
            // new like state.
            smallBang.setColors(new int[]{tint, tint});

            smallBang.bang(mButtonLike, null);
        }
    };
    /**
     * Runs once: it removes itself, then records the Apply button height. Whichever of the two
     * observers fires second calls setDownloadState again, now that both measurements are known.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mObserverButton = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Compat.removeOnGlobalLayoutListenerFromView(mButtonApply, this);

            // A measured height of 0 leaves the field at 0, so the other observer will not trigger
            // setDownloadState.
            if (mSizeButton == 0) {
                mSizeButton = mButtonApply.getHeight();

                if (mSizeDetailsY != 0) {
                    setDownloadState();
                }
            }
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener mObserverLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Compat.removeOnGlobalLayoutListenerFromView(mLayoutDetails, this);

            if (mSizeDetailsY == 0) {
                mSizeDetailsY = mLayoutDetails.getY();

                if (mSizeButton != 0) {
                    setDownloadState();
                }
            }
        }
    };

    /**
     * prepareWindow must run before initUi because window features have to be requested before
     * setContentView. getThemeInfo must run before the toolbar and details updates, which read
     * mKeyboardTheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareWindow();
        initUi();
        getThemeInfo();

        updateToolbar();
        updateThemeDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners and like-button styling are reapplied on every start.
        addFunctionality();
    }

    @Override
    protected void onResume() {
        // Resuming re-enables back handling, recomputes the button state, replays the show
        // animations and tells any running download that the screen is visible again.
        super.onResume();
        mIsExiting = false;
        setDownloadState();
        createAnimations();

        //reuse a running downloader for this theme
        if (mDownloader == null) {
            mDownloader = DownloadFileAsync.getDownloader(mKeyboardTheme);
        }

        if (mDownloader != null) {
            mDownloader.setActivityVisible(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting this blocks onBackPressed while paused; the downloader is then told that the
        // screen is hidden.
        mIsExiting = true;

        //reuse a running downloader for this theme
        if (mDownloader == null) {
            mDownloader = DownloadFileAsync.getDownloader(mKeyboardTheme);
        }

        if (mDownloader != null) {
            mDownloader.setActivityVisible(false);
        }
    }

    private void prepareWindow() {
        // On Lollipop and later this enables transitions: Explode for exit and shared-element
        // exit, no enter transition, and a dark status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

            getWindow().setExitTransition(new Explode());
            getWindow().setEnterTransition(null);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setSharedElementExitTransition(new Explode());

            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Default inset handling runs first. The navigation bar background is then
                        // tagged with ANIMATION_NAVBAR when it exists, so transitions can refer to
                        // it.
                        final WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                        if (v.findViewById(android.R.id.navigationBarBackground) != null) {
                            v.findViewById(android.R.id.navigationBarBackground)
                                    .setTransitionName(ANIMATION_NAVBAR);
                        }
                        return defaultInsets;
                    } else {
                        return insets;
                    }
                }
            });
        }
    }

    /**
     * Binds the views, tints the spinner and the determinate progress drawable blue, and registers
     * the two one-shot layout observers.
     */
    private void initUi() {
        setContentView(R.layout.activity_details);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mImagePreview = (TranslateDraweeView) findViewById(R.id.image_preview);
        mButtonDownload = (FloatingActionButton) findViewById(R.id.button_download);
        mLayoutDetails = findViewById(R.id.layout_details);

        mButtonLike = (FloatingActionButton) findViewById(R.id.button_like);
        mTextNumberLikes = (TextView) findViewById(R.id.text_likes);

        mTextSizeNumber = (TextView) findViewById(R.id.text_size_number);
        mTextSizeUnit = (TextView) findViewById(R.id.text_size_unit);

        mTextDescription = (TextView) findViewById(R.id.text_description);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mButtonApply = (Button) findViewById(R.id.button_apply);

        mProgress.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.redraw_color_blue), PorterDuff.Mode.SRC_IN);
        mProgress.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.redraw_color_blue), PorterDuff.Mode.SRC_IN);

        mButtonApply.getViewTreeObserver().addOnGlobalLayoutListener(mObserverButton);
        mLayoutDetails.getViewTreeObserver().addOnGlobalLayoutListener(mObserverLayout);
    }

    private void createAnimations() {
        // Gives the preview image its shared transition name before the show animations are set.
        CompatMaterial.setViewTransitionName(mImagePreview, ANIMATION_THEMES);

        //reset download button position
        mButtonDownload.setVisibility(View.GONE);
        mButtonDownload.setVisibility(View.VISIBLE);

        Point size = new Point();
        // The display size is read on each resume. Its height (size.y) is handed to the show
        // animations, while the hide animations get the same two values in reverse order.
        getWindowManager().getDefaultDisplay().getSize(size);

        //create anim for button
        mButtonDownload.setAnimation(getButtonShowAnimation(size));

        //create anim for details
        mLayoutDetails.setAnimation(getDetailsShowAnimation(size));
    }

    /**
     * A missing extra leaves mKeyboardTheme null, and the first use in updateToolbar then throws a
     * NullPointerException.
     */
    private void getThemeInfo() {
        mKeyboardTheme = getIntent().getParcelableExtra(EXTRA_THEME);
    }

    private void updateToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so it plays the same exit animation
        // as the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(mKeyboardTheme.getName());
        getSupportActionBar().setHomeAsUpIndicator(Compat.getDrawable(this, R.drawable.ic_arrow_back));
    }

    private void updateThemeDetails() {
        // Loads the large preview progressively through Fresco, with tap-to-retry, reusing the
        // view's old controller.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                mKeyboardTheme.getImagePreviewLarge())
                .setProgressiveRenderingEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(mImagePreview.getController())
                .build();
        mImagePreview.setController(controller);
        mImagePreview.setAdjustViewBounds(true);

        mTextNumberLikes.setText("" + mKeyboardTheme.getLikes());
        mTextDescription.setText(mKeyboardTheme.getDescription());

        // Converts the size to kilobytes and truncates it to two decimals. Example: 123456 →
        // 120.5625 → ×100 = 12056.25 → int 12056 → 120.56. Values are truncated, not rounded.
        mTextSizeNumber.setText("" + ((int) (mKeyboardTheme.getSize() / 1024d * 100)) / 100d);
        mTextSizeUnit.setText(" kb");

        // Premium themes hide the likes block entirely.
        if (mKeyboardTheme.isPremium()) {
            findViewById(R.id.layout_likes).setVisibility(View.GONE);
        }
    }

    private void addFunctionality() {
        mButtonApply.setOnClickListener(mListenerApplyTheme);
        Compat.setFabRippleColor(mButtonLike);

        mButtonLike.setColorFilter(Compat.getColor(this, R.color.redraw_color_orange),
                PorterDuff.Mode.SRC_IN);
        VisualUtils.setFloatingActionButtonColors(mButtonLike);

        // The like icon matches the stored like state, in the same way as the like listener.
        if (mKeyboardTheme.isLiked()) {
            mButtonLike.setImageResource(R.drawable.ic_item_favorites);
        } else {
            mButtonLike.setImageResource(R.drawable.ic_item_favorite_outline);
        }

        mButtonLike.setOnClickListener(mListenerLikeTheme);

        Compat.setFabRippleColor(mButtonDownload);
    }

    /**
     * The finished check comes first, so a theme that is already available shows as done even if a
     * task is still registered. isThemeDownloading also attaches any running task to this screen.
     * false means no slide-in animation.
     */
    public void setDownloadState() {
        if (isThemeFinished()) {
            setFinishState(false);
        } else if (isThemeDownloading()) {
            setDownloadingState();
        } else {
            setInitialState();
        }
    }

    /**
     * Resets the download button to its download icon and listener and hides Apply and the
     * spinner. It is also used after a cancel and after a network error.
     */
    public void setInitialState() {
        mButtonDownload.setImageResource(R.drawable.ic_item_download);
        mButtonDownload.setColorFilter(Compat.getColor(DetailsActivity.this, R.color.fabPrimary),
                PorterDuff.Mode.SRC_IN);
        VisualUtils.setFloatingActionButtonColors(mButtonDownload);
        mButtonDownload.setOnClickListener(mListenerDownloadTheme);

        mButtonApply.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.INVISIBLE);

        mButtonDownload.show();
    }

    /**
     * Shows the spinner, turns the button into a cancel button and points any running task at this
     * activity so it can report back here.
     */
    private void setDownloadingState() {
        mProgress.setVisibility(View.VISIBLE);
        mButtonApply.setVisibility(View.INVISIBLE);
        mButtonDownload.setImageResource(R.drawable.ic_close);
        mButtonDownload.setColorFilter(Compat.getColor(this, R.color.fabPrimary), PorterDuff.Mode.SRC_IN);
        mButtonDownload.setOnClickListener(mListenerCancel);

        //reuse a running downloader for this theme
        if (mDownloader == null) {
            mDownloader = DownloadFileAsync.getDownloader(mKeyboardTheme);
        }

        if (mDownloader != null) {
            mDownloader.updateDownloader(DetailsActivity.this, mKeyboardTheme);
        }
    }

    private void setFinishState(boolean isFinishedWhileOpened) {
        // The finished task reference is dropped, so later lookups do not treat the theme as still
        // downloading.
        mDownloader = null;

        mProgress.setVisibility(View.VISIBLE);
        mProgress.setIndeterminate(false);
        // Progress is fixed at 100 in determinate mode, leaving the bar full.
        mProgress.setProgress(100);

        mButtonDownload.setOnClickListener(mListenerEmpty);
        mButtonDownload.setImageResource(R.drawable.ic_setup_done);
        VisualUtils.setFloatingActionButtonColors(mButtonDownload,
                Compat.getColor(DetailsActivity.this, R.color.fabPrimary));
        mButtonDownload.setColorFilter(Compat.getColor(DetailsActivity.this,
                R.color.fabAccent), PorterDuff.Mode.SRC_IN);
        // A ripple colour of 0 together with the empty listener makes the done button look and act
        // inert.
        mButtonDownload.setRippleColor(0);

        //show meaning show all subviews and play anim
        mButtonDownload.post(new Runnable() {
            @Override
            public void run() {
                mButtonDownload.show();
            }
        });

        mButtonApply.setVisibility(View.VISIBLE);

        //if the download finished while the screen was open, slide the apply button in
        if (isFinishedWhileOpened) {
            // The button is moved down by its own height and then animated back up over 200 ms.
            // Example: height 48 → Y+48, then −48. If mSizeButton is still 0, nothing visibly
            // moves.
            mButtonApply.setY(mButtonApply.getY() + mSizeButton);
            mButtonApply
                    .animate()
                    .translationYBy(-mSizeButton)
                    .setDuration(200);
        }
    }

    /**
     * Resets to the initial state and offers a snackbar whose Retry action runs the normal
     * download listener, including its network check.
     */
    public void setNetworkErrorState() {
        setInitialState();
        VisualUtils.makeTextSnackbar(this, "Network error. Try again",
                "Retry", mListenerDownloadTheme);
    }

    /**
     * Waits morph_time so the button morph can finish, then switches to the finished state with
     * the Apply slide-in.
     */
    public void finishDownload() {
        int time = getResources().getInteger(R.integer.morph_time);
        mButtonDownload.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFinishState(true);
            }
        }, time);
    }

    /**
     * Waits morph_time, then returns the button to its initial download state.
     */
    public void cancelDownload() {
        int time = getResources().getInteger(R.integer.morph_time);
        mButtonDownload.postDelayed(new Runnable() {
            @Override
            public void run() {
                setInitialState();
            }
        }, time);
    }

    //checks for a running download of this theme and attaches it to this activity
    private boolean isThemeDownloading() {
        if (mDownloader == null) {
            mDownloader = DownloadFileAsync.getDownloader(mKeyboardTheme);
        }

        if (mDownloader == null) {
            return false;
        } else {
            mDownloader.updateDownloader(DetailsActivity.this, mKeyboardTheme);
            return true;
        }
    }

    //checks whether the theme is already among the available themes
    private boolean isThemeFinished() {
        // Linear scan by id over the available themes; an empty list gives false.
        List<KeyboardThemeInfo> downloadedThemes = ThemeManager.getInstance().getAvailableThemes();

        for (KeyboardThemeInfo theme : downloadedThemes) {
            if (theme.getId() == mKeyboardTheme.getId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // A press is ignored while exiting or paused, so the delayed finish is never scheduled
        // twice.
        if (!mIsExiting) {
            mIsExiting = true;

            //setup that need to  be executed to enable
            // back transition of image
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The small preview is reloaded before the default back handling runs, in line
                    // with the back-transition note above.
                    mImagePreview.setImageURI(mKeyboardTheme.getImagePreview());
                    try {
                        DetailsActivity.super.onBackPressed();
                    } catch (IllegalStateException ignored) {
                    }
                }
            }, 400);

            //play hide animation
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);

            mButtonDownload.startAnimation(getButtonHideAnimation(size));
            mLayoutDetails.startAnimation(getDetailsHideAnimation(size));
        }
    }

    private Animation getButtonShowAnimation(Point size) {
        // The overshoot interpolator makes the button pass its resting place slightly before
        // settling.
        Animation a = VisualUtils.getNewTranslateYAnimation(size.y, 0, 0, 700, null);

        a.setInterpolator(new OvershootInterpolator(0.8f));
        return a;
    }

    private Animation getDetailsShowAnimation(Point size) {
        // Compared with the button, the details layout gets a third argument of 200 instead of 0
        // and eases out with a strong deceleration.
        Animation a = VisualUtils.getNewTranslateYAnimation(size.y, 0, 200, 700, null);
        a.setInterpolator(new DecelerateInterpolator(2.5f));
        return a;
    }

    private Animation getButtonHideAnimation(Point size) {
        // When the animation ends the button is set to GONE, so it stays hidden until
        // createAnimations makes it visible on the next resume.
        Animation a = VisualUtils.getNewTranslateYAnimation(0, size.y, 200, 400,
                new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mButtonDownload.setVisibility(View.GONE);
                    }
                });

        // The anticipate interpolator makes the button move back slightly before it leaves.
        a.setInterpolator(new AnticipateInterpolator(0.8f));
        return a;
    }

    private Animation getDetailsHideAnimation(Point size) {
        // When the animation ends the details layout is set to GONE, so it stays hidden after the
        // slide-out.
        Animation a = VisualUtils.getNewTranslateYAnimation(0, size.y, 0, 400,
                new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLayoutDetails.setVisibility(View.GONE);
                    }
                });

        // The accelerate interpolator makes the details speed up as they leave the screen.
        a.setInterpolator(new AccelerateInterpolator(2.5f));
        return a;
    }
}
