/*
 * Keeps references to one file card's views (preview image, overlay, detail area, name text and
 * card), looked up once when the holder is created so that binding does not search the view tree
 * again.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.googleviews;

import android.graphics.PointF;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramerio.redrawkeyboard.R;

class FileViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView filePreview;
    public ImageView viewOverlay;
    public View layoutDetail;
    public TextView fileName;
    public CardView card;

    public FileViewHolder(View v) {
        super(v);
        filePreview = (SimpleDraweeView) v.findViewById(R.id.file_preview);
        // Pins the image focus point to the top-left corner. Fresco uses this point when its scale
        // type crops the image around a focus point.
        filePreview.getHierarchy().setActualImageFocusPoint(new PointF(0, 0));
        viewOverlay = (ImageView) v.findViewById(R.id.image_overlay);
        layoutDetail = v.findViewById(R.id.layout_detail);
        fileName = (TextView) v.findViewById(R.id.file_name);
        card = (CardView) v.findViewById(R.id.card);
    }

}
