/*
 * Reads the app's configuration and notes app upgrades. loadConfigInfo parses assets/config.json
 * into a ConfigInfo and keeps it in a static field for every later call. checkVersion compares the
 * installed versionCode with the one kept in shared preferences, taking its context from
 * MDApplication.getContext().
 */
package com.pelronor.hybird.md.engine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.pelronor.hybird.md.engine.context.MDApplication;
import com.pelronor.hybird.md.engine.entity.ConfigInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class MDConfigLoad {

    private static ConfigInfo configInfo;

    /**
     * Reads assets/config.json, once a process: the app's assets do not change while it runs.
     */
    public static synchronized ConfigInfo loadConfigInfo(Context context) {
        // A failed load caches nothing, so the next call reads the file again.
        if (configInfo != null) {
            return configInfo;
        }
        try (InputStream in = context.getAssets().open("config.json")) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(text.toString("UTF-8"));
            ConfigInfo info = new ConfigInfo();
            info.appInfo = new ConfigInfo.AppInfo();
            // appInfo and modules must be objects and startPage must be a string, or the load
            // throws; a missing appName becomes an empty string.
            info.appInfo.appName = json.getJSONObject("appInfo").optString("appName");
            info.startPage = json.getString("startPage");
            info.modules = new HashMap<>();
            JSONObject modules = json.getJSONObject("modules");
            for (Iterator<String> names = modules.keys(); names.hasNext(); ) {
                String name = names.next();
                info.modules.put(name, modules.getString(name));
            }
            configInfo = info;
            return info;
        } catch (Exception e) {
            throw new IllegalStateException("assets/config.json", e);
        }
    }

    /**
     * Notes an app upgrade: true when the installed versionCode differs from the one stored at the
     * last start. The installed one is stored for the next start.
     */
    public static boolean checkVersion() {
        Context context = MDApplication.getContext();
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package info is not found, no upgrade is reported and nothing is stored.
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("md_version", Context.MODE_PRIVATE);
        // On the first start nothing is stored, so the default makes last equal to installed and
        // the method returns false. For example, with 3 stored and 4 installed it logs and returns
        // true, and the next start finds 4 and returns false.
        int last = sp.getInt("versionCode", installed);
        sp.edit().putInt("versionCode", installed).apply();
        if (last != installed) {
            MDModlueUtil.log("app upgraded from version " + last + " to " + installed);
        }
        return last != installed;
    }
}
