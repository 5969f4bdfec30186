/*
 * Declares an app-wide manager with two roles. It receives each Activity's lifecycle events and
 * can look up, list and finish running activities. It also stores session state: the user and key,
 * push and messaging tokens, and assorted flags and ids. Callers pass each Activity to onCreate
 * through onDestroy. Most of the remaining members are plain get and set pairs that any part of
 * the app can read.
 */
package com.belrorel.souge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.bean.user.User;

import java.util.List;

public interface ITaskManager {
    void setActivityCycleListener(IActivityCycleListener activityCycleListener);

    void setApplication(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void destroy();

    void login();

    void logout();

    void clearSession();

    void clearCache();

    /**
     * Both activity lookups take a Class, so activities are found by type; these signatures cannot
     * tell apart two open instances of the same type.
     */
    void finishActivity(Class<? extends Activity> activity);

    Activity getActivity(Class<? extends Activity> activity);

    List<Activity> getRunningActivities();

    void exit(Context context);

    boolean isLogin();

    boolean isSelf(String uid);

    void setUser(User user);

    User getUser();

    void setKey(String key);

    String getUserKey();

    void setJpushRegId(String jpushRegId);

    String getJpushRegId();


    void setCurrentContext(Context context);

    Context getCurrentContext();

    /**
     * Holds an untyped Object, so callers must cast on read and must agree on what was stored.
     */
    Object getData();

    void setData(Object data);

    boolean showHomeMallCouponDialog();

    void setShowHomeMallCouponDialog(boolean isShowHomeMallCouponDialog);

    void setAppMemorySize(int appMemorySize);

    int getAppMemorySize();

    void setBoot(boolean boot);

    boolean isBoot();

    InitStation getInitStation();

    void setInitStation(InitStation initStation);

    String getRongyunToken();

    void setRongyunToken(String token);

    long getPigeonMedicineId();

    void setPigeonMedicineId(long pigeonMedicineId);

    void setPayType(int payType);

    int getPayType();

    List<Long> getEnteredLiveRoomIds();

    /**
     * Adds one id at a time as a primitive long, while the getter and setter work on the whole
     * List<Long>.
     */
    void addEnteredLiveRoomIds(long enteredLiveRoomId);

    void setEnteredLiveRoomIds(List<Long> enteredLiveRoomIds);

    long getCurrentSystemTime();

    void setCurrentSystemTime(long currentSystemTime);

    void setInitStreamingEnv(boolean isInitStreamingEnv);

    boolean isInitStreamingEnv();

    void setShowTTAD(boolean showTTAD);

    boolean isShowTTAD();

    String getOAID();

    void setOAID(String OAID);

    void personalExhibition(String personalExhibitionId, String type, int status);
}
