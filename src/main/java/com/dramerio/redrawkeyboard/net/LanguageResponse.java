/*
 * Same ordering shape as the Google response, but by name: -1, 0 or 1 as this name sorts before,
 * equal to or after the other.
 */
package com.dramerio.redrawkeyboard.net;

import java.io.Serializable;

public class LanguageResponse implements Serializable, Comparable {

    public int id;
    public String name;
    public String locale;
    public String dictionary;

    public int compareTo(Object another) {

        LanguageResponse anotherLang = (LanguageResponse) another;
        return (anotherLang.name.compareTo(this.name) > 0)? -1:((anotherLang.name.compareTo(this.name) < 0)? 1:0 );
    }
}
