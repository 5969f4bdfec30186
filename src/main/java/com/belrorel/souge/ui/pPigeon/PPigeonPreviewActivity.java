/*
 * Shows one image whose local path arrives in the launching intent's "data" extra, and lets the
 * user share it to WeChat or QQ. initView binds the views once and routes every clickable one to
 * onClick, which dispatches on the view id. QQ sharing goes through a Umeng ShareAction with this
 * activity as its listener, so results arrive in onResult, onError or onCancel, and
 * onActivityResult must forward to UMShareAPI. WeChat sharing skips Umeng and calls
 * WeChatShareUtils directly.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.WeChatShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 图片预览与分享页
 */
public class PPigeonPreviewActivity extends BaseActivity implements View.OnClickListener, UMShareListener {
    private ImageView back;
    private ImageView home;
    private ImageView img;
    private CardView successTips;
    private ImageView successTipsClose;
    private TextView weichatFriends;
    private TextView weichatFriend;
    private TextView qqFriend;

    /**
     * Local file path of the image. Glide displays it, getShareAction wraps it in a File, and
     * shareWeixin decodes it to a bitmap. It must be set before initView runs.
     */
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_preview);
        setStatusBarBgColor("#272727");
        // The caller must put a "data" string in the extras; getExtras() returns null when the
        // intent carries none, and this line would then throw.
        imgPath = getIntent().getExtras().getString("data");
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        home = (ImageView) findViewById(R.id.home);
        img = (ImageView) findViewById(R.id.img);
        successTips = (CardView) findViewById(R.id.success_tips);
        successTipsClose = (ImageView) findViewById(R.id.success_tips_close);
        weichatFriends = (TextView) findViewById(R.id.weichat_friends);
        weichatFriend = (TextView) findViewById(R.id.weichat_friend);
        qqFriend = (TextView) findViewById(R.id.qq_friend);

        // Loads the image from imgPath into the preview; it is the same file that is shared later.
        GlideLoadUtils.getInstance().glideLoad(this, imgPath, img);

        back.setOnClickListener(this);
        home.setOnClickListener(this);
        successTipsClose.setOnClickListener(this);
        weichatFriends.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
        weichatFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs, so a click on home matches both the first and
        // the second branch.
        int i = v.getId();
        if (i == R.id.back || i == R.id.home) {
            finish();
        }
        if (i == R.id.home) {
            // TaskManager returns the tracked history activity, or null when none is held, so the
            // null check guards the finish call.
            Activity activity = TaskManager.getInstance().getActivity(PPigeonHistoryActivity.class);
            if (activity != null) {
                activity.finish();
            }
            finish();
        }
        if (i == R.id.success_tips_close) {
            successTips.setVisibility(View.GONE);
        }
        // weichat_friends passes scene 1 and weichat_friend passes 0; shareWeixin hands the value
        // unchanged to sharePic.
        if (i == R.id.weichat_friends) {
            shareWeixin(1);
        }
        if (i == R.id.weichat_friend) {
            shareWeixin(0);
        }
        if (i == R.id.qq_friend) {
            getShareAction()
                    .setPlatform(SHARE_MEDIA.QQ)
                    .share();
        }
    }

    /**
     * Builds a new ShareAction on each call: the file at imgPath as the image, the launcher icon
     * as its thumbnail, a fixed text, and this activity as the callback.
     */
    private ShareAction getShareAction() {
        UMImage umImage = new UMImage(this, new File(imgPath));
        UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);
        umImage.setThumb(thumb);
        return new ShareAction(this)
                .withText("搜鸽天下")
                .withMedia(umImage)
                .setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The share toasts use TaskManager's application context rather than the activity.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish the QQ share started by getShareAction and
        // call the listener methods above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享到微信
     *
     * @param scene 朋友圈1
     */
    private void shareWeixin(int scene) {
        // Shares only when isSupportWX reports support; otherwise it shows a toast. sharePic
        // receives both the path and a bitmap decoded from it.
        WeChatShareUtils weChatShareUtils = WeChatShareUtils.getInstance(this);
        if (weChatShareUtils.isSupportWX()) {
            weChatShareUtils.sharePic(imgPath, ImageUtils.getBitmap(imgPath), scene);
        } else {
            showToast("手机上微信版本不支持分享功能");
        }
    }

}
