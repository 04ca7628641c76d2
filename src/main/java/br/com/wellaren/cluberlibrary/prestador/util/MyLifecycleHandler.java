/*
 * Counts activity start and stop callbacks in static fields, so isApplicationVisible can be asked
 * from anywhere without holding the handler. All the other callbacks are ignored.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app registers it with Application.registerActivityLifecycleCallbacks; the app is visible
 * while one of its activities is started.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int started;
    private static int stopped;

    /**
     * Visible while starts outnumber stops. When activity A opens B, B starts before A stops, so
     * the counts go 2 > 1 and the app stays visible through the switch.
     */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
