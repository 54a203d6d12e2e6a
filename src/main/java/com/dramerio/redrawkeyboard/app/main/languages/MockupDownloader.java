package com.dramerio.redrawkeyboard.app.main.languages;

import android.os.AsyncTask;

import com.dramerio.redrawkeyboard.languages.Language;

/**
 * Mock dictionary download: waits off the main thread, then reports the language as downloaded.
 */
public class MockupDownloader extends AsyncTask<Void, Void, Void> {

    private static final long DOWNLOAD_TIME_MILLIS = 1000;

    private final Language mLanguage;
    private final LanguagesAdapter mAdapter;

    public MockupDownloader(Language language, LanguagesAdapter adapter) {
        mLanguage = language;
        mAdapter = adapter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(DOWNLOAD_TIME_MILLIS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mAdapter.finishDownloading(mLanguage);
    }
}
