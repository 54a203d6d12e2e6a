/*
 * Keeps the title and separator of a section header row; LanguagesAdapter sets the title to active
 * or available and hides the separator only on the top header.
 */
package com.dramerio.redrawkeyboard.app.main.languages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.R;

public class LanguageViewHolderHeader extends RecyclerView.ViewHolder {

    public TextView title;
    public View viewSeparator;

    public LanguageViewHolderHeader(View itemView) {
        super(itemView);
        viewSeparator = itemView.findViewById(R.id.view_separator);
        title = (TextView) itemView.findViewById(R.id.text_title);
    }

}
