/*
 * Model side of login; both operations report their result through callbacks instead of return
 * values.
 */
package com.belrorel.souge.contract.user;

import com.belrorel.souge.contract.base.OnCityListener;

public interface IUserLogin {
    void login(String username, String password, OnLoginListener listener);

    void getCity(OnCityListener listener);

}
