package com.pelronor.hybird.md.engine.util;

import android.content.Context;

public class MDNativeUtils {

    /**
     * CSS px (density-independent) to device px by the display density.
     */
    public static int parseCssPx(int cssPx, Context context) {
        return Math.round(cssPx * context.getResources().getDisplayMetrics().density);
    }
}
