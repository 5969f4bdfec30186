/*
 * Greets a host whose broadcast was closed by the system after a long offline period, and offers
 * to show that broadcast's end data. The live ID arrives as a Long in the "data" extra. A modal
 * two-button dialog opens straight away. "查看" fetches the end summary, hands it to
 * HostLiveFinishActivity and closes this screen; cancel just closes it.
 */
package com.belrorel.souge.ui.live.host;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveHostFinishInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 主播直播超时
 */
public class HostLiveOvertimeActivity extends BaseActivity {

    /**
     * Boxed ID taken from the "data" extra and sent to getLiveEndInfo.
     */
    private Long liveId;
    /**
     * Kept so that both button handlers can dismiss the dialog they belong to.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_live_overtime);

        // This assumes the launching intent has extras with a Long stored under "data"; any other
        // type makes the cast throw.
        liveId = (Long) getIntent().getExtras().get("data");

        showDialog();
    }

    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        title.setText("欢迎回来！");
        content.setText("您有一场直播因为您离线时间太长，系统以及关闭直播间，您是否查看结束数据？");
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setText("查看");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, so the loading dialog from onStart
                // is the only one on screen.
                dialog.dismiss();
                getLiveEndInfo();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Both outside touches and the back key are disabled, so the dialog closes only through
        // its two buttons.
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * Requests the end summary for liveId through Retrofit instance 0, with a loading dialog shown
     * from onStart until completion or error.
     */
    private void getLiveEndInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveEndInfo(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveHostFinishInfo>>() {
                    @Override
                    public void onNext(BaseBean<LiveHostFinishInfo> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // The fetched summary is passed on to the finish screen, and this
                            // activity finishes so that going back does not return to it.
                            ActivityUtil.startActivity(HostLiveOvertimeActivity.this,HostLiveFinishActivity.class,baseBean.value);
                            HostLiveOvertimeActivity.this.finish();
                        } else {
                            // On a non-success status only the errorTip is shown, and since the
                            // dialog is already gone the host is left on the bare layout.
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HostLiveOvertimeActivity.this.showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(HostLiveOvertimeActivity.this,
                                "请稍后...",
                                true,
                                false).show();
                    }
                });
    }
}
