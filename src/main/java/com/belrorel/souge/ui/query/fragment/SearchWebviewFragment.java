/*
 * Shows a search result web page in a WebView, built from the fragment's "data" and "type"
 * arguments, and links it to native login, membership and share flows. onCreateViewLazy builds the
 * first URL and wires the WebView clients and the menu, back and close buttons. The page can then
 * call the methods exposed under the JavaScript name android, and each of them acts only while the
 * last started page is on the site's host. currentPath and currentRingNum are shared state: the
 * URL loader overwrites them on each in-page navigation, and the login callback and the recharge
 * event reuse them to reload the page with the user key. The fragment registers with EventBus when
 * its view is created and unregisters in onDestroy.
 */
package com.belrorel.souge.ui.query.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.event.EventMemberRechargeSuccess;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.ui.query.SearchActivity;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchWebviewFragment extends LazyFragment {

    private WebView webView;
    private ProgressBar progressBar;

    private Activity activity;
    private View guideTips;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;
    private Dialog loginDialog;
    /**
     * 1 selects the /ringSearch.html page and 2 selects /searchOwnerApp.html; the value is read
     * from the "type" argument.
     */
    private int searchType = 1;
    /**
     * After onCreateViewLazy this holds a double URL-encoded value. After an in-page navigation it
     * holds the decoded searchInfo parameter, and after jsCallAndroidLogin it holds the raw text
     * the page passed.
     */
    private String currentRingNum; // 当前的球号 用于登陆和 member recharge

    /**
     * Path of the page to reload after login or recharge; it is replaced by the path of each URL
     * the page navigates to.
     */
    private String currentPath;

    /**
     * Written on the UI thread in onPageStarted and read by isSiteOrigin on the JavaScript bridge
     * thread, hence volatile.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreateViewLazy( Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        activity = getActivity();
        setContentView(R.layout.fragment_search_webview);
        EventBus.getDefault().register(this);
        webView = findViewById(R.id.web_view);
        WebView.setWebContentsDebuggingEnabled(true);
        progressBar = findViewById(R.id.progress_bar);
        guideTips = findViewById(R.id.tips);

        // The caller must supply a non-null "data" string, because it is dereferenced a few lines
        // below.
        String data = getArguments().getString("data");
        searchType = getArguments().getInt("type");


        currentRingNum = data;
        // Example: "A+B C" becomes "A_B C", then "A_B+C" after the first encode and "A_B%2BC"
        // after the second, because the second pass encodes the plus that the first pass produced
        // for the space.
        currentRingNum = currentRingNum.replace("+", "_");
        try {
            currentRingNum = URLEncoder.encode(currentRingNum, "UTF-8");
            currentRingNum = URLEncoder.encode(currentRingNum, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only types 1 and 2 assign a path.
        if(searchType == 1){
            currentPath = "/ringSearch.html";
        }
        if (searchType == 2){
            currentPath = "/searchOwnerApp.html";
        }


        String url,params;
        url = "https://www.search-site.example" + currentPath;
        // The user key is appended only while TaskManager reports a login, so a guest gets just
        // the searchInfo parameter.
        params = "searchInfo=" + currentRingNum + (TaskManager.getInstance().isLogin() ? ("&key=" + TaskManager.getInstance().getUserKey()) : "");
        // Exposes this fragment's @JavascriptInterface methods to page scripts as window.android.
        webView.addJavascriptInterface(this,"android");
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存，只从网络获取数据.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        // setZoomAble repeats the two zoom-control settings above and adds wide viewport and
        // overview mode.
        setZoomAble(webSettings);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL so that isSiteOrigin judges bridge calls by the page that is now
                // loading.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Each intercepted navigation replaces the reload state, so a later login or
                // recharge reloads the page the user moved to; getQueryParameter gives null when
                // searchInfo is absent.
                currentPath = uri.getPath();
                currentRingNum = uri.getQueryParameter("searchInfo");
                if (url == null) return false;
                try {
                    // Loading the URL again with the extra header and returning true replaces the
                    // default navigation.
                    if (url.startsWith("https://wx.tenpay.com/")) {
                        //微信 H5 支付页面需带上 Referer 加载
                        Map<String, String> extraHeaders = new HashMap<>(); //加referer
                        extraHeaders.put("Referer", "http://www.search-site.example");
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    } else if (url.startsWith("weixin://")) {//自定义的scheme，跳到微信处理
                        //处理微信支付，或打开微信相应的页面
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Throws when no installed app handles the scheme, and the catch below
                        // then returns false.
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        webView.loadUrl(url);
                        return true;
                    }
                } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {//进度条
                    String loadedUrl = view.getUrl();
                    // The key value is masked before logging, e.g. "...?searchInfo=A&key=abc" is
                    // logged as "...?searchInfo=A&key=***".
                    Log.e("url", loadedUrl == null ? "" : loadedUrl.replaceAll("([?&]key=)[^&]*", "$1***"));
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        String urlSearchInfo = url + "?" + params;
        webView.loadUrl(urlSearchInfo);

        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs all three media-read permissions. When they are granted, the
                // page's javaCallShareJs function is invoked at once; otherwise the explanation
                // dialog leads to a permission request.
                String[] permission = new String[]{
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                };
                if(XXPermissions.isGranted(activity,permission)){
                    webView.loadUrl("javascript:javaCallShareJs()");
                }else{
                    showPermissionsDialog(permission);
                }
                // Any tap on the menu marks the guide as seen, whatever the permission result, so
                // setGuideTipsAnim hides it from then on.
                new SPUtils("sougetianxia").put("search_guide_tips",false);
                guideTips.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and removes this fragment only when there
                // is nothing left to go back to.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    // Removal is handed to whichever container holds the fragment: a parent
                    // SearchFragment, or else the host SearchActivity. A parent of any other type
                    // leaves the fragment in place.
                    Fragment parentFragment = getParentFragment();
                    if(parentFragment != null){
                        if(parentFragment instanceof SearchFragment){
                            ((SearchFragment) parentFragment).removeFragment(SearchWebviewFragment.this);
                        }
                    }else{
                        // Without a parent fragment the host activity must be a SearchActivity for
                        // this cast to succeed.
                        SearchActivity searchActivity = (SearchActivity) getActivity();
                        searchActivity.removeFragment(SearchWebviewFragment.this);
                    }
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close removes the fragment at once and ignores the WebView history.
                Fragment parentFragment = getParentFragment();
                if(parentFragment != null){
                    if(parentFragment instanceof SearchFragment){
                        ((SearchFragment) parentFragment).removeFragment(SearchWebviewFragment.this);
                    }
                }else{
                    SearchActivity searchActivity = (SearchActivity) getActivity();
                    searchActivity.removeFragment(SearchWebviewFragment.this);
                }
            }
        });

        setGuideTipsAnim();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateViewLazy, so memberRechargeSuccess stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows and bounces the guide hint until the user has tapped the menu once; the preference
     * defaults to true on first use.
     */
    private void setGuideTipsAnim(){

        if(new SPUtils("sougetianxia").getBoolean("search_guide_tips", true)){
            guideTips.setVisibility(View.VISIBLE);
            // Keyframes 0, 30, 0, -30, 0 pixels move the hint down, back, up and back within each
            // 2000 ms cycle, so it ends where it started before repeating.
            PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", 0f, 30f, 0f, -30f, 0f);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(guideTips, translationYHolder);
            anim.setStartDelay(0); //延迟时长
            anim.setDuration(2000);//动画时长
            anim.setRepeatCount(ObjectAnimator.INFINITE); //执行动画次数，无限循环
            anim.setInterpolator(new AccelerateDecelerateInterpolator()); //先加速再减速
            anim.start();
        }else{
            guideTips.setVisibility(View.GONE);
        }



    }


    /**
     * Two-step flow: this centered dialog explains the need, and its button shows a top banner,
     * starts the XXPermissions request and closes itself. Both permission callbacks dismiss the
     * banner.
     */
    private void showPermissionsDialog(String[] permission){
        View permissionTipsView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips,null);
        TextView textView = permissionTipsView.findViewById(R.id.text);
        textView.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        permissionTipsView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                // In onGranted, all being false means only some permissions were granted, so
                // sharing is not started and a toast is shown instead.
                XXPermissions.with(SearchWebviewFragment.this).permission(permission).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if(all) webView.loadUrl("javascript:javaCallShareJs()");
                        else Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // Dismissed right after the request starts, while the top banner stays until a
                // callback closes it.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity,permissionTipsView,Gravity.CENTER).show();
    }

    //自适应屏幕并支持缩放
    private void setZoomAble(WebSettings settings){
        settings.setUseWideViewPort(true);      //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true);          // 设置可以支持缩放
        settings.setBuiltInZoomControls(true);  // 设置出现缩放工具
        settings.setDisplayZoomControls(true);
    }

    private boolean isSiteOrigin(){
        String current = pageUrl;
        if (current == null) return false;
        Uri uri = Uri.parse(current);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("http".equals(scheme) || "https".equals(scheme)) && host != null
                && (host.equals("search-site.example") || host.endsWith(".search-site.example"));
    }

    /**
     * Page scripts call this off the UI thread, so the dialog is posted to the UI thread.
     */
    @JavascriptInterface
    public void jsCallAndroidOpenVIP(){ //开通会员
        if(!isSiteOrigin()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    @JavascriptInterface
    public void jsCallAndroidShare(String shareInfo){ //分享
        if(!isSiteOrigin()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null shareInfo shares the site's home page; otherwise the link
                // points at search.html with shareInfo appended as given. Both branches take a
                // fresh WebView screenshot through shareImage.
                if(TextUtils.isEmpty(shareInfo)){
                    //分享默认的
                    Link link = new Link();
                    link.shareUrl = "http://www.search-site.example/app/index.html";
                    link.title = "搜鸽天下";
                    link.content = "搜鸽天下（信鸽成绩查询）是全国30万鸽友交流互动平台，集信鸽交易、微博论坛、赛鸽资讯、信鸽成绩查询、信鸽拍卖、鸽药商城于一体的鸽友互动交流平台！";
                    link.imgUrl = "http://m.search-site.example/images/zhibo.png";
                    showShareFragment(link,shareImage());
                }else{
                    //当前查询的鸽子
                    Link link = new Link();
                    link.shareUrl = "http://www.search-site.example/search.html?searchInfo=" + shareInfo;
                    link.title = "搜鸽天下";
                    link.content = shareInfo + "的比赛成绩";
                    link.imgUrl = "http://m.search-site.example/images/zhibo.png";
                    showShareFragment(link,shareImage());
                }
            }
        });

    }

    @JavascriptInterface
    public void jsCallAndroidLogin(String searchInfo){ //登录
        if(!isSiteOrigin()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores the page's raw search text so that loginListener can encode it and
                // rebuild the URL after login.
                currentRingNum = searchInfo;
                showLoginDialog();
            }
        });
    }

    /**
     * Handed to TaskManager before login starts. Its login callback clears that stored listener,
     * drops the WebView history and reloads currentPath with the user key.
     */
    private ILoginListener loginListener = new ILoginListener() { //登录后的回调事件
        @Override
        public void login() {
            Object data = TaskManager.getInstance().getData();
            if(data != null && (data instanceof ILoginListener)){
                TaskManager.getInstance().setData(null);
            }
            webView.clearHistory();
            try {
                // Encodes twice, as onCreateViewLazy does, starting from the value currentRingNum
                // holds at this point, normally the raw text set by jsCallAndroidLogin.
                currentRingNum = URLEncoder.encode(currentRingNum, "UTF-8");
                currentRingNum = URLEncoder.encode(currentRingNum, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String urlPath = "https://www.search-site.example" + currentPath;
            String params = "searchInfo=" + currentRingNum + (TaskManager.getInstance().isLogin() ? ("&key=" + TaskManager.getInstance().getUserKey()) : "");
            String urlSearchInfo = urlPath + "?" + params;
            webView.loadUrl(urlSearchInfo);
        }
    };

    /**
     * Inflated and shown with TaskManager's current context, not the fragment's activity. The
     * dialog is kept in loginDialog so that both buttons can dismiss it.
     */
    private void showLoginDialog(){
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary,null);
        ((TextView) view.findViewById(R.id.content)).setText("请先登录，登录后才能查看比赛详情");
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });

        TextView ok = view.findViewById(R.id.ok);
        ok.setText("登录");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in TaskManager before login() runs; the instanceof check in
                // loginListener.login clears it again.
                TaskManager.getInstance().setData(loginListener);
                TaskManager.getInstance().login();
                loginDialog.dismiss();
            }
        });
        loginDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),view,Gravity.CENTER).show();
    }

    /**
     * Delivered on the main thread after a recharge. It reloads the current page with the key and
     * uses currentRingNum as it stands, without encoding it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void memberRechargeSuccess(EventMemberRechargeSuccess event){
        webView.clearHistory();
        String urlPath = "https://www.search-site.example" + currentPath;
        String params = "searchInfo=" + currentRingNum + (TaskManager.getInstance().isLogin() ? ("&key=" + TaskManager.getInstance().getUserKey()) : "");
        String urlSearchInfo = urlPath + "?" + params;
        webView.loadUrl(urlSearchInfo);

        // Masks the key value in the same way as onProgressChanged.
        Log.e("memberRechargeSuccess",urlSearchInfo.replaceAll("([?&]key=)[^&]*", "$1***"));

    }

    /**
     * 开通会员的弹窗
     */
    private void showDialog(){
        // Each call builds a new dialog. Both buttons dismiss it, and the confirm button first
        // opens VipCenterActivity.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        Dialog dialog = StyledDialog.buildCustom(activity, dialogView, Gravity.CENTER).show();
        TextView title = dialogView.findViewById(R.id.title);
        TextView content = dialogView.findViewById(R.id.content);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView ok = dialogView.findViewById(R.id.ok);

        title.setText("提示");
        content.setText("查看该鸽所有比赛成绩，需开通年费会员50元无限次数查询！是否开通？");

        ok.setText("开通会员");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(activity, VipCenterActivity.class);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes the Link under "data" and the image path under "string", then shows the dialog
     * fragment through the activity's fragment manager with the tag share_fragment.
     */
    public void showShareFragment(Link link, String defaultImgUrl){
        ShareSearchWithImageDialogFragment shareSearchFragment = new ShareSearchWithImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",link);
        bundle.putString("string",defaultImgUrl);
        shareSearchFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        shareSearchFragment.show(fragmentTransaction,"share_fragment");
    }

    /**
     * Snapshots the WebView's measured area, minus its bottom padding, into share/image.png in the
     * app's external files directory and returns that path. Each share overwrites the same file.
     */
    private String shareImage(){
        String path = getActivity().getExternalFilesDir("share") + "/image.png";
        //设置是否可以进行绘图缓存
        webView.setDrawingCacheEnabled(true);
        //如果绘图缓存无法，强制构建绘图缓存
        webView.buildDrawingCache();
        //创建一个bitmap
        Bitmap createBitmap =  Bitmap.createBitmap(webView.getDrawingCache(),0,0,webView.getMeasuredWidth(),webView.getMeasuredHeight() - webView.getPaddingBottom());
        // The drawing cache is disabled and freed right after createBitmap has copied the region
        // into a new bitmap.
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        ImageUtils.save(createBitmap, path, Bitmap.CompressFormat.PNG);
        return path;
    }

    /**
     * Kept in permissionTopDialog so the permission callbacks can close it; a touch outside the
     * banner also cancels it.
     */
    private void showTopPermissionDialog(String content){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_top_permission,null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),view,Gravity.TOP,1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.content)).setText(content);
    }

    /**
     * The null check and the reset make repeated calls harmless, for example after the banner was
     * already cancelled by a touch.
     */
    private void permissionTopDialogDismiss(){
        if(permissionTopDialog != null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

}
