package com.pelronor.bcpcs.util;

import android.content.Context;
import android.provider.Settings;

public class AppInfoUtil {

    /**
     * A value unique to this install: the device's ANDROID_ID joined with the package name.
     */
    public static String getAppUnique(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId + "@" + context.getPackageName();
    }
}
