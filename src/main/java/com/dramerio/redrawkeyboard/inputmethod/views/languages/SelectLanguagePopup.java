/*
 * Shows a horizontal, scrollable strip of languages in a popup placed over a keyboard key, and
 * picks one when the touch ends. SelectLanguageEvent feeds finger movement to onEvent, which
 * scrolls the RecyclerView. The scroll listener adds each change to xScroll and tells the adapter
 * which item is nearest. On release, selectLanguageAndCancel snaps the list to that item, and 400
 * ms later it stores the language, presses key -10 and dismisses with a reveal animation.
 * computeBoundsAndShow must run before any scroll math because it sets the item width.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.languages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeResources;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

public class SelectLanguagePopup extends PopupWindow {

    private final int[] mKeyboardLocationInWindow = new int[2];
    private final Point mPosition = new Point();

    private final MainKeyboardView mKeyboardView;
    private final KeyboardThemeResources mKeyboardTheme;
    private Drawable mBackgroundDrawable;

    /**
     * Window position of the popup, cached after the first show; -1 means not yet computed.
     */
    private int mPosX = -1;
    private int mPosY = -1;
    private int mLabelColor;


    private Context mContext;

    private RecyclerView mRecyclerViewLanguages;
    private View mContentView;
    private LinearLayoutManager mRecyclerLayoutManager;
    private ImageView mImageLeft;
    private ImageView mImageRight;

    private List<Language> mEnabledLanguages;
    private SelectLanguagesAdapter mAdapterLanguages;
    /**
     * Width of one language item in px, read from resources in computeBoundsAndShow; it stays 0
     * until then.
     */
    private int mLangItemWidth;
    /**
     * Running horizontal scroll offset of the list, built only from onScrolled deltas.
     */
    private int xScroll;

    private SelectLanguageEvent mEvent;

    public SelectLanguagePopup(Context context, MainKeyboardView keyboardView) {
        mContext = context;
        mKeyboardView = keyboardView;
        mKeyboardTheme = ThemeManager.getInstance().getCurrentTheme();
        mContentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kbd_lang_popup, null);
        mImageLeft = (ImageView) mContentView.findViewById(R.id.image_left);
        mImageRight = (ImageView) mContentView.findViewById(R.id.image_right);
        mRecyclerViewLanguages = (RecyclerView) mContentView.findViewById(R.id.langRecView);
        mRecyclerLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewLanguages.setLayoutManager(mRecyclerLayoutManager);
        mEnabledLanguages = ContextUtils.getEnabledLanguages(mContext);
        mAdapterLanguages = new SelectLanguagesAdapter(this, LanguageManager.getInstance().getSelectedLanguages());
        mRecyclerViewLanguages.setAdapter(mAdapterLanguages);
        mRecyclerViewLanguages.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Ignores callbacks that report no movement, such as those RecyclerView sends
                // after a layout pass.
                if (dx != 0 || dy != 0) {
                    xScroll += dx;
                    int expectedPosition = calculateFocusedItemPosition();
                    mAdapterLanguages.notifyItemFocused(expectedPosition);
                }
            }

        });

        mEvent = new SelectLanguageEvent(this);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Maps xScroll to an item by whole item widths, rounding up when more than half an item has
     * passed. With an item width of 100, xScroll 260 gives 2 with a remainder of 60, so the result
     * is 3; xScroll 240 stays 2. It divides by mLangItemWidth, so that width must already be set.
     */
    public int calculateFocusedItemPosition() {
        int expectedPosition = Math.round(xScroll / mLangItemWidth);
        int leftOvers = xScroll % mLangItemWidth;
        if (leftOvers > mLangItemWidth / 2) {
            expectedPosition++;
        }
        // A result of -1 (e.g. xScroll -100) is raised to 0, and a result above getItemCount() - 2
        // is lowered by one.
        if (expectedPosition == -1) {
            expectedPosition = 0;
        } else if (expectedPosition > mAdapterLanguages.getItemCount() - 2) {
            expectedPosition--;
        }
        return expectedPosition;
    }

    private void calculatePositionAndScroll(final RecyclerView recyclerView) {
        // figure out where to scroll
        final int expectedPosition = calculateFocusedItemPosition();
        scrollListToPosition(recyclerView, expectedPosition);
    }

    /**
     * Scrolls by the gap between the target offset and xScroll, e.g. position 3 at width 100 with
     * xScroll 260 scrolls 40 px. The selection is posted 400 ms later so the smooth scroll can run
     * first, and the index is used directly on the adapter's language list.
     */
    private void scrollListToPosition(RecyclerView recyclerView, final int expectedPosition) {
        float targetScrollPos = mLangItemWidth * expectedPosition;
        float missingPx = targetScrollPos - xScroll;
        if (missingPx != 0) {
            recyclerView.smoothScrollBy((int) missingPx, 0);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectLanguage(mAdapterLanguages.getLanguages().get(expectedPosition));
                dismiss();
            }
        }, 400);
    }

    /**
     * Hides by running the reveal animation in reverse and calls PopupWindow.dismiss only when it
     * ends, so the popup stays on screen while it animates.
     */
    @Override
    public void dismiss() {
        VisualUtils.animateReveal(getContentView(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SelectLanguagePopup.super.dismiss();
            }
        }, false, -mPosX, getHeight(), 1);
    }

    /**
     * Takes the label color and background from the key preview theme and tints both arrow images
     * with that color. It then rebinds all items so their text picks up the new color.
     */
    public void setTheme(KeyboardThemeResources theme) {
        mLabelColor = theme.keyPreview.labelColor;
        mBackgroundDrawable = theme.keyPreview.background;
        Compat.setViewBackgroundDrawable(getContentView(), mBackgroundDrawable);
        mImageLeft.setColorFilter(mLabelColor, PorterDuff.Mode.SRC_IN);
        mImageRight.setColorFilter(mLabelColor, PorterDuff.Mode.SRC_IN);
        mAdapterLanguages.notifyDataSetChanged();
    }

    /**
     * Does nothing while the popup is already showing; after showing it reloads the enabled
     * languages and rebinds the list.
     */
    public void showPopup(Key key) {
        if (!isShowing()) {
            computeBoundsAndShow(key);
            if (mAdapterLanguages != null) {
                mEnabledLanguages.clear();
                mEnabledLanguages.addAll(ContextUtils.getEnabledLanguages(mContext));
                mAdapterLanguages.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sizes the popup to the key and places it at the key's window position, shifted up by the
     * popup's height. Because width equals key.getWidth(), the horizontal offset is zero. Example:
     * a key at (40, 300) in a keyboard at (0, 1200) in the window gives (40, 1500), so mPosY =
     * 1500 - height. The position is computed only once, so later shows reuse it.
     */
    public void computeBoundsAndShow(Key key) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int height = key.getHeight();
        int width = key.getWidth();
        setWidth(width);
        setHeight(height);

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(0, 0, width, height);
        }

        mLangItemWidth = (int) mContext.getResources().getDimension(R.dimen.lang_item_width);
        if (mPosX == -1 || mPosY == -1) {
            mKeyboardView.getLocationInWindow(mKeyboardLocationInWindow);
            calculatePositionForPreview(key, mKeyboardView, mKeyboardLocationInWindow, mPosition);
            mPosX = mPosition.x - (width - key.getWidth()) / 2;
            mPosY = mPosition.y - height;
        }
        setBackgroundDrawable(mBackgroundDrawable);
        showAtLocation(mKeyboardView, Gravity.NO_GRAVITY, mPosX, mPosY);

        // Deferred 10 ms so the reveal runs after showAtLocation has put the content on screen.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                VisualUtils.animateReveal(getContentView(), null, true, -mPosX, getHeight(), 1);
            }
        }, 10);
    }

    /**
     * Key coordinates are relative to the keyboard, so the keyboard's offset in the window is
     * added.
     */
    public void calculatePositionForPreview(Key key, View keyboardView, int[] keyboardLocationInWindow, Point outPosition) {
        outPosition.set(
                key.getX() + keyboardLocationInWindow[0],
                key.getY() + keyboardLocationInWindow[1]);
    }

    public void handleEvent(MotionEvent event) {
        mEvent.handleEvent(event);
    }

    public void invokePressOnKey(int keycodeSwitchLang) {
        mKeyboardView.invokePressOnKey(keycodeSwitchLang);
    }

    public int getLabelColor() {
        return mLabelColor;
    }

    /**
     * Stores the language in LanguageManager, then sends key code -10 to the keyboard view before
     * dismissing.
     */
    public void selectLanguage(Language language) {
        LanguageManager.getInstance().setSelectedLanguage(language);
        invokePressOnKey(-10);
        dismiss();
    }

    /**
     * Each finger pixel scrolls three list pixels. scrollBy triggers onScrolled, which keeps
     * xScroll and the focused item in step.
     */
    public void onEvent(int dx) {
        mRecyclerViewLanguages.scrollBy(dx * 3, 0);
    }

    public void selectLanguageAndCancel() {
        calculatePositionAndScroll(mRecyclerViewLanguages);
    }

}
