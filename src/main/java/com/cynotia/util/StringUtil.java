/*
 * Masks personal strings for display by replacing characters with asterisks. Null input returns
 * null.
 */
package com.cynotia.util;

public class StringUtil {

    public static String nameHide(String name) {
        if (name == null) {
            return null;
        }
        if (name.length() >= 2) {
            // "Li" becomes "*i". Empty and single-character names return unchanged.
            name = "*" + name.substring(1);
        }
        return name;
    }

    public static String idnoHide(String idno) {
        if (idno == null) {
            return null;
        }
        if (idno.length() >= 14) {
            String oldValue = idno.substring(6, 14);
            // replace masks every occurrence of the 8 characters at positions 6 to 13, not only
            // that one span.
            idno = idno.replace(oldValue, "********");
        }
        return idno;
    }

}
