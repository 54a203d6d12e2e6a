/*
 * Turns a list of Drive File items into cards in a RecyclerView. onCreateViewHolder inflates a
 * card layout into a FileViewHolder. onBindViewHolder fills that holder's thumbnail, title and
 * click handler from the file at its position. A tap on the card sends an ACTION_VIEW intent for
 * the file's link through the application instance.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.googleviews;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.services.drive.model.File;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.storage.RedrawKeyboardData;

import java.util.List;

public class GoogleFilesRecyclerAdapter extends RecyclerView.Adapter<FileViewHolder> {

    /**
     * Held by reference as given. The adapter never modifies it, and a null list counts as empty
     * in getItemCount.
     */
    private List<File> mFiles;

    public GoogleFilesRecyclerAdapter(List<File> files) {
        mFiles = files;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.google_item_layout, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        final File fileItem = mFiles.get(position);

        // Request a larger thumbnail (s220 -> s820) authorized with the access token
        String thumbnailUrl = fileItem.getThumbnailLink();
        if (null != thumbnailUrl && thumbnailUrl.endsWith("s220")) {
            // Drops the trailing "220" and keeps the "s". With the next line, "…s220" becomes
            // "…s820". Links not ending in "s220" leave the preview empty.
            thumbnailUrl = thumbnailUrl.substring(0, thumbnailUrl.length() - 3);
            thumbnailUrl += "820";
            // The access token from RedrawKeyboardData is added as a query parameter after the
            // size, so the thumbnail request is authorized.
            thumbnailUrl += "&access_token=";
            thumbnailUrl += RedrawKeyboardData.getInstance().getAccessToken();

            holder.filePreview.setImageURI(Uri.parse(thumbnailUrl));
        } else {
            // A recycled card drops the previous file's thumbnail.
            holder.filePreview.setImageURI((Uri) null);
        }

        holder.fileName.setText(fileItem.getTitle());

        // A new listener is set on every bind and replaces the one from the card's previous
        // position, so a recycled card opens its current file.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileExternally(fileItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles == null ? 0 : mFiles.size();
    }

    /**
     * Picks the link in this order: the default open-with link, then the alternate link, and only
     * when both are null a URL built from the file id.
     */
    void openFileExternally(File fileItem) {
        String link = "https://docs.google.com/file/d/" + fileItem.getId();
        if (fileItem.getDefaultOpenWithLink() != null) {
            link = fileItem.getDefaultOpenWithLink();
        } else if (fileItem.getAlternateLink() != null) {
            link = fileItem.getAlternateLink();
        }
        Uri path = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(path);
        // NEW_TASK is needed because the activity is started from the application instance rather
        // than from an activity. CLEAR_TOP removes activities above an existing instance of the
        // target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        // A failed start, such as no app being able to handle the link, is only logged, so the tap
        // then does nothing.
        try {
            RedrawApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
