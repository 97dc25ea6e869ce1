package com.pelronor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Debug;

import java.io.File;

/**
 * The environment checks run at app start.
 */
public class v {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};

    /**
     * Root: an su binary in one of the usual places.
     */
    public static boolean a() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emulator: build properties that only emulators carry. What was seen goes to the callback.
     */
    public static boolean a(Context context, w callback) {
        String seen = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", manufacturer="
                + Build.MANUFACTURER + ", brand=" + Build.BRAND + ", device=" + Build.DEVICE
                + ", product=" + Build.PRODUCT + ", hardware=" + Build.HARDWARE;
        if (callback != null) {
            callback.a(seen);
        }
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * Traced by a Java debugger.
     */
    public static boolean d() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /**
     * The app is built debuggable.
     */
    public static boolean b(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A proxy is set for the network (Wi-Fi proxy settings or the JVM's proxy properties).
     */
    public static boolean c(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        String host = System.getProperty("http.proxyHost");
        return (proxy != null && proxy.getHost() != null) || (host != null && host.length() > 0);
    }

    /**
     * The Xposed framework is loaded, or is on this call's stack.
     */
    public static boolean b() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                if (element.getClassName().startsWith("de.robv.android.xposed")) {
                    return true;
                }
            }
            return false;
        }
    }
}
