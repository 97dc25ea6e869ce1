package com.pelronor.hybird.md.engine.util;

import android.content.Context;

public class MDBuildConfigUtil {

    /**
     * The static field name of the app's &lt;package&gt;.BuildConfig, or null when it is missing.
     */
    public static Object getBuildConfigValue(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".BuildConfig").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
