/*
 * Shows a full-width sheet at the bottom of the screen for one post. From it the user can share a
 * detail-page link to a chosen social platform, copy that link, save the post's video, or trigger
 * shield and blacklist actions. onCreateDialog reads the post and a status bean from the arguments
 * and hides or relabels the moderation buttons; onClick then sends each button down its own path.
 * Share outcomes return through the UMShareListener callbacks, and only a success is reported to
 * the server. Saving needs storage permission; when it is missing, a tips dialog and then a top
 * banner surround the permission request.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ClipboardUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareGeShowFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    TextView btn;
    View weiChatFriends;
    View weiChatFriend;
    View qqZone;
    View qqFriend;
    View link;
    View download;
    View shieldView;
    TextView blacklistView;
    private LazyFragment fragment;
    private Activity activity;
    private Blog blog;
    /**
     * Optional callbacks set by the host. Each click path checks them for null, so leaving one
     * unset only skips that callback.
     */
    private IOnBtnClickListener onBtnClickListener;
    private IOnDownloadBtnClickListener downloadBtnClickListener;
    /**
     * The tips dialog explains the permission before the request. The top banner stays up while
     * the system request runs and is reset to null once the request reports back.
     */
    private Dialog permissionTipsDialog, permissionTopDialog;

    public ShareGeShowFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This theme, together with the bottom gravity and full width set below, turns the dialog
        // into a full-width sheet pinned to the bottom of the screen.
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_ge_show);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the layout's own background define the visible
        // sheet.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Views must be bound before the moderation buttons are hidden or relabelled below.
        initView(dialog);
        // Kept for the permission checks and dialogs, which run later from click handlers.
        activity = getActivity();

        //绑定数据
        Bundle bundle = getArguments();
        // Precondition: the arguments carry a Blog under "data". onClick also relies on it for the
        // post id and video URL.
        blog = (Blog) bundle.get("data");
        BaseBean bean = (BaseBean) bundle.get("info");
        fragment = (LazyFragment) bundle.get("fragment");

        //根据是否是自己的微博,根据微博返回的需要设置不同的布局
        if (TaskManager.getInstance().getUser().getUid().equals(blog.eUserId)) {
            blacklistView.setVisibility(View.GONE);
            shieldView.setVisibility(View.GONE);
        } else {
            //获取不同的用户绑定的信息,black是黑名单,shield是屏蔽
            Map<String, Boolean> infoMap = (LinkedHashMap<String, Boolean>) bean.value;
            boolean black = infoMap.get("black");
            boolean shield = infoMap.get("shield");

            //根据不同的状态,进行不同的处理
            if (black) {
                blacklistView.setText("取消黑名单");
            } else {
                blacklistView.setText("加入黑名单");
            }
        }


        return dialog;
    }

    /**
     * Binds the nine views and routes every click to onClick, which dispatches on the view id.
     */
    private void initView(Dialog dialog) {
        btn = (TextView) dialog.findViewById(R.id.btn);
        weiChatFriends = dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = dialog.findViewById(R.id.weixin);
        qqZone = dialog.findViewById(R.id.qq_zone);
        qqFriend = dialog.findViewById(R.id.qq);
        link = dialog.findViewById(R.id.link);
        download = dialog.findViewById(R.id.download);
        shieldView = dialog.findViewById(R.id.shield);
        blacklistView = (TextView) dialog.findViewById(R.id.blacklist);

        btn.setOnClickListener(this);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
        link.setOnClickListener(this);
        download.setOnClickListener(this);
        shieldView.setOnClickListener(this);
        blacklistView.setOnClickListener(this);
    }

    /**
     * Shows a centred explanation dialog. Its button opens the top banner, starts the
     * XXPermissions request and closes the tips dialog, so the banner stays visible until a
     * callback dismisses it.
     */
    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView dg_msg = (TextView) inflate.findViewById(R.id.text);
        View btn = inflate.findViewById(R.id.btn);

        dg_msg.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(ShareGeShowFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some of the requested permissions were
                                // granted, so the warning toast still appears in that case.
                                if (!all) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // permissionTipsDialog is assigned at the end of the enclosing method, before any
                // click can reach this line.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, inflate, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {

        final String baseUrl = "http://m.appsite.example/wap/weibo/weiboDetail.html?weiboId=";
        // The share buttons and the copy action all use the same link: the base plus the post id.
        // For example, id 42 gives a link ending in 42.
        final String url = baseUrl + blog.id;

        switch (v.getId()) {
            case R.id.btn:
                dismiss();
                break;
            case R.id.weixin://微信好友
                // Each share case builds a fresh ShareAction, picks the platform and closes the
                // sheet at once. The outcome arrives later in onResult, onError or onCancel.
                getShareAction(url).setPlatform(SHARE_MEDIA.WEIXIN).share();
                dismiss();
                break;
            case R.id.weichat_friends://微信朋友圈
                getShareAction(url).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                dismiss();
                break;
            case R.id.qq_zone://qq空间
                getShareAction(url).setPlatform(SHARE_MEDIA.QZONE).share();
                dismiss();
                break;
            case R.id.qq:
                getShareAction(url).setPlatform(SHARE_MEDIA.QQ).share();
                dismiss();
                break;
            case R.id.link:
                // Copying the link leaves the sheet open, unlike the other actions.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_hot_pigeonshow_single_cplink");
                ClipboardUtils.copyText(url);
                Toast.makeText(TaskManager.getInstance().getCurrentContext(),
                        "已成功复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.download:
                //  分享下载
                String[] permissions = new String[]{
                        "android.permission.MANAGE_EXTERNAL_STORAGE",
                };
                // The save path runs and the sheet closes only when the permission is held.
                // Otherwise the permission dialogs appear and the user has to tap download again.
                if (XXPermissions.isGranted(activity, permissions)) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_hot_pigeonshow_single_save");
                    String firstVideoUrl = blog.videoUrl;
                    // The file name is whatever follows the last slash of the video URL;
                    // ".../v/clip.mp4" gives "clip.mp4". With no slash, lastIndexOf returns -1 and
                    // the whole string is used.
                    int index = firstVideoUrl.lastIndexOf("/");
                    String fileName = firstVideoUrl.substring(index + 1);
                    File file = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                                    .getAbsolutePath(),
                            fileName);
                    // An existing file of that name in the public Movies folder counts as already
                    // saved, so no download is started.
                    if (file.exists()) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(),
                                "视频已保存至/MOVIES文件夹", Toast.LENGTH_SHORT).show();
                    } else {
                        if (downloadBtnClickListener != null) {
                            // The listener receives the absolute target path and performs the
                            // download itself.
                            downloadBtnClickListener.startDownload(file.getAbsolutePath());
                        }
                    }
                    dismiss();
                } else {
                    showPermissionsDialog(permissions);
                }
                break;
            case R.id.shield:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onShieldClick(shieldView);
                }
                // The listener runs first; then a "forum_shield" event is posted on the default
                // EventBus for any other subscribers.
                EventBus.getDefault().post(new MessageEvent("forum_shield"));
                dismiss();
                break;
            case R.id.blacklist:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBlackListClick(blacklistView);
                }
                // Same order as the shield case: listener first, then a "forum_blacklist" event,
                // then the sheet closes.
                EventBus.getDefault().post(new MessageEvent("forum_blacklist"));
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 获取ShareAction
     */
    private ShareAction getShareAction(String url) {
        // 分享图标
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);
        // The shared media is a web link whose title and description are both the post text and
        // whose thumbnail is the launcher icon.
        UMWeb web = new UMWeb(url);
        web.setTitle(blog.content);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(blog.content);//描述

        ShareAction shareAction = new ShareAction(getActivity())
                .withMedia(web)
                .setCallback(this);
        return shareAction;
    }

    /**
     * Sends the post id to the server on an IO thread and observes on the main thread. The
     * observer takes no action on any value, error or completion.
     */
    private void forwardToOtherPlateform(long id) {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(WeiboService.class)
                .forwardToOtherPlateform(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        //分享成功,展示分享成功
        forwardToOtherPlateform(blog.id);
        Toast.makeText(TaskManager.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplication(), "home_hot_pigeonshow_single_share_succ");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplication(), "home_hot_pigeonshow_single_share_fail");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplication(), "取消分享", Toast.LENGTH_SHORT).show();
        // Cancelling is logged under the same analytics event as a failure.
        MobclickAgent.onEvent(TaskManager.getApplication(), "home_hot_pigeonshow_single_share_fail");
    }


    /**
     * Saving depends on this listener. Without it, the download button still closes the sheet when
     * permission is held, but no download starts.
     */
    public void setOnDownloadBtnClickListener(IOnDownloadBtnClickListener onDownloadBtnClickListener) {
        this.downloadBtnClickListener = onDownloadBtnClickListener;
    }

    /**
     * 设置底部按钮监听
     */
    public void setOnBtnClickListener(IOnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Callbacks for the two moderation buttons. Each receives the clicked view; after it returns,
     * the fragment still posts its EventBus event and closes.
     */
    public interface IOnBtnClickListener {
        /**
         * 黑名单
         */
        void onBlackListClick(View view);

        /**
         * 屏蔽
         */
        void onShieldClick(View view);
    }

    /**
     * Called only when the target file does not exist yet. filePath is the absolute path inside
     * the public Movies folder.
     */
    public interface IOnDownloadBtnClickListener {
        /**
         * 下载
         */
        void startDownload(String filePath);
    }

    /**
     * Shows a full-width banner at the top with the given message and stores it so
     * permissionTopDialogDismiss can close it.
     */
    private void showTopPermissionDialog(String message) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) inflate.findViewById(R.id.content)).setText(message);
    }

    /**
     * Does nothing when no banner is showing; clearing the field turns any repeat call into a
     * no-op.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
