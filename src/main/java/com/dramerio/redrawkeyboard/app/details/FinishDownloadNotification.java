/*
 * Fetches a theme's two preview images on a background thread, then posts a high-priority
 * notification on the main thread that opens MainActivity with the theme id. The notification has
 * an apply action and a dismiss action. The nested receiver cancels it by the same id when the
 * dismiss action fires. The images are all or nothing: if either download throws an IOException,
 * the notification is posted as plain text without a large icon or big picture.
 */
package com.dramerio.redrawkeyboard.app.details;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawConstants;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A {@link AsyncTask} to load a remote URL image into a Bitmap for the big picture style of
 * notification, then create and trigger it.
 *
 */
public class FinishDownloadNotification extends AsyncTask<Void, Void, Bitmap[]> {

    /**
     * Shared by notify and by the dismiss receiver's cancel, so each new notification replaces the
     * previous one and the dismiss action clears whichever is showing.
     */
    public static final int NOTIFICATION_ID = 101;

    private Context mContext;
    private KeyboardThemeInfo mTheme;

    /**
     * The context must stay usable until onPostExecute, where it builds the intents and looks up
     * the notification service.
     */
    public FinishDownloadNotification(Context context, KeyboardThemeInfo theme) {
        this.mContext = context;
        this.mTheme = theme;
    }

    @Override
    protected Bitmap[] doInBackground(Void... params) {
        Bitmap[] bitmaps;

        // Build URL.
        try {
            // Open a new URL and get the InputStream to load data from it.
            URL url = new URL(mTheme.getImagePreview().toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // Decode a Bitmap from the InputStream.
            Bitmap small = BitmapFactory.decodeStream(input);

            // get the bigger image
            url = new URL(mTheme.getImagePreviewLarge().toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            Bitmap large =  BitmapFactory.decodeStream(connection.getInputStream());
            bitmaps = new Bitmap[]{small,large};
        }
        catch (IOException e) {
            e.printStackTrace();
            bitmaps = null;
        }

        return bitmaps;
    }

    @Override
    protected void onPostExecute(Bitmap[] image) {
        super.onPostExecute(image);

        // Both tapping the notification and the APPLY action use this intent. With request code 0
        // and FLAG_UPDATE_CURRENT, a later notification's theme id replaces the extra in any
        // earlier pending intent.
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        resultIntent.putExtra(RedrawConstants.EXTRA_KEY_THEME_ID, mTheme.getId());
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Intent dismissIntent = new Intent(mContext, DismissFinishDownloadReceiver.class);
        // Targets the nested receiver, which cancels NOTIFICATION_ID.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(mContext, 0, dismissIntent, 0);



        String title = mTheme.getName();
        String text = "Your theme finished downloading";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_setup_done)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(resultPendingIntent)
                // make the notification dismissible
                .setAutoCancel(true)
                        // show on the top of the screen (v21+)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                        // vibrate on load
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .addAction(R.drawable.ic_setup_done, "APPLY", resultPendingIntent)
                .addAction(R.drawable.ic_close, "DISMISS", dismissPendingIntent);

        // set the preview images when they could be loaded
        if(image != null){
            // The small image becomes the collapsed large icon and the large image becomes the
            // expanded picture. The summary text repeats the body text under the picture.
            notificationBuilder = notificationBuilder.setLargeIcon(image[0]).setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(image[1])
                    .setSummaryText(text));
        }


        NotificationManager notifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the fixed id overwrites any notification this class posted earlier.
        notifyMgr.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Receiver that clears the notification when the dismiss action is clicked.
     */
    public static class DismissFinishDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same constant as notify, so it removes only this class's notification.
            notifyMgr.cancel(NOTIFICATION_ID);
        }
    }
}
