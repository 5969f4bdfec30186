/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
