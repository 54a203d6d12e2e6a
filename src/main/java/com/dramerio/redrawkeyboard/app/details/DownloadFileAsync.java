/*
 * Downloads a theme's zip archive on a background thread and extracts it under the app's files
 * directory in a "themes" folder. It then writes the theme's info.json beside the extracted files
 * and reloads the theme list while keeping the current selection. Each task adds itself to a
 * shared static list when constructed, so a recreated details screen can find the running task by
 * theme id and rebind it with updateDownloader. The task leaves that list in onPostExecute when
 * not cancelled, or in onCancelled. doInBackground runs downloadArchive, unzip and saveJSON in
 * that order, stopping at the first failure. The UI-thread callbacks then report finish, network
 * error or cancel to the activity.
 */
package com.dramerio.redrawkeyboard.app.details;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Async task for downloading theme from internet.
 */
public class DownloadFileAsync extends AsyncTask<String, String, Boolean> {

    public static final String TAG = DownloadFileAsync.class.getName();

    /**
     * Every constructed task is added here and stays until onPostExecute or onCancelled removes
     * it, together with the activity it points to; getDownloader searches this list by theme id.
     */
    public static List<DownloadFileAsync> sDownloadTasks = new ArrayList<>();

    private DetailsActivity mActivity;
    private Context mContext;
    private KeyboardThemeInfo mTheme;
    private String mDownloadedFilePath;

    /**
     * Starts true; if it is false when a successful download completes, onPostExecute also posts a
     * FinishDownloadNotification.
     */
    private boolean mActivityVisible = true;

    /**
     * Creates download task for keyboard theme.
     *
     * @param activity activity where download was started
     * @param theme    theme to apply
     */
    public DownloadFileAsync(DetailsActivity activity, KeyboardThemeInfo theme) {
        mContext = activity.getBaseContext();
        mActivity = activity;
        mTheme = theme;

        // Registration happens in the constructor, so getDownloader can find the task even before
        // it is executed.
        sDownloadTasks.add(this);
    }

    /**
     * Retrieve current download task.
     *
     * @param theme to make download
     * @return task
     */
    public static DownloadFileAsync getDownloader(KeyboardThemeInfo theme) {

        DownloadFileAsync downloader = null;

        // Linear scan where the first task with an equal id wins; the result stays null when no
        // task serves this theme.
        for (DownloadFileAsync task : sDownloadTasks) {
            if (task.mTheme.getId() == theme.getId()) {
                downloader = task;
                break;
            }
        }

        return downloader;
    }

    /**
     * Updates downloader task.
     *
     * @param activity calling activity
     * @param theme    serviced theme
     */
    public void updateDownloader(DetailsActivity activity, KeyboardThemeInfo theme) {
        // Rebinding happens only for the same theme id; for any other theme the call is ignored
        // and the old activity stays bound.
        if (mTheme.getId() == theme.getId()) {
            mActivity = activity;
            mContext = activity.getBaseContext();
            mTheme = theme;
        }
    }

    /**
     * Executes download.
     *
     * @param strings contains web addres of .zip archive containing theme
     * @return download success
     */
    @Override
    protected Boolean doInBackground(String... strings) {

        // The archive is named after the second-to-last path segment, so a URL ending in
        // "/blue/download" gives "blue.zip".
        String[] urlTokens = strings[0].split("/");

        String archiveName = urlTokens[urlTokens.length - 2] + ".zip";
        boolean status = downloadArchive(strings[0], archiveName);
        if (!status) {
            return false;
        }

        // The folder name is the text before the first dot, so "blue.zip" gives "blue" and
        // "v1.2.zip" gives "v1".
        String[] archiveNameTokens = archiveName.split("\\.");
        String name = archiveNameTokens[0];

        // A failed extraction fails the download. saveJSON returns nothing and only logs its
        // errors, so the task still reports success when the info file fails.
        if (!unzip(mDownloadedFilePath, mContext.getFilesDir() + "/themes/" + name + "/")) {
            return false;
        }
        saveJSON(mTheme, mContext.getFilesDir() + "/themes/" + name + "/");

        // The archive is deleted only on this success path; the early returns above leave it on
        // disk.
        if (mDownloadedFilePath != null) {
            File archive = new File(mDownloadedFilePath);
            archive.delete();
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        // Cleanup for cancelled tasks is handled in onCancelled instead.
        if (!isCancelled()) {

            sDownloadTasks.remove(this);

            if (status) {
                // The currently selected theme is captured before resetThemes reloads the list,
                // then reselected by id, because its index may differ after the new theme appears.
                KeyboardThemeInfo theme = ThemeManager.getInstance().getAvailableThemes().get(ThemeManager.getInstance().getCurrentThemeIndex());
                ThemeManager.getInstance().resetThemes();
                ThemeManager.getInstance().selectThemeById(theme.getId());

                if (mActivity != null) {
                    if (!mActivityVisible) {
                        FinishDownloadNotification task = new FinishDownloadNotification(mContext, mTheme);
                        task.execute();
                    }

                    mActivity.finishDownload();
                }

            } else if (mActivity != null) {
                mActivity.setNetworkErrorState();
            }
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);

        // Leaving the shared list first means getDownloader no longer returns this task once
        // cancellation is handled.
        sDownloadTasks.remove(this);

        if (mActivity != null) {
            mActivity.cancelDownload();
        }

        // The partial archive is removed because downloadArchive records its path before writing
        // the first byte.
        if (mDownloadedFilePath != null) {
            File archive = new File(mDownloadedFilePath);
            archive.delete();
        }
        // deleting theme directory
        File dir = new File(mContext.getFilesDir().toString() + "/themes/" + mTheme.getId());
        // listFiles returns null when the directory does not exist; then only a warning is logged
        // and mTheme and mActivity are kept.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();

            }
            dir.delete();
            mTheme = null;
            mActivity = null;
        } else {
            Log.w("Theme error", "file: There are no files in the theme you are trying to delete: " + dir);
        }
    }

    /**
     * Download given theme name
     *
     * @param webFilePath web path of theme archive
     * @param fileName    file name
     * @return downloading state
     */
    public boolean downloadArchive(String webFilePath, String fileName) {

        // The stream is opened with url.openStream, which is a separate connection from the one
        // used to read the content length for logging.
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(webFilePath);
            URLConnection connection = url.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();
            Log.d(TAG, "Lenght of file: " + fileLength);
            input = new BufferedInputStream(url.openStream());
            // The path is stored before writing so that doInBackground and onCancelled can delete
            // the file even when the download stops part-way.
            mDownloadedFilePath = mContext.getFilesDir() + "/" + fileName;
            output = new FileOutputStream(mDownloadedFilePath);
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked once per 1024-byte chunk; returning here still runs the
                // finally block that closes both streams.
                if (isCancelled()) {
                    return false;
                }

                output.write(data, 0, count);
            }
            output.flush();
        } catch (SocketException | MalformedURLException e) {
            Log.w(TAG, "download archive error", e);
            return false;
        } catch (IOException e) {
            Log.w(TAG, "download archive error", e);
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.w(TAG, "output close error", e);
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.w(TAG, "input close error", e);
                }
            }
        }

        return true;
    }

    /**
     * Unzip's zipFile archive to directory in location.
     *
     * @param zipFile  path to archive
     * @param location place where unpacking will be performed
     * @return false when the archive could not be read or a file could not be written
     */
    public boolean unzip(String zipFile, String location) {
        int size = 1024;
        byte buffer[] = new byte[size];
        // The target root is created first, so entries and the info file have a directory to land
        // in.
        dirChecker(location, "");
        FileInputStream fin = null;
        ZipInputStream zin = null;
        BufferedInputStream bin = null;

        try {
            fin = new FileInputStream(zipFile);
            zin = new ZipInputStream(fin);
            bin = new BufferedInputStream(zin);

            ZipEntry ze = null;

            // zin yields entries in archive order; bin wraps zin, so each read below stops at the
            // end of the current entry.
            while ((ze = zin.getNextEntry()) != null) {
                if (isCancelled()) {
                    return false;
                }
                Log.v(TAG, "Unzipping " + ze.getName());
                // Entries such as "../x" that resolve outside location are skipped rather than
                // failing the whole extraction.
                if (!isInsideLocation(location, ze.getName())) {
                    Log.w(TAG, "Skipping entry outside target directory: " + ze.getName());
                    continue;
                }
                if (ze.isDirectory()) {
                    dirChecker(location, ze.getName());
                } else {
                    FileOutputStream fout = null;
                    BufferedOutputStream out = null;
                    try {
                        // An entry may sit in a folder that has no entry of its own.
                        new File(location + ze.getName()).getParentFile().mkdirs();
                        fout = new FileOutputStream(location + ze.getName());
                        out = new BufferedOutputStream(fout);
                        int bytesRead = 0;

                        // A read of -1 marks the end of the current entry; after closeEntry, the
                        // next getNextEntry lets bin continue with the following entry.
                        while ((bytesRead = bin.read(buffer, 0, size)) >= 0) {
                            if (isCancelled()) {
                                return false;
                            }

                            out.write(buffer, 0, bytesRead);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "file process error", e);
                        return false;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                Log.w(TAG, "output close error", e);
                            }
                        }

                        if (fout != null) {
                            try {
                                fout.close();
                            } catch (IOException e) {
                                Log.w(TAG, "file output close error", e);
                            }
                        }
                    }

                    // A failure to close an entry is only logged, and extraction goes on with the
                    // next entry.
                    try {
                        zin.closeEntry();
                    } catch (IOException e) {
                        Log.w(TAG, "zip entry close error", e);
                    }
                }

            }

        } catch (Exception e) {
            Log.w(TAG, "unzip", e);
            return false;
        } finally {

            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    Log.w(TAG, "bin close error", e);
                }
            }

            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    Log.w(TAG, "zin close error", e);
                }
            }

            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    Log.w(TAG, "fin close error", e);
                }
            }
        }

        return true;
    }

    /**
     * Checks whether the entry name resolves to a path inside location.
     *
     * @param location  parent directory path
     * @param entryName entry path relative to location
     * @return true if the resolved path stays within location
     * @throws IOException if a canonical path cannot be resolved
     */
    private boolean isInsideLocation(String location, String entryName) throws IOException {
        // Canonical paths resolve "..", so location "/files/themes/blue/" with entry
        // "../red/a.png" gives "/files/themes/red/a.png", which fails the check.
        String base = new File(location).getCanonicalPath();
        String target = new File(location + entryName).getCanonicalPath();
        // Appending the separator keeps a sibling such as "/files/themes/blue2" from passing as
        // inside "/files/themes/blue".
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Creates directory in given filePath.
     *
     * @param location parent directory path
     * @param filePath directory path relative to location
     */
    private void dirChecker(String location, String filePath) {
        File file = new File(location + filePath);

        // The mkdirs result is ignored; a directory that could not be created only shows up later,
        // when writing a file into it throws.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Saves theme in JSON file.
     *
     * @param theme      saved theme
     * @param filePath   saving path
     */
    private void saveJSON(KeyboardThemeInfo theme, String filePath) {

        File f = new File(filePath, "info.json");
        FileWriter writer = null;

        try {

            // A task cancelled after extraction writes no info file.
            if (isCancelled()) {
                return;
            }

            // createNewFile returns false if the file already exists, but FileWriter then
            // overwrites it anyway.
            f.createNewFile();
            writer = new FileWriter(f);
            writer.write(theme.getJsonFromTheme().toString());
            writer.flush();
        } catch (IOException e) {
            Log.w(TAG, "Error Create Info Json" + theme.getName() + " in folder " + filePath, e);

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.w(TAG, "writer close error", e);
                }
            }
        }
    }

    /**
     * Retrieves theme associated with this download.
     *
     * @return downloaded theme
     */
    public KeyboardThemeInfo getTheme() {
        // This returns null after onCancelled has found and removed the theme directory.
        return mTheme;
    }

    public void setActivityVisible(boolean activityVisible) {
        // The value is read only in onPostExecute, after a successful download, to decide whether
        // to post the notification.
        mActivityVisible = activityVisible;
    }


}
