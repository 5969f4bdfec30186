/*
 * Callback with no arguments, signalling that a cart selection changed.
 */
package com.belrorel.souge.interfaces.listener;

public interface ICartSelectChangeListener {
    void selectChange();
}
