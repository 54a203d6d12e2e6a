package com.dramerio.redrawkeyboard.app.main.themes.local;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramerio.redrawkeyboard.R;

public class ThemesViewHolderLocal extends RecyclerView.ViewHolder {
    // Theme image preview.
    public SimpleDraweeView imageTheme;

    // Overlay layout for when theme is applied.
    public ImageView viewOverlay;

    // Layout for the theme information.
    public View layoutDetail;

    // Theme name.
    public TextView textName;

    // Delete button.
    public ImageView imageDelete;

    // Card container.
    public CardView card;

    /**
     * Looks up every child once when the holder is created. Each cast must match the view type in
     * item_theme_local. ThemesAdapterLocal reads these fields while binding, without further
     * lookups.
     */
    public ThemesViewHolderLocal(View itemView) {
        super(itemView);
        imageTheme = (SimpleDraweeView) itemView.findViewById(R.id.image_preview);
        viewOverlay = (ImageView) itemView.findViewById(R.id.image_overlay);
        layoutDetail = itemView.findViewById(R.id.layout_detail);
        textName = (TextView) itemView.findViewById(R.id.text_name);
        imageDelete = (ImageView) itemView.findViewById(R.id.image_delete);
        card = (CardView) itemView.findViewById(R.id.card);
    }
}
