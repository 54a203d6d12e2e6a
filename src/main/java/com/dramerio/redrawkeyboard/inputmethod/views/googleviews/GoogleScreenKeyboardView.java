/*
 * Builds a keyboard-sized screen inside the input method that lists Google Docs and Sheets files
 * in two swipeable tabs. After inflation, onFinishInflate wires the pager, tabs, themed top bar,
 * back button and progress wheel, sizes the view, then checks the network through refresh. This
 * view requests docs only from the retry button. Results come back through the
 * GoogleRequestsListener callbacks, which hide the progress wheel, reveal the pager and give the
 * tagged RecyclerView page a two-column grid adapter. The height is the stored keyboard height
 * plus the suggestion strip, and it is reapplied whenever the view becomes visible.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.googleviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.TopBarUtils;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.google.api.services.drive.model.File;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeResources;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleScreenKeyboardView extends RelativeLayout implements GoogleRequestsListener {

    /**
     * The height of the parent container.
     */
    public int mKeyboardHeight;

    /**
     * Tags that the pager adapter sets on each RecyclerView page, so the request callbacks can
     * find that page with findViewWithTag.
     */
    private static final String TAG_DOCS = "docs";
    private static final String TAG_SHEETS = "sheets";
    private TabLayout mTabLayout;
    private FilesPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ProgressWheel mProgressWheel;
    private List<File> mDocsList;
    private List<File> mSheetsList;
    private Context mContext;
    private ImageButton mButtonBack;
    private FrameLayout mTopBar;
    private KeyboardThemeResources mKeyboardTheme;
    private RelativeLayout mMainContentLayout;
    private View mNoNet;
    private Button mButtonRetry;

    /**
     * Receives the back button's key events. It must be set through setInputMethodService before
     * the back button is tapped, or the click hits a null reference.
     */
    private LatinIME mInputMethodService;

    /**
     * Uses the translateViewStyle attribute as the default style.
     */
    public GoogleScreenKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.translateViewStyle);
    }

    public GoogleScreenKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Parent context should be set to AppTheme so can be used here
        context.setTheme(R.style.AppTheme);

        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, null);

        final Resources res = context.getResources();
        // Starting height only; onMeasure and updateSize may replace it.
        mKeyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        final Resources res = getContext().getResources();

        if (mKeyboardHeight == 0) {
            mKeyboardHeight = ResourceUtils.getDefaultKeyboardWidth(res);
        }

        // Ignores the parent's measure specs. Width is the default keyboard width plus horizontal
        // padding, and height is mKeyboardHeight plus vertical padding. For example, a 1080 px
        // width with 8 px padding on each side measures 1096 px.
        final int w = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        final int h = mKeyboardHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) findViewById(R.id.google_container);
        // Hide viewpager until we make the first request
        mViewPager.setVisibility(View.INVISIBLE);
        // setupWithViewPager builds one tab per adapter page, so both tabs exist before
        // setupTabIcons reads positions 0 and 1.
        mPagerAdapter = new FilesPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);

        mButtonBack = (ImageButton) findViewById(R.id.back_button);
        // Filter background of topbar
        mTopBar = (FrameLayout) findViewById(R.id.google_docs_topbar);

        // The theme is read once here, and both setupTabIcons and updateSize rely on
        // mKeyboardTheme already being set.
        mKeyboardTheme = ThemeManager.getInstance().getCurrentTheme();
        mTopBar.setBackgroundColor(mKeyboardTheme.topbar.topbarBgColor);
        mButtonBack.setImageDrawable(TopBarUtils.applyFilterToIcon(getResources()
                .getDrawable(R.drawable.ic_arrow_back_24dp)));
        // let user exit this screen and go back to the keyboard
        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends key code -14 to the input method as a press and then a release.
                mInputMethodService.onCodeInput(-14, -1, -1, false);
                mInputMethodService.onReleaseKey(-14, false);
            }
        });

        // Add progress wheel to be shown until we get the docs
        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        mProgressWheel.setBarColor(getContext().getResources().getColor(R.color.colorPrimary));
        mMainContentLayout = (RelativeLayout) findViewById(R.id.main_content);

        // Order matters: setupTabIcons needs the tabs and the theme, and updateSize needs the
        // theme and mMainContentLayout found above.
        setupTabIcons();
        updateSize();

        initNoNetLayout();

    }


    public void initNoNetLayout() {
        // The No-Net connectivity layout
        mNoNet = findViewById(R.id.layout_no_net);
        mNoNet.setVisibility(View.GONE);

        mButtonRetry = (Button) findViewById(R.id.button_retry);
        mButtonRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });

        // This only shows or hides the no-network layout; no files are requested until the retry
        // button calls refresh(true).
        refresh(false);
    }

    /**
     * With no network, the no-network layout is shown and nothing is requested. With a network,
     * the layout is hidden and, only when tryToGetDocs is true, a docs request is sent with this
     * view as the listener.
     */
    private void refresh(boolean tryToGetDocs) {
        if (!ContextUtils.isNetworkAvailable()) {
            // Show layout no net
            mNoNet.setVisibility(VISIBLE);
        } else {
            mNoNet.setVisibility(GONE);
            if (tryToGetDocs) {
                // Request for files
                RedrawApplication.getInstance().getGoogleApiHelper().getGoogleDocs(this);
            }
        }
    }

    public void setInputMethodService(LatinIME service) {
        mInputMethodService = service;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The size is recomputed each time the view is shown, so a changed keyboard height
        // preference takes effect.
        if (visibility == View.VISIBLE) {
            updateSize();
        }
    }

    private void setupTabIcons() {
        Drawable docsSelectorIcon = TopBarUtils.applyFilterColorToIcon(getResources()
                .getDrawable(R.drawable.tab_docs_selector), mKeyboardTheme.topbar.topbarTextColor);
        Drawable sheetsSelectorIcon = TopBarUtils.applyFilterColorToIcon(getResources()
                .getDrawable(R.drawable.tab_sheets_selector), mKeyboardTheme.topbar.topbarTextColor);
        // Positions 0 and 1 match the docs and sheets pages of FilesPagerAdapter.
        mTabLayout.getTabAt(0).setIcon(docsSelectorIcon);
        mTabLayout.getTabAt(1).setIcon(sheetsSelectorIcon);
    }

    @Override
    public void onGoogleDocsComplete(List<File> files) {
        // Show viewpager after first call
        mViewPager.setVisibility(View.VISIBLE);

        // Hide progress now that the request is complete
        mProgressWheel.setVisibility(View.GONE);

        // The files are copied into a new list, so the adapter does not share the caller's list.
        mDocsList = new ArrayList<File>();
        mDocsList.addAll(files);
        // If the docs page has not been instantiated yet, the tag lookup returns null and the list
        // is stored without any adapter being set.
        RecyclerView recycler = (RecyclerView) mViewPager.findViewWithTag(TAG_DOCS);
        if (recycler != null) {
            recycler.setAdapter(new GoogleFilesRecyclerAdapter(mDocsList));
            recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        }

    }

    @Override
    public void onGoogleSheetsComplete(List<File> files) {
        // Show viewpager after first call
        mViewPager.setVisibility(View.VISIBLE);

        // Hide progress now that the request is complete
        mProgressWheel.setVisibility(View.GONE);

        mSheetsList = new ArrayList<File>();
        mSheetsList.addAll(files);
        // Same lookup as for docs, using the sheets tag.
        RecyclerView recycler = (RecyclerView) mViewPager.findViewWithTag(TAG_SHEETS);
        if (recycler != null) {
            recycler.setAdapter(new GoogleFilesRecyclerAdapter(mSheetsList));
            recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        }

    }

    /**
     * This view does not use translation results.
     */
    @Override
    public void onTranslateTextComplete(List<String> translatedStrings, String detectedLanguage) {

    }

    private void updateSize() {
        int suggestionBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen
                .config_suggestions_strip_height);
        // For example, a stored height of 700 px and a 120 px strip give 820 px.
        mKeyboardHeight = RedrawPreferences.getInstance().getKeyboardHeight() + suggestionBarHeight;

        // Requires the parent to have given FrameLayout.LayoutParams; any other type throws
        // ClassCastException here. Bottom gravity keeps the view at the parent's bottom edge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lp.height = mKeyboardHeight;
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);

        // The background covers only the height without the suggestion strip, 700 px in the
        // example above. getWidth() is 0 before the first layout.
        mKeyboardTheme.keyboardBackground.setBounds(0, 0, getWidth(), mKeyboardHeight - suggestionBarHeight);
        Compat.setViewBackgroundDrawable(mMainContentLayout, mKeyboardTheme.keyboardBackground);

        // requestLayout makes onMeasure run again with the new mKeyboardHeight.
        invalidate();
        requestLayout();
    }

    /**
     * Supplies two pages, docs at 0 and sheets at 1. Each is a RecyclerView with its own tag so
     * the callbacks can find it.
     */
    public class FilesPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            View pageView = null;

            LayoutInflater inflater = LayoutInflater.from(getContext());

            //generate view according to position
            switch (pos) {
                case 0:
                    // Hide pager till we get all files
                    mViewPager.setVisibility(View.INVISIBLE);

                    // Inflated without a root; the container adds the page below.
                    pageView = inflater.inflate(R.layout.google_files_layout, null);
                    RecyclerView rvDocs = (RecyclerView) pageView;
                    // Set an identifier to know each section
                    rvDocs.setHasFixedSize(true);
                    rvDocs.setTag(TAG_DOCS);
                    break;

                case 1:
                    // Hide pager till we get all files
                    mViewPager.setVisibility(View.INVISIBLE);

                    pageView = inflater.inflate(R.layout.google_files_layout, null);
                    RecyclerView rvSheets = (RecyclerView) pageView;
                    // Set an identifier to know each section
                    rvSheets.setHasFixedSize(true);
                    rvSheets.setTag(TAG_SHEETS);
                    break;
            }

            if (pageView != null) {
                // Detaches the page from any previous parent, since addView throws if the view
                // already has one.
                if (pageView.getParent() != null) {
                    ((ViewGroup) pageView.getParent()).removeView(pageView);
                }
                container.addView(pageView);
            }

            return pageView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page view itself is the key object returned by instantiateItem, so an identity
            // comparison matches it.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing a page discards its RecyclerView and adapter. A recreated page stays empty
            // until the next callback sets an adapter.
            container.removeView((View) object);
        }


        @Override
        public CharSequence getPageTitle(int pos) {


            // No titles are given, so the tabs show only the icons set in setupTabIcons.
            return null;
        }

    }

}
