/*
 * Holds a language item's label TextView and centers its text; textView is null when the inflated
 * layout has no langItemTitle view.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.languages;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.R;

public class SelectLanguagesViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public SelectLanguagesViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.langItemTitle);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
    }

}
