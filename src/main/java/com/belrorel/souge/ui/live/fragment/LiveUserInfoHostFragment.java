/*
 * Shows the host's card for a user in a live room: a bottom dialog that loads a profile by the id
 * in the arguments, with buttons to kick the user from the room or blacklist them. onCreateDialog
 * builds the window, binds the views with their follow and profile handlers, reads the arguments
 * and starts loadUserInfo. onNext stores the profile in userInfo, and setView fills the views and
 * installs the @, kick and blacklist handlers. Kick and blacklist first show a confirm dialog held
 * in the dialog field, and its OK button sends the matching LiveService request for uId and
 * chatRoomId; the kick request also sends liveId. Those outcomes appear as toasts, while follow
 * hides its button on success and tells followListener.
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
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.GlideLoadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LiveUserInfoHostFragment extends DialogFragment {

    ImageView img;
    TextView name;
    TextView address;
    TextView btn;
    TextView fans;
    TextView follow;
    TextView blog;
    TextView content;
    TextView at;
    /**
     * kick is bound to R.id.btn_1 and pull to R.id.btn_2 in initView.
     */
    TextView kick;
    TextView pull;
    View userContainer;

    /***
     * 用以“踢出直播间”或“拉入黑名单”时的弹窗
     */
    private Dialog dialog;

    /**
     * {@link LiveUserInfoHostFragment}通过{@link LiveUserInfoHostFragment#getArguments()}获取的数据
     */
    private IOnFollowListener followListener;//关注监听
    /**
     * Set in onNext. While it is null, profile-area clicks do nothing and kick or pull only show a
     * toast.
     */
    private IntroducePigeonSeller userInfo;//用户信息
    /**
     * Target of the follow, kick and blacklist requests, read from the "data" argument.
     */
    private String uId;//用户Id
    private long liveId;//直播间Id
    /**
     * The @ button acts only when the logged-in user's uid equals this id.
     */
    private String hostUID;//主播Id
    /**
     * Sent with the kick and blacklist requests, and passed to the speech dialog under "data".
     */
    private String chatRoomId;//聊天室Id

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses its own theme and layout; the window is otherwise set up the same way as the
        // audience card.
        final Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_user_info_host);
        dialog.setCanceledOnTouchOutside(true);
        // Anchors the window to the bottom at full width. The attributes only apply after
        // setAttributes.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Views must be bound before the request starts, because setView writes into them.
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

    /**
     * 初始化控件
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
        kick = (TextView) dialog.findViewById(R.id.btn_1);
        pull = (TextView) dialog.findViewById(R.id.btn_2);
        userContainer = dialog.findViewById(R.id.user_container);

        // Follow is wired once here. The other action buttons get their handlers in setView, after
        // the profile arrives.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow();
            }
        });

        // Opens the profile page once the profile is loaded. Before that, the click does nothing.
        userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo != null)
                    TaskManager.getInstance().personalExhibition(userInfo.uid, userInfo.nickName, 1);
            }
        });

    }

    /**
     * 依据用户id获取用户信息
     *
     * @param data 用户id
     */
    private void loadUserInfo(String data) {
        // Fetches the profile on the io scheduler and delivers it on the main thread, so onNext
        // can update views directly.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .loadUserInfo(data, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<IntroducePigeonSeller>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Unlike the other callbacks here, this uses the fragment's own context
                        // for the loading dialog.
                        StyledDialog.buildLoading(getContext(),
                                "正在加载", true, false)
                                .show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner also closes on error, so a failed load leaves an empty card
                        // and a toast.
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(IntroducePigeonSeller data) {
                        // Stored before setView, so the kick and pull handlers installed there
                        // find a non-null profile.
                        userInfo = data;
                        setView(data);
                    }
                });
    }

    /**
     * 设置用户基本信息
     *
     * @param data 用户信息
     */
    private void setView(IntroducePigeonSeller data) {

        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),
                data.headImg,
                img, requestOptions);

        name.setText(data.nickName);

        // Shows the address field, whereas the audience card shows cityStr.
        address.setText(data.address);

        // Counts get a text suffix; for example, a beConcernedNums of 12 is shown as "12粉丝".
        fans.setText(data.beConcernedNums + "粉丝");

        follow.setText(data.concernNums + "关注");

        blog.setText(data.weiboNums + "条微博");

        content.setText(data.getIntroduce());

        // The reverse of the audience card: only the host opens the speech dialog here. Any other
        // logged-in user's click does nothing, and a logged-out user is sent to login.
        at.setOnClickListener(new View.OnClickListener() {//点击@ 发送消息
            @Override
            public void onClick(View view) {
                if (TaskManager.getInstance().isLogin()) {
                    if (TaskManager.getInstance().getUser().uid.equals(hostUID)) {
                        //如果当前用户等于主播，则显示主播说话Dialog
                        LiveHostSendSpeechFragment fragment = new LiveHostSendSpeechFragment();

                        // Sending a message through the speech dialog also closes this card.
                        fragment.setMessageSendListener(new LiveHostSendSpeechFragment.IOnMessageSendListener() {
                            @Override
                            public void messageSend() {
                                LiveUserInfoHostFragment.this.dismiss();
                            }
                        });

                        // Keys for the speech dialog: "name" is the nickname, "uid" the user id
                        // and "data" the chat room id.
                        Bundle bundle = new Bundle();
                        bundle.putString("name", data.nickName);
                        bundle.putString("uid", data.uid);
                        bundle.putString("data", chatRoomId);

                        fragment.setArguments(bundle);
                        fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "LiveHostSendSpeechFragment");
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        kick.setOnClickListener(new View.OnClickListener() {//踢出直播间
            @Override
            public void onClick(View view) {
                // The confirm text uses the loaded nickname, but the kick request itself uses uId
                // from the arguments.
                if (userInfo != null) {
                    showKickDialog(userInfo.nickName);
                } else {
                    Toast.makeText(TaskManager.getInstance().getCurrentContext(), "暂时无法操作，请重新打开用户详情界面重新操作", Toast.LENGTH_LONG).show();
                }
            }
        });

        pull.setOnClickListener(new View.OnClickListener() {//拉入黑名单列表
            @Override
            public void onClick(View view) {
                if (userInfo != null) {
                    showPullDialog(userInfo.nickName);
                } else {
                    Toast.makeText(TaskManager.getInstance().getCurrentContext(), "暂时无法操作，请重新打开用户详情界面重新操作", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 关注
     */
    private void follow() {
        // Posts a follow for uId using the current user's key. The spinner opens on subscribe and
        // closes on completion or error.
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
                        // Only the status "success" hides the button and notifies the listener.
                        // Any other status, including null, shows a retry toast.
                        if ("success".equals(baseBean.getStatus())) {
                            LiveUserInfoHostFragment.this.btn.setVisibility(View.GONE);
                            if (followListener != null)
                                followListener.onFollow(uId);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 设置关注监听
     */
    public void setFollowListener(IOnFollowListener listener) {
        // Only successful follows are reported. Without a listener, the button is still hidden on
        // success.
        followListener = listener;
    }


    /**
     * 显示踢出直播间的提醒框
     *
     * @param nickName 被踢人的名字
     */
    private void showKickDialog(String nickName) {

        // Inflates the two-button confirm layout through the current context, which must be an
        // Activity. No parent is given; StyledDialog hosts the view.
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        // Builds the question around the nickname, e.g. asking whether to kick that named user
        // from the room.
        content.setText("确定要把" + nickName + "踢出直播间吗？");

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the kick request and closes the confirm dialog at once. The result arrives
                // later as a toast.
                updateUserToOutRoom();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Assigned after the handlers above are set. They read the field only when clicked, after
        // this line has run.
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }


    /**
     * 显示拉入黑名单的提醒框
     *
     * @param nickName 被拉黑人的名字
     */
    private void showPullDialog(String nickName) {

        // Uses the same confirm layout as the kick dialog, with different text and a different
        // action on OK.
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("确定要把" + nickName + "拉入黑名单吗？");

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the blacklist request and closes the confirm dialog immediately. The
                // outcome is shown later as a toast.
                updateUserToBlacklist();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Overwrites the field, so the ok and cancel handlers dismiss this newest confirm dialog.
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * 拉入黑名单
     */
    private void updateUserToBlacklist() {
        // Blacklists uId in chatRoomId. Unlike the kick request, no liveId is sent.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .updateUserToBlacklist(TaskManager.getInstance().getUserKey(), uId, chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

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
                    public void onNext(BaseBean<String> baseBean) {
                        // On "success" the toast shows the server's value text; for any other
                        // status it shows errorTip.
                        if ("success".equals(baseBean.getStatus())) {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseBean.value, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseBean.errorTip, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * 踢出直播间
     */
    private void updateUserToOutRoom() {
        // Removes uId from the live room, sending both liveId and chatRoomId with the current
        // user's key.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .updateUserToOutRoom(TaskManager.getInstance().getUserKey(), uId, liveId, chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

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
                    public void onNext(BaseBean<String> baseBean) {
                        // The same rule as the blacklist result: value on "success", errorTip
                        // otherwise.
                        if ("success".equals(baseBean.getStatus())) {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseBean.value, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseBean.errorTip, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Reports only successful follows. Unlike the audience card, there is no callback when the
     * profile loads.
     */
    public interface IOnFollowListener {
        /**
         * 当关注成功时回调
         *
         * @param uId 被关注者id
         */
        void onFollow(String uId);

    }
}
