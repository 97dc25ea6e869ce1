package com.pelronor.hybird.md.engine.context;

import com.pelronor.i;

/**
 * Hears each resume (a) and pause (b) of the app's activities; added with
 * MDApplication.setActivityLifecycleListener.
 */
public interface ActivityLifecycleListener extends i.a {
}
