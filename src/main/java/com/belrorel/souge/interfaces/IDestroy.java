/*
 * Single-method contract that lets any object be torn down through one destroy call.
 */
package com.belrorel.souge.interfaces;

public interface IDestroy {
    void destroy();
}
