package com.pelronor;

import android.util.Log;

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
            method.invoke(module, params, callbackId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Log.e("MDModule", "action " + method.getName() + " failed", e.getCause());
        }
    }
}
