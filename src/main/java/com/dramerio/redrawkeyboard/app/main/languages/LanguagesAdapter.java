/*
 * Shows languages in one list split into sections: an "active" header above selected languages, an
 * "available" header above unselected ones, and a trailing footer that reports a missing network.
 * Every row position is worked out from the current list on each call. This relies on the sort
 * putting selected languages first, since the header checks read only the first and last elements.
 * Ticking a row changes the selection through LanguageManager, keeping between one and five
 * languages selected, and downloads a language first when it is not yet downloaded. After each
 * change the list is re-sorted and the whole adapter refreshed, so the headers move with it.
 */
package com.dramerio.redrawkeyboard.app.main.languages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;
import com.dramerio.redrawkeyboard.utils.ContextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These limits are compared by equality with LanguageManager's selected count: deselecting is
     * refused at one selected language, selecting at five.
     */
    private final static int MINIMUM_NB_OF_LANGS_SELECTED = 1;
    private final static int MAXIMUM_NB_OF_LANGS_SELECTED = 5;

    /**
     * Row kinds returned by getItemViewType and mapped to holders in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ELEMENT = 1;
    private static final int TYPE_FOOTER = 2;

    private Activity mActivity;
    private List<Language> mLanguages;
    /**
     * Holds the downloader for each language, stored by downloadLanguage and removed again in
     * finishDownloading.
     */
    private Map<Language, MockupDownloader> mDowloadingLanguages = new HashMap<>();

    public LanguagesAdapter(Activity activity, List<Language> languages) {
        mActivity = activity;
        mLanguages = languages;
        // Sorts the caller's list in place, so the list passed in changes order too.
        Collections.sort(mLanguages);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are tested before the footer, and -1 from getSecondHeaderPosition matches no
        // row. Example: with 2 selected and 3 unselected languages, row 0 is a header, rows 1-2
        // are languages, row 3 is a header, rows 4-6 are languages and row 7 is the footer.
        if (position == 0 || position == this.getSecondHeaderPosition()) {
            return TYPE_HEADER;
        } else if (position == this.getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ELEMENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == TYPE_HEADER)
                ? new LanguageViewHolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_header, parent, false))
                : (viewType == TYPE_FOOTER)
                ? new LanguageViewHolderFooter(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_footer, parent, false))
                : new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int itemPosition) {
        if (viewHolder instanceof LanguageViewHolderHeader) {
            final LanguageViewHolderHeader holder = (LanguageViewHolderHeader) viewHolder;
            // The top header shows the active title, or the available title when no language is
            // selected; the second header always shows available.
            String text = getInstalledHeader();
            if (itemPosition == 0 && text == null) {
                text = getAvailableHeader();
            } else if (itemPosition == this.getSecondHeaderPosition()) {
                text = getAvailableHeader();
            }
            holder.title.setText(text);
            if (itemPosition == 0) {
                holder.viewSeparator.setVisibility(View.GONE);
            } else {
                // A recycled top header shows its separator again as the second header.
                holder.viewSeparator.setVisibility(View.VISIBLE);
            }

        } else if (viewHolder instanceof LanguageViewHolderFooter) {
            final LanguageViewHolderFooter holderFooter = (LanguageViewHolderFooter) viewHolder;
            holderFooter.mNoNet.setVisibility(View.INVISIBLE);
            // A fresh listener is attached on each bind; retry repeats the network check, which
            // also runs on every bind.
            holderFooter.mButtonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh(holderFooter);
                }
            });
            refresh(holderFooter);

        } else if (viewHolder instanceof LanguageViewHolder) {
            final LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
            // Maps the row back to a list index, skipping header rows.
            final int position = this.getLanguagePositionFromRecyclerPosition(itemPosition);
            final Language language = mLanguages.get(position);
            holder.textName.setText(language.getName());
            if (language.isSelected()) {
                holder.textName.setTypeface(null, Typeface.BOLD);
            } else {
                holder.textName.setTypeface(null, Typeface.NORMAL);
            }
            holder.checked.setChecked(language.isSelected());
            holder.checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox has already flipped its state when onClick runs, so an unchecked
                    // box means the user is deselecting.
                    if (!holder.checked.isChecked()) { // deselecting the current language
                        // A refusal undoes the flip by checking the box again.
                        if (LanguageManager.getInstance().getSelectedLanguages().size() == MINIMUM_NB_OF_LANGS_SELECTED) {
                            holder.checked.setChecked(true);
                            showLangSelectedErrorToast(mActivity, R.string.toast_language_selected_none);
                        } else {
                            language.toggleSelected();
                            LanguageManager.getInstance().setLanguageSelected(language, language.isSelected());
                            // Re-sorting moves the language into the other section, and rebinding
                            // every row recomputes the header positions.
                            Collections.sort(getLanguages());
                            notifyDataSetChanged();
                        }
                    } else { // else we're selecting the current language

                        // The limit is checked before the download state, so no download starts
                        // once five languages are selected.
                        if (LanguageManager.getInstance().getSelectedLanguages().size() == MAXIMUM_NB_OF_LANGS_SELECTED) {
                            showLangSelectedErrorToast(mActivity, R.string.toast_language_selected_too_many);
                            holder.checked.setChecked(false);
                        } else if (!language.isDownloaded()) {
                            // finishDownloading selects it once its dictionary is in.
                            downloadLanguage(language, itemPosition);
                        } else {
                            language.toggleSelected();
                            LanguageManager.getInstance().setLanguageSelected(language, language.isSelected());
                            Collections.sort(getLanguages());
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the downloader, rebinds the row, then starts the download; the list is only re-sorted
     * later, in finishDownloading.
     */
    protected void downloadLanguage(Language language, int position) {
        MockupDownloader downloader = new MockupDownloader(language, this);
        mDowloadingLanguages.put(language, downloader);
        notifyItemChanged(position);
        downloader.execute();
    }

    public List<Language> getLanguages() {
        return mLanguages;
    }

    @Override
    public int getItemCount() {
        // Languages plus one row per header and the footer. Example: 2 selected and 3 unselected
        // give 5 + 2 + 1 = 8. An empty or null list gives 0.
        return mLanguages == null || mLanguages.isEmpty() ? 0 :
                mLanguages.size() + ((this.getInstalledHeader() == null) ? 0 : 1) +
                        ((this.getAvailableHeader() == null) ? 0 : 1) + 1;
    }

    /**
     * Non-null only when the first element is selected, which under the sort order means at least
     * one language is selected.
     */
    private String getInstalledHeader() {
        return (mLanguages == null || mLanguages.size() == 0) ? null : ((mLanguages.get(0).isSelected()) ? mActivity.getResources().getString(R.string.language_active) : null);
    }

    /**
     * Non-null only when the last element is unselected, which means at least one unselected
     * language exists.
     */
    private String getAvailableHeader() {
        return (mLanguages == null || mLanguages.size() == 0) ? null : ((mLanguages.get(mLanguages.size() - 1).isSelected()) ? null : mActivity.getResources().getString(R.string.language_available));
    }

    /**
     * Returns the available header's row when both sections exist: the index of the last selected
     * language plus two. Example: with selected indices 0 and 1 followed by an unselected one, i
     * is 1 and the header sits at row 3. It returns -1 when either section is missing.
     */
    private int getSecondHeaderPosition() {
        if (this.getInstalledHeader() == null || this.getAvailableHeader() == null)
            return -1;

        for (int i = 0; i < mLanguages.size() - 1; i++) {
            if (mLanguages.get(i).isSelected() && !mLanguages.get(i + 1).isSelected())
                return i + 2;
        }
        return -1;
    }

    /**
     * Subtracts one for the top header, and one more for rows at or past the second header.
     * Example: with the second header at 3, row 4 gives 4 - 1 - 1 = 2, the first unselected
     * language. With only one section, exactly one step applies, because -1 lets every row pass
     * the second test. Results below zero are clamped to 0.
     */
    private int getLanguagePositionFromRecyclerPosition(int recyclerPosition) {
        int listPosition = recyclerPosition;
        if (this.getAvailableHeader() != null) {
            listPosition--;
        }
        if (this.getInstalledHeader() != null && (recyclerPosition >= this.getSecondHeaderPosition())) {
            listPosition--;
        }
        return (listPosition < 0) ? 0 : listPosition;
    }

    /**
     * Finds the language by reference and adds two to its index to get a row; returns -1 when the
     * language is absent.
     */
    private int getLanguagePosition(Language language) {
        for (int i = 0; i < mLanguages.size(); i++) {
            if (mLanguages.get(i) == language) {
                return i + 2;
            }
        }
        return -1;
    }

    public void notifyItemChanged(Language language) {
        notifyItemChanged(this.getLanguagePosition(language));
    }

    /**
     * Completes the flow begun in downloadLanguage by selecting the language whose tick started
     * the download.
     */
    public void finishDownloading(Language language) {
        mDowloadingLanguages.remove(language);
        // Marked downloaded first, so the stored lists keep the dictionary.
        language.finishDownload();
        LanguageManager.getInstance().setLanguageSelected(language, true);
        notifyItemChanged(language);
        Collections.sort(getLanguages());
        notifyDataSetChanged();
    }

    /**
     * Shows the no-internet block when ContextUtils reports no network and hides it otherwise.
     */
    private void refresh(final LanguageViewHolderFooter viewHolder) {
        if (!ContextUtils.isNetworkAvailable()) {
            viewHolder.mNoNet.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mNoNet.setVisibility(View.INVISIBLE);
        }
    }

    private static void showLangSelectedErrorToast(Context context, int resId) {
        String toastText = context.getString(resId);

        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }
}
