/*
 * Keeps the single in-memory list of languages that a ContentFragment's list shows. It fills that
 * list from the server or from what preferences stored, and mirrors selection changes back to
 * preferences. initialize must run once before getInstance; a second initialize or an early
 * getInstance throws IllegalStateException. loadLanguages starts an asynchronous fetch whose
 * callback passes the result to processLanguagesList. That method clears and refills the list in
 * place rather than replacing it, so references returned by getLanguages stay current.
 */
package com.dramerio.redrawkeyboard.languages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.api.components.ContentFragment;
import com.dramerio.redrawkeyboard.net.Api;
import com.dramerio.redrawkeyboard.net.LanguageGoogleResponse;
import com.dramerio.redrawkeyboard.net.NetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LanguageManager {
    public static final String TAG = LanguageManager.class.getName();

    private final Context mContext;

    private static LanguageManager sInstance;

    private ContentFragment mContentFragment;

    /**
     * Stored only here and not tied to the selected flags inside mLanguages.
     */
    private Language mSelectedLanguage;

    private ArrayList<Language> mLanguages;

    /**
     * Keeps the application context so the singleton does not hold a short-lived Activity context.
     */
    private LanguageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException();
        }

        sInstance = new LanguageManager(context);
    }

    @NonNull
    public static LanguageManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException();
        }

        return sInstance;
    }

    /**
     * The fragment is kept so the callback can refresh its adapter later. The list is created
     * empty here because processLanguagesList clears and fills it and would fail on null.
     */
    public void loadLanguages(ContentFragment fragment) {
        this.mContentFragment = fragment;

        if (mLanguages == null) {
            mLanguages = new ArrayList<Language>();
        }

        initLanguagesDownload();
    }

    /** The following function checks for languages **/

    private void initLanguagesDownload() {
        Api api = NetService.getRestApi(NetService.ApiType.DIRECT, mContext);
        api.getGoogleLanguages(new LanguagesDownloadCallback());
    }

    /** Language callback class **/

    public class LanguagesDownloadCallback implements Callback<List<LanguageGoogleResponse>> {

        @Override
        public void success(List<LanguageGoogleResponse> languagesResponses, Response response) {
            // A successful call with a null body changes nothing, whereas a failure falls back to
            // stored data.
            if (languagesResponses != null) {
                processLanguagesList((ArrayList<LanguageGoogleResponse>) languagesResponses);
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            processLanguagesList(null);
        }
    }

    /** Main methods of Languages manager **/
    public void processLanguagesList(ArrayList<LanguageGoogleResponse> languagesResponses) {
        // Online path: previously selected languages go in first, then each server language whose
        // locale is not yet present. Example: a stored selection [fr] and a server list [en, fr]
        // give [fr (selected), en], so the user's entry wins over the fresh unselected copy. This
        // list is saved unsorted.
        if (languagesResponses != null) {
            mLanguages.clear();
            ArrayList<Language> selectedLanguages = RedrawPreferences.getInstance().getLanguagesSelected();
            if (selectedLanguages != null) {
                mLanguages.addAll(selectedLanguages);
            }

            for (LanguageGoogleResponse languageResponse : languagesResponses) {
                Language langItem = new Language(languageResponse);

                if (!mLanguages.contains(langItem)) {
                    mLanguages.add(langItem);
                }
            }

            RedrawPreferences.getInstance().setListOfLanguages(mLanguages);

            if (mContentFragment != null) {
                RecyclerView.Adapter adapter = mContentFragment.getRecyclerView().getAdapter();
                adapter.notifyDataSetChanged();
            }

        } else {
            //load offline: the stored list, into the list that the screen shows
            ArrayList<Language> storedLanguages = RedrawPreferences.getInstance().getListOfLanguages();
            // The identity check skips copying when preferences returned this very list, since
            // clearing it first would also empty the source.
            if (storedLanguages != null && storedLanguages != mLanguages) {
                mLanguages.clear();
                mLanguages.addAll(storedLanguages);
                Collections.sort(mLanguages);

                if (mContentFragment != null) {
                    mContentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public List<Language> getSelectedLanguages() {
        return RedrawPreferences.getInstance().getLanguagesSelected();
    }

    /**
     * The locale match ignores case and the first match wins. locale must not be null, and the
     * method returns null when nothing matches or no list exists yet.
     */
    public Language geLanguageByLocale(String locale){

        if (mLanguages != null) {

            for (Language language : mLanguages) {
                if (language.getLocale().toLowerCase().equals(locale.toLowerCase())) {
                    return language;
                }
            }
        }

        return null;
    }

    /**
     * Unlike the lookup above, this match is case-sensitive. Each matching entry updates the
     * selected set in preferences with the passed object, and the whole list is saved even when
     * nothing matched.
     */
    public void setLanguageSelected(Language lang, boolean value) {
        for (int i = 0; i < mLanguages.size(); i++) {
            if (lang.getLocale().equals(mLanguages.get(i).getLocale())) {
                mLanguages.get(i).setSelected(value);
                if (value) {
                    RedrawPreferences.getInstance().addSelectedLanguage(lang);
                } else {
                    RedrawPreferences.getInstance().removeLanguageSelected(lang);
                }
            }
        }
        RedrawPreferences.getInstance().setListOfLanguages(mLanguages);
    }

    /**
     * Never returns null: it falls back to the stored list, then to a new empty one.
     */
    public List<Language> getLanguages() {
        if (mLanguages == null) {
            mLanguages = RedrawPreferences.getInstance().getListOfLanguages();
        }
        if (mLanguages == null) {
            mLanguages = new ArrayList<Language>();
        }

        return mLanguages;
    }

    public Language getSelectedLanguage() {
        return mSelectedLanguage;
    }

    public void setSelectedLanguage(Language selectedLanguage) {
        mSelectedLanguage = selectedLanguage;
    }
}
