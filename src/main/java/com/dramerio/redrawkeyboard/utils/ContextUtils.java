package com.dramerio.redrawkeyboard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ContextUtils {
    public static final String SUBTYPE_RES_PREFIX = "subtype_mode_";
    public static final String SUBTYPE_RES_SUFFIX = "_keyboard";

    /**
     * Returns true if the keyboard is setup as a usable input method.
     */
    public static boolean isKeyboardSetupComplete(Context context) {
        return isKeyboardEnabled(context) && isKeyboardActivated(context);
    }

    /**
     * Returns true if the keyboard is enabled in Settings > Language & Keyboard.
     */
    public static boolean isKeyboardEnabled(Context context) {
        // Passing true searches only enabled input methods, so an installed but disabled keyboard
        // gives false.
        return findKeyboardInputMethodInfo(context, true) != null;
    }

    /**
     * Returns true if the keyboard is selected in a text field and showing as an input method.
     */
    public static boolean isKeyboardActivated(Context context) {
        // Searches all installed input methods, then compares the id with the system default input
        // method. The setting may be null, which gives false.
        InputMethodInfo info = findKeyboardInputMethodInfo(context, false);
        String currentId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return info != null && info.getId().equals(currentId);
    }

    /**
     * Finds the input method information if it exists in getEnabledInputMethodList
     * or getInputMethodList depending on provided param.
     */
    public static InputMethodInfo findKeyboardInputMethodInfo(Context context, boolean enabled) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String packageName = context.getPackageName();
        List<InputMethodInfo> infoList;
        if (enabled) {
            infoList = imm.getEnabledInputMethodList();
        } else {
            infoList = imm.getInputMethodList();
        }
        // Returns the first input method whose package is this app, or null when none matches.
        for (InputMethodInfo info : infoList) {
            if (packageName.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Finds all enabled keyboard locale languages
     */
    public static List<com.dramerio.redrawkeyboard.languages.Language> getEnabledLanguages(Context context) {
        InputMethodInfo immInfo = ContextUtils.findKeyboardInputMethodInfo(context, false);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing false limits the result to explicitly enabled subtypes. The search used all
        // installed input methods, so this does not depend on the keyboard being enabled. Every
        // language returned is marked selected.
        List<InputMethodSubtype> enabledSubtypes = imm.getEnabledInputMethodSubtypeList(immInfo, false);
        List<com.dramerio.redrawkeyboard.languages.Language> enabledLanguages = new ArrayList<>();
        for (InputMethodSubtype subtype : enabledSubtypes) {
            com.dramerio.redrawkeyboard.languages.Language lang = new com.dramerio.redrawkeyboard.languages.Language();
            lang.setLocale(subtype.getLocale());
            lang.setName(context.getResources().getString(subtype.getNameResId()));
            lang.setSelected(true);
            enabledLanguages.add(lang);
        }
        return enabledLanguages;
    }

    /**
     * Checks if the access to internet is available.
     * @return true if the access is allowed.
     */
    public static boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) RedrawApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only networks typed WIFI or MOBILE count. Any other type is ignored even when connected.
        NetworkInfo[] activeNetworkInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : activeNetworkInfo) {
            if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))) {
                if (ni.isConnected())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns name res id for subtype with a specified {@code subtypeLocale}.
     *
     * @param subtypeLocale - the locale string to be used to identify subtype
     *                      name.
     * @return - the resource id of subtype name string if the method was able to
     * find, -1 otherwise.
     */
    public static int getSubtypeResId(String subtypeLocale) {
        final StringBuilder sb = new StringBuilder();
        // For example, "en_US" looks up R.string.subtype_mode_en_US_keyboard first. If absent, it
        // falls back to R.string.en, the text before the first underscore. Returns -1 when neither
        // exists.
        sb.append(SUBTYPE_RES_PREFIX).append(subtypeLocale)
                .append(SUBTYPE_RES_SUFFIX);
        final String subtypeResourceName = sb.toString();
        // First try to find resource for exact match.
        int resourceId = getResId(subtypeResourceName, R.string.class);
        if (resourceId != -1) {
            return resourceId;
        }
        // Now try to find resource that covers language for given locale.
        // If there is one, use that instead.
        final String languageLocale = subtypeLocale.split("_", 3)[0];
        // Note that all fall-back resources shouldn't have a prefix or
        // they won't be found.
        resourceId = getResId(languageLocale, R.string.class);
        return resourceId;
    }

    /**
     * Resolves a static field of the generated resource class by name, so the argument to getInt
     * is ignored. Any lookup failure prints a stack trace and returns -1.
     */
    private static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
