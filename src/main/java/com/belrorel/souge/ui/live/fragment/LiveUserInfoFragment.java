/*
 * Shows a bottom-anchored card with another user's profile in a live room, loaded from the server
 * by the user id passed in the arguments. onCreateDialog builds the window, binds the views, reads
 * the arguments and starts loadUserInfo. When the profile arrives, setView fills the views,
 * installs the follow, @-mention and report handlers, and then the operation listener is told.
 * Following goes through follow, which on success hides the follow button and reports the followed
 * id to the listener. The loaded profile is kept in user so later clicks can open the profile page
 * or prefill a mention.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.live.LiveReportActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The class is its own listener only for the clicks bound in initView. setView later gives btn, at
 * and report their own handlers, which leaves onClick serving the profile area alone.
 */
public class LiveUserInfoFragment extends DialogFragment implements View.OnClickListener {

    ImageView img;
    TextView name;
    TextView address;
    TextView btn;
    TextView fans;
    TextView follow;
    TextView blog;
    TextView content;
    TextView at;
    TextView report;
    View userContainer;

    /**
     * {@link DialogFragment}通过{@link DialogFragment#getArguments()}获取的数据
     */
    private IOnUserOperationListener operationListener;//用户操作接口监听
    /**
     * Null until the first onNext arrives. Clicks on the profile area are ignored while it is
     * null.
     */
    private IntroducePigeonSeller user;//用户信息
    /**
     * Id of the shown user, read from the "data" argument. It is sent with the profile request,
     * the follow request and the report screen.
     */
    private String uId;//用户Id
    private long liveId;//直播间liveId
    /**
     * Compared with the logged-in user's uid, so the @ button does nothing when the viewer is the
     * host.
     */
    private String hostUID;//主播id
    private String chatRoomId;//聊天室Id
    /**
     * Kept so onDestroyView can cancel a profile request that is still running.
     */
    private Disposable userInfoDisposable;//用户信息请求

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand so the bottom theme and the window parameters below take
        // effect.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_user_info);
        dialog.setCanceledOnTouchOutside(true);


        // Pins the window to the bottom edge at full screen width. The changed attributes only
        // apply once they are written back with setAttributes.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Must run before loadUserInfo, because setView writes into the views bound here.
        initView(dialog);


        // Argument keys: "data" is the user id, "long" the live id, "uid" the host id and "string"
        // the chat room id. The arguments must be set before the dialog is shown.
        Bundle arguments = getArguments();
        uId = arguments.getString("data");
        liveId = arguments.getLong("long");
        hostUID = arguments.getString("uid");
        chatRoomId = arguments.getString("string");


        loadUserInfo(uId);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Only a request that is still running is cancelled. Its spinner is dismissed here because
        // onComplete and onError will no longer fire after dispose.
        if (userInfoDisposable != null && !userInfoDisposable.isDisposed()) {
            userInfoDisposable.dispose();
            StyledDialog.dismissLoading();
        }
        super.onDestroyView();
    }

    /**
     * 初始化布局控件
     *
     * @param dialog 布局
     */
    private void initView(Dialog dialog) {
        img = (ImageView) dialog.findViewById(R.id.img);
        name = (TextView) dialog.findViewById(R.id.name);
        address = (TextView) dialog.findViewById(R.id.address);
        btn = (TextView) dialog.findViewById(R.id.btn);
        fans = (TextView) dialog.findViewById(R.id.fans);
        follow = (TextView) dialog.findViewById(R.id.follow);
        blog = (TextView) dialog.findViewById(R.id.blog);
        content = (TextView) dialog.findViewById(R.id.content);
        at = (TextView) dialog.findViewById(R.id.at);
        report = (TextView) dialog.findViewById(R.id.report);
        userContainer = dialog.findViewById(R.id.user_container);

        btn.setOnClickListener(this);
        at.setOnClickListener(this);
        report.setOnClickListener(this);
        userContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the profile page with the id and nickname of the loaded profile. Until the
            // profile arrives, the click does nothing.
            case R.id.user_container:
                if (null != user)
                    TaskManager.getInstance().personalExhibition(user.uid, user.nickName, 1);
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo(String data) {
        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // can update views and show toasts.
        userInfoDisposable = RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .loadUserInfo(data, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<IntroducePigeonSeller>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The spinner opens when the subscription starts. It is closed by
                        // onComplete or onError, or by onDestroyView if the request is cancelled
                        // first.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在加载", true, false)
                                .show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(IntroducePigeonSeller data) {
                        // onNext fires before onComplete, so the spinner stays up while the views
                        // are filled. The listener is called only after setView has run.
                        setView(data);

                        if (operationListener != null)
                            operationListener.onGetUserInfo();
                    }
                });
    }

    /**
     * 设置用户数据
     *
     * @param data 用户数据
     */
    private void setView(IntroducePigeonSeller data) {
        // Stored first so the handlers installed below and the profile-area click all read the
        // same profile.
        user = data;

        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),
                data.headImg,
                img, requestOptions);

        name.setText(data.nickName);

        address.setText(data.cityStr);

        // An already-followed user gets no follow button. Otherwise the button asks a logged-out
        // viewer to log in instead of following.
        if (data.isCurrentUserIsConcerned()) {//判断当前用户是否已关注该用户
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {//关注
                @Override
                public void onClick(View view) {
                    if (TaskManager.getInstance().isLogin()) {
                        follow();
                    } else {
                        TaskManager.getInstance().login();
                    }

                }
            });
        }

        // Counts become text by concatenation; for example, 12 is shown as "12".
        fans.setText(data.beConcernedNums + "");

        follow.setText(data.concernNums + "");

        blog.setText(data.weiboNums + "");

        content.setText(data.getIntroduce());

        // Opens the audience speech dialog addressed to this user. When the viewer is the host,
        // the click does nothing. Sending a message also closes this card.
        at.setOnClickListener(new View.OnClickListener() {//点击@ 发送消息
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {//已经登陆
                    if (!TaskManager.getInstance().getUser().uid.equals(hostUID)) {//不是主播说话
                        LiveAudienceSendSpeechFragment fragment = new LiveAudienceSendSpeechFragment();

                        fragment.setMessageSendListener(new LiveAudienceSendSpeechFragment.IOnMessageSendListener() {
                            @Override
                            public void messageSend() {
                                LiveUserInfoFragment.this.dismiss();
                            }
                        });

                        // Keys for the speech dialog: "name" is the nickname, "uid" the user id
                        // and "data" the chat room id.
                        Bundle bundle = new Bundle();
                        bundle.putString("name", user.nickName);
                        bundle.putString("uid", user.uid);
                        bundle.putString("data", chatRoomId);

                        fragment.setArguments(bundle);
                        fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "LiveAudienceSendSpeechFragment");
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // Opens the report screen for a logged-in viewer, passing the shown user's id under "data"
        // and the live id under "long". The current context is cast to Activity, so it must be
        // one.
        report.setOnClickListener(new View.OnClickListener() {//举报
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", uId);
                    bundle.putLong("long", liveId);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LiveReportActivity.class, bundle);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * 关注
     */
    private void follow() {
        // Sends a follow request for uId from the current user's key. The spinner opens on
        // subscribe and closes on completion or error.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), uId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "请稍后...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only the status "success" counts. Any other status, including null,
                        // shows a retry toast and leaves the button visible.
                        if ("success".equals(baseBean.getStatus())) {
                            LiveUserInfoFragment.this.btn.setVisibility(View.GONE);
                            if (operationListener != null)
                                operationListener.onFollow(uId);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * 设置用户操作接口监听
     */
    public void setUserOperationListener(IOnUserOperationListener listener) {
        // Set this before the profile arrives to receive onGetUserInfo. A null listener is skipped
        // at both call sites.
        operationListener = listener;
    }

    /**
     * Callbacks to the owning screen: one after the profile has been shown and one after a follow
     * succeeds.
     */
    public interface IOnUserOperationListener {
        /**
         * 获取到用户数据的时候回调
         */
        void onGetUserInfo();

        /**
         * 当关注成功时回调
         *
         * @param uId 被关注者id
         */
        void onFollow(String uId);

    }
}
