/*
 * Four lifecycle hooks with no arguments, mirroring create, resume, pause and destroy.
 */
package com.belrorel.souge.interfaces;

public interface IActionCycleListener {

    void onCreate();
    void onResume();
    void onPause();
    void onDestroy();

}
