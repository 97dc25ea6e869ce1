package com.pelronor.bcpcs.http;

/**
 * The request timed out.
 */
public class TimeoutError extends VolleyError {
}
