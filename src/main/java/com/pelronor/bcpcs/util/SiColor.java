package com.pelronor.bcpcs.util;

/**
 * 默认颜色
 */
public class SiColor {

    /**
     * 默认字体信息颜色
     */
    public static final String DefaultTextColor = "#333333";
    /**
     * 默认提示信息颜色
     */
    public static final String DefaultHintColor = "#A7A7A7";

}
