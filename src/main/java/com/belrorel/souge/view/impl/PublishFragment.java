/*
 * Shows a sharing dialog pinned to the bottom of the screen for one post passed in the arguments.
 * Four buttons share a web link, built from the post id and text, to QQ, Qzone, WeChat or WeChat
 * Moments through the Umeng share API, with this fragment as the callback. The weibo button opens
 * the forwarding screen with request code 8, started from the passed LazyFragment when one is
 * given and from the activity otherwise. Every click, cancel included, dismisses the dialog. A
 * successful share reports the forward to the server and shows a toast, while failure and cancel
 * only show a toast.
 */
package com.belrorel.souge.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.weibo.ForwardBlogActivity;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as both the click listener for its buttons and the Umeng share callback.
 */
public class PublishFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    ImageTextButton weibo;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    TextView dialogCancelButton;

    /**
     * Post read from the "data" argument; its id and content feed the share link and the forward
     * request.
     */
    private Blog blog;
    /**
     * Optional fragment from the "fragment" argument; when set, the forward screen is started
     * through it so it receives the result.
     */
    private LazyFragment fragment;
    /**
     * Set in getShareAction before any share starts, so the share callbacks below have a context
     * for their toasts.
     */
    private Context appContext;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Custom bottom-dialog theme; the no-title feature is requested before setContentView, as
        // Android requires.
        final Dialog dialog=new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.fragment_publish_dialog_layout);

        dialog.setCanceledOnTouchOutside(true);
        final Window window=dialog.getWindow();
        final WindowManager.LayoutParams layoutParams=window.getAttributes();
        // Bottom gravity with full width lays the window out as a sheet along the bottom of the
        // screen.
        layoutParams.gravity=Gravity.BOTTOM;
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        initView(dialog);

        // The caller must have set arguments with "data" holding a Blog; "fragment" may be absent,
        // which leaves fragment null.
        Bundle bundle=getArguments();
        blog= (Blog) bundle.get("data");
        fragment= (LazyFragment) bundle.get("fragment");
        return dialog;
    }


    private void initView(Dialog dialog) {
        dialogCancelButton= (TextView) dialog.findViewById(R.id.dialog_cancel_button);
        weibo = (ImageTextButton) dialog.findViewById(R.id.weibo);
        weiChatFriends = (ImageTextButton) dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = (ImageTextButton) dialog.findViewById(R.id.weichat_friend);
        qqZone = (ImageTextButton) dialog.findViewById(R.id.qq_zone);
        qqFriend = (ImageTextButton) dialog.findViewById(R.id.qq_friend);

        weibo.setOnClickListener(this);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);

        // The cancel button has no case in onClick and only reaches the common dismiss call.
        dialog.findViewById(R.id.dialog_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share case builds a fresh ShareAction and only picks the platform before sharing.
        switch (v.getId()){
            case R.id.qq_friend:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.weichat_friend:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.weibo:
                // With a fragment, startActivityFromFragment delivers the result for request code
                // 8 to that fragment; otherwise ActivityUtil is given the activity, the blog and
                // the same code.
                if(fragment!=null){
                    Intent intent=new Intent(getActivity(),ForwardBlogActivity.class);
                    intent.putExtra("data",blog);
                    getActivity().startActivityFromFragment(fragment,intent,8);
                }else{
                    ActivityUtil.startActivityForResult(getActivity(), ForwardBlogActivity.class,blog,8);
                }

                break;
        }
        // Runs for every clicked button, so the dialog closes right after a share or the forward
        // screen starts.
        dismiss();
    }

    private ShareAction getShareAction() {
        // The link targets the post's web detail page by id; for example, blog id 42 gives a URL
        // ending in weiboId=42.
        String url = "http://m.share-host.example/wap/weibo/weiboDetail.html?weiboId="+blog.id;
        UMImage image=new UMImage(getActivity(),R.mipmap.ic_launcher);
        UMImage thumb=new UMImage(getActivity(),R.mipmap.ic_launcher);
        image.setThumb(thumb);

        // The post text serves as both title and description of the shared web card, with the
        // launcher icon as thumbnail.
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(blog.content);//标题
        umWeb.setThumb(thumb);  //缩略图
        umWeb.setDescription(blog.content);//描述

        appContext = getActivity().getApplicationContext();
        ShareAction shareAction = new ShareAction(getActivity()).withMedia(umWeb)
                .setCallback(this);
        return shareAction;
    }

    private void forwardToOtherPlateform(long blogId){
        // Builds a WeiboService from RetrofitProvider setting 0 and sends the forward for blogId
        // on the io scheduler, with results delivered on the main thread; the observer's handlers
        // take no action.
        WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.forwardToOtherPlateform(blogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {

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
        // The share SDK calls this on success: it reports the forward to the server, then shows
        // the success toast through appContext.
        forwardToOtherPlateform(blog.id);
        Toast.makeText(appContext,"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(appContext,"分享失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(appContext,"取消分享",Toast.LENGTH_SHORT).show();
    }
}
