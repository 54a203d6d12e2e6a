/*
 * Builds a keyboard-sized panel that translates text from the current input field and can write
 * the result back. It takes the field's selected text, or the whole field if nothing is selected,
 * and sends it to the application's Google API helper. The helper answers through
 * onTranslateTextComplete, and the send button passes the result to commitText. Inflation runs
 * onFinishInflate, which reads drawables and colors from the current keyboard theme, loads two
 * parallel arrays of language names and codes, and sets up the top bar, result card, offline
 * layout and two language lists. setInputMethodService must be called before the back or send
 * buttons are used.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.googleviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.TopBarUtils;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.google.api.services.drive.model.File;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.storage.PreferencesManager;
import com.dramerio.redrawkeyboard.storage.RedrawKeyboardData;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeResources;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

public class GoogleTranslateKeyboardView extends RelativeLayout implements GoogleRequestsListener {

    /**
     * Panel height in pixels used by onMeasure. It starts as the default keyboard height and
     * updateSize replaces it with the preferred keyboard height plus the suggestion strip height.
     */
    public int mKeyboardHeight;
    /**
     * Passed to TranslateLangListAdapter so a tapped row knows whether it changes the target or
     * the source selection.
     */
    public static final int RECYCLER_TYPE_TO_LANG = 1;
    public static final int RECYCLER_TYPE_FROM_LANG = 2;
    private LatinIME mInputMethodService;
    private Context mContext;
    private KeyboardThemeResources mKeyboardTheme;
    private TextView mTranslatedTextView;
    private View mViewBackground;

    /**
     * Parallel arrays: a language name and its code share an index, so the selected positions
     * index into both.
     */
    private String[] mAvailableLanguages;
    private String[] mAvailableLanguageCodes;

    private String mSelectedFromLang;
    /**
     * Index of mSelectedFromLang in both language arrays; it stays 0 on first use if the stored
     * name is not found.
     */
    private int mSelectedFromLangPos;
    private String mSelectedToLang;
    private int mSelectedToLangPos;

    /**
     * Source text last taken from the field. mTranslatedText holds the first translation returned
     * for it and is reset to null when new source text is set.
     */
    private String mTextToTranslate;
    private String mTranslatedText;

    private Drawable mDrawableBackground;
    private Drawable mDrawableTextBackground;
    private Drawable mDrawableLanguagesSelector;
    private Drawable mDrawableLanguageSelected;

    private ImageButton mSwapIcon;

    private RecyclerView mLangFromRecyler;
    private RecyclerView mLangToRecyler;
    private Button mLangFromButton;
    private Button mLangToButton;
    private FloatingActionButton mFabSendText;
    private Button mButtonRetry;
    private View mNoNet;


    public GoogleTranslateKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.translateViewStyle);
    }

    public GoogleTranslateKeyboardView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);

        // Sets the app theme on the given context before the children are inflated from it.
        context.setTheme( R.style.AppTheme);


        mContext = context;
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, null /* attributeSet */);
        final Resources res = context.getResources();
        builder.setSubtype(RichInputMethodSubtype.getEmojiSubtype());
        builder.setKeyboardGeometry(ResourceUtils.getDefaultKeyboardWidth(res),
                ResourceUtils.getDefaultKeyboardHeight(res));
        // Initial height only; updateSize replaces it once the child views exist.
        mKeyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res);

        // A tap on the panel that no child consumes closes both language lists.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                hideFromLanguages();
                hideToLanguages();
            }
        });

    }

    /**
     * The children are measured by super first. The panel's own size is then forced to the default
     * keyboard width and mKeyboardHeight, each plus padding.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res)
                + getPaddingLeft() + getPaddingRight();
        final int height = mKeyboardHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();



        // The theme is read once here; the drawables below come from it, and the init methods read
        // its colors.
        mKeyboardTheme = ThemeManager.getInstance().getCurrentTheme();


        mDrawableBackground = mKeyboardTheme.keyboardBackground.getCurrent();
        // newDrawable gives each of these fields its own instance, so the bounds set in updateSize
        // apply only to that instance.
        mDrawableTextBackground = mKeyboardTheme.keyBackground.normal.getCurrent().mutate().getConstantState().newDrawable();
        mDrawableLanguageSelected = mKeyboardTheme.keyBackground.noPreview.getCurrent().mutate().getConstantState().newDrawable();
        mDrawableLanguagesSelector = mKeyboardTheme.keyBackground.noPreview.getCurrent().mutate().getConstantState().newDrawable();


        // Both arrays must have the same length and order, since translateText and
        // onTranslateTextComplete use one index for both.
        mAvailableLanguages = getResources().getStringArray(R.array.supported_languages);
        mAvailableLanguageCodes = getResources().getStringArray(R.array.supported_languages_codes);

        initTopBar();
        initMainContent();
        initNoNetLayout();
        initLanguagesViews();


        // updateSize runs last because it reads the views and drawables set up by the init methods
        // above.
        updateSize();

    }



    /**
     * Colors the top bar from the theme and makes its back button close the panel through the
     * input method service.
     */
    private void initTopBar() {


        LinearLayout topBar = (LinearLayout) findViewById(R.id.google_translate_topbar);
        TextView topBarText = (TextView) findViewById(R.id.google_translate_topbar_title);
        ImageButton buttonBack = (ImageButton) findViewById(R.id.back_button);


        topBar.setBackgroundColor(mKeyboardTheme.topbar.topbarBgColor);
        topBarText.setTextColor(mKeyboardTheme.topbar.topbarTextColor);


        buttonBack.setImageDrawable(TopBarUtils.applyFilterToIcon(getResources().getDrawable(R.drawable.ic_arrow_back_24dp)));

        buttonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Key code -14 toggles the translate view off
                mInputMethodService.onCodeInput(-14, -1, -1, false );
                mInputMethodService.onReleaseKey(-14, false);

            }
        });

    }


    /**
     * The result card shows the source text until a translation arrives. The send button writes
     * the translation over the original in the field, then closes the panel with the same key code
     * the back button sends.
     */
    private void initMainContent() {

        mViewBackground = findViewById(R.id.view_background);
        mTranslatedTextView = (TextView)findViewById(R.id.translatedText);
        mFabSendText = (FloatingActionButton) findViewById(R.id.fabSend);


        mTranslatedTextView.setTextColor(mKeyboardTheme.keyLabel.normal.getDefaultColor());
        mFabSendText.setBackgroundTintList(mKeyboardTheme.keyLabel.normal);


        mFabSendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no translation has arrived yet, mTranslatedText is null and commitText
                // changes nothing, but the panel still closes.
                commitText(mTextToTranslate, mTranslatedText);

                mInputMethodService.onCodeInput(-14, -1, -1, false );
                mInputMethodService.onReleaseKey(-14, false);

            }
        });
    }


    /**
     * The offline layout starts hidden and refresh shows it when no network is available. The
     * retry button calls refresh(true), so once the device is online the field text is captured
     * and translated again.
     */
    private void initNoNetLayout() {

        mNoNet = findViewById(R.id.layout_no_net);
        mNoNet.setVisibility(GONE);

        mButtonRetry = (Button)findViewById(R.id.button_retry);

        mButtonRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View view) {

                refresh(true);

            }
        });

        // Only the offline state is set here; no text is captured at inflation time.
        refresh(false);


    }


    public void initLanguagesViews() {

        mSwapIcon = (ImageButton) findViewById(R.id.google_translate_swap_icon);
        mSwapIcon.setImageDrawable(TopBarUtils.applyFilterColorToIcon(getResources().getDrawable(R.drawable.ic_swap_24dp),mKeyboardTheme.keyLabel.noPreview.getDefaultColor()));

        mLangFromButton = (Button) findViewById(R.id.langFromButton);
        mLangToButton = (Button) findViewById(R.id.langToButton);


        // The stored selections are language names, so each is looked up in mAvailableLanguages to
        // get its index. With no match, the index keeps its previous value.
        mSelectedFromLang = RedrawKeyboardData.getInstance().getSelectedFromLang();

        for (int i = 0 ; i < mAvailableLanguages.length; i++ ) {
            // A null stored name matches nothing, because equals is called on the array entry.
            if (mAvailableLanguages[i].equals(mSelectedFromLang))
            {
                mSelectedFromLangPos = i;
                break;
            }
        }

        mLangFromButton.setText(mSelectedFromLang);


        mSelectedToLang = RedrawKeyboardData.getInstance().getSelectedToLang();
        for (int i = 0 ; i < mAvailableLanguages.length; i++ ) {
            if (mAvailableLanguages[i].equals(mSelectedToLang))
            {
                mSelectedToLangPos = i;
                break;
            }
        }
        mLangToButton.setText(mSelectedToLang);


        mLangFromRecyler = (RecyclerView) findViewById(R.id.recyclerListFrom);
        mLangFromRecyler.setLayoutManager(new LinearLayoutManager(mContext));
        // Both lists show the full name array; the type argument decides which selection a tapped
        // row changes.
        mLangFromRecyler.setAdapter(new TranslateLangListAdapter(mAvailableLanguages, RECYCLER_TYPE_FROM_LANG));
        // INVISIBLE rather than GONE keeps the lists laid out, so their width and height are known
        // when the reveal animations read them.
        mLangFromRecyler.setVisibility(INVISIBLE);

        mLangToRecyler = (RecyclerView) findViewById(R.id.recyclerListTo);
        mLangToRecyler.setLayoutManager(new LinearLayoutManager(mContext));
        mLangToRecyler.setAdapter(new TranslateLangListAdapter(mAvailableLanguages, RECYCLER_TYPE_TO_LANG));
        mLangToRecyler.setVisibility(INVISIBLE);

        mLangFromButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showFromLanguages();

            }
        });

        mLangToButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showToLanguages();

            }
        });

    }

    /**
     * Shows the offline layout when there is no network. Otherwise it hides that layout and, only
     * when asked, captures and translates the field text.
     */
    private void refresh(boolean tryToTranslateText) {

        if (!ContextUtils.isNetworkAvailable()) {

            mNoNet.setVisibility(VISIBLE);
        }
        else {
            mNoNet.setVisibility(GONE);
            if (tryToTranslateText)
            computeTextForTranslate();
        }

    }

    /**
     * Picks the source text: the current selection if it is non-empty, otherwise the whole
     * extracted content of the field. It returns without effect in demo mode, before
     * setInputMethodService, when offline, or when there is no input connection. In each of those
     * cases the previous source text is kept.
     */
    public void computeTextForTranslate() {

        if (LatinIME.inDemoMode()) {
            return;
        }

        if (mInputMethodService != null && ContextUtils.isNetworkAvailable()) {

            final InputConnection ic = mInputMethodService.getCurrentInputConnection();
            if (ic != null) {


                CharSequence selectedText = ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);

                if ( selectedText != null && selectedText.length() > 0) {

                    this.setTextToTranslate(selectedText.toString());
                }
                else {
                    ExtractedTextRequest etr = new ExtractedTextRequest();
                    // Flags 0 asks for a one-off snapshot of the field rather than ongoing
                    // extracted-text updates.
                    etr.token = 0;

                    ExtractedText et = ic.getExtractedText(etr, 0);

                    if (et != null) {

                        // A null or empty field text still replaces the current source text, and
                        // translateText then sends no request.
                        this.setTextToTranslate((String) et.text);
                    }
                }
            }

        }
    }


    /**
     * Replaces the original text in the field with the translation, inside one batch edit. When
     * the field holds exactly the original, the cursor moves to its end and that many characters
     * before it are deleted.
     * When the field only contains it, the cursor moves to the first occurrence and the text is
     * deleted forward. For example, with "hello world" and original "world", the cursor goes to 6,
     * 5 characters are deleted, and the translation is inserted at 6. In all other cases the
     * translation is simply inserted at the cursor.
     */
    public void commitText(final String originalText, final String translatedText) {

        // Without a translation nothing is touched, so the field keeps its original text.
        if (translatedText != null && mInputMethodService != null){
            final InputConnection ic = mInputMethodService.getCurrentInputConnection();
            if (ic != null)
            {

                ExtractedTextRequest etr = new ExtractedTextRequest();
                etr.token = 0;

                ExtractedText et = ic.getExtractedText(etr, 0);

                if (et != null) {

                    String inputViewText = (String) et.text;


                    // The field is read again here, so the comparison uses its current content,
                    // not the text captured when translation started.
                    if (originalText != null && inputViewText != null) {



                        // The batch groups the deletion and insertion, so the editor applies them
                        // as one change.
                        ic.beginBatchEdit();

                        if (originalText.equals(inputViewText)) {

                            int toDelete = originalText.length();

                            // From the end of the field, wherever the cursor was left.
                            ic.setSelection(toDelete, toDelete);
                            ic.deleteSurroundingText(toDelete, 0);
                        }
                        else if (inputViewText.contains(originalText)) {

                            // Only the first occurrence is replaced; later copies of the original
                            // stay in the field.
                            int index = inputViewText.indexOf(originalText);
                            ic.setSelection(index, index);
                            ic.deleteSurroundingText(0, originalText.length());


                        }

                        // newCursorPosition 1 leaves the cursor right after the inserted
                        // translation.
                        ic.commitText(translatedText, 1);

                        ic.endBatchEdit();

                    }

                }

            }
        }

    }


    /**
     * The back and send listeners call this service directly. While it is null,
     * computeTextForTranslate and commitText return without effect.
     */
    public void setInputMethodService(LatinIME latinIMEService) {


        this.mInputMethodService = latinIMEService;

    }

    /**
     * Requests a translation of mTextToTranslate into the selected target code, with this view as
     * the listener. With autodetect, the service chooses the source language and reports it back
     * in onTranslateTextComplete. Otherwise the selected source code is sent, and no request is
     * made when the source and target codes are equal. Null or empty text sends nothing.
     */
    public void translateText(boolean autodetect) {

        if (mTextToTranslate != null) {

            String from = mAvailableLanguageCodes[mSelectedFromLangPos];
            String to = mAvailableLanguageCodes[mSelectedToLangPos];


            if (mTextToTranslate != null && !mTextToTranslate.equals("")) {

                if (autodetect) {
                    RedrawApplication.getInstance().getGoogleApiHelper().translateText(mTextToTranslate, to, this);

                }
                else {

                    // Example: choosing the same language in both lists makes from equal to, so
                    // the card keeps its current content.
                    if (!from.equals(to)) {
                        RedrawApplication.getInstance().getGoogleApiHelper().translateText(mTextToTranslate, from, to, this);
                    }
                }
            }

        }

    }


    /**
     * Reacts only to changes of this view itself. When it becomes visible, the size and theme
     * drawables are reapplied. When it is hidden, any open language list is closed so it is not
     * open on the next show.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (changedView instanceof GoogleTranslateKeyboardView) {

            if (visibility == View.VISIBLE)
            {
                updateSize();


            }
            else if ((visibility == View.GONE || visibility == View.INVISIBLE))
            {


                // The null checks cover calls made before onFinishInflate has created the lists.
                if (mLangToRecyler != null) {
                    hideToLanguages();
                }
                if (mLangFromRecyler != null) {
                    hideFromLanguages();
                }
            }

        }
    }

    /**
     * This panel does not use Drive results, so this callback and the next one are empty.
     */
    @Override
    public void onGoogleDocsComplete(List<File> files) {


    }

    @Override
    public void onGoogleSheetsComplete(List<File> files) {}

    /**
     * Shows the first translation and keeps it for the send button. When the service reports a
     * detected language code, the code is looked up in mAvailableLanguageCodes and the source
     * selection switches to the matching name and index. An unknown code stays on the button as
     * the raw code, and the index is unchanged. The detected source is not written to preferences
     * or RedrawKeyboardData.
     */
    @Override
    public void onTranslateTextComplete(List<String > translations, String detectedLang) {


        if (translations != null) {

            mTranslatedText = translations.get(0);
            mTranslatedTextView.setText(translations.get(0));
        }

        if (detectedLang != null) {

            mLangFromButton.setText(detectedLang);

            for (int i = 0 ; i < mAvailableLanguageCodes.length; i++ ) {
                if (mAvailableLanguageCodes[i].equals(detectedLang))
                {
                    mSelectedFromLang = mAvailableLanguages[i];
                    mSelectedFromLangPos = i;

                    mLangFromButton.setText(mSelectedFromLang);

                    break;
                }
            }

        }


    }

    /**
     * Shows the new source text in the card until its translation arrives. It clears the previous
     * translation so the send button cannot commit it, and always requests with source detection.
     */
    public void setTextToTranslate(String textToTranslate) {


        this.mTextToTranslate = textToTranslate;
        mTranslatedText = null;
        mTranslatedTextView.setText(mTextToTranslate);
        translateText(true);
    }


    /**
     * Sizes the panel to the user's keyboard height plus one suggestion strip and anchors it at
     * the bottom of its parent, then reapplies the theme drawables and colors. Example: a 700 px
     * keyboard preference and a 40 px strip give mKeyboardHeight 740, and the background
     * drawable's bounds get height 700.
     */
    private void updateSize() {

        final Resources res = getContext().getResources();
        final int topBarSize = res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height);

        mKeyboardHeight = RedrawPreferences.getInstance().getKeyboardHeight() +  topBarSize;

        // The parent must be a FrameLayout, since its layout params are cast to that type.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.height = mKeyboardHeight;
        lp.gravity = Gravity.BOTTOM;

        setLayoutParams(lp);


        // getWidth and getHeight return 0 before the first layout, so bounds set during
        // onFinishInflate start empty.
        mDrawableBackground.setBounds(0, 0, this.getWidth(), mKeyboardHeight - topBarSize);
        Compat.setViewBackgroundDrawable(mViewBackground, mDrawableBackground);


        mDrawableTextBackground.setBounds(0, 0, mTranslatedTextView.getWidth(), mTranslatedTextView.getHeight());
        Compat.setViewBackgroundDrawable(mTranslatedTextView, mDrawableTextBackground);

        int textPaddingMain = (int)getResources().getDimension(R.dimen.google_translate_card_padding);
        mTranslatedTextView.setPadding(textPaddingMain, textPaddingMain, textPaddingMain, textPaddingMain);


        mDrawableLanguageSelected.setBounds(0, 0, mLangFromButton.getWidth(), mKeyboardTheme.keyBackground.noPreview.getCurrent().getIntrinsicHeight() );
        Compat.setViewBackgroundDrawable(mLangFromButton, mDrawableLanguageSelected);
        // Both buttons share one drawable instance, so its bounds follow the source button's
        // width.
        Compat.setViewBackgroundDrawable(mLangToButton, mDrawableLanguageSelected);

        mLangFromButton.setTextColor(mKeyboardTheme.keyLabel.normal);
        mLangToButton.setTextColor(mKeyboardTheme.keyLabel.normal);

        mDrawableLanguagesSelector.setBounds(0,0, mLangFromRecyler.getWidth(), mLangFromRecyler.getHeight());
        // Both lists also share one background instance, sized to the source list.
        Compat.setViewBackgroundDrawable(mLangFromRecyler, mDrawableLanguagesSelector);

        // The padding is 80 raw pixels at the top and bottom, not scaled by screen density.
        mLangFromRecyler.setPadding(0, 80, 0, 80);


        Compat.setViewBackgroundDrawable(mLangToRecyler, mDrawableLanguagesSelector);
        mLangToRecyler.setPadding(0, 80, 0, 80);

        // requestLayout is needed because the height in the layout params changed; invalidate
        // redraws the new backgrounds.
        invalidate();
        requestLayout();

    }

    /**
     * Opens the source list, at least as wide as its button, by calling animateReveal at point (0,
     * list height). If the list is already visible, nothing happens. The list is set VISIBLE
     * before the animation starts, and its height can be read because INVISIBLE kept it laid out.
     */
    private void showFromLanguages() {

        if (mLangFromRecyler.getVisibility() != VISIBLE) {

            mLangFromRecyler.setMinimumWidth(mLangFromButton.getWidth());
            mLangFromRecyler.setVisibility(View.VISIBLE);

            int y = mLangFromRecyler.getHeight();

            VisualUtils.animateReveal(mLangFromRecyler, null, true, 0, y, -1);
        }
    }

    /**
     * Works like showFromLanguages, but the reveal point is (list width, list height), the
     * bottom-right corner of the target list.
     */
    private void showToLanguages() {

        if (mLangToRecyler.getVisibility() != VISIBLE) {
            mLangToRecyler.setMinimumWidth(mLangToButton.getWidth());
            mLangToRecyler.setVisibility(View.VISIBLE);

            int x = mLangToRecyler.getWidth();
            int y = mLangToRecyler.getHeight();

            VisualUtils.animateReveal(mLangToRecyler, null, true, x, y, -1);
        }

    }

    /**
     * Passes false to animateReveal where the show methods pass true. It sets INVISIBLE only in
     * the end callback, so the list stays on screen while the animation runs. A list that is
     * already INVISIBLE is left alone.
     */
    private void hideFromLanguages() {

        if (mLangFromRecyler.getVisibility() != INVISIBLE) {
            int y = mLangFromRecyler.getHeight();
            VisualUtils.animateReveal(mLangFromRecyler, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    mLangFromRecyler.setVisibility(INVISIBLE);


                }
            }, false, 0, y, -1);
        }
    }

    /**
     * Mirrors hideFromLanguages for the target list, using the same point its show method uses.
     */
    private void hideToLanguages() {

        if (mLangToRecyler.getVisibility() != INVISIBLE) {
            int x = mLangToRecyler.getWidth();
            int y = mLangToRecyler.getHeight();

            VisualUtils.animateReveal(mLangToRecyler, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    mLangToRecyler.setVisibility(INVISIBLE);


                }
            }, false, x, y, -1);
        }

    }



    /**
     * Renders one row per language name. A tap updates the source or target selection depending on
     * mType, stores it in PreferencesManager and RedrawKeyboardData, requests a translation with
     * the chosen source language, and closes the list.
     */
    private class TranslateLangListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int NORMAL_ROW = 0;

        private String[] mList;
        private int mType;

        public TranslateLangListAdapter(String[] list, int type) {
            mList = list;
            mType = type;
        }

        public class StandardViewHolder extends RecyclerView.ViewHolder {

            TextView langTextView;

            public StandardViewHolder(View itemView) {
                super(itemView);
                langTextView = (TextView)itemView.findViewById(R.id.langItemTitle);


            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kbd_translate_lang_item_layout, parent, false);

            return new StandardViewHolder(v);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The row position is also the index into the code array; this holds because the
            // adapter's list is mAvailableLanguages itself.
            final String langItem = mList[position];


            StandardViewHolder standardViewHolder = (StandardViewHolder) holder;
            standardViewHolder.langTextView.setText(langItem);
            standardViewHolder.langTextView.setTextColor(mKeyboardTheme.keyLabel.normal);
            standardViewHolder.langTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mType == RECYCLER_TYPE_FROM_LANG) {

                        mSelectedFromLang = langItem;
                        // The name array is not changed after binding in this class, so the
                        // captured position still matches this row.
                        mSelectedFromLangPos = position;
                        mLangFromButton.setText(mSelectedFromLang);

                        PreferencesManager.getInstance().setSelectedFromLang(mSelectedFromLang);
                        RedrawKeyboardData.getInstance().setSelectedFromLang(mSelectedFromLang);
                        // translateText(false) uses the chosen source language instead of
                        // detection, so picking a source overrides a detected one.
                        translateText(false);
                        hideFromLanguages();

                    } else if (mType == RECYCLER_TYPE_TO_LANG ) {

                        mSelectedToLang= langItem;
                        mSelectedToLangPos = position;
                        mLangToButton.setText(mSelectedToLang);

                        PreferencesManager.getInstance().setSelectedToLang(mSelectedToLang);
                        RedrawKeyboardData.getInstance().setSelectedToLang(mSelectedToLang);
                        translateText(false);
                        hideToLanguages();

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Every in-range row uses NORMAL_ROW; onCreateViewHolder ignores the type and always
            // inflates the same layout.
            return (mList != null) && (position < mList.length) ? NORMAL_ROW : -1;
        }
    }



}
