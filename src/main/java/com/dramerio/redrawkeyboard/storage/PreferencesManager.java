/*
 * Lazily created singleton over one private SharedPreferences file, opened from the application
 * context under Constants.SHARED_PREFS_NAME. Account name and the source and target translation
 * languages are stored as plain strings, and both languages default to "English" when unset. The
 * language list is stored as a Java-serialized object turned into Base64 text by objectToString
 * and read back by stringToObject. Every setter writes through one shared editor and calls commit,
 * so the value is on disk before the setter returns. RedrawApplication.getInstance() must already
 * be available when getInstance is first called.
 */
package com.dramerio.redrawkeyboard.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.net.LanguageResponse;
import com.dramerio.redrawkeyboard.utils.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class PreferencesManager {


    private static PreferencesManager instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor preferencesEditor;
    private Context mContext;

    private static final String CURRENT_GOOGLE_ACCOUNT_NAME = "google_account_name";

    private static final String TRANSLATE_SELECTED_FROM_LANG = "translate_from_lang";

    private static final String TRANSLATE_SELECTED_TO_LANG = "translate_to_lang";

    private static final String PREF_LIST_LANGUAGES = "list_of_languages";

    /**
     * The editor is created once and reused by every setter, so all writes go through the same
     * pending-change set.
     */
    private PreferencesManager() {
        mContext = RedrawApplication.getInstance().getApplicationContext();
        sharedPreferences = mContext.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferencesEditor = sharedPreferences.edit();
    }

    /**
     * Serializes o with ObjectOutputStream, then Base64-encodes those bytes with DEFAULT flags,
     * which wraps the text into lines. On an IOException the trace is printed and null is returned
     * instead of throwing.
     */
    private static String objectToString(Serializable o) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String encoded = null;
        try {
            new ObjectOutputStream(baos).writeObject(o);
            byte[] byt = baos.toByteArray();
            baos.close();

            ByteArrayOutputStream baos64 = new ByteArrayOutputStream();
            final Base64OutputStream output64 = new Base64OutputStream(baos64, Base64.DEFAULT);

            output64.write(byt);
            output64.close();
            baos64.close();
            // Base64 output is ASCII only, so decoding it with the platform charset gives the same
            // characters.
            encoded = new String(baos64.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Reverses objectToString: Base64-decodes the text and deserializes one object. Any exception
     * is caught and yields null, including null input, malformed Base64 and a class that cannot be
     * found.
     */
    private static Object stringToObject(String encodedObject) {
        Object object = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(encodedObject.getBytes());
            Base64InputStream bais64 = new Base64InputStream(bais, Base64.DEFAULT);
            ObjectInputStream bois = new ObjectInputStream(bais64);
            object = bois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;

    }

    public String getCurrentGoogleAccountName() {
        return sharedPreferences.getString(CURRENT_GOOGLE_ACCOUNT_NAME, null);
    }


    public void setCurrentGoogleAccountName(String name) {
        preferencesEditor.putString(CURRENT_GOOGLE_ACCOUNT_NAME, name);
        preferencesEditor.commit();
    }

    public String getSelectedToLang() {
        return sharedPreferences.getString(TRANSLATE_SELECTED_TO_LANG, "English");
    }

    public void setSelectedToLang(String lang) {
        preferencesEditor.putString(TRANSLATE_SELECTED_TO_LANG, lang);
        preferencesEditor.commit();
    }

    public String getSelectedFromLang() {
        return sharedPreferences.getString(TRANSLATE_SELECTED_FROM_LANG, "English");
    }

    public void setSelectedFromLang(String lang) {
        preferencesEditor.putString(TRANSLATE_SELECTED_FROM_LANG, lang);
        preferencesEditor.commit();
    }


    /**
     * Returns null in three cases: nothing stored, decoding failed, or the stored object is not an
     * ArrayList. Element types are not checked by the cast.
     */
    public ArrayList<LanguageResponse> getListOfLanguages() {
        String tmp = sharedPreferences.getString(PREF_LIST_LANGUAGES, null);
        if (tmp != null) {
             Object language = stringToObject(tmp);
            return language instanceof ArrayList ? (ArrayList<LanguageResponse>) language : null;
        }
        return null;
    }


    /**
     * Each element must be Serializable; otherwise writeObject throws an IOException,
     * objectToString returns null, and null is what gets written under the key.
     */
    public void setListOfLanguages(ArrayList<LanguageResponse> wpList) {
        preferencesEditor.putString(PREF_LIST_LANGUAGES, objectToString(wpList));
        preferencesEditor.commit();
    }

}
