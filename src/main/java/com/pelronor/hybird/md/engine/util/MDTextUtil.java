/*
 * True for null or zero-length text; whitespace-only text is not empty.
 */
package com.pelronor.hybird.md.engine.util;

public class MDTextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
