/*
 * Shared keys and defaults: the theme-id extra, its fallback id and the themes directory.
 */
package com.dramerio.redrawkeyboard;

public class RedrawConstants {

    public static final int EXTRA_DEFAULT_ID = -1;

    public static final String EXTRA_KEY_THEME_ID = "extra_theme";

    public static final String DIR_THEMES = "themes";

}
