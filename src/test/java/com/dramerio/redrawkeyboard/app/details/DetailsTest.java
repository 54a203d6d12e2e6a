/*
 * Tests the theme details screen, which is opened from the first card on the main screen's regular
 * list. Every test calls openDetails first, and openDetails fills the three shared fields. The
 * tests cover downloading into files/themes/<id> and then applying the theme, cancelling a
 * download, rejecting a truncated archive, the finish notification shown while the screen is
 * paused, and the like button. Downloads finish off the main thread, so the tests wait on visible
 * results through Host.waitFor instead of asserting at once.
 */
package com.dramerio.redrawkeyboard.app.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Filled by openDetails, so these are null in a test until it has been called.
     */
    private ActivityController<DetailsActivity> mController;
    private DetailsActivity mActivity;
    private KeyboardThemeInfo mTheme;

    /**
     * The details of the regular tab's first theme, opened from its card as the user does.
     */
    private void openDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The list fills asynchronously, so this waits until row 0 is bound before that row is
        // clicked.
        Host.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.recycler_view);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        ((RecyclerView) main.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric does not start the activity the click asks for; it only records the intent.
        // Here the intent is read back and the details activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Read from the same intent the screen is started with, so later assertions compare
        // against the theme the screen was given.
        mTheme = intent.getParcelableExtra(DetailsActivity.EXTRA_THEME);
        mController = Robolectric.buildActivity(DetailsActivity.class, intent).setup().visible();
        mActivity = mController.get();
    }

    /**
     * Taps download and lets the button's morph time pass: the download then runs, and nothing
     * on the main thread has seen it end yet.
     */
    private void startDownload() {
        mActivity.findViewById(R.id.button_download).performClick();
        // Advances the main looper's clock by morph_time milliseconds, so runnables posted with
        // that delay run and the download is registered for the theme.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                mActivity.getResources().getInteger(R.integer.morph_time)));
        assertNotNull(DownloadFileAsync.getDownloader(mTheme));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static int currentThemeId() {
        return ThemeManager.getInstance().getAvailableThemes().get(ThemeManager.getInstance().getCurrentThemeIndex()).getId();
    }

    private File themeFolder() {
        return new File(Host.context().getFilesDir(), "themes/" + mTheme.getId());
    }

    @Test
    public void downloadInstallsTheThemeAndApplyReturnsIt() throws Exception {
        openDetails();
        assertEquals(mTheme.getName(), mActivity.getTitle().toString());
        assertEquals(String.valueOf(mTheme.getLikes()), text(R.id.text_likes));
        assertEquals(mTheme.getDescription(), text(R.id.text_description));
        // The size is shown in kilobytes, truncated to two decimals. For example, 123456 bytes /
        // 1024 = 120.5625, times 100 gives 12056.25, which truncates to 12056, and dividing by 100
        // gives "120.56".
        assertEquals(String.valueOf(((int) (mTheme.getSize() / 1024d * 100)) / 100d), text(R.id.text_size_number));
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.button_apply).getVisibility());

        mActivity.findViewById(R.id.button_download).performClick();
        // The apply button appearing marks the end of the install; the checks on the files and on
        // ThemeManager below depend on that.
        Host.waitFor(() -> mActivity.findViewById(R.id.button_apply).getVisibility() == View.VISIBLE);
        assertTrue(new File(themeFolder(), "theme.json").exists());
        // info.json carries the theme's id, which must match the id of the card that was opened.
        JSONObject info = new JSONObject(new String(Files.readAllBytes(new File(themeFolder(), "info.json").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(mTheme.getId(), info.getInt("id"));
        assertTrue(ThemeManager.getInstance().isThemeInstalled(mTheme.getId()));

        mActivity.findViewById(R.id.button_apply).performClick();
        // Apply reports back to the caller through RESULT_CODE and the theme id as an extra, and
        // it also makes that theme current.
        assertEquals(DetailsActivity.RESULT_CODE, shadowOf(mActivity).getResultCode());
        assertEquals(mTheme.getId(), shadowOf(mActivity).getResultIntent().getIntExtra(DetailsActivity.EXTRA_THEME, -1));
        assertEquals(mTheme.getId(), currentThemeId());
        // The installed theme loads from its folder.
        assertNotNull(ThemeManager.getInstance().getCurrentTheme().keyboardBackground);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesIt() throws Exception {
        openDetails();
        // A double tap starts one download.
        mActivity.findViewById(R.id.button_download).performClick();
        startDownload();
        assertEquals(1, DownloadFileAsync.sDownloadTasks.size());
        // The same button now cancels.
        mActivity.findViewById(R.id.button_download).performClick();
        // Both the removal of the folder and the emptying of the task map are awaited. The
        // progress bar is awaited separately, because its change is a later step on screen.
        Host.waitFor(() -> !themeFolder().exists() && DownloadFileAsync.sDownloadTasks.isEmpty());
        Host.waitFor(() -> mActivity.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
        assertFalse(ThemeManager.getInstance().isThemeInstalled(mTheme.getId()));
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.button_apply).getVisibility());
    }

    @Test
    public void aBrokenArchiveIsNotInstalled() throws Exception {
        openDetails();
        // The theme's archive, cut short in its first file.
        byte[] zip;
        // Fetches the theme's real archive from its path so that the truncated copy starts with a
        // valid header.
        try (InputStream in = new URL(mTheme.getPath()).openStream()) {
            zip = in.readAllBytes();
        }
        File archive = new File(Host.context().getCacheDir(), mTheme.getId() + "/theme.zip");
        archive.getParentFile().mkdirs();
        // Keeps only the first 64 bytes, written to cache/<id>/theme.zip. The theme's path is then
        // pointed at that file through a file: URI.
        Files.write(archive.toPath(), Arrays.copyOf(zip, 64));
        mTheme.setPath(archive.toURI().toString());

        mActivity.findViewById(R.id.button_download).performClick();
        // An archive that fails to unpack is reported with the same network error text as a failed
        // download.
        Host.waitFor(() -> Host.findText("Network error. Try again") != null);
        assertFalse(ThemeManager.getInstance().isThemeInstalled(mTheme.getId()));
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.button_apply).getVisibility());
    }

    @Test
    public void hiddenScreenGetsAFinishNotificationToApplyOrDismiss() throws Exception {
        openDetails();
        startDownload();
        // Pausing the screen while the download is still running makes its end show as a
        // notification, looked up by its fixed id.
        mController.pause();
        NotificationManager manager = (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> shadowOf(manager).getNotification(FinishDownloadNotification.NOTIFICATION_ID) != null);
        Notification notification = shadowOf(manager).getNotification(FinishDownloadNotification.NOTIFICATION_ID);
        assertEquals(mTheme.getName(), shadowOf(notification).getContentTitle().toString());
        // The notification carries a picture of the theme as well as its name.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // APPLY opens the app with the downloaded theme applied.
        assertNotEquals(mTheme.getId(), currentThemeId());
        // Starts the intent saved in the first action (APPLY) as the main activity; creating that
        // activity applies the downloaded theme.
        Robolectric.buildActivity(MainActivity.class, shadowOf(notification.actions[0].actionIntent).getSavedIntent()).setup();
        assertEquals(mTheme.getId(), currentThemeId());

        // The second action dismisses the notification, so none are left in the manager.
        Host.deliver(notification.actions[1].actionIntent);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void likeButtonFlipsTheLike() throws Exception {
        openDetails();
        // The count is read from the screen, so the test holds for any starting number of likes.
        // Each tap moves it by one and flips the like stored in FavoritesManager.
        int likes = Integer.parseInt(text(R.id.text_likes));
        mActivity.findViewById(R.id.button_like).performClick();
        assertEquals(String.valueOf(likes + 1), text(R.id.text_likes));
        assertTrue(FavoritesManager.getInstance().isThemeLiked(mTheme));
        mActivity.findViewById(R.id.button_like).performClick();
        assertEquals(String.valueOf(likes), text(R.id.text_likes));
        assertFalse(FavoritesManager.getInstance().isThemeLiked(mTheme));
    }
}
