/*
 * Base of the request failures; subclasses name the cause, such as a timeout.
 */
package com.pelronor.bcpcs.http;

/**
 * A failed network request.
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }
}
