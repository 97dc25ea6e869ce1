package com.pelronor.hybird.md.engine.entity;

import java.util.Map;

/**
 * The app's assets/config.json: app info, the start page and the module table (name to class).
 */
public class ConfigInfo {
    public AppInfo appInfo;
    public String startPage;
    public Map<String, String> modules;

    public static class AppInfo {
        public String appName;
    }
}
