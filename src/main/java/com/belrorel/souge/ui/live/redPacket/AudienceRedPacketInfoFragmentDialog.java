/*
 * Shows a red packet countdown dialog with a share button. onCreateDialog reads a LiveRoom under
 * "data" plus two longs: "long" is used as the remaining milliseconds, and "time" as the local
 * instant that value was taken. It then starts the countdown reduced by the time elapsed since
 * that instant. The share button logs an analytics event, posts EventRedPacketShareBtnClicked and
 * closes, while close only dismisses. getLiveRedEnvelopeTaskDetail is a second path that refetches
 * the task, stamps request and response times on it, and restarts the countdown from them.
 */
package com.belrorel.souge.ui.live.redPacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.iwgang.countdownview.CountdownView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventRedPacketShareBtnClicked;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class AudienceRedPacketInfoFragmentDialog extends DialogFragment implements View.OnClickListener {

    private LiveRoom liveRoom;
    /**
     * Local clock reading taken in onStart of the detail request, later copied onto the response
     * as requestTime.
     */
    private long redPacketRequestTime;
    /**
     * Estimate of server time computed by redPacketStartCountDown from the stamped request,
     * response and server times.
     */
    private long localTime;

    CountdownView countdownView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_audience_red_packet_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initView(dialog);
        Bundle bundle = getArguments();
        liveRoom = (LiveRoom) bundle.getSerializable("data");

        long longSystemTime = bundle.getLong("long");
        long longRequestTime = bundle.getLong("time");
        // Example: "long" 60000 and "time" 1000, with the clock now at 4000, give temp 3000, so
        // the countdown starts at 57000 ms.
        long temp = TimeUtils.getNowTimeMills() - longRequestTime;
        countdownView.start(longSystemTime - temp);

        return dialog;
    }

    private void initView(Dialog dialog) {
        countdownView = (CountdownView) dialog.findViewById(R.id.red_packet_countdown);
        dialog.findViewById(R.id.btn).setOnClickListener(this);
        dialog.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            // The analytics event is sent before the share event is posted and the dialog closes.
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"live_entry_joinredenvelope_share");
            EventBus.getDefault().post(new EventRedPacketShareBtnClicked());
            dismiss();
        }
        if (view.getId() == R.id.close) {
            dismiss();
        }
    }

    /**
     * When responseTime is 0, the server time is used as it is; otherwise the formula combines the
     * request, response and server stamps. Tracing request 1000, response 1200 and server 1100
     * gives 1100 + 100 + (100 - 100 - 200) / 2 = 1100. The countdown then starts at |localTime -
     * startTime| minus the local time elapsed since startTime.
     */
    private void redPacketStartCountDown(RedPacket redPacket) {
        long requestTime = redPacket.requestTime;
        long responseTime = redPacket.responseTime;
        long currentSystemTime = redPacket.currentSystemTime;
        if (responseTime == 0) {
            localTime = currentSystemTime;
        } else {
            localTime = currentSystemTime + (responseTime - currentSystemTime) + ((currentSystemTime - requestTime) + (currentSystemTime - responseTime) - (responseTime - requestTime)) / 2;
        }
        long startTime = redPacket.startTime;
        long millSecond = Math.abs(localTime - startTime);
        long offset = TimeUtils.getNowTimeMills() - startTime;
        countdownView.start(millSecond - offset);
    }

    private void getLiveRedEnvelopeTaskDetail() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        liveService.getLiveRedEnvelopeTaskDetail(liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<RedPacket>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Stamped in onStart, which runs as the request is subscribed, so response
                        // time minus this value covers the round trip.
                        redPacketRequestTime = TimeUtils.getNowTimeMills();
                    }

                    @Override
                    public void onNext(BaseBean<RedPacket> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // Both stamps are written onto the response before it replaces
                            // liveRoom.redEnvelopeTask, so redPacketStartCountDown can read them.
                            // Non-success replies and errors are ignored, leaving any running
                            // countdown as it is.
                            baseBean.value.requestTime = redPacketRequestTime;
                            baseBean.value.responseTime = TimeUtils.getNowTimeMills();
                            liveRoom.redEnvelopeTask = baseBean.value;
                            redPacketStartCountDown(liveRoom.redEnvelopeTask);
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
