package com.pelronor.hybird.md.engine.entity;

/**
 * Position, size and margins of a frame, in CSS px.
 */
public class Rect {
    public int x;
    public int y;
    public int w;
    public int h;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
}
