/*
 * Bottom-sheet dialog for an article passed under the "data" argument. It offers sharing to QQ,
 * QZone, WeChat or WeChat Moments, and writing a comment, collecting or reporting. Sharing builds
 * a web link with a title, description and thumbnail through the Umeng share library, and this
 * fragment receives the share result callbacks. Comment, collect and report are not handled here;
 * they are posted as EventBus messages for any subscriber. If the media-read permissions are
 * missing when the dialog is built, a tips dialog asks for them, with a top banner shown while the
 * system request is pending.
 */
package com.belrorel.souge.ui.article;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.article.ArticleDetailNews;
import com.belrorel.souge.model.TaskManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareArticleFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    /**
     * Captured in onCreateDialog and used to inflate and host the permission tips dialog.
     */
    private Activity activity;

    private ArticleDetailNews articleDetailNews;
    private String url;
    private boolean isDelete = false;
    /**
     * The tips dialog is dismissed as soon as the request starts. The top banner stays until a
     * permission callback arrives and is then set to null.
     */
    private Dialog permissionTipsDialog,permissionTopDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is anchored to the bottom and stretched to full width; the transparent
        // background lets the layout's own shape show.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_share_article);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        initView(dialog);

        activity = getActivity();
        Bundle args = getArguments();
        // getArguments must hold an ArticleDetailNews under "data"; neither args nor the object is
        // checked for null.
        articleDetailNews = (ArticleDetailNews) args.get("data");

        TextView shareReport = dialog.findViewById(R.id.share_report);
        View shareArticleView = dialog.findViewById(R.id.share_article_view);
        // For collected items, and for articles whose author id equals the logged-in user's uid,
        // the report entry is hidden and share_article_view is shown.
        if (articleDetailNews.getNewsModelEnum().equals("COLLECT")) {
            shareReport.setVisibility(View.GONE);
            shareArticleView.setVisibility(View.VISIBLE);
        } else {
            if (TaskManager.getInstance().getUser().getUid().equals(articleDetailNews.geteUserId())) {
                shareReport.setVisibility(View.GONE);
                shareArticleView.setVisibility(View.VISIBLE);
            }
        }


        // The check runs each time the dialog is created, and the tips dialog opens only when
        // XXPermissions does not report these permissions as granted.
        String[] permissions = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,

        };
        if (!XXPermissions.isGranted(activity, permissions)) {
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    private void initView(Dialog dialog) {
        dialog.findViewById(R.id.weichat_friends).setOnClickListener(this);
        dialog.findViewById(R.id.weichat_circle).setOnClickListener(this);
        dialog.findViewById(R.id.qq_zone).setOnClickListener(this);
        dialog.findViewById(R.id.qq).setOnClickListener(this);
        dialog.findViewById(R.id.share_comment).setOnClickListener(this);
        dialog.findViewById(R.id.share_collection).setOnClickListener(this);
        dialog.findViewById(R.id.share_report).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void showPermissionsDialog(String[] permissions) {

        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);

        TextView text = view.findViewById(R.id.text);

        text.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner goes up before the system prompt, and both permission callbacks close
                // it.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

                XXPermissions.with(ShareArticleFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some permissions were granted; the toast
                                // warns that QQ and QZone sharing may then fail.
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
                // The tips dialog closes right after the request is issued, without waiting for
                // the result.
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }


    @Override
    public void onClick(View v) {
        // Each share tap builds a fresh ShareAction and sets the chosen platform on it.
        switch (v.getId()) {
            case R.id.qq:
                setShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                setShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.weichat_friends:
                setShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_circle:
                setShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.cancel:
                break;
            case R.id.share_comment:
                EventBus.getDefault().post(new MessageEvent("article_write"));
                break;
            case R.id.share_collection:
                EventBus.getDefault().post(new MessageEvent("article_collection"));
                break;
            case R.id.share_report:
                EventBus.getDefault().post(new MessageEvent("article_report"));
                break;

        }
        // Every button, cancel included, closes the sheet after its action. Share results arrive
        // later through the listener methods below.
        dismiss();
    }

    private ShareAction setShareAction() {
        // Each '+' in the id is turned into '_' before the id goes into the link's query string.
        String s = String.valueOf(articleDetailNews.getId());
        if (s.contains("+")) {
            s = s.replace("+", "_");
        }

        // A null or empty content becomes an empty string, so the share description is never null.
        if (TextUtils.isEmpty(articleDetailNews.getContent())) {
            articleDetailNews.setContent("");
        }

        url = "http://m.newsapp.example/wap/news/newsPage.html?newsId=" + s + "&activityId=" + articleDetailNews.getAuthor();

        // The share title is the article title with a fixed suffix appended.
        String title = articleDetailNews.getTitle() + "【示例资讯】";

        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage imageLocal = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(imageLocal);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(imageLocal);  //缩略图
        web.setDescription(articleDetailNews.getContent());//描述

        // This fragment is the callback, so onResult, onError and onCancel report the outcome.
        ShareAction shareAction = new ShareAction(getActivity()).withMedia(web).setCallback(this);

        return shareAction;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The share toasts use the application context, because the sheet has already been
        // dismissed when these callbacks arrive.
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
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // The banner is built on TaskManager's current context at the top of the screen, and back
        // or an outside tap can close it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP , (double) 1).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView cContent = view.findViewById(R.id.content);
        cContent.setText(content);
    }
    private void permissionTopDialogDismiss() {
        // Setting the field to null makes a second call do nothing.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
