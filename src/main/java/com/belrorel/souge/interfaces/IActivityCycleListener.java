/*
 * Lifecycle callbacks like those of IActionCycleListener, except that each receives the Activity
 * the event belongs to.
 */
package com.belrorel.souge.interfaces;

import android.app.Activity;

public interface IActivityCycleListener {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
