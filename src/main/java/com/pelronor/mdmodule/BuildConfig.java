package com.pelronor.mdmodule;

/**
 * The app's build settings, read by name at start (MDBuildConfigUtil).
 */
public final class BuildConfig {
    /** 1: a positive environment check warns and the app goes on; any other value exits. */
    public static final Integer APP_TYPE = 1;
    public static final Boolean checkRootAPP = true;
    public static final Boolean checkIsRunningInEmulator = true;
    public static final Boolean checkIsBeingTracedByJava = true;
    public static final Boolean checkIsDebug = true;
    public static final Boolean checkIsWifiProxy = true;
    public static final Boolean checkIsXposedExist = true;
}
