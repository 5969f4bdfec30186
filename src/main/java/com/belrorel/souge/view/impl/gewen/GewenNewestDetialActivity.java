/*
 * Shows one news article in a WebView and wraps it with a bottom bar for share, favourite and
 * comments, plus a comment-count badge. The article id comes from the TodayNews passed in the
 * launch intent. onResume reloads that article from the server to refresh the favourite icon and
 * badge. Links the page tries to open are caught in shouldOverrideUrlLoading and sent to native
 * screens: "sgtx:" links, image links and video links. Some of those screens need runtime
 * permissions, requested through a centred explanation dialog and a top banner that share two
 * Dialog fields.
 */
package com.belrorel.souge.view.impl.gewen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonHomeActivity;
import com.belrorel.souge.ui.forum.ForumPublishActivity;
import com.belrorel.souge.ui.gameLine.GameLineSearchActivity;
import com.belrorel.souge.ui.loft.LoftActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.ShareGewenTodayNewsFragment;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.widget.BadgeButton;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Each bottom-bar view uses this activity as its click listener, so onClick tells them apart by
 * view id.
 */
public class GewenNewestDetialActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    ProgressBar progressBar;
    TextView layoutTopbarTitle;
    ImageView share;
    BadgeButton comment;
    ImageView love;
    EditText content;

    /**
     * Starts as the object from the intent extra "data" and is replaced by the server copy
     * whenever loadNews succeeds, so later clicks use the fresh preserve flag and comment count.
     */
    private TodayNews news;
    private String url;

    private Dialog permissionTipsDialog; //是否需要授权的对话框
    private Dialog permissionTopDialog;   //申请权限的提示框
    /**
     * Holds every network subscription so onDestroy can cancel them together, and no callback then
     * touches views of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gewen_newest_detial);
        // initView must run right after setContentView, because it looks up the views and later
        // lines here use layoutTopbarTitle and comment.
        initView();
        setBackListener();
        // The "data" extra must be a TodayNews; a missing extra or another type fails here, before
        // the page loads.
        news = (TodayNews) this.getIntent().getExtras().get("data");
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        layoutTopbarTitle.setText("");
        // The page is picked only by news.id, so the same article always gives the same address.
        url = "http://m.newsapp.example/news/newsPage.html?newsId="+news.id;
        webView.loadUrl(url);
        // 开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);

        // Returning true tells the WebView this code handled the link and the WebView must not
        // load it; returning false lets the page navigate as usual.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any "sgtx:" link is consumed, even one that matches none of the prefixes below.
                // Each prefix has its own if, so only the branches whose prefix matches the link
                // run.
                if(url.startsWith("sgtx:")){
                    if(url.startsWith("sgtx:gysc")){
                        Intent intent = new Intent(GewenNewestDetialActivity.this,HomeActivity.class);
                        intent.putExtra("index",200);
                        startActivity(intent);
                    }
                    // Login-gated: when not logged in, the login flow starts and the publish
                    // screen is not opened; the user has to tap the link again afterwards.
                    if(url.startsWith("sgtx:fgx")){
                        //登录检查
                        if(TaskManager.getInstance().isLogin()){
                            ActivityUtil.startActivity(GewenNewestDetialActivity.this, ForumPublishActivity.class,2);
                        }else{
                            TaskManager.getInstance().login();
                        }
                    }
                    if(url.startsWith("sgtx:ltft")){
                        ActivityUtil.startActivity(GewenNewestDetialActivity.this, ForumPublishActivity.class);
                    }
                    // Opens the target only when all three location and nearby-device permissions
                    // are already granted; otherwise the explanation dialog is shown first and the
                    // request happens from there.
                    if(url.startsWith("sgtx:sxgj")){
                        String[] PERMISSION_SXGJ = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.NEARBY_WIFI_DEVICES};
                        if (XXPermissions.isGranted(GewenNewestDetialActivity.this, PERMISSION_SXGJ)) {
                            ActivityUtil.startActivity(GewenNewestDetialActivity.this, GameLineSearchActivity.class);
                        }else{
                            showPermissionsSXGJDialog(PERMISSION_SXGJ);
                        }
                    }
                    // Two gates in order: login first, then media permissions. A logged-out user
                    // gets the login flow and is never asked for permissions.
                    if(url.startsWith("sgtx:aggl")){
                        if(TaskManager.getInstance().isLogin()){
                            //相册权限
                            String[] PERMISSION_PHOTO = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
                            if (XXPermissions.isGranted(GewenNewestDetialActivity.this, PERMISSION_PHOTO)) {
                                ActivityUtil.startActivity(GewenNewestDetialActivity.this, LoftActivity.class);
                            }else{
                                showPermissionsAGGLDialog(PERMISSION_PHOTO);
                            }
                        }else{
                            TaskManager.getInstance().login();
                        }
                    }
                    if(url.startsWith("sgtx:zt")){
                        Intent intent = new Intent(GewenNewestDetialActivity.this,HomeActivity.class);
                        intent.putExtra("index",30);
                        startActivity(intent);
                    }
                    // This link needs phone-state, media and location permissions all at once; one
                    // missing grant sends it to the explanation dialog.
                    if(url.startsWith("sgtx:ptxt")){
                        String[] PERMISSION_PHOTO = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.NEARBY_WIFI_DEVICES};
                        if (XXPermissions.isGranted(GewenNewestDetialActivity.this, PERMISSION_PHOTO)) {
                            ActivityUtil.startActivity(GewenNewestDetialActivity.this, BeautyPigeonHomeActivity.class);
                        }else{
                            showPermissionsPTXTDialog(PERMISSION_PHOTO);
                        }
                    }
                    // Returned for every "sgtx:" link, including ones that match no prefix, so the
                    // WebView never tries to load a scheme it cannot handle.
                    return true;
                }else if(url.endsWith("JPEG") || url.endsWith("JPG") || url.endsWith("PNG")
                        || url.endsWith("jpeg") || url.endsWith("png") || url.endsWith("jpg")){
                    // The suffix checks are case-sensitive and only list all-upper or all-lower
                    // forms. "a.png" lands here, while "a.Png" or a URL ending in a query string
                    // falls through to the default. The browser opens at position 0 with the link
                    // as its only image.
                    Bundle bundle = new Bundle();
                    bundle.putInt("index",0);
                    bundle.putString("data",url);
                    ActivityUtil.startActivity(GewenNewestDetialActivity.this, ImageBrowseActivity.class,bundle);
                    return true;
                }else if(url.endsWith("MP4") || url.endsWith("AVI") || url.endsWith("avi") || url.endsWith("mp4") ){
                    // The same URL is put under both "data" and "string", so the player finds it
                    // under either key.
                    Bundle b = new Bundle();
                    b.putString("data", url);
                    b.putString("string", url);
                    ActivityUtil.startActivity(GewenNewestDetialActivity.this, VideoPlayerActivity.class, b);
                    return true;
                }
                // The default WebViewClient returns false, so every other link loads inside this
                // WebView and becomes part of its back history.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Drives the progress bar from page-load progress. For example, 30 shows the bar at 30,
        // 100 hides it, and the next page's first update (say 10) shows it again.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //评论数
        if(news.commentTimes == 0){
            // The badge from the intent data is shown at once, before loadNews answers, and is
            // later overwritten with the server count.
            comment.setBadgeVisible(false);
        }else{
            comment.setBadgeVisible(true);
            // Counts above 99 are capped, so 150 shows "99" and 42 shows "42". Zero hides the
            // badge.
            if(news.commentTimes > 99){
                comment.setBadgeText("99");
            }else{
                comment.setBadgeText(""+news.commentTimes);
            }
        }
    }

    /**
     * Finds the views and makes this activity their click listener. Until this runs, those fields
     * are null.
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        layoutTopbarTitle =  (TextView) findViewById(R.id.layout_topbar_title);
        share = (ImageView) findViewById(R.id.share);
        comment = (BadgeButton) findViewById(R.id.comment);
        love = (ImageView) findViewById(R.id.love);
        content = (EditText) findViewById(R.id.content);

        share.setOnClickListener(this);
        love.setOnClickListener(this);
        comment.setOnClickListener(this);
        content.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and each time the user comes back, for example from the
        // comment-list or compose screen. The favourite state and comment count are fetched again
        // each time.
        loadNews();
    }

    @Override
    protected void onDestroy() {
        // Dispose comes before super.onDestroy, so pending network results are dropped while the
        // views still exist.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The share, content and love taps need a login and otherwise only start the login flow.
        // The share, love and comment taps also send an analytics event, before the login check.
        if(v.getId() == R.id.share){
            MobclickAgent.onEvent(this, "todaynews_share");
            if(TaskManager.getInstance().isLogin()){
                showShareFragment();
            }else{
                TaskManager.getInstance().login();
            }
        }
        if(v.getId() == R.id.content){
            if(TaskManager.getInstance().isLogin()){
                showCommentFragment();
            }else{
                TaskManager.getInstance().login();
            }
        }
        if(v.getId() == R.id.love){
            MobclickAgent.onEvent(this, "todaynews_collect");
            if(TaskManager.getInstance().isLogin()){
                newsPreserve();
            }else{
                TaskManager.getInstance().login();
            }
        }
        if(v.getId() == R.id.comment){
            MobclickAgent.onEvent(this, "todaynews_comment");
            //无评论
            if(news.commentTimes == 0){
                showCommentFragment();
            }else{  //有评论
                // With at least one comment, the list screen opens with no login check. With zero
                // comments, the compose path runs, and showCommentFragment does its own login
                // check.
                ActivityUtil.startActivity(this,GewenCommentListActivity.class,news);
            }

        }
    }
    /**
     * Back first walks back through pages opened inside the WebView. Only when there is no history
     * left does the activity close.
     */
    @Override
    public void onBackPressed() {
        //判断是否可以返回
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // finish is called before super.onBackPressed, which ends the activity as well.
            this.finish();
            super.onBackPressed();
        }
    }

    /**
     * Asks for this article again with the current user key, to get the per-user favourite flag
     * and the live comment count. The call runs on an IO thread and its result is handled on the
     * main thread.
     */
    private void loadNews(){
        //获取评论数量
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .loadNews(TaskManager.getInstance().getUserKey(),""+news.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TodayNews>() {
                    @Override
                    public void onNext(TodayNews n) {
                        // The whole TodayNews is replaced, so every later use of news sees the
                        // server values and not the intent copy.
                        news = n;
                        if(news.preserve){
                            love.setImageResource(R.drawable.activity_article_detai_uncare);
                        }else{
                            love.setImageResource(R.drawable.activity_article_detail_care);
                        }
                        if(news.commentTimes == 0){
                            comment.setBadgeVisible(false);
                        }else{
                            comment.setBadgeVisible(true);
                            if(news.commentTimes > 99){
                                comment.setBadgeText("99");
                            }else{
                                comment.setBadgeText(""+news.commentTimes);
                            }
                        }
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when the subscription is made, on the calling main thread,
                        // so the loading dialog appears before the request starts.
                        StyledDialog.buildLoading(GewenNewestDetialActivity.this,"正在加载", true, false).show();
                    }
                    @Override
                    public void onComplete() {
                        // The dialog is closed only by onComplete or onError. A subscription
                        // disposed in onDestroy gets neither call.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure only closes the loader and shows a toast. The badge and
                        // favourite icon keep their previous state.
                        StyledDialog.dismissLoading();
                        Toast.makeText(GewenNewestDetialActivity.this,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * 收藏
     */
    private void newsPreserve(){
        // Sends the favourite toggle for the current article. The server reply text is shown as a
        // toast, and the local flag is flipped only after a reply arrives.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .newsPreserve(TaskManager.getInstance().getUserKey(),news.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> bean) {
                        showToast(bean.getValue());
                        // Flipped locally, not re-read from the server. For example, if preserve
                        // was false, it becomes true and the "uncare" drawable is shown, the same
                        // mapping loadNews uses.
                        news.preserve = !news.preserve;
                        if(news.preserve){
                            love.setImageResource(R.drawable.activity_article_detai_uncare);
                        }else{
                            love.setImageResource(R.drawable.activity_article_detail_care);
                        }
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GewenNewestDetialActivity.this,"正在提交", true, false).show();
                    }
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(GewenNewestDetialActivity.this,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * 显示分享对话框
     */
    public void showShareFragment() {
        // The login check is repeated here because this method is public and may be called from
        // outside onClick.
        if(TaskManager.getInstance().isLogin()){
            DialogFragment shareFragment = new ShareGewenTodayNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",news);
            shareFragment.setArguments(bundle);
            shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
        }else{
            TaskManager.getInstance().login();
        }

    }

    /**
     * Opens the compose screen with the current news object, or starts the login flow.
     */
    public void showCommentFragment(){
        if(TaskManager.getInstance().isLogin()){
            ActivityUtil.startActivity(this,GewenPublishCommentActivity.class,news);
        }else{
            TaskManager.getInstance().login();
        }
    }

    /**
     * Builds the centred explanation dialog and keeps it in permissionTipsDialog. Its button opens
     * the top banner, starts the system request, then closes the explanation dialog. The request
     * result closes the banner.
     */
    private void showPermissionsSXGJDialog(String[] permissions){
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("赛线工具需要你允许定位权限，以方便您选取位置！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("赛线工具需要你允许定位权限，以方便您选取位置！");
                // Only allGranted opens the target. A partial grant gets the same toast as a
                // denial.
                XXPermissions.with(GewenNewestDetialActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            ActivityUtil.startActivity(GewenNewestDetialActivity.this, GameLineSearchActivity.class);
                        } else {
                            showToast("赛线工具需先获取手机定位权限,您需要到系统设置里打开“定位”");
                        }
                        permissionTopDialogDismiss();
                    }

                    // Both result paths close the top banner, so it never outlives the request.
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        showToast("赛线工具需先获取手机定位权限,您需要到系统设置里打开“定位”");
                        permissionTopDialogDismiss();
                    }
                });

                // Reads the field when the button is tapped, so it closes whichever explanation
                // dialog was stored last. The three show methods all write this field.
                permissionTipsDialog.dismiss();
            }
        });
        // The dialog is stored before any tap can happen, so the field is set when the button
        // handler reads it.
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    private void showPermissionsAGGLDialog(String[] permissions){
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("鸽舍需要你允许存储权限，以方便您选取鸽子图片视频和保存血统书！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("鸽舍需要你允许存储权限，以方便您选取鸽子图片视频和保存血统书！");
                XXPermissions.with(GewenNewestDetialActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            // After the grant, the target opens from the context TaskManager
                            // reports as current, not from this activity.
                            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftActivity.class);
                        } else {
                            showToast("鸽舍需先获取手机相应权限,您需要到系统设置里打开");
                        }
                        permissionTopDialogDismiss();
                    }

                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        showToast("鸽舍需先获取手机相应权限,您需要到系统设置里打开");
                        permissionTopDialogDismiss();
                    }
                });

                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Same flow as the other two permission dialogs, with its own texts and, on a full grant, its
     * own target screen.
     */
    private void showPermissionsPTXTDialog(String[] permissions){
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("P图系统需要你允许存储权限，以方便您选取保存P好的鸽子照片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("P图系统需要你允许存储权限，以方便您选取保存P好的鸽子照片！");
                XXPermissions.with(GewenNewestDetialActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            ActivityUtil.startActivity(GewenNewestDetialActivity.this, BeautyPigeonHomeActivity.class);
                        } else {
                            showToast("P图工具需先获取手机相应权限,您需要到系统设置里打开");
                        }
                        permissionTopDialogDismiss();
                    }

                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        showToast("P图工具需先获取手机相应权限,您需要到系统设置里打开");
                        permissionTopDialogDismiss();
                    }
                });

                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * The banner is built on TaskManager's current context and placed at the top, so it can sit
     * above the system permission prompt. The user can dismiss it by back or by an outside tap.
     */
    private void showTopPermissionDialog(String content){
        //顶部显示权限说明
        View view = this.getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Each call replaces the stored banner. If the older one was still showing, later dismiss
        // calls no longer reach it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP,1.0d).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(content);
    }
    /**
     * Clears the field after dismissing, so a second call from the other result path does nothing.
     */
    private void permissionTopDialogDismiss(){
        if(null != permissionTopDialog) { permissionTopDialog.dismiss(); permissionTopDialog = null;}
    }
}
