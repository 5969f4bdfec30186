/*
 * Reads a room id from the launching intent and asks the live service for that room's details. On
 * success it opens the preview screen with the returned room. The request runs on an IO thread,
 * and its callbacks run on the main thread. The loading dialog opened in onStart is dismissed in
 * each callback. A server "error" status keeps the activity open behind a modal dialog whose only
 * button closes it, while a failed request shows a toast and closes at once.
 */
package com.belrorel.souge.ui.live.audience;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AudienceLivePreviewEntranceActivity extends BaseActivity {

    /**
     * Assigned in showExitDialog before its button can be clicked, so the click listener that
     * reads it sees the dialog it belongs to.
     */
    private Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_live_preview_entrance);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The "data" extra must be present and boxed as a Long; casting and unboxing a missing
        // value throws a NullPointerException.
        long roomId = (Long) extras.get("data");
        getAdvanceLiveRoomInfo(roomId);


    }

    /**
     * 获取直播间的信息
     * @param roomId
     */
    private void getAdvanceLiveRoomInfo(long roomId) {
        // The request carries the signed-in user's key from TaskManager together with the room id.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getAdvanceLiveRoomInfo(TaskManager.getInstance().getUserKey(), roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("进入直播间失败，请重试");
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<LiveRoom> liveRoomBaseBean) {
                        StyledDialog.dismissLoading();
                        // Only the "success" and "error" statuses get a reaction; any other status
                        // leaves the activity open with the loading dialog already dismissed.
                        if (liveRoomBaseBean.getStatus().equals("success")) {
                            // The LiveRoom in value becomes the next screen's payload, and
                            // finishing removes this entrance screen from the back stack.
                            ActivityUtil.startActivity(AudienceLivePreviewEntranceActivity.this, AudienceLivePreviewActivity.class, liveRoomBaseBean.value);
                            finish();
                        } else if (liveRoomBaseBean.getStatus().equals("error")) {
                            showExitDialog(liveRoomBaseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs before the request is subscribed, so the dialog is visible
                        // for the whole request.
                        StyledDialog.buildLoading(AudienceLivePreviewEntranceActivity.this, "正在进入直播间", true, false).show();
                    }
                });
    }

    /**
     * Builds a one-button dialog from a custom layout that shows the server's error tip in its
     * content TextView.
     */
    private void showExitDialog(String content) {
        LayoutInflater inflate=(LayoutInflater)getLayoutInflater();
        View view =inflate.inflate(R.layout.s_dialog_single_button_light_black_and_primary,null);
        TextView tvContent = ((TextView) view.findViewById(R.id.content));
        tvContent.setText(content);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog=StyledDialog.buildCustom(AudienceLivePreviewEntranceActivity.this,view, Gravity.CENTER).show();
        // With both cancel flags off, touching outside the dialog or pressing back cannot dismiss
        // it, so the ok button is the only way out and it always finishes the activity.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
    }
}
