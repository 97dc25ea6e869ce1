/*
 * Writes info-level messages to the Android log under the tag "MDModule".
 */
package com.pelronor.hybird.md.engine.util;

import android.util.Log;

public class MDModlueUtil {

    public static void log(String msg) {
        Log.i("MDModule", msg);
    }
}
