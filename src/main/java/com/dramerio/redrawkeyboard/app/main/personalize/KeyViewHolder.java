/*
 * Caches the row's ImageView, looked up once by R.id.image, so binding can set the bitmap without
 * searching the view again.
 */
package com.dramerio.redrawkeyboard.app.main.personalize;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dramerio.redrawkeyboard.R;

public class KeyViewHolder extends RecyclerView.ViewHolder {

  public ImageView key;

  public KeyViewHolder(final View itemView) {
    super(itemView);
    key = (ImageView) itemView.findViewById(R.id.image);
  }
}
