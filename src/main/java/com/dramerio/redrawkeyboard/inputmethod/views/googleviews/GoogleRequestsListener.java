/*
 * Callbacks through which Google request results reach a view: one for Docs files, one for Sheets
 * files, and one for translated strings with the detected language.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.googleviews;

import com.google.api.services.drive.model.File;

import java.util.List;

/**
 * Interface to notify about request result
 */
public interface GoogleRequestsListener {

    public void onGoogleDocsComplete(List<File> files);

    public void onGoogleSheetsComplete(List<File> files);

    public void onTranslateTextComplete(List<String> translatedStrings, String detectedLanguage);

}
