/*
 * Keeps one shared LocationClient for single location fixes. getInstance returns the lone object,
 * setContext stores a context, and setInitialized gates every start. startLocationOnce replaces
 * any earlier client before starting a new one, and stopLocation and destroy end it.
 */
package com.belrorel.souge.model.locate;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的单例封装：setContext(..).startLocationOnce(listener) 发起一次定位（bd09ll 坐标，开 GPS，带地址），
 * 结果回到 listener；用完调 stopLocation()，不再需要时 destroy()。
 * 地图 SDK 没有初始化成功（setInitialized 未置 true）时不定位，listener 不会被调用。
 */
public class BaiduLocation {

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built object.
     */
    private static volatile BaiduLocation instance;

    private Context context;
    private LocationClient client;
    private boolean initialized;

    private BaiduLocation() {
    }

    public static BaiduLocation getInstance() {
        // Checked both outside and inside the lock. Later calls skip synchronization, and two
        // racing threads still create only one object.
        if (instance == null) {
            synchronized (BaiduLocation.class) {
                if (instance == null) {
                    instance = new BaiduLocation();
                }
            }
        }
        return instance;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public BaiduLocation setContext(Context context) {
        // Prefers the application context, so the singleton does not keep a shorter-lived context
        // alive. Returns this for chaining.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    /**
     * 定位一次。上一次的客户端若还在，先停掉它。返回是否已发起定位。
     */
    public boolean startLocationOnce(BDAbstractLocationListener locationListener) {
        if (!initialized || context == null || locationListener == null) {
            return false;
        }
        // Drops any previous client first, so at most one client is held.
        destroy();
        // 隐私同意须在构造 LocationClient 之前
        LocationClient.setAgreePrivacy(true);
        try {
            client = new LocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
            client = null;
            return false;
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 回调里要用省、市、街道
        option.setIsNeedAddress(true);
        // 0：只定位一次
        option.setScanSpan(0);
        client.setLocOption(option);
        // The listener is registered before start, so the first result reaches it.
        client.registerLocationListener(locationListener);
        client.start();
        // true only means the request started; the position arrives later through the listener.
        return true;
    }

    public void stopLocation() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    /** 停止定位并丢掉客户端。 */
    public void destroy() {
        stopLocation();
        client = null;
    }
}
