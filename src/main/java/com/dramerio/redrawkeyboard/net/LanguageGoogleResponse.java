/*
 * Jackson fills these public fields from one entry of the language list, and every value stays a
 * String. compareTo orders by locale, ascending, and reduces the result to -1, 0 or 1: "de"
 * against "en" gives -1.
 */
package com.dramerio.redrawkeyboard.net;

import java.io.Serializable;

public class LanguageGoogleResponse implements Serializable, Comparable {
    public String locale;
    public String id;
    public String filesize;
    public String checksum;
    public String description;
    public String version;
    public String rawChecksum;
    public String url;
    public String formatversion;
    public String update;

    @Override
    public int compareTo(Object another) {
        LanguageGoogleResponse anotherLang = (LanguageGoogleResponse) another;
        return (anotherLang.locale.compareTo(this.locale) > 0)? -1:((anotherLang.locale.compareTo(this.locale) < 0)? 1:0 );
    }
}
