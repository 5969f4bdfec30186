/*
 * Shows a bottom share sheet for a MyContribution passed under the "data" argument and shares it
 * as a web link to one of four social targets via the Umeng share API. On creation it checks three
 * media-read permissions. Unless all are held, it shows a centered tip dialog whose button raises
 * a top banner, requests the permissions and lets the result callbacks close that banner. Each
 * platform button builds a new ShareAction from the contribution with this fragment as the share
 * listener, and every button press ends by dismissing the sheet.
 */
package com.belrorel.souge.ui.other.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.model.TaskManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareGewenDialogFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    /**
     * Read from the arguments in onCreateDialog and used by getShareAction for the link, title and
     * description, so a MyContribution must be supplied under "data".
     */
    private MyContribution myContribution;
    private String url;
    private Activity activity;
    private Dialog permissionTipsDialog;
    /**
     * Holds the top banner between showTopPermissionDialog and permissionTopDialogDismiss, and is
     * null whenever no banner is open.
     */
    private Dialog permissionTopDialog;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_share_gewen);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initView(dialog);
        // Must be set before showPermissionsDialog runs, because the tip view is inflated from
        // this activity.
        activity = getActivity();
        myContribution = (MyContribution) getArguments().get("data");
        String[] permissions = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
        };

        // The tip dialog appears whenever at least one of the three media permissions is not yet
        // held.
        boolean granted = XXPermissions.isGranted(activity, permissions);
        if (!granted){
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    private void initView(Dialog dialog) {
        dialog.findViewById(R.id.weichat_friends).setOnClickListener(this);
        dialog.findViewById(R.id.weichat_circle).setOnClickListener(this);
        dialog.findViewById(R.id.qq_zone).setOnClickListener(this);
        dialog.findViewById(R.id.qq).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = inflate.findViewById(R.id.text);
        text.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        // The tip is dismissed as soon as the request starts; the banner it raises stays up until
        // onGranted or onDenied closes it.
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                // 获取权限
                XXPermissions.with(ShareGewenDialogFragment.this)
                        // 同时申请多个权限
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // A partial grant gets the same long warning toast as an outright
                                // denial.
                                if (!allGranted) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(activity, inflate, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cancel button has no case of its own, so it only reaches dismiss(); the four
        // platform buttons also dismiss the sheet once share() returns.
        switch (id) {
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_circle:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.qq:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
        }
        dismiss();

    }

    private ShareAction getShareAction() {
        String id = String.valueOf(myContribution.getId());
        if (id.contains("+")) {
            id.replace("+", "_");
        }
        // A null or empty content is normalised to "" so the description set below is never null.
        if (TextUtils.isEmpty(myContribution.getContent())) {
            myContribution.setContent("");
        }
        // The link carries getId() and getAuthor() as its two query parameters, appended as plain
        // text, and is kept in url for this share.
        url = "http://m.share-site.example/wap/news/newsPage.html?newsId=" + myContribution.getId() + "&activityId=" + myContribution.getAuthor();

        UMImage umwebImage = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumbImage = new UMImage(getActivity(), R.mipmap.ic_launcher);

        umwebImage.setThumb(thumbImage);
        UMWeb web = new UMWeb(url);
        // The title is the contribution's title alone with no suffix, and the launcher icon serves
        // as the thumbnail.
        web.setTitle(myContribution.title);//标题
        web.setThumb(thumbImage);  //缩略图
        web.setDescription(myContribution.content);//描述
        // Each call returns a fresh ShareAction with this fragment registered for the start,
        // result, error and cancel callbacks.
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

        // The application context is used since the sheet has already been dismissed in onClick by
        // the time the platform reports back.
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();

    }

    private void showTopPermissionDialog(String tip) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission,null);
        // The banner is attached to TaskManager's current context rather than this fragment, spans
        // the full width at the top and can be closed by back or an outside tap.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(tip);

    }

    private void permissionTopDialogDismiss(){
        // Clearing the field after dismissing means a second call from the other callback finds
        // null and does nothing.
        if (permissionTopDialog != null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
