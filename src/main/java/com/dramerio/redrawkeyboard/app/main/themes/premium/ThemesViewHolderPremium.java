/*
 * View holder for a premium theme row that keeps the preview image view found by id. The regular
 * holder extends it with like and install views.
 */
package com.dramerio.redrawkeyboard.app.main.themes.premium;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramerio.redrawkeyboard.R;

public class ThemesViewHolderPremium extends RecyclerView.ViewHolder {

    public SimpleDraweeView imageTheme;

    public ThemesViewHolderPremium(final View itemView) {
        super(itemView);
        imageTheme = (SimpleDraweeView) itemView.findViewById(R.id.image_preview);
    }

}
