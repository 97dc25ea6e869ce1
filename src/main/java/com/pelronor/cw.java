package com.pelronor;

public class cw {

    /**
     * Hears which button of an alert was pressed, by its index.
     */
    public interface a {
        void a(int event);
    }
}
