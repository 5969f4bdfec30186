/*
 * Pairs the caller's login view with a UserLogin model that the constructor creates itself, so
 * callers supply only the view.
 */
package com.belrorel.souge.presenter.user;

import com.belrorel.souge.contract.user.IUserLogin;
import com.belrorel.souge.contract.user.IUserLoginView;
import com.belrorel.souge.contract.user.impl.UserLogin;

public class UserLoginPresenter {

    private IUserLoginView userLoginView;
    private IUserLogin userLogin;

    public UserLoginPresenter(IUserLoginView userLoginView) {
        this.userLoginView = userLoginView;
        this.userLogin = new UserLogin();
    }

}
