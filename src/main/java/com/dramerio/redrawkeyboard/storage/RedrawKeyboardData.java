/*
 * Process-wide singleton holding session values in memory. Account name and both translation
 * languages are copied from PreferencesManager when the instance is built and again on each
 * loadFromPreferences call. The access token exists only here. Setters change only these fields
 * and never write to preferences, so a later loadFromPreferences replaces any value set here with
 * the stored one.
 */
package com.dramerio.redrawkeyboard.storage;

import com.google.api.services.drive.model.File;

import java.util.ArrayList;

public class RedrawKeyboardData {

    public static RedrawKeyboardData instance;
    private String mGoogleAccountName;
    /**
     * Has no stored counterpart: null until setAccessToken is called, and gone when the process
     * ends.
     */
    private String mAccessToken;
    private String mSelectedToLang;
    private String mSelectedFromLang;

    private ArrayList<File> mSheetsList;
    private ArrayList<File> mDocsList;

    private RedrawKeyboardData() {
        loadFromPreferences();
    }

    public static synchronized RedrawKeyboardData getInstance() {
        if (instance == null) {
            instance = new RedrawKeyboardData();
        }
        return instance;
    }

    /**
     * Overwrites the three stored-backed fields; the access token is left unchanged.
     */
    public void loadFromPreferences() {
        mGoogleAccountName = PreferencesManager.getInstance().getCurrentGoogleAccountName();
        mSelectedFromLang = PreferencesManager.getInstance().getSelectedFromLang();
        mSelectedToLang = PreferencesManager.getInstance().getSelectedToLang();
    }

    public String getGoogleAccountName() {
        return mGoogleAccountName;
    }

    public void setGoogleAccountName(String mGoogleAccountName) {
        this.mGoogleAccountName = mGoogleAccountName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public String getSelectedToLang() {
        return mSelectedToLang;
    }

    public void setSelectedToLang(String mSelectedToLang) {
        this.mSelectedToLang = mSelectedToLang;
    }

    public String getSelectedFromLang() {
        return mSelectedFromLang;
    }

    public void setSelectedFromLang(String mSelectedFromLang) {
        this.mSelectedFromLang = mSelectedFromLang;
    }
}
