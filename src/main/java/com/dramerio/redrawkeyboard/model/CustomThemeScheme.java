/*
 * Plain holder for a named color scheme: three background colors (base, light, dark), each with a
 * matching font color, all set once through the constructor and exposed as public fields.
 */
package com.dramerio.redrawkeyboard.model;

public class CustomThemeScheme {

    public String name;
    public int baseColor;
    public int lightColor;
    public int darkColor;

    public int baseFontColor;
    public int lightFontColor;
    public int darkFontColor;

    public CustomThemeScheme(String name, int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        this.name = name;
        this.baseColor = baseColor;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.baseFontColor = baseFontColor;
        this.lightFontColor = lightFontColor;
        this.darkFontColor = darkFontColor;
    }
}
