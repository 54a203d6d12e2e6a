/*
 * Holds the three views of one font row, looked up once when the row is inflated: a sample text
 * that FontsAdapter draws in the font, the font's name, and the overlay image that marks the
 * applied font.
 */
package com.dramerio.redrawkeyboard.app.main.fonts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.R;

public class FontsViewHolder extends RecyclerView.ViewHolder {

    public TextView textExample;
    public TextView textName;
    public ImageView imageOverlay;

    public FontsViewHolder(View itemView) {
        super(itemView);
        textExample = (TextView) itemView.findViewById(R.id.text_example);
        textName = (TextView) itemView.findViewById(R.id.text_name);
        imageOverlay = (ImageView) itemView.findViewById(R.id.image_overlay);
    }

}
