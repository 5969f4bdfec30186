/*
 * Handles JPush tag, tag-check, alias and mobile-number operation results, mostly by logging
 * whether each succeeded. Each handler first stores the application context of the context it
 * receives, and deleteAlias later passes that context to JPushInterface.setAlias. A successful
 * alias result is saved to SPUtils under JPUSH_ALIAS. Certain alias error codes trigger
 * deleteAlias, which asks the server to delete the alias for the current user key and, once the
 * server reports success, sets the alias again with JPush. The helper is a lazily created
 * singleton with a private constructor.
 */
package com.belrorel.souge.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class TagAliasOperatorHelper {
    private static final String TAG = "JIGUANG-TagAliasHelper";
    public static final String MN_DATA = "mn_data";
    public static final String ALIAS_DATA = "alias_data";

    private TagAliasOperatorHelper() {
    }

    private static TagAliasOperatorHelper mInstance;
    /**
     * Application context captured by init; it stays null until a non-null context is passed, and
     * a later null leaves it unchanged.
     */
    private Context context;

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        if (null != context) {
            // Keeps the application context rather than the given one, so the long-lived singleton
            // does not retain an Activity or receiver context.
            this.context = context.getApplicationContext();
        }

    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
        Log.i(TAG, "tags size:" + jPushMessage.getTags().size());
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - modify tag Success,sequence:" + sequence);
        } else {
            // Error code 6018 gets its own message about the tag limit; every other failure shares
            // the generic one.
            String logs = (jPushMessage.getErrorCode() == 6018 ? "Failed to modify tags, tags is exceed limit need to clean" : "Failed to modify tags") + ", errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence()
                + ",checktag:" + jPushMessage.getCheckTag());
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "modify tag " + jPushMessage.getCheckTag()
                    + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
        } else {
            Log.e(TAG, "Failed to modify tags, errorCode:" + jPushMessage.getErrorCode());
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - modify alias Success,sequence:" + sequence);
            //保存设置成功的极光alias
            new SPUtils("sougetianxia")
                    .put("JPUSH_ALIAS", jPushMessage.getAlias());
        } else {
            String logs = "Failed to modify alias";
            logs += ", errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
            // For codes 6022, 6002 and 6027 the alias is reset for the current user after every
            // slash is removed from the uid, so "12/34" becomes "1234".
            if (jPushMessage.getErrorCode() == 6022 || 6002 == jPushMessage.getErrorCode() || jPushMessage.getErrorCode() == 6027) {
                deleteAlias(TaskManager.getInstance().getUser().uid.replaceAll("/",""));
            }
        }
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onMobileNumberOperatorResult, sequence:" + sequence + ",mobileNumber:" + jPushMessage.getMobileNumber());
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - set mobile number Success,sequence:" + sequence);
        } else {
            String logs = "Failed to set mobile number, errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);

        }
    }

    public void deleteAlias(final String alias){
        // The server call uses the stored user key, not alias; alias is used only to set it again
        // with JPush after the server answers.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .deleteAlias(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a status of exactly "success" sets the alias again, with sequence
                        // 3, the same sequence SGTXTaskManager uses when deleting it; other
                        // statuses and errors end without action.
                        if ("success".equals(baseBean.status)){
                            JPushInterface.setAlias(context, 3, alias);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
