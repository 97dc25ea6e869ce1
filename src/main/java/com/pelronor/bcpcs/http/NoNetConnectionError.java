package com.pelronor.bcpcs.http;

/**
 * The request failed because the device has no network connection.
 */
public class NoNetConnectionError extends VolleyError {
}
