/*
 * Keeps the views of the list's last row: a no-internet block that LanguagesAdapter shows when the
 * network check fails, and a retry button that repeats that check.
 */
package com.dramerio.redrawkeyboard.app.main.languages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dramerio.redrawkeyboard.R;

public class LanguageViewHolderFooter extends RecyclerView.ViewHolder {

    public RelativeLayout mNoNet;
    public Button mButtonRetry;

    public LanguageViewHolderFooter(View itemView) {
        super(itemView);
        mNoNet = (RelativeLayout) itemView.findViewById(R.id.rl_no_internet_item);
        mButtonRetry = (Button) itemView.findViewById(R.id.button_retry);
    }

}
