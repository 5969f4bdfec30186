/*
 * Callbacks reporting whether deletion is active and whether a drag has started.
 */
package com.belrorel.souge.view.impl.setting.listener;

public interface DragListener {
    void deleteState(boolean delete);

    void dragState(boolean start);
}
