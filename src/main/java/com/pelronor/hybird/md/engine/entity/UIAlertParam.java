package com.pelronor.hybird.md.engine.entity;

import java.util.List;

/**
 * An alert: title, message and one button per entry.
 */
public class UIAlertParam {
    public String title;
    public String msg;
    public List<String> buttons;
}
