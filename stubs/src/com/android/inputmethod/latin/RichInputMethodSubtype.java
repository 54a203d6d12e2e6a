package com.android.inputmethod.latin;

/**
 * Stand-in for the keyboard engine's subtype; the app asks only for the emoji one.
 */
public class RichInputMethodSubtype {

    private static final RichInputMethodSubtype EMOJI = new RichInputMethodSubtype();

    private RichInputMethodSubtype() {
    }

    public static RichInputMethodSubtype getEmojiSubtype() {
        return EMOJI;
    }
}
