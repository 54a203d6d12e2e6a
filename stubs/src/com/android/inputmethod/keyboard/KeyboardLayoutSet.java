/*
 * The builder here only stores subtype and geometry; the engine's builder also builds a
 * KeyboardLayoutSet from them.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.RichInputMethodSubtype;

/**
 * Stand-in for the keyboard engine's layout set; its builder keeps what it is given.
 */
public class KeyboardLayoutSet {

    public static final class Builder {

        private final Context mContext;
        private final EditorInfo mEditorInfo;
        private RichInputMethodSubtype mSubtype;
        private int mKeyboardWidth;
        private int mKeyboardHeight;

        public Builder(Context context, EditorInfo editorInfo) {
            mContext = context;
            mEditorInfo = editorInfo;
        }

        public Builder setSubtype(RichInputMethodSubtype subtype) {
            mSubtype = subtype;
            return this;
        }

        public Builder setKeyboardGeometry(int keyboardWidth, int keyboardHeight) {
            mKeyboardWidth = keyboardWidth;
            mKeyboardHeight = keyboardHeight;
            return this;
        }
    }
}
