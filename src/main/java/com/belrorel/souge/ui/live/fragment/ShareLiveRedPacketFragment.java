/*
 * Shows a bottom-sheet dialog for sharing a live room's red-packet picture as an image. Creation
 * reads the live room, builds the share URL and requests host share info. A success response,
 * stamped with the URL and live id, goes to ShareLiveRedPacketLayout, which calls doCallBack with
 * a bitmap and a remote image URL. doCallBack loads that URL into the preview and merges the
 * bitmap over a bottom banner into mBitmap; platform taps encode mBitmap as PNG and post it in a
 * ShareAction with a channel index on the EventBus. Dismissal recycles mBitmap and sets dismissed,
 * which gates clicks and keeps late responses from rendering.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.belrorel.souge.bean.event.EventRedPacketShareActionSelected;
import com.belrorel.souge.bean.event.EventRedPacketShareSuccess;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveHostShareInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.widget.ShareLiveRedPacketLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播红包分享弹窗，直播间分享图片
 *
 */
public class ShareLiveRedPacketFragment extends DialogFragment implements UMShareListener, ShareLiveRedPacketLayout.ShareImageUtilCallBack, View.OnClickListener {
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
    //主播分享主页数据
    private LiveHostShareInfo liveHostShareInfo;
    //分享出去的图片
    ImageView img;
    /**
     * Merged share picture. It is null until doCallBack runs and again after onDismiss, and
     * onClick ignores every tap while it is null.
     */
    private Bitmap mBitmap;

    /**
     * Set in onDismiss and never reset. The request callback checks it, so a response that arrives
     * after dismissal does not build a ShareLiveRedPacketLayout.
     */
    private boolean dismissed = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Recycling frees the pixel memory once the dialog is gone. Nulling the field makes
        // onClick return early rather than encode a recycled bitmap.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        dismissed = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        //去掉Dialog的标题栏
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.fragment_live_share_red_packet);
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
        // Only "data" is read here, and the Live must be present because live.id builds the URL
        // right away.
        Bundle bundle = getArguments();
        live = (Live) bundle.get("data");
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
        btn = bottomDialog.findViewById(R.id.btn);
        img = bottomDialog.findViewById(R.id.img);
        weixin.setOnClickListener(this);
        weixinFriends.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button, cancel included, is blocked until the picture is ready; until then the
        // dialog can only be closed by touching outside it.
        if (mBitmap == null) {
            return;
        }
        // Channel indexes are 0 WeChat friends, 1 WeChat Moments, 2 QQ and 3 Qzone, matching the
        // link dialog. The platform is set after getShareAction has posted the action.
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
     * 调用分享
     */
    private ShareAction getShareAction(int shareChannel) {

        // The bitmap is compressed to PNG bytes twice, once for the image and once for the thumb,
        // so each tap encodes the merged picture two times.
        UMImage image = new UMImage(TaskManager.getInstance().getCurrentContext(), ImageUtils.bitmap2Bytes(mBitmap, Bitmap.CompressFormat.PNG));
        UMImage thumb = new UMImage(TaskManager.getInstance().getCurrentContext(), ImageUtils.bitmap2Bytes(mBitmap, Bitmap.CompressFormat.PNG));
        image.setThumb(thumb);

        // The action is bound to this fragment's own activity rather than to TaskManager's current
        // context, and it carries only the image.
        ShareAction shareAction = new ShareAction(getActivity()).withMedia(image);
        EventRedPacketShareActionSelected data = new EventRedPacketShareActionSelected();
        // The share-success event is stored in TaskManager before the selection event is posted,
        // once per tap.
        EventRedPacketShareSuccess event = new EventRedPacketShareSuccess();
        TaskManager.getInstance().setData(event);
        data.shareAction = shareAction;
        data.shareChannel = shareChannel;
        EventBus.getDefault().post(data);
        return shareAction;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * 分享结果
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        MobclickAgent.onEvent(getContext(), "home_live_entry_share_succ");
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        MobclickAgent.onEvent(getContext(), "home_live_entry_share_fail");
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取在线主播分享信息
     */
    private void getLiveHostShareInfo() {
        // The subscription is not stored, so the dismissed flag is what keeps a late response from
        // rendering. onStart shows a non-cancelable loading dialog at subscription time;
        // onComplete, onError and a non-success status each close it.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveHostShareInfo(live.getId())//获取主播分享信息
                .subscribeOn(Schedulers.io())//网络请求走子线程
                .observeOn(AndroidSchedulers.mainThread())//响应到主线程
                .subscribe(new DisposableObserver<BaseBean<LiveHostShareInfo>>() {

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
                        // Only an exact "success" status is accepted. The value receives both the
                        // share URL and the live id before the layout renders it.
                        if ("success".equals(liveHostShareInfoBaseBean.status)) {
                            liveHostShareInfo = liveHostShareInfoBaseBean.getValue();
                            liveHostShareInfo.setUrl(shareUrl);
                            liveHostShareInfo.setLiveId(live.id);
                            if (!dismissed) {
                                new ShareLiveRedPacketLayout(TaskManager.getInstance().getCurrentContext()).setInfo(liveHostShareInfo).setOnImageCallBack(ShareLiveRedPacketFragment.this);
                            }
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
    public void doCallBack(Bitmap bitmap, String mShareImgurl) {
        // The preview shows the image at mShareImgurl loaded through Glide; it is not built from
        // mBitmap.
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), mShareImgurl, img);
        // mergeTopBottomBitmap places the callback bitmap on top and the bundled
        // pic_share_live_bottom banner below it. getResources() needs the fragment to be attached
        // at this point.
        mBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, ImageUtils.getBitmap(getResources(), R.mipmap.pic_share_live_bottom));
        StyledDialog.dismissLoading();
    }
}
