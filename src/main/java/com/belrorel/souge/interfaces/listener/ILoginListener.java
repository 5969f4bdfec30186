/*
 * Extends Serializable, so implementations can be stored as Intent or Bundle extras.
 */
package com.belrorel.souge.interfaces.listener;

import java.io.Serializable;

/**
 * 登录完成后的回调操作
 */
public interface ILoginListener extends Serializable {
    void login();
}
