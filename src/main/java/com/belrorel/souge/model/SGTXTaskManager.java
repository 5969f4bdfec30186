/*
 * Keeps the login state, user profile, user key, rongyunToken and other app settings behind the
 * ITaskManager singleton, and persists most of them in the SPUtils store named "sougetianxia". The
 * getters for login state, user and station reread that store on every call and overwrite the
 * field. The user key and token are read once and then cached until they are set or cleared.
 * logout clears the fields and the stored entries, then deletes the JPush alias. login and
 * personalExhibition start activities from currentContext, a field of TaskManager.
 */
package com.belrorel.souge.model;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.ITaskManager;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallActivity;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.user.LoginActivity;

public class SGTXTaskManager extends TaskManager {

    private boolean isLogin = false;

    private User user;
    private InitStation station;
    private int appMemorySize;
    private String userKey;

    /**
     * 获取单例对象
     *
     * @return INSTANCE
     */
    public static ITaskManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SGTXTaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SGTXTaskManager();
                }
            }
        }
        return INSTANCE;
    }

    private SGTXTaskManager() {
    }

    @Override
    public boolean isLogin() {
        // Rereads the stored flag on each call, so the field only mirrors the last read or
        // setLogin.
        return isLogin = new SPUtils("sougetianxia").getBoolean("islogin", false);
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    @Override
    public boolean isSelf(String uid) {
        // False when logged out; otherwise compares with the stored user's uid, so uid must not be
        // null.
        return isLogin() && uid.equals(getUser().uid);
    }

    @Override
    public User getUser() {
        String user = new SPUtils("sougetianxia").getString("user");
        // Parses the stored JSON on every call, so changes to a returned object are not saved
        // until setUser.
        return this.user = JSON.parseObject(user, User.class);
    }

    @Override
    public void setUser(User user) {
        this.user = user;
        // Marks the user logged in both in memory and in the store, so isLogin reports true
        // afterwards.
        setLogin(true);
        String userStr = JSON.toJSONString(user);
        SPUtils spUtils = new SPUtils("sougetianxia");
        spUtils.put("user", userStr);
        spUtils.put("islogin", true);
    }

    @Override
    public void setKey(String key) {
        setUserKey(key);
    }

    @Override
    public void logout() {
        //清空用户登录信息
        setLogin(false);
        user = null;
        userKey = null;
        rongyunToken = null;
        SPUtils spUtils = new SPUtils("sougetianxia");
        spUtils.put("account", "");
        spUtils.put("password", "");
        spUtils.put("islogin", false);
        spUtils.put("user", "");
        spUtils.put("user_key", "");
        spUtils.put("rong_key", "");
        // Deletes the JPush alias with sequence 3 and clears the saved JPUSH_ALIAS entry.
        setJPushAlias();
    }

    @Override
    public String getUserKey() {
        // Loaded lazily; after logout sets the field to null, the next call rereads the cleared
        // store entry.
        if (userKey == null) {
            userKey = new SPUtils("sougetianxia").getString("user_key");
        }
        return userKey;
    }

    public void setUserKey(String str) {
        userKey = str;
        new SPUtils("sougetianxia").put("user_key", userKey);
    }

    @Override
    public void login() {
        Intent intent = new Intent(currentContext, LoginActivity.class);
        currentContext.startActivity(intent);
    }

    @Override
    public void setRongyunToken(String token) {
        rongyunToken = token;
        new SPUtils("sougetianxia").put("rong_key", rongyunToken);
    }

    @Override
    public String getRongyunToken() {
        if (rongyunToken == null)
            rongyunToken = new SPUtils("sougetianxia").getString("rong_key");
        return rongyunToken;
    }

    /**
     * Pay type kept in memory only; it is -1 until setPayType is called and is never persisted.
     */
    int PAY_TYPE = -1;
    private String rongyunToken;

    @Override
    public void setPayType(int mPAY_TYPE) {
        PAY_TYPE = mPAY_TYPE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    private void setJPushAlias() {
        JPushInterface.deleteAlias(currentContext, 3);
        new SPUtils("sougetianxia").put("JPUSH_ALIAS", "");
    }

    @Override
    public void setAppMemorySize(int appMemorySize) {
        this.appMemorySize = appMemorySize;
    }

    @Override
    public int getAppMemorySize() {
        return appMemorySize;
    }

    @Override
    public void setInitStation(InitStation initStation) {
        user = user;
        String userStr = JSON.toJSONString(initStation);
        // Only the JSON of initStation is stored; the station field is filled by getInitStation.
        new SPUtils("sougetianxia").put("station", userStr);
    }

    @Override
    public InitStation getInitStation() {
        String user = new SPUtils("sougetianxia").getString("station");
        return this.station = JSON.parseObject(user, InitStation.class);
    }

    @Override
    public void personalExhibition(String data, String name, int position) {
        Intent intent = new Intent(currentContext, ExhibitionHallActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("name", name);
        intent.putExtra("index", position);
        currentContext.startActivity(intent);
    }

    @Override
    public void setOAID(String oaid) {
        // OAID is written and read straight from the store, with no cached field.
        new SPUtils("sougetianxia").put("OAID", oaid);
    }

    @Override
    public String getOAID() {
        return new SPUtils("sougetianxia").getString("OAID");
    }
}
