package com.pelronor;

/**
 * Hears what the emulator check saw.
 */
public interface w {
    void a(String msg);
}
