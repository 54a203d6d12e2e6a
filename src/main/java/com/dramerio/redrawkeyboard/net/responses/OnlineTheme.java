/*
 * Plain holder of one theme's id, size, like count, name, theme, preview strings, description,
 * card color and timestamp, with no behavior.
 */
package com.dramerio.redrawkeyboard.net.responses;

public class OnlineTheme {
    public int id;
    public long size;
    public int likes;
    public String name;
    public String theme;
    public String preview;
    public String large_preview;
    public String low_quality_preview;
    public String description;
    public String card_color;
    public long timestamp;
}
