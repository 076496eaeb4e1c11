package com.gartenex.moeapp.gartenex.util;

/**
 * String checks used before sending optional parameters and before reading optional JSON sections.
 */
public class StringUtils {

    /**
     * True when the text holds something: not null, not blank, and not the word "null" that
     * JSONObject.getString gives for a JSON null.
     */
    public static boolean isNotNull(String str) {
        return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
    }

    /**
     * The opposite of isNotNull.
     */
    public static boolean isEmpty(String str) {
        return !isNotNull(str);
    }
}
