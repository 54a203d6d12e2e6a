/*
 * Pairs a font's display name with its file path; the no-argument constructor leaves both null.
 */
package com.dramerio.redrawkeyboard.model;

public class Font {

    private String mName;
    private String mFilePath;

    public Font() {
    }

    public Font(String name, String filePath) {
        mName = name;
        mFilePath = filePath;
    }

    public String getName() {
        return mName;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
