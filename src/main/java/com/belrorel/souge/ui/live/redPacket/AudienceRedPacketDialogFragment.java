/*
 * Shows a host's red packet invitation in a centred dialog and lets the viewer claim it.
 * onCreateDialog binds the views, reads the LiveRoom under "data", and fills the avatar, name and
 * message from its live and redEnvelopeTask. The open button sends a receive request for that
 * task. On success an EventRedPacketStartSuccess is posted on the default EventBus; otherwise the
 * server's errorTip is shown. The dialog then closes in either case, and also on a network error.
 */
package com.belrorel.souge.ui.live.redPacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventRedPacketStartSuccess;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.RedPacketRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class AudienceRedPacketDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Supplied through the arguments. receiveRedEnvelope reads liveId and id from its
     * redEnvelopeTask, so the room must carry a task.
     */
    private LiveRoom liveRoom;

    ImageView headImg;
    TextView nickname;
    TextView content;
    TextView openBtn;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_audience_red_packet);
        dialog.setCancelable(true);
        // Back cancels this dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initView(dialog);
        Bundle bundle = getArguments();
        liveRoom = (LiveRoom) bundle.getSerializable("data");
        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // optionalCircleCrop asks Glide for a circular crop, which is skipped for resource types
        // it cannot transform.
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), liveRoom.live.headImg, headImg, options);
        nickname.setText(liveRoom.live.nickName + "的红包");
        content.setText(liveRoom.redEnvelopeTask.content);
        return dialog;
    }

    private void initView(Dialog dialog) {
        openBtn = (TextView) dialog.findViewById(R.id.btn);
        headImg = (ImageView) dialog.findViewById(R.id.head_image);
        nickname = (TextView) dialog.findViewById(R.id.nick_name);
        content = (TextView) dialog.findViewById(R.id.content);
        dialog.findViewById(R.id.btn).setOnClickListener(this);
        dialog.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The open button only starts the claim; the request callbacks close the dialog, so it
        // stays up until a reply or an error arrives.
        if (view.getId() == R.id.btn) {
            receiveRedEnvelope();
        }
        if (view.getId() == R.id.close) {
            dismiss();
        }
    }


    /**
     * Shows the detail dialog through this fragment's child fragment manager under a fixed tag, so
     * it is hosted inside this dialog fragment.
     */
    public void showAudienceRedPacketDetailDialogFragment() {
        AudienceRedPacketDetailDialogFragment fragment = new AudienceRedPacketDetailDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager().beginTransaction(), "AudienceRedPacketDetailDialogFragment");
    }

    /**
     * Posts the claim for the current user key, the task's liveId and the task id on the io
     * scheduler, and handles the reply on the main thread. The subscription is not kept anywhere,
     * so closing the dialog does not cancel it; this is why both callbacks check isAdded before
     * dismissing.
     */
    private void receiveRedEnvelope() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        liveService.receiveRedEnvelope(TaskManager.getInstance().getUserKey(),liveRoom.redEnvelopeTask.liveId,liveRoom.redEnvelopeTask.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<RedPacketRecord>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<RedPacketRecord> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // The event carries no data, so subscribers only learn that a claim
                            // succeeded.
                            EventBus.getDefault().post(new EventRedPacketStartSuccess());
                        } else {
                            ToastUtil.show(TaskManager.getInstance().getCurrentContext(), baseBean.errorTip);
                        }
                        // The dialog may have been closed or its screen recreated while the
                        // request ran; only a dialog still added can dismiss itself.
                        if (isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the dialog without showing any message.
                        if (isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
