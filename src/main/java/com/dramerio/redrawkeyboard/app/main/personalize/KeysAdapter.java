/*
 * Fills a RecyclerView with key previews. Each bind takes the KeyPainter at that position and has
 * it draw onto a new bitmap, using AppliedTheme.customTheme and the label "a". The bitmap is then
 * shown in the holder's ImageView. Tapping a row passes that row's painter to updateKey.
 */
package com.dramerio.redrawkeyboard.app.main.personalize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.contentmokup.AppliedTheme;

import java.util.List;

public class KeysAdapter extends RecyclerView.Adapter<KeyViewHolder> {

  private List<KeyPainter> mKeys;
  private Activity mActivity;

  public KeysAdapter(final Activity activity, final List<KeyPainter> keys) {
    mActivity = activity;
    mKeys = keys;
  }

  @Override
  public KeyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View v = layoutInflater.inflate(R.layout.item_image, parent, false);
    return new KeyViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final KeyViewHolder holder, final int position) {
    final KeyPainter key = mKeys.get(position);
      // The 50x70 bitmap has room for the painter's fixed rectangle, which ends at (40,60), and
      // for text drawn at (20,40).
      final int w = 50, h = 70;
      Bitmap.Config conf = Bitmap.Config.ARGB_8888;
      Bitmap bmp = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
      Canvas canvas = new Canvas(bmp);
      key.draw(canvas, AppliedTheme.customTheme, "a");
      holder.key.setImageBitmap(bmp);
      // The listener captures this position's painter, so a recycled holder gets a fresh listener
      // on every bind.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
               updateKey(key);
        }
      });

  }

  private void updateKey(final KeyPainter key) {

  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, giving zero rows.
    return mKeys == null ? 0 : mKeys.size();
  }
}
