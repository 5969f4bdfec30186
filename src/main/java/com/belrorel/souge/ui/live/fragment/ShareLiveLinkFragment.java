/*
 * Shows a bottom-sheet dialog for sharing a live room as a link card with a title, a description
 * and the room's head image, without rendering a picture. Creation reads the live room and an
 * optional red-packet flag from the arguments and builds the share URL. Each platform tap maps to
 * a channel index and calls getShareAction. getShareAction assembles the web card, posts the
 * resulting ShareAction with that index on the default EventBus and stores a share-success event
 * in TaskManager; the dialog is then dismissed.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.event.EventRedPacketShareActionSelected;
import com.belrorel.souge.bean.event.EventRedPacketShareSuccess;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播分享弹窗，只有文字信息
 *
 */
public class ShareLiveLinkFragment extends DialogFragment implements View.OnClickListener {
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
    //直播间数据
    private Live live;
    //分享的url
    private String shareUrl;
    //是否是主播
    private boolean isHost = false;
    //是否有红包
    private boolean hasRedPacket = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        //去掉Dialog的标题栏
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.fragment_live_link_share);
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
        Bundle bundle = getArguments();
        isHost = bundle.getBoolean("isHost");
        // hasRedPacket stays false unless the key is present, so callers without red packets can
        // leave it out.
        if (bundle.containsKey("hasRedPacket")) {
            hasRedPacket = bundle.getBoolean("hasRedPacket");
        }
        live = (Live) bundle.get("data");
        // Built from live.id, so "data" must hold a Live.
        shareUrl = "http://m.share-host.example/wap/live/shareLive.html?liveId=" + live.id;
        return bottomDialog;
    }

    private void initView(Dialog bottomDialog) {
        weixin = bottomDialog.findViewById(R.id.weixin);
        weixinFriends = bottomDialog.findViewById(R.id.weichat_friends);
        qq = bottomDialog.findViewById(R.id.qq);
        qqZone = bottomDialog.findViewById(R.id.qq_zone);
        btn = bottomDialog.findViewById(R.id.btn);
        weixin.setOnClickListener(this);
        weixinFriends.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Channel indexes are 0 WeChat friends, 1 WeChat Moments, 2 QQ and 3 Qzone. The platform
        // is set on the action only after getShareAction has already posted that same object, and
        // the cancel button matches none of the ifs and only dismisses.
        int i = v.getId();
        if (i == R.id.weixin) {
            ShareAction shareAction = getShareAction(0);
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        if (i == R.id.weichat_friends) {
            ShareAction shareAction = getShareAction(1);
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (i == R.id.qq) {
            ShareAction shareAction = getShareAction(2);
            shareAction.setPlatform(SHARE_MEDIA.QQ);
        }
        if (i == R.id.qq_zone) {
            ShareAction shareAction = getShareAction(3);
            shareAction.setPlatform(SHARE_MEDIA.QZONE);
        }
        dismiss();
    }

    /**
     * 直播分享弹窗，携带文字信息
     * 生成分享动作并通过事件发出所选分享渠道
     *
     * @param shareChannel 分享渠道
     */
    private ShareAction getShareAction(int shareChannel) {
        String title;
        String content;

        // Priority order: a logged-in host gets first-person text even when hasRedPacket is true,
        // red-packet wording is only for logged-in viewers, and logged-out users get the plain
        // viewer text. Example: a logged-in viewer with hasRedPacket true and a room titled A gets
        // the title 直播间『A』一大波红包来袭.
        if (TaskManager.getInstance().isLogin()) {
            if (live.eUserId.equals(TaskManager.getInstance().getUser().uid)) {
                title = "我正在直播『" + live.title + "』";
                content = "我正在直播『" + live.title + "』，喜欢的鸽友点点关注！";
            } else if (hasRedPacket) {
                title = "直播间『" + live.title + "』一大波红包来袭";
                content = live.nickName + "正在直播间『" + live.title + "』发红包，一起来观看吧";
            } else {
                title = live.nickName + "正在直播『" + live.title + "』";
                content = "分享一个好玩的鸽友直播间『" + live.title + "』，一起来观看吧！";
            }
        } else {
            title = live.nickName + "正在直播『" + live.title + "』";
            content = "分享一个好玩的鸽友直播间『" + live.title + "』，一起来观看吧！";
        }
        // Both the image and the thumb come from live.headImg; the thumb is the one attached to
        // the web card.
        UMImage image = new UMImage(TaskManager.getInstance().getCurrentContext(), live.headImg);
        UMImage thumb = new UMImage(TaskManager.getInstance().getCurrentContext(), live.headImg);
        image.setThumb(thumb);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述
        // The action carries the web card with its title, thumb and description. It is bound to
        // TaskManager's current context, which must be an Activity.
        ShareAction shareAction = new ShareAction(((Activity) TaskManager.getInstance().getCurrentContext())).withMedia(web);
        // The event carries both the channel index and the action object, and it is posted before
        // onClick sets the platform on that action.
        EventRedPacketShareActionSelected data = new EventRedPacketShareActionSelected();
        data.shareChannel = shareChannel;
        data.shareAction = shareAction;
        EventBus.getDefault().post(data);
        // A new share-success event is stored in TaskManager on every call, before any share
        // result exists.
        EventRedPacketShareSuccess event = new EventRedPacketShareSuccess();
        TaskManager.getInstance().setData(event);
        return shareAction;
    }
}
