/*
 * Supplies the RecyclerView with a padding view at each end and one label view per language
 * between them. Position p maps to language p - 1, and the count is the number of languages plus
 * two. Each label shows the locale up to its first underscore and selects its language when
 * clicked.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.languages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;

import java.util.Collections;
import java.util.List;

public class SelectLanguagesAdapter extends RecyclerView.Adapter<SelectLanguagesViewHolder> {

    // Indices to identify which type of view item an item is.
    private static final int VIEW_TYPE_PADDING = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private SelectLanguagePopup mWindow;
    private Context mContext;
    private List<Language> mLanguages;
    /**
     * Last position passed to notifyItemFocused; -1 until the first call.
     */
    private int itemFocusedPosition = -1;

    /**
     * Sorts the given list in place, so the caller's list is reordered too.
     */
    public SelectLanguagesAdapter(SelectLanguagePopup window, List<Language> languages) {
        mWindow = window;
        mLanguages = languages;
        Collections.sort(mLanguages);
    }

    @Override
    public SelectLanguagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        SelectLanguagesViewHolder holder;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kbd_select_lang_item_layout, parent, false);
            holder = new SelectLanguagesViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kbd_lang_item_padding, parent, false);
            holder = new SelectLanguagesViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(SelectLanguagesViewHolder holder, final int position) {
        if (VIEW_TYPE_ITEM == getItemViewType(position)) {

            // Re-reads the manager's list on every bind and keeps it, so getItemCount and
            // getLanguages use that list from then on.
            mLanguages = LanguageManager.getInstance().getSelectedLanguages();

            final Language language = mLanguages.get(position - 1);
            // "en_US" becomes "en"; a locale with no underscore is shown whole.
            String locale = language.getLocale().split("_", 3)[0];

            holder.textView.setText(locale);
            holder.textView.setTextColor(mWindow.getLabelColor());
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindow.selectLanguage(language);
                }
            });
        }
    }

    /**
     * Rebinds only when the focused position changes, so repeated scroll ticks on the same item
     * cause no extra work.
     */
    public void notifyItemFocused(int position) {
        if (itemFocusedPosition != position) {
            itemFocusedPosition = position;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 languages the count is 5, so positions 0 and 4 are padding and positions 1 to 3
        // are languages.
        return (position == 0 || position == getItemCount() - 1) ? VIEW_TYPE_PADDING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mLanguages.size() + 2;
    }

    public List<Language> getLanguages() {
        return mLanguages;

    }

}
