/*
 * View holder for a regular theme row. It inherits the preview image from the premium holder and
 * adds the detail layout, like icon, installed mark and like count, each looked up by id in the
 * row inflated by ThemesAdapterRegular.
 */
package com.dramerio.redrawkeyboard.app.main.themes.regular;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.themes.premium.ThemesViewHolderPremium;

public class ThemesViewHolderRegular extends ThemesViewHolderPremium {

    public View layoutDetail;
    public ImageView imageLiked;
    public ImageView imageDownloaded;
    public TextView textLikes;

    public ThemesViewHolderRegular(final View itemView) {
        super(itemView);
        layoutDetail = itemView.findViewById(R.id.layout_detail);
        imageLiked = (ImageView) itemView.findViewById(R.id.image_liked);
        imageDownloaded = (ImageView) itemView.findViewById(R.id.image_installed);
        textLikes = (TextView) itemView.findViewById(R.id.text_likes);
    }

}
