/*
 * Result callback for login: a success carrying no data, or an error carrying no details.
 */
package com.belrorel.souge.contract.user;

public interface OnLoginListener {
    void onLoginSuccess();

    void onError();
}
