package com.pelronor.hybird.md.engine.entity;

/**
 * A native page: the module that makes it and the page type it asks that module for.
 */
public class NativePage {
    public String moduleName;
    public String pageTypeName;
}
