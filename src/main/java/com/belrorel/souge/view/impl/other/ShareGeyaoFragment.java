/*
 * Shows a bottom share sheet for a GoodsRecord passed in the arguments under "data", sending a
 * link to the goods page through the Umeng share API. It uses the same layout and permission flow
 * as ShareGewenTodayNewsFragment. onCreateDialog checks the three READ_MEDIA permissions, and if
 * any is missing, shows a centred explanation whose button raises a top banner and requests them
 * through XXPermissions. Each share button builds a ShareAction from the record, sets its
 * SHARE_MEDIA target and closes the sheet. The share callbacks on this fragment report the result
 * with a toast and a mall_detail analytics event.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * Implements both View.OnClickListener and UMShareListener, so one instance handles the sheet's
 * buttons and the results of the shares it starts.
 */
public class ShareGeyaoFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    /**
     * Saved in onCreateDialog; used as the context for the permission check and the explanation
     * dialog.
     */
    private Activity activity;
    /**
     * Holds the last link built by getShareAction.
     */
    private Dialog permissionTipsDialog;
    private String url;
    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    /**
     * getShareAction reads id, title and content from this record, so the argument must be present
     * before a share button is tapped.
     */
    private GoodsRecord data;
    /**
     * Set while a permission request is shown and nulled on dismissal, so closing it twice is
     * harmless.
     */
    private Dialog permissionTopDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        // Window features have to be requested before setContentView adds content.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as the news sheet, so the same five view ids are looked up in
        // initView.
        mDialog.setContentView(R.layout.fragment_share_gewen_today_news);
        mDialog.setCanceledOnTouchOutside(true);       // 外部点击取消
        // 设置宽度为屏宽、靠近屏幕底部。
        final Window window = mDialog.getWindow();
        // The attributes are written back with setAttributes after the edits, so the bottom
        // gravity and full width take effect.
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        initView(mDialog);
        activity = getActivity();
        // The cast requires the "data" argument to hold a GoodsRecord.
        data = (GoodsRecord) getArguments().get("data");
        String[] permissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO};
        // The array check passes only if every listed permission is granted; one missing
        // permission, such as audio, brings up the explanation dialog.
        if (!XXPermissions.isGranted(activity, permissions)){
            showPermissionsDialog(permissions);
        }
        return mDialog;
    }

    /**
     * Finds the cancel text and the four share buttons and points all of them at onClick.
     */
    private void initView(Dialog mDialog) {
        dialogCancelButton = (TextView) mDialog.findViewById(R.id.dialog_cancel_button);
        weiChatFriends = (ImageTextButton) mDialog.findViewById(R.id.weichat_friends);
        weiChatFriend = (ImageTextButton) mDialog.findViewById(R.id.weichat_friend);
        qqZone = (ImageTextButton) mDialog.findViewById(R.id.qq_zone);
        qqFriend = (ImageTextButton) mDialog.findViewById(R.id.qq_friend);
        dialogCancelButton.setOnClickListener(this);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
    }


    /**
     * Explains the request first and starts the system prompt only when the user taps the dialog's
     * button; the permissions array is captured by the nested callbacks.
     */
    private void showPermissionsDialog(String[] permissions) {
        View tipsView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = (TextView) tipsView.findViewById(R.id.text);
        textView.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        //知道了按钮
        tipsView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner shows the same text for as long as the request is pending.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                //请求权限
                XXPermissions.with(ShareGeyaoFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false for a partial grant, such as images without video
                                // or audio; the user gets the warning, and the banner closes
                                // either way.
                                if (!all) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // Any denial, permanent or not, gives the same warning and closes
                                // the banner.
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // The request runs asynchronously, so the explanation dialog closes here before
                // the user has answered.
                permissionTipsDialog.dismiss();
            }
        });
        //显示说明权限dialog
        permissionTipsDialog = StyledDialog.buildCustom(activity, tipsView, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // A tap on the cancel text reaches default, so no share starts and the sheet just closes.
        switch (v.getId()) {
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.weichat_friend:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.qq_friend:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            default:
                break;
        }
        // Runs after every click, so the sheet is gone before any share callback fires.
        dismiss();
    }

    /**
     * Creates a new web share for each tap, built from data.id, data.title and data.content with
     * the launcher icon as thumbnail. For id 15, the link ends goodId=15. onClick sets the
     * platform and calls share().
     */
    private ShareAction getShareAction() {
        url = "http://m.newsapp.example/wap/shop/goodDetail.html?goodId=" + data.id;
        UMImage icon = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        icon.setThumb(thumb);
        UMWeb web = new UMWeb(url);
        web.setTitle(data.title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(data.content);//描述
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The toast uses TaskManager's current context rather than this fragment, which onClick
        // has already dismissed.
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "分享成功", Toast.LENGTH_SHORT).show();
        // Events go to the application context with mall_detail names, which keeps them apart from
        // the news events.
        MobclickAgent.onEvent(TaskManager.getApplication(), "mall_detail_share_succ");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "分享失败", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplication(), "mall_detail_share_fail");

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "取消分享", Toast.LENGTH_SHORT).show();
        // A cancel is counted under the same failure event as an error.
        MobclickAgent.onEvent(TaskManager.getApplication(), "mall_detail_share_fail");
    }
    /**
     * 显示权限申请提示dialog
     */
    private void showTopPermissionDialog(String msg) {
        View dialogTopView = getLayoutInflater().inflate(R.layout.dialog_top_permission,
                null);
        // The dialog returned by show() is stored so that either permission callback can close it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogTopView,
                Gravity.TOP, 1). show();
        permissionTopDialog.setCancelable(true);
        // 外部点击取消
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = (TextView) dialogTopView.findViewById(R.id.content);
        // Sets the message on the banner view after it has been shown.
        content.setText(msg);
    }

    /**
     * 隐藏弹出dialog
     */
    private void permissionTopDialogDismiss() {
        // Does nothing when no banner is showing or it has already been closed.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
