/*
 * Broadcasts activity resumes and pauses to registered listeners: a(listener) adds one, and each
 * resume or pause calls a(activity) or b(activity) on every listener in the order they were added;
 * other lifecycle events are ignored.
 */
package com.pelronor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners a(activity) on each resume and b(activity) on each pause.
 */
public class i implements Application.ActivityLifecycleCallbacks {

    public interface a {
        void a(Activity activity);

        void b(Activity activity);
    }

    /**
     * No removal and no duplicate check, so a listener added twice is called twice per event.
     */
    private final List<a> listeners = new ArrayList<>();

    public void a(a listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (a listener : listeners) {
            listener.a(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (a listener : listeners) {
            listener.b(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
