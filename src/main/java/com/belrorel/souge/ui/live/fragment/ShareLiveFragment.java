/*
 * Shows a bottom-sheet dialog for sharing a live room as a picture to WeChat friends, WeChat
 * Moments, QQ or Qzone. When the dialog is created, it reads the live room and the host flag from
 * the arguments, builds the share URL from the live id and requests host share info. A success
 * response goes to ShareImageUtil, which renders the share picture and returns it through
 * doCallBack. doCallBack previews the bitmap and keeps it in shareBitmap, which getShareAction
 * later wraps as the shared image. Share outcomes come back through the UMShareListener methods,
 * which log an analytics event and show a toast.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveHostShareInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ShareImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 直播分享弹窗
 *
 */
public class ShareLiveFragment extends DialogFragment implements UMShareListener, ShareImageUtil.ShareImageUtilCallBack, View.OnClickListener {
    //微信好友
    TextView weixin;
    //微信朋友圈
    TextView weixinFriends;
    //qq
    TextView qq;
    //qq空间
    TextView qqZone;
    //取消
    TextView btn;
    //分享出去的图片
    ImageView shareImage;
    //直播间数据
    private Live live;
    //分享的url
    private String shareUrl;
    //主播分享主页数据
    private LiveHostShareInfo liveHostShareInfo;
    //是否是主播
    private boolean isHost = false;
    /**
     * Rendered share picture. It stays null until doCallBack runs, and that only happens after a
     * successful host-info response.
     */
    private Bitmap shareBitmap;
    //主播分享信息请求
    private Disposable hostInfoDisposable;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialogTheme, together with the bottom gravity and full width set below, makes the
        // dialog a full-width sheet anchored to the bottom of the screen.
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        //去掉Dialog的标题栏
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.fragment_live_share);
        //点击对话框以外的区域是否让对话框消失
        bottomDialog.setCanceledOnTouchOutside(true);
        //设置Dialog的显示位置等属性
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;  //用最外层父布局的宽度作为Dialog布局的宽度，这样就使Dialog占满屏幕宽度
        window.setAttributes(params);
        //初始化View参数
        initView(bottomDialog);
        // The arguments must hold a Live under "data", because live.id is used right away for the
        // URL. "isHost" reads as false when the key is absent.
        Bundle bundle = getArguments();
        isHost = bundle.getBoolean("isHost");
        live = (Live) bundle.get("data");
        // The live id is the only variable part of the URL. The same string is later stamped into
        // the host share info, so the rendered picture and the shared link point to the same room.
        shareUrl = "http://m.share-host.example/wap/live/shareLive.html?liveId=" + live.id;
        //先获取主播分享信息
        getLiveHostShareInfo();
        return bottomDialog;
    }

    private void initView(Dialog bottomDialog) {
        weixin = bottomDialog.findViewById(R.id.weixin);
        weixinFriends = bottomDialog.findViewById(R.id.weichat_friends);
        qq = bottomDialog.findViewById(R.id.qq);
        qqZone = bottomDialog.findViewById(R.id.qq_zone);
        shareImage = bottomDialog.findViewById(R.id.shareImage);
        btn = bottomDialog.findViewById(R.id.btn);
        weixin.setOnClickListener(this);
        weixinFriends.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are tested with independent ifs. The cancel button matches none of them and only
        // reaches dismiss, which also runs after every platform tap.
        int i = v.getId();
        if (i == R.id.weixin) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
        }
        if (i == R.id.weichat_friends) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
        }
        if (i == R.id.qq) {
            getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
        }
        if (i == R.id.qq_zone) {
            getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
        }
        dismiss();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * 调用分享
     */
    private ShareAction getShareAction() {
        String title;
        String content;
        // The text is first person only when a user is logged in and that user's uid equals
        // live.eUserId; logged-out users and other viewers get the nickname form. Example: a
        // logged-in user whose uid equals eUserId, sharing a room titled A, gets the title
        // 我正在直播『A』.
        if (TaskManager.getInstance().isLogin()) {
            if (live.eUserId.equals(TaskManager.getInstance().getUser().uid)) {
                title = "我正在直播『" + live.title + "』";
                content = "我正在直播『" + live.title + "』，喜欢的鸽友点点关注！";
            } else {
                title = live.nickName + "正在直播『" + live.title + "』";
                content = "分享一个好玩的鸽友直播间『" + live.title + "』，不好看算我输！";
            }
        } else {
            title = live.nickName + "正在直播『" + live.title + "』";
            content = "分享一个好玩的鸽友直播间『" + live.title + "』，不好看算我输！";
        }
        // The same bitmap backs both the image and its thumbnail.
        UMImage image = new UMImage(TaskManager.getInstance().getCurrentContext(), shareBitmap);
        UMImage thumb = new UMImage(TaskManager.getInstance().getCurrentContext(), shareBitmap);
        image.setThumb(thumb);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述
        // The action is bound to TaskManager's current context, which must be an Activity or the
        // cast throws. Its media is the image, and this fragment receives the share callbacks.
        return new ShareAction(((Activity) TaskManager.getInstance().getCurrentContext())).withMedia(image).setCallback(this);
    }

    /**
     * 分享结果
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // onClick dismisses the dialog right after starting the share, so results arrive after
        // dismissal. The toast therefore uses the application context rather than this fragment's.
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "home_live_entry_share_succ");
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享失败
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Failure counterpart of onResult, with its own analytics event id.
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "home_live_entry_share_fail");
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 取消分享
     */
    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取在线主播分享信息
     */
    private void getLiveHostShareInfo() {
        // subscribeWith returns the observer as a Disposable and keeps it for onDestroyView.
        // onStart shows a non-cancelable loading dialog at subscription time; onComplete, onError
        // and a non-success status each close it.
        hostInfoDisposable = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveHostShareInfo(live.getId())//获取主播分享信息
                .subscribeOn(Schedulers.io())//网络请求走子线程
                .observeOn(AndroidSchedulers.mainThread())//响应到主线程
                .subscribeWith(new DisposableObserver<BaseBean<LiveHostShareInfo>>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<LiveHostShareInfo> liveHostShareInfoBaseBean) {
                        // Only a status of exactly "success" is accepted. The value then receives
                        // the share URL before ShareImageUtil renders it, and the rendered bitmap
                        // comes back through doCallBack.
                        if ("success".equals(liveHostShareInfoBaseBean.status)) {
                            liveHostShareInfo = liveHostShareInfoBaseBean.getValue();
                            liveHostShareInfo.setUrl(shareUrl);
                            // isHost from the arguments is passed on here. It is separate from the
                            // logged-in uid check that getShareAction uses to pick the text.
                            new ShareImageUtil(TaskManager.getInstance().getCurrentContext()).setInfo(liveHostShareInfo, isHost).setOnImageCallBack(ShareLiveFragment.this);
                        } else {
                            StyledDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "生成图片...", false, false).show();
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a pending response from reaching onNext and starting image rendering
        // after the view is gone. The loading dialog is then closed in case the request had not
        // finished.
        if (hostInfoDisposable != null) {
            hostInfoDisposable.dispose();
        }
        StyledDialog.dismissLoading();
    }

    @Override
    public void doCallBack(Bitmap bitmap) {
        // The preview and the stored bitmap are the same object, so the user sees exactly the
        // picture getShareAction will wrap.
        shareImage.setImageBitmap(bitmap);
        shareBitmap = bitmap;
        StyledDialog.dismissLoading();
    }
}
