/*
 * A themed menu screen that is sized and drawn to take the keyboard's place. It has a top bar with
 * a back button that sends key code -14 to the input method service, three launcher entries (more,
 * themes, languages) and two linked toggles for word prediction and autocorrect stored in
 * RedrawPreferences. On each toggle, the icon's selected state holds what the screen shows:
 * turning predictions off also clears autocorrect, and autocorrect only responds while predictions
 * is selected. The toggles are reloaded from preferences and the height is recomputed each time
 * the view becomes visible.
 */
package com.dramerio.redrawkeyboard.inputmethod.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.TopBarUtils;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeResources;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.Compat;

/**
 * Menu Keyboard View.
 */
public class MenuKeyboardView extends LinearLayout {


    private Drawable mDrawableButtonsBackground;
    private Context mContext;
    private KeyboardThemeResources mKeyboardTheme;
    private final Resources res;
    private LinearLayout mTopBar;
    private ImageButton mButtonBack;
    private LinearLayout mMainContentLayout;
    private LinearLayout mMainButtonsLayout;
    /**
     * Starts as the default keyboard height and is replaced in updateSize by the preferred
     * keyboard height plus the suggestion strip; onMeasure reads it.
     */
    public int mMenuKeyboardHeight;
    /**
     * Must be set through setInputMethodService before the back button is tapped, because the
     * click handler calls it with no null check.
     */
    private LatinIME mInputMethodService;

    public MenuKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.translateViewStyle);
    }

    public MenuKeyboardView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        mContext = context;
        res = context.getResources();
        mMenuKeyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mMenuKeyboardHeight == 0)
            mMenuKeyboardHeight = ResourceUtils.getDefaultKeyboardWidth(res);

        // Width follows the default keyboard width and height follows mMenuKeyboardHeight, each
        // plus padding: a height of 640 with top and bottom padding of 8 measures 656.
        final int width = ResourceUtils.getDefaultKeyboardWidth(res)
                + getPaddingLeft() + getPaddingRight();

        final int height = mMenuKeyboardHeight
                + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTopBar = (LinearLayout) findViewById(R.id.menu_screen_topbar);
        mMainContentLayout = (LinearLayout) findViewById(R.id.main_content);
        mMainButtonsLayout = (LinearLayout) findViewById(R.id.buttons_container);

        mKeyboardTheme = ThemeManager.getInstance().getCurrentTheme();
        // The buttons container is given a fresh drawable built from the current state of the
        // theme's normal key background, so setting its bounds in updateSize does not touch the
        // drawable used for keys.
        mDrawableButtonsBackground = mKeyboardTheme.keyBackground.normal.getCurrent().mutate().getConstantState().newDrawable();

        mButtonBack = (ImageButton) findViewById(R.id.back_button);

        mTopBar.setBackgroundColor(mKeyboardTheme.topbar.topbarBgColor);

        Drawable backDrawable = getResources().getDrawable(R.drawable.ic_arrow_back_24dp);
        backDrawable = TopBarUtils.applyFilterToIcon(backDrawable);
        mButtonBack.setImageDrawable(backDrawable);

        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send the menu keyboard key press and release, without touch coordinates
                mInputMethodService.onCodeInput(-14, -1, -1, false);
                mInputMethodService.onReleaseKey(-14, false);

            }
        });


        // Child views and mKeyboardTheme are looked up above and must be ready before buttons are
        // styled, because initButton reads menuViewTextColor.
        initButtons();

        // Update menu keyboard size
        updateSize();
    }


    /**
     * The three launcher entries have fixed actions, while the two toggles are filled from
     * preferences through updateLanguagePrefs.
     */
    protected void initButtons() {

        initButton(R.id.menu_more_button, R.color.colorPrimary, R.string.kbd_more, R.drawable.ic_more,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RedrawApplication.launchMainApp(true);
                    }
                });

        initButton(R.id.menu_themes_button, R.color.colorPrimary, R.string.drawer_themes, R.drawable.ic_kbd_menu_themes,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RedrawApplication.launchThemes();
                    }
                });
        initButton(R.id.menu_lang_button, R.color.colorPrimary, R.string.drawer_languages, R.drawable.ic_kbd_menu_languages,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RedrawApplication.launchLanguages(null);
                    }
                });

        updateLanguagePrefs();

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Refreshing on each show picks up prediction or autocorrect changes made elsewhere while
        // the menu was hidden; the click listeners are replaced each time.
        if (visibility == VISIBLE) {
            updateLanguagePrefs();
        }
    }

    private void initButton(int id,
                            @ColorRes int color,
                            @StringRes int text,
                            @DrawableRes int icon,
                            OnClickListener listener) {
        // Each id must point at an entry layout that holds a button_icon ImageButton and a
        // button_label TextView, which the holder looks up.
        final CustomizeButtonViewsHolder holder = new CustomizeButtonViewsHolder(findViewById(id));
        Drawable drawable = ContextCompat.getDrawable(mContext, icon);
        final int textColor = mKeyboardTheme.menuViewTextColor;
        holder.icon.setImageDrawable(TopBarUtils.applyFilterColorToIcon(drawable, textColor));
        holder.label.setText(mContext.getString(text));
        holder.root.setOnClickListener(listener);
        holder.label.setTextColor(textColor);
    }

    private void updateLanguagePrefs() {
        final RedrawPreferences prefs = RedrawPreferences.getInstance();
        final boolean isWordPrediction = prefs.isWordPredictionsEnabled();

        // The predictions toggle is wired to the view with id menu_autocorrect_button, with
        // menu_prediction_button as its partner, and initAutocorrectButton gets the reverse pair,
        // so both calls address the same two views.
        initSuggestionsButton(R.id.menu_autocorrect_button, R.id.menu_prediction_button, R.string.pref_title_predictions,
                R.string.pref_title_auto_correct,
                R.drawable.ic_prediction, isWordPrediction);

        boolean isAutoCorrect = prefs.isAutoCorrectEnabled();

        // Autocorrect is shown as off whenever predictions is off, whatever value is stored for
        // it.
        if (!isWordPrediction) isAutoCorrect = false;
        initAutocorrectButton(R.id.menu_prediction_button, R.id.menu_autocorrect_button, R.string.pref_title_auto_correct,
                R.drawable.ic_autocorrect, isAutoCorrect);

    }

    public void initSuggestionsButton(int id, final int idAutoCorrect,
                                      @StringRes  int text,
                                      @StringRes  final int textAutoCorrect,
                                      @DrawableRes int icon,
                                      boolean isWordPrediction) {
        final CustomizeButtonViewsHolder holder = new CustomizeButtonViewsHolder(findViewById(id));
        final CustomizeButtonViewsHolder holderAutoCorrect = new CustomizeButtonViewsHolder(findViewById(idAutoCorrect));

        final int textColor = mKeyboardTheme.menuViewTextColor;

        // Set button to "selected" or not
        if (isWordPrediction) {
            holder.icon.setSelected(true);
        } else {
            holder.icon.setSelected(false);
            holderAutoCorrect.icon.setSelected(false);
        }

        Drawable drawable = ContextCompat.getDrawable(mContext, icon);
        holder.icon.setImageDrawable(TopBarUtils.applyFilterColorToIcon(drawable, textColor));
        // set label
        setLabelOnOff(mContext.getString(text), holder.label, isWordPrediction);

        holder.label.setTextColor(textColor);
        holder.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected icon, not the stored preference, decides which branch runs, so
                // screen and preferences stay in step only as long as every change passes through
                // these handlers.
                if (holder.icon.isSelected()) {
                    // If word predictions is on, we will deselect both word predictions and autocorrect
                    holder.icon.setSelected(false);
                    holderAutoCorrect.icon.setSelected(false);

                    setLabelOnOff(mContext.getString(text), holder.label, false);
                    // When pressing the item, auto correct should also be disabled
                    setLabelOnOff(mContext.getString(textAutoCorrect), holderAutoCorrect.label, false);
                    // Both preferences are written false, matching the two labels just set to off.
                    RedrawPreferences.getInstance().setAutoCorrectionEnabled(false);
                    RedrawPreferences.getInstance().setWordPredictionEnabled(false);
                    return;
                }

                // Word predictions is off: turn it on
                holder.icon.setSelected(true);
                setLabelOnOff(mContext.getString(text), holder.label, true);
                // update prefs only on prediction, autocorrect is left as it is
                RedrawPreferences.getInstance().setWordPredictionEnabled(true);
            }
        });
    }

    public void setLabelOnOff(String initialText, TextView label, boolean state) {
        // The label becomes the base text, " - " and then the pref_on or pref_off string, with no
        // other formatting.
        if (state)
            label.setText(initialText + " - " + getResources().getString(R.string.pref_on));
        else
            label.setText(initialText + " - " + getResources().getString(R.string.pref_off));
    }

    public void initAutocorrectButton(int id,
                                      final int idSuggestions,
                                      @StringRes  int text,
                                      @DrawableRes int icon,
                                      boolean isAutoCorrect) {
        final CustomizeButtonViewsHolder holder = new CustomizeButtonViewsHolder(findViewById(id));
        final CustomizeButtonViewsHolder holderSuggestions = new CustomizeButtonViewsHolder(findViewById(idSuggestions));

        // The initial selection comes straight from the flag, which updateLanguagePrefs has
        // already forced to false when predictions is off.
        if (isAutoCorrect) {
            holder.icon.setSelected(true);
        } else {
            holder.icon.setSelected(false);
        }
        final int textColor = mKeyboardTheme.menuViewTextColor;
        Drawable drawable = ContextCompat.getDrawable(mContext, icon);
        holder.icon.setImageDrawable(TopBarUtils.applyFilterColorToIcon(drawable, textColor));
        holder.label.setTextColor(textColor);

        setLabelOnOff(mContext.getString(text), holder.label, isAutoCorrect);
        holder.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Autocorrect can only be toggled while suggestions are on
                if (holderSuggestions.icon.isSelected()) {
                    // Each tap flips the icon, the label and the stored autocorrect preference
                    // together; taps while predictions is deselected change nothing.
                    if (holder.icon.isSelected()) {
                        holder.icon.setSelected(false);
                        setLabelOnOff(mContext.getString(text), holder.label, false);
                        RedrawPreferences.getInstance().setAutoCorrectionEnabled(false);
                    } else {

                        holder.icon.setSelected(true);
                        setLabelOnOff(mContext.getString(text), holder.label, true);
                        RedrawPreferences.getInstance().setAutoCorrectionEnabled(true);
                    }
                }
            }
        });
    }


    public void setInputMethodService(LatinIME latinIME) {
        mInputMethodService = latinIME;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateSize();
        }
    }

    private void updateSize() {

        // Worked example: a preferred keyboard height of 600 and a strip height of 40 give a
        // layout height of 640, while the main content background is bounded to 640 - 40 = 600.
        final int toolBarHeight = res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
        mMenuKeyboardHeight = RedrawPreferences.getInstance().getKeyboardHeight() + toolBarHeight;

        // The cast needs the parent to supply FrameLayout layout params; bottom gravity keeps the
        // menu against the lower edge like the keyboard.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.height = mMenuKeyboardHeight;
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);

        mKeyboardTheme.keyboardBackground.setBounds(0, 0, getWidth(), mMenuKeyboardHeight-toolBarHeight);
        Compat.setViewBackgroundDrawable(mMainContentLayout, mKeyboardTheme.keyboardBackground);

        // The buttons container's current size is used, which is 0 by 0 before it is laid out; the
        // call from onVisibilityChanged repeats this once real sizes exist.
        mDrawableButtonsBackground.setBounds(0, 0, mMainButtonsLayout.getWidth(), mMainButtonsLayout.getHeight());
        Compat.setViewBackgroundDrawable(mMainButtonsLayout, mDrawableButtonsBackground);

        // The new layout params and backgrounds only take effect after a redraw and a fresh
        // measure pass, which onMeasure completes using the updated height.
        invalidate();
        requestLayout();
    }

    /**
     * Holds the root, icon and label of one menu entry so each init method can style and wire them
     * together.
     */
    private static class CustomizeButtonViewsHolder {

        public final View root;
        public final ImageButton icon;
        public final TextView label;

        public CustomizeButtonViewsHolder(View root) {
            this.root = root;
            icon = (ImageButton) root.findViewById(R.id.button_icon);
            label = (TextView) root.findViewById(R.id.button_label);
        }
    }
}
