/*
 * Caches one language row's checkbox and name label; LanguagesAdapter sets both on each bind,
 * bolding and checking selected languages and attaching a fresh click listener.
 */
package com.dramerio.redrawkeyboard.app.main.languages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checked;
    public TextView textName;

    public LanguageViewHolder(View itemView) {
        super(itemView);
        textName = (TextView) itemView.findViewById(R.id.text_name);
        checked = (CheckBox) itemView.findViewById(R.id.check_selected);
    }
}
