package com.pelronor.hybird.md.engine.entity;

/**
 * A window or frame to open: its name, the URL of a web page, or the native page and its rect.
 */
public class WindowParam {
    public String name;
    public String url;
    public boolean isNativePage;
    public NativePage mNativePage;
    public Rect rect;
}
