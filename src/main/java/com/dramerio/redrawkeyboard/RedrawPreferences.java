/*
 * Keeps the keyboard's settings in one process-wide instance backed by the default
 * SharedPreferences, with each tracked key cached in a field. initialize must run exactly once
 * before getInstance; the constructor registers a change listener, so every write to a key in
 * sKeys reloads its field, may raise LatinIME.sThemeChanged, and then calls the weakly held
 * PreferenceListeners. Stored percentages are turned into pixel sizes, a sound level and a
 * vibration duration by MathUtils.lerp between resource bounds. Favorite themes are kept as a JSON
 * array string, and the three language lists as Java-serialized, Base64-encoded strings, each read
 * lazily into a cached collection that the add and remove methods write back in full.
 */
package com.dramerio.redrawkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.preference.PreferenceManager;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.utils.MathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedrawPreferences {

    /**
     * Keys loaded at construction and the only keys the change listener maps back to a field; a
     * key missing from this array is never reloaded when it changes.
     */
    private static final int[] sKeys = {
            R.string.pref_key_current_theme,
            R.string.pref_key_keyboard_size,
            R.string.pref_key_font_size,
            R.string.pref_key_vibration_enabled,
            R.string.pref_key_vibration,
            R.string.pref_key_sound_enabled,
            R.string.pref_key_sound,
            R.string.pref_key_predictions,
            R.string.pref_key_auto_correct,
            R.string.pref_key_auto_capitalize,
            R.string.pref_key_voice,
            R.string.pref_key_swipe
    };

    /**
     * Set once by initialize and never cleared.
     */
    private static RedrawPreferences sInstance;

    /**
     * Receives the string resource id of the changed key, not the key text itself.
     */
    public interface PreferenceListener {

        void onPreferenceChanged(@StringRes int key);
    }

    @NonNull
    public static RedrawPreferences getInstance() {
        // Calling before initialize is a programming error and throws.
        if (sInstance == null) {
            throw new IllegalStateException();
        }

        return sInstance;
    }

    public static void initialize(Context context) {
        // A second initialize throws instead of replacing the instance, so every caller of
        // getInstance keeps the same cached state.
        if (sInstance != null) {
            throw new IllegalStateException();
        }

        sInstance = new RedrawPreferences(context);
    }

    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Listeners are held through WeakReference, so registering does not keep them alive; cleared
     * references are pruned in notifyListeners and removeListener.
     */
    private final List<WeakReference<PreferenceListener>> mListeners;
    /**
     * Kept in a field because SharedPreferences holds registered change listeners only weakly;
     * without this strong reference the listener could be collected and reloads would stop.
     */
    private final SharedPreferenceListener mPrefListener;

    private boolean mWordPredictionsEnabled;
    private boolean mAutoCorrectEnabled, mAutoCapitalizeEnabled;
    private boolean mVoiceEnabled;
    private boolean mSwipeEnabled;
    private boolean mSoundEnabled;
    private float mSoundPercent;
    private boolean mVibrationEnabled;

    /**
     * -1 marks the theme as not yet read; getAppliedTheme reads storage on demand while the field
     * still holds -1.
     */
    private int mSelectedTheme = -1;
    /**
     * Null until getFavorites first parses storage; as a TreeSet with no comparator, duplicates
     * are decided by KeyboardThemeInfo's natural ordering.
     */
    private Set<KeyboardThemeInfo> mFavoriteThemes;
    private float mKeyboardHeightPercent;
    private float mFontSizePercent;
    private float mVibrationPercent;

    private ArrayList<Language> mLanguagesList;
    private ArrayList<Language> mLanguagesWithDicDownloaded;
    private ArrayList<Language> mLanguagesSelected;
    /**
     * One editor shared by most writers; each apply or commit flushes everything pending on it, so
     * a put without a flush would be saved by the next write.
     */
    private SharedPreferences.Editor mPrefsEditor;

    private RedrawPreferences(Context context) {
        mListeners = new ArrayList<>();
        mPrefListener = new SharedPreferenceListener();

        // The application context is kept so the long-lived instance does not retain the caller's
        // context.
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With readAgain false, XML defaults are written only the first time; this happens before
        // loadPreferences so fields start from the XML values rather than the fallbacks in
        // loadPreference.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        mPrefs.registerOnSharedPreferenceChangeListener(mPrefListener);

        mPrefsEditor = mPrefs.edit();

        // Runs last, since loading uses mPrefs and mContext, which must already be set.
        loadPreferences();
    }

    /**
     * Serializes with Java object serialization, then Base64-encodes the bytes with DEFAULT flags;
     * returns null if writing throws IOException.
     */
    private static String objectToString(Serializable object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String encoded = null;
        try {
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            byte[] data = out.toByteArray();
            out.close();

            out = new ByteArrayOutputStream();
            Base64OutputStream b64 = new Base64OutputStream(out, Base64.DEFAULT);
            b64.write(data);
            b64.close();
            out.close();

            encoded = new String(out.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    /**
     * Inverse of objectToString; any failure, such as bad Base64, a corrupt stream or an unknown
     * class, is caught and yields null.
     */
    private static Object stringToObject(String encodedObject) {
        Object object = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(encodedObject.getBytes());
            Base64InputStream base64InputStream = new Base64InputStream(bais, Base64.DEFAULT);
            ObjectInputStream in = new ObjectInputStream(base64InputStream);
            object = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per change.
     */
    public void addListener(PreferenceListener listener) {
        mListeners.add(new WeakReference<>(listener));
    }

    public void removeListener(PreferenceListener listener) {
        Iterator<WeakReference<PreferenceListener>> it = mListeners.iterator();
        while (it.hasNext()) {
            PreferenceListener curListener = it.next().get();

            // Drops every entry for this listener and any cleared references in the same pass.
            if (curListener == null || curListener == listener)
                it.remove();
        }
    }

    public float getKeyboardHeightPercent() {
        return mKeyboardHeightPercent;
    }

    public int getKeyboardHeight() {
        return getKeyboardHeight(mContext.getResources().getDisplayMetrics());
    }

    /**
     * Both fractions use heightPixels as base and pbase, so "%" and "%p" resources give the same
     * result; for a 1920px height a 25% fraction gives 480px. The lerp result is truncated to int.
     */
    public int getKeyboardHeight(DisplayMetrics metrics) {
        int maxLandHeight = metrics.heightPixels;
        float min = mContext.getResources().getFraction(R.fraction.kbd_min_height, maxLandHeight, maxLandHeight);
        float max = mContext.getResources().getFraction(R.fraction.kbd_max_height, maxLandHeight, maxLandHeight);

        return (int) MathUtils.lerp(min, max, mKeyboardHeightPercent);
    }

    /**
     * All three font getters share mFontSizePercent, so one stored value scales char, label and
     * preview text together.
     */
    public int getCharKeyFontSize() {
        int min, max;
        min = mContext.getResources().getDimensionPixelSize(R.dimen.kbd_char_key_min_font_size);
        max = mContext.getResources().getDimensionPixelSize(R.dimen.kbd_char_key_max_font_size);

        return MathUtils.lerp(min, max, mFontSizePercent);
    }

    public int getLabelKeyFontSize() {
        int min, max;
        min = mContext.getResources().getDimensionPixelSize(R.dimen.kbd_label_key_min_font_size);
        max = mContext.getResources().getDimensionPixelSize(R.dimen.kbd_label_key_max_font_size);

        return MathUtils.lerp(min, max, mFontSizePercent);
    }

    public int getKeyPreviewFontSize() {
        int min, max;
        min = mContext.getResources().getDimensionPixelSize(R.dimen.kbd_preview_min_font_size);
        max = mContext.getResources().getDimensionPixelSize(R.dimen.kbd_preview_max_font_size);

        return MathUtils.lerp(min, max, mFontSizePercent);
    }

    /**
     * Updates the cache first; the apply then fires the change listener, which reloads the same
     * value and notifies listeners.
     */
    public void saveAppliedTheme(int theme) {
        mSelectedTheme = theme;
        String key = mContext.getResources().getString(R.string.pref_key_current_theme);
        mPrefsEditor.putInt(key, theme).apply();
    }

    public int getAppliedTheme() {

        if (mSelectedTheme == -1) {
            mSelectedTheme = mPrefs.getInt(mContext.getResources().getString(R.string.pref_key_current_theme)
                    , 0);
        }

        return mSelectedTheme;
    }

    /**
     * Linear scan comparing each resolved key string; returns 0 for any key not in sKeys, which
     * loadPreference ignores.
     */
    @StringRes
    private int getKeyResFromString(@NonNull String key) {
        int loadedKey = 0;

        for (int i : sKeys) {
            if (key.equals(mContext.getResources().getString(i))) {
                loadedKey = i;
                break;
            }
        }

        return loadedKey;
    }

    /**
     * Calls listeners in registration order; a callback must not add or remove listeners, since
     * that would change the list under this live iterator.
     */
    private void notifyListeners(@StringRes int key) {
        Iterator<WeakReference<PreferenceListener>> it = mListeners.iterator();
        while (it.hasNext()) {
            PreferenceListener listener = it.next().get();

            if (listener == null)
                it.remove();
            else
                listener.onPreferenceChanged(key);
        }
    }

    private void loadPreferences() {
        for (int key : sKeys)
            loadPreference(key);

        // Each list stays null here when nothing is stored; the public getters fill or default
        // them later.
        mLanguagesList = getLanguagesFromPrefs();
        mLanguagesWithDicDownloaded = getLanguagesDownloadedFromPrefs();
        mLanguagesSelected = getLanguagesSelectedFromPrefs();
    }

    /**
     * Only storage is written; mWordPredictionsEnabled changes when the change listener reloads
     * this key.
     */
    public void setWordPredictionEnabled(boolean value) {
        String key = mContext.getResources().getString(R.string.pref_key_predictions);
        mPrefsEditor.putBoolean(key, value).apply();
    }

    public void setAutoCorrectionEnabled(boolean value) {
        String key = mContext.getResources().getString(R.string.pref_key_auto_correct);
        mPrefsEditor.putBoolean(key, value).apply();
    }

    //region Getters

    public boolean isWordPredictionsEnabled() {
        return mWordPredictionsEnabled;
    }

    public boolean isAutoCorrectEnabled() {
        return mAutoCorrectEnabled;
    }

    public boolean isAutoCapitalizeEnabled() {
        return mAutoCapitalizeEnabled;
    }

    public boolean isVoiceEnabled() {
        return mVoiceEnabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public boolean isSoundEnabled() {
        return mSoundEnabled;
    }

    /**
     * Maps the stored fraction onto the range -1 to 100.
     */
    public float getSoundPercent() {
        return MathUtils.lerp(-1f, 100f, mSoundPercent);
    }

    /**
     * The integer bounds are read as floats so the interpolation is fractional; the result is
     * truncated to int.
     */
    public int getVibrationDuration() {
        float min, max;
        min = mContext.getResources().getInteger(R.integer.kbd_min_vibrate_duration);
        max = mContext.getResources().getInteger(R.integer.kbd_max_vibrate_duration);

        return (int) MathUtils.lerp(min, max, mVibrationPercent);
    }

    public boolean isVibrationEnabled() {
        return mVibrationEnabled;
    }

    //endregion

    private void loadPreference(@StringRes int keyRes) {
        // 0 is what getKeyResFromString returns for untracked keys.
        if (keyRes == 0)
            return;

        String key = mContext.getResources().getString(keyRes);

        // Most cases set LatinIME.sThemeChanged; predictions, auto-correct and auto-capitalize do
        // not, so changing only those does not raise the flag. Fallback defaults apply only when a
        // key is absent.
        switch (keyRes) {
            case R.string.pref_key_keyboard_size:
                mKeyboardHeightPercent = mPrefs.getFloat(key, 0f);
                LatinIME.sThemeChanged = true;
                break;
            case R.string.pref_key_font_size:
                mFontSizePercent = mPrefs.getFloat(key, 0f);
                LatinIME.sThemeChanged = true;
                break;

            case R.string.pref_key_vibration_enabled:
                mVibrationEnabled = mPrefs.getBoolean(key, false);
                LatinIME.sThemeChanged = true;
                break;
            case R.string.pref_key_vibration:
                mVibrationPercent = mPrefs.getFloat(key, 0f);
                LatinIME.sThemeChanged = true;
                break;

            case R.string.pref_key_sound_enabled:
                mSoundEnabled = mPrefs.getBoolean(key, false);
                LatinIME.sThemeChanged = true;
                break;
            case R.string.pref_key_sound:
                mSoundPercent = mPrefs.getFloat(key, 0f);
                LatinIME.sThemeChanged = true;
                break;

            case R.string.pref_key_predictions:
                mWordPredictionsEnabled = mPrefs.getBoolean(key, false);
                break;
            case R.string.pref_key_auto_correct:
                mAutoCorrectEnabled = mPrefs.getBoolean(key, false);
                break;
            case R.string.pref_key_auto_capitalize:
                mAutoCapitalizeEnabled = mPrefs.getBoolean(key, false);
                break;

            case R.string.pref_key_voice:
                mVoiceEnabled = mPrefs.getBoolean(key, false);
                LatinIME.sThemeChanged = true;
                break;

            case R.string.pref_key_swipe:
                mSwipeEnabled = mPrefs.getBoolean(key, false);
                LatinIME.sThemeChanged = true;
                break;
            case R.string.pref_key_current_theme:
                mSelectedTheme = mPrefs.getInt(key, 0);
                LatinIME.sThemeChanged = true;
                break;
            // Ids without a case return here, so listeners are not notified.
            default:
                return;
        }

        // Listeners run after the field is updated, so getters called from a callback see the new
        // value.
        notifyListeners(keyRes);
    }


    /**
     * Each themesType gets its own key with a "_sort_key" suffix; this writes through a fresh
     * editor, not mPrefsEditor.
     */
    public void saveSortType(String themesType, int sortType) {
        mPrefs.edit().putInt(themesType + "_sort_key", sortType).apply();
    }

    public int getSortType(String themesType) {
        return mPrefs.getInt(themesType + "_sort_key", 0);
    }

    /**
     * Loading the set first means a missing or unparsable stored value has already been reset to
     * an empty array; JSON is appended only when the set accepts the theme, so duplicates are not
     * stored twice.
     */
    public void addFavorite(KeyboardThemeInfo theme) {
        if (mFavoriteThemes == null)
            getFavorites();

        if (mFavoriteThemes.add(theme)) {
            try {
                JSONArray jsonFavorites = new JSONArray(mPrefs.getString(
                        mContext.getResources().getString(R.string.pref_key_theme_favorites), ""));
                jsonFavorites.put(theme.getJsonFromTheme());

                saveJSONToFavorites(jsonFavorites);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The set is updated first; storage changes only if the theme was actually in the set.
     */
    public void removeFavorite(KeyboardThemeInfo theme) {
        if (mFavoriteThemes == null)
            getFavorites();

        boolean removed = mFavoriteThemes.remove(theme);
        try {
            if (removed) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int toRemoveIndex = -1;

                    JSONArray jsonFavorites = new JSONArray(mPrefs.getString(
                            mContext.getResources().getString(R.string.pref_key_theme_favorites), ""));

                    for (int i = 0; i < jsonFavorites.length(); ++i) {
                        JSONObject jsonTheme = jsonFavorites.getJSONObject(i);

                        // Only the first entry whose "id" matches is removed; entries without an
                        // id read as -1.
                        if (jsonTheme.optInt("id", -1) == theme.getId()) {
                            toRemoveIndex = i;
                            break;
                        }
                    }

                    if (toRemoveIndex != -1 && jsonFavorites.remove(toRemoveIndex) != null)
                        saveJSONToFavorites(jsonFavorites);

                    return;
                }

                //Pre-KitKat versions cannot remove from JSONArray, so construct the array again
                JSONArray jsonFavorites = new JSONArray();
                for (KeyboardThemeInfo th : mFavoriteThemes)
                    jsonFavorites.put(th.getJsonFromTheme());

                saveJSONToFavorites(jsonFavorites);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses storage on first call; a missing key gives "" which is not valid JSON, so the stored
     * value is reset to an empty array while themes parsed before the error stay in the set. The
     * returned set is the live cache, and editing it does not write storage.
     */
    public Set<KeyboardThemeInfo> getFavorites() {
        if (mFavoriteThemes == null) {
            mFavoriteThemes = new TreeSet<>();

            try {
                JSONArray jsonFavorites = new JSONArray(mPrefs.getString(
                        mContext.getResources().getString(R.string.pref_key_theme_favorites), ""));
                for (int i = 0; i < jsonFavorites.length(); ++i) {
                    JSONObject jsonTheme = jsonFavorites.getJSONObject(i);
                    mFavoriteThemes.add(KeyboardThemeInfo.createNewTheme(jsonTheme));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                saveJSONToFavorites(new JSONArray());
            }
        }

        return mFavoriteThemes;
    }

    /**
     * Written with apply, so the disk write is asynchronous.
     */
    private void saveJSONToFavorites(JSONArray jsonArray) {
        if (jsonArray != null)
            mPrefsEditor
                    .putString(mContext.getResources()
                            .getString(R.string.pref_key_theme_favorites), jsonArray.toString())
                    .apply();
    }

    /**
     * contains relies on Language.equals; the downloaded flag is set only when the language is
     * newly added, and the whole list is then committed.
     */
    public void addLanguageDownloaded(Language languageDwd) {
        if (mLanguagesWithDicDownloaded == null) {
            getLanguagesDownloaded();
        }
        if (!mLanguagesWithDicDownloaded.contains(languageDwd)) {
            languageDwd.setDownloaded(true);
            mLanguagesWithDicDownloaded.add(languageDwd);
            setListOfDwdLanguages(mLanguagesWithDicDownloaded);
        }
    }

    /**
     * The whole remaining list is rewritten; nothing is written when the language was absent.
     */
    public void removeLanguageDownloaded(Language langItem) {
        if (mLanguagesWithDicDownloaded == null) {
            getLanguagesDownloaded();
        }
        if (mLanguagesWithDicDownloaded.contains(langItem)) {
            mLanguagesWithDicDownloaded.remove(langItem);
            setListOfDwdLanguages(mLanguagesWithDicDownloaded);
        }
    }

    /**
     * Returns null when the key is absent or decoding fails; the cast checks only that the object
     * is an ArrayList, not its element types.
     */
    public ArrayList<Language> getLanguagesFromPrefs() {
        String serializedObject = mPrefs.getString(mContext.getResources()
                .getString(R.string.pref_key_languages_list), null);
        ArrayList<Language> languagesList = null;

        if (serializedObject != null) {
            Object deserializedObject = stringToObject(serializedObject);
            if (deserializedObject instanceof ArrayList) {
                languagesList = (ArrayList<Language>) deserializedObject;
            }
        }
        return languagesList;

    }

    public ArrayList<Language> getLanguagesDownloadedFromPrefs() {
        String serializedObject = mPrefs
                .getString(mContext.getResources().getString(R.string.pref_key_languages_downloaded), null);
        ArrayList<Language> languagesList = null;
        if (serializedObject != null) {
            Object deserializedObject = stringToObject(serializedObject);
            if (deserializedObject instanceof ArrayList) {
                languagesList = (ArrayList<Language>) deserializedObject;
            }
        }
        return languagesList;

    }

    /**
     * commit writes synchronously, unlike the apply used by other setters; only storage changes,
     * not the cached list.
     */
    public void setListOfDwdLanguages(ArrayList<Language> langList) {
        mPrefsEditor
                .putString(mContext.getResources().getString(R.string.pref_key_languages_downloaded)
                        , objectToString(langList));
        mPrefsEditor.commit();
    }

    public void setListOfSelectedLanguages(ArrayList<Language> langList) {
        mPrefsEditor
                .putString(mContext.getResources().getString(R.string.pref_key_languages_installed)
                        , objectToString(langList));
        mPrefsEditor.commit();
    }

    public void addSelectedLanguage(Language langSelected) {
        if (mLanguagesSelected == null) {
            getLanguagesSelected();
        }
        if (!mLanguagesSelected.contains(langSelected)) {
            langSelected.setSelected(true);
            mLanguagesSelected.add(langSelected);
            setListOfSelectedLanguages(mLanguagesSelected);
        }
    }

    public void removeLanguageSelected(Language langSelected) {
        if (mLanguagesSelected == null) {
            getLanguagesSelected();
        }
        if (mLanguagesSelected.contains(langSelected)) {
            mLanguagesSelected.remove(langSelected);
            setListOfSelectedLanguages(mLanguagesSelected);
        }
    }

    public ArrayList<Language> getLanguagesSelectedFromPrefs() {
        String serializedObject = mPrefs
                .getString(mContext.getResources().getString(R.string.pref_key_languages_installed), null);
        ArrayList<Language> languagesList = null;

        if (serializedObject != null) {
            Object deserializedObject = stringToObject(serializedObject);
            if (deserializedObject instanceof ArrayList) {
                languagesList = (ArrayList<Language>) deserializedObject;
            }
        }
        return languagesList;
    }

    //region Getters for languagesFromPrefs

    public ArrayList<Language> getListOfLanguages() {
        // Unlike the downloaded and selected getters, this can still return null when nothing is
        // stored.
        if (mLanguagesList == null) {
            mLanguagesList = getLanguagesFromPrefs();
        }

        return mLanguagesList;
    }

    /**
     * Writes storage only; once mLanguagesList is loaded, getListOfLanguages keeps returning the
     * cached list rather than this one.
     */
    public void setListOfLanguages(ArrayList<Language> langList) {
        mPrefsEditor
                .putString(mContext.getResources().getString(R.string.pref_key_languages_list),
                        objectToString(langList));
        mPrefsEditor.commit();
    }

    public ArrayList<Language> getLanguagesDownloaded() {
        if (mLanguagesWithDicDownloaded == null) {
            mLanguagesWithDicDownloaded = getLanguagesDownloadedFromPrefs();
        }
        // Nothing stored yet: no dictionary is downloaded.
        if (mLanguagesWithDicDownloaded == null) {
            mLanguagesWithDicDownloaded = new ArrayList<>();
        }
        return mLanguagesWithDicDownloaded;
    }

    public ArrayList<Language> getLanguagesSelected() {
        if (mLanguagesSelected == null) {
            mLanguagesSelected = getLanguagesSelectedFromPrefs();
        }
        if (mLanguagesSelected == null) {
            // Nothing stored yet: fall back to English (US) as the only selected language
            mLanguagesSelected = new ArrayList<>();

            // This default is not persisted until a later add or remove writes the selected list.
            Language langItem = new Language();
            langItem.setLocale("en_US");
            langItem.setSelected(true);
            langItem.setDownloaded(false);
            langItem.setName("English (US)");
            mLanguagesSelected.add(langItem);

        }

        return mLanguagesSelected;
    }
    //endregion

    private class SharedPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Fires for every key, including favorites, languages and sort types written by this
         * class; those map to 0 and are ignored.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            int keyRes = getKeyResFromString(key);
            loadPreference(keyRes);
        }
    }

    private static class UnknownPreferenceException extends IllegalArgumentException {

        public UnknownPreferenceException(String key) {
            super("Unrecognized preference key: '" + key + "'");
        }
    }
}
