/*
 * Base for design detail screens. onCreate reads a BeautyPigeonPsTask from the Intent extra "data"
 * into task and fetches the customer-service chat account. initViewBase, which subclasses call
 * after their layout is set, wires the kefu view to open that chat, to fetch the account again, or
 * to ask for login.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ReflectUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 鸽照设计详情
 */

public class PigeonPicBaseDetailActivity extends BaseActivity {
    /**
     * Null when the Intent has no extras. Subclasses such as PigeonPicCompletedActivity read task
     * fields right after super.onCreate.
     */
    protected BeautyPigeonPsTask task;//由Intent传入
    /***************************客服功能********************************/
    private View kefu;
    /**
     * Null until a success response arrives, and a tap while it is null only retries the fetch.
     */
    private Rongyun rongyun; //客服对应融云Bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            task = (BeautyPigeonPsTask) extras.get("data");
        }
        getSystemRongYunAccount();
    }

    protected void initViewBase() {
        kefu = findViewById(R.id.kefu);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event here is logged only for logged-in users.
                if (TaskManager.getInstance().isLogin()) {
                    MobclickAgent.onEvent(PigeonPicBaseDetailActivity.this,"home_design_history_details_custservice");
                    if (rongyun == null) {
                        getSystemRongYunAccount();
                    } else {
                        ChatRoomKit.startConversation(PigeonPicBaseDetailActivity.this,rongyun.eUserId,rongyun.nickName);
                    }
                } else {
                    TaskManager.getInstance().login();
                }

            }
        });
    }

    private void getSystemRongYunAccount() {
        // Errors are ignored and the request is not tied to the activity lifecycle. On success
        // rongyun is filled from the response map and passed to ChatRoomKit.setUserInfoProvider.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map)value.getValue(),rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId,rongyun.nickName,rongyun.headImg);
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
