/*
 * Bottom-anchored share sheet for one forum post. It builds a full-width dialog from the Blog
 * under "data" and the BaseBean under "info". It shows or relabels the action buttons depending on
 * whether the current user wrote the post. Each tap goes either to a Umeng ShareAction or to an
 * EventBus MessageEvent, and then the sheet closes. Share results come back through the
 * UMShareListener methods as toasts. If any of the three media-read permissions is missing when
 * the dialog is created, a tips dialog appears first; its button requests them and keeps a top
 * hint dialog open until the request answers.
 */
package com.belrorel.souge.ui.forum;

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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ScreenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareForumFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    /**
     * Post being acted on. It is set from the arguments in onCreateDialog and read by
     * getShareAction whenever a share button is tapped.
     */
    private Blog mBlog;
    /**
     * Share link, rebuilt on every getShareAction call.
     */
    private String url;
    private Activity activity;
    /**
     * Centered explanation dialog, dismissed by its own button right after the permission request
     * starts.
     */
    private Dialog permissionTipsDialog;
    /**
     * Hint dialog shown at the top while the request is pending. permissionTopDialogDismiss resets
     * it to null, so a second dismiss does nothing.
     */
    private Dialog permissionTopDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With the gravity and MATCH_PARENT width set below, this dialog sits as a full-width
        // sheet at the screen bottom. The transparent window background lets the layout's own
        // background show.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_share_forum);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Listeners are attached before the visibility changes below, so hidden buttons keep a
        // listener but cannot be tapped while GONE.
        initView(dialog);
        activity = getActivity();
        Bundle bundle = getArguments();
        // The arguments must carry the post under "data" and the blacklist/shield flags under
        // "info". The flags are read only when the post belongs to someone else.
        mBlog = (Blog) bundle.get("data");
        BaseBean bean = (BaseBean) bundle.get("info");

        TextView textView1 = dialog.findViewById(R.id.share_comment);//评论
        TextView textView2 = dialog.findViewById(R.id.share_collection);//收藏
        TextView textView3 = dialog.findViewById(R.id.share_delete);//删除
        TextView textView4 = dialog.findViewById(R.id.share_blacklist);//黑名单
        TextView textView5 = dialog.findViewById(R.id.share_shield);//屏蔽
        TextView textView6 = dialog.findViewById(R.id.share_report);//举报
        // Each action button gets a quarter of the value ScreenUtils.getScreenWidth() returns, so
        // four fit per row; for example, 1080 gives 270 each.
        int width = ScreenUtils.getScreenWidth() / 4;
        textView1.setWidth(width);
        textView2.setWidth(width);
        textView3.setWidth(width);
        textView4.setWidth(width);
        textView5.setWidth(width);
        textView6.setWidth(width);
        // The post is the user's own when the logged-in uid equals the post's eUserId. The owner
        // keeps delete and loses report, blacklist and shield.
        boolean isMySelfBlog = TaskManager.getInstance().getUser().getUid().equals(mBlog.eUserId);
        if (isMySelfBlog) {
            textView6.setVisibility(View.GONE);
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        } else {
            // For another user's post, bean.value is a map whose "black" and "shield" booleans
            // pick the toggle labels, and delete is hidden. When "shield" is false, the layout's
            // default label stays.
            Map<String, Object> objMap = (LinkedHashMap<String, Object>) bean.value;
            boolean isBlackList = (boolean) objMap.get("black");
            boolean isShield = (boolean) objMap.get("shield");
            textView3.setVisibility(View.GONE);
            if (isBlackList) {
                textView4.setText("取消黑名单");
            } else {
                textView4.setText("加入黑名单");
            }
            if (isShield) {
                textView5.setText("取消屏蔽");
            }
        }
        // req permission
        String[] needPermissions = new String[]{
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO
        };
        // The prompt appears only when at least one of the three permissions is missing. The sheet
        // is returned either way, so the user's answer never blocks the sheet from showing.
        boolean b = XXPermissions.isGranted(activity, needPermissions);
        if (!b) {
            showPermissionsDialog(needPermissions);
        }
        return dialog;
    }

    private void initView(Dialog dialog) {
        // This fragment is the single listener for every button; onClick tells them apart by view
        // id.
        dialog.findViewById(R.id.weichat_friends).setOnClickListener(this);
        dialog.findViewById(R.id.weichat_circle).setOnClickListener(this);
        dialog.findViewById(R.id.qq_zone).setOnClickListener(this);
        dialog.findViewById(R.id.qq).setOnClickListener(this);
        dialog.findViewById(R.id.share_comment).setOnClickListener(this);
        dialog.findViewById(R.id.share_collection).setOnClickListener(this);
        dialog.findViewById(R.id.share_report).setOnClickListener(this);
        dialog.findViewById(R.id.share_delete).setOnClickListener(this);
        dialog.findViewById(R.id.share_blacklist).setOnClickListener(this);
        dialog.findViewById(R.id.share_shield).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Two-step prompt. The tips dialog explains why the permissions are needed. Its button shows
     * the top hint, starts the XXPermissions request bound to this fragment, and closes the tips
     * dialog without waiting for the answer.
     */
    private void showPermissionsDialog(String[] permissions) {
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tv = dialogView.findViewById(R.id.text);
        tv.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(ShareForumFragment.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> scop, boolean all) {
                        // all is false when only some permissions were granted. In that case the
                        // user is warned that QQ and Qzone shares may fail; in every case the top
                        // hint is removed.
                        if (!all) {
                            Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> scop, boolean all) {
                        Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                permissionTipsDialog.dismiss();
            }
        });
        // The field is assigned after the click listener is created. The listener reads it only on
        // a tap, by which time show() has returned.
        permissionTipsDialog = StyledDialog.buildCustom(activity, dialogView, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // Share buttons call getShareAction with a platform. The other actions post a MessageEvent
        // with a fixed string for an EventBus subscriber to act on the post.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.qq:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.share_comment:
                EventBus.getDefault().post(new MessageEvent("forum_write"));
                break;
            case R.id.share_collection:
                EventBus.getDefault().post(new MessageEvent("forum_collection"));
                break;
            case R.id.share_blacklist:
                EventBus.getDefault().post(new MessageEvent("forum_blacklist"));
                break;
            case R.id.share_shield:
                EventBus.getDefault().post(new MessageEvent("forum_shield"));
                break;
            case R.id.share_report:
                EventBus.getDefault().post(new MessageEvent("forum_report"));
                break;
            case R.id.share_delete:
                EventBus.getDefault().post(new MessageEvent("forum_delete"));
                break;
            case R.id.weichat_circle:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
        }
        // Every tap closes the sheet after its action has been dispatched.
        dismiss();
    }

    /**
     * Builds a fresh web-link share for mBlog on each call. The id goes into the query string with
     * any + turned into _, the title gets the app suffix, the launcher icon is the thumbnail, and
     * this fragment receives the result callbacks.
     */
    private ShareAction getShareAction() {
        String blogId = String.valueOf(mBlog.getId());
        if (blogId.contains("+")) {
            blogId = blogId.replace("+", "_");
        }
        // A null or empty content is replaced with "" on the post itself, so the description
        // handed to UMWeb is never null.
        if (TextUtils.isEmpty(mBlog.getContent())) {
            mBlog.setContent("");
        }
        url = "http://m.share-site.example/wap/weibo/weiboDetail.html?weiboId=" + blogId;
        String title = mBlog.getTitle() + "【搜鸽天下】";
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);//分享显示的缩略图
        UMImage image2 = new UMImage(getActivity(), R.mipmap.ic_launcher);//分享显示的缩略图
        image.setThumb(image2);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image2);
        web.setDescription(mBlog.getContent());
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    /**
     * The result callbacks toast through the application context, so they do not depend on this
     * fragment, which onClick has already dismissed right after share().
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built on TaskManager's current context rather than the fragment's activity. It
     * is anchored at the top with the 1d argument and can be closed by back or by an outside tap.
     */
    private void showTopPermissionDialog(String hint) {
        View topDialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), topDialogView, Gravity.TOP, 1d).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = topDialogView.findViewById(R.id.content);
        content.setText(hint);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
