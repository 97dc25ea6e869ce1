/*
 * Calls one module method through reflection, passing the page's params text and callback id in
 * that order.
 */
package com.pelronor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One module action: invokes the module's method with (params, callbackId).
 */
public class h {

    private final Object module;
    private final Method method;

    public h(Object module, Method method) {
        this.module = module;
        this.method = method;
    }

    public void a(String params, String callbackId) {
        try {
            // Runs on the caller's thread; an exception from the method itself arrives as the
            // cause of the IllegalStateException below.
            method.invoke(module, params, callbackId);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("action " + method.getName(), e);
        }
    }
}
