package com.dramerio.redrawkeyboard;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Mends the host: Robolectric's InputMethodManager answers null for an input method's enabled
 * subtypes, where Android lists them; here every subtype of the method counts as enabled.
 */
@Implements(InputMethodManager.class)
public class ShadowInputMethods extends ShadowInputMethodManager {

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo info, boolean allowsImplicitlySelectedSubtypes) {
        List<InputMethodSubtype> subtypes = new ArrayList<>();
        for (int i = 0; info != null && i < info.getSubtypeCount(); i++) {
            subtypes.add(info.getSubtypeAt(i));
        }
        return subtypes;
    }
}
