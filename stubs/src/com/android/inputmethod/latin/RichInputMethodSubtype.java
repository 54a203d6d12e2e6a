package com.android.inputmethod.latin;

/**
 * Stand-in for the keyboard engine's subtype, holding just its mode.
 */
public class RichInputMethodSubtype {

    private static final RichInputMethodSubtype EMOJI = new RichInputMethodSubtype("emoji");

    private final String mMode;

    private RichInputMethodSubtype(String mode) {
        mMode = mode;
    }

    public static RichInputMethodSubtype getEmojiSubtype() {
        return EMOJI;
    }

    public String getMode() {
        return mMode;
    }
}
