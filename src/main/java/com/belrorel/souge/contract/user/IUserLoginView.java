/*
 * Defines what a login screen must offer its presenter: reading and validating input, clearing
 * fields, showing and hiding a loading state, showing failures, navigating on with the logged-in
 * User, and location lookups.
 */
package com.belrorel.souge.contract.user;

import com.belrorel.souge.bean.base.User;

public interface IUserLoginView {
    boolean validateUserName(String username);

    boolean validatePwd(String password);

    String getUserName();

    String getPassword();

    void clearUserName();

    void clearPassword();

    void showLoading();

    void hideLoading();

    void toMainActivity(User user);

    void showFailedError();

    void getCity();

    void getProvince();

    void getDistrict();

    void getCode();
}
