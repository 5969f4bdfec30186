/*
 * Base for the app's screens. Create, resume, pause and destroy are each reported to the shared
 * task manager when `getInstance` returns one. After creation, the content is wrapped in an
 * edge-swipe-back layout unless sliding has been turned off. Sliding settings can be given before
 * or after the layout exists, because the fields keep them and `onPostCreate` applies them when it
 * builds the layout. The remaining helpers act on the included top bar, the status bar and toasts.
 */
package com.belrorel.souge.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrorel.souge.R;
import com.belrorel.souge.interfaces.ITaskManager;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.BarUtils;
import com.geejoe.edgeslidingback.EdgeSlidingBackLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 所有页面的父类：向 TaskManager 报告生命周期（运行中的 activity 列表、当前 context；
 * TaskManager 的实例由 SougeApplication 通过 SGTXTaskManager.getInstance() 建立），
 * 驱动标题栏（layout_topbar，页面布局 include 进来），提供 toast 与状态栏设置。
 * RxLifecycle 的 bindUntilEvent / bindToLifecycle 来自 RxAppCompatActivity。
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * 是否允许侧滑返回（从左边缘右滑关闭页面），setEnableSlidingBack(false) 关闭。
     */
    protected boolean enableSlidingBack = true;

    /**
     * Built at most once, in `onPostCreate`; it stays null if sliding back was off at that moment.
     */
    private EdgeSlidingBackLayout slidingBackLayout;
    /**
     * Kept so that a listener set before the layout exists is still handed to it when it is built.
     */
    private EdgeSlidingBackLayout.ISlidingBackListener slidingBackListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getInstance` can return null, and then the page is simply not reported; the same check
        // guards every lifecycle hook here.
        ITaskManager taskManager = TaskManager.getInstance();
        if (taskManager != null) {
            taskManager.onCreate(this);
        }
    }

    /**
     * 内容已设置好，把页面包进侧滑返回布局
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after `onCreate`, so a subclass that calls `setEnableSlidingBack(false)` in
        // its `onCreate` stops the layout from being built. The null check keeps it from being
        // attached twice.
        if (enableSlidingBack && slidingBackLayout == null) {
            slidingBackLayout = new EdgeSlidingBackLayout(this);
            slidingBackLayout.setSlidingBackListener(slidingBackListener);
            slidingBackLayout.attachToActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ITaskManager taskManager = TaskManager.getInstance();
        if (taskManager != null) {
            taskManager.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ITaskManager taskManager = TaskManager.getInstance();
        if (taskManager != null) {
            taskManager.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Destruction is reported before `super.onDestroy`, while the activity has not yet run its
        // own teardown.
        ITaskManager taskManager = TaskManager.getInstance();
        if (taskManager != null) {
            taskManager.onDestroy(this);
        }
        super.onDestroy();
    }

    /**
     * 设置标题栏文字（标题栏不在布局中时不做任何事）
     */
    public void setCustomTitle(String title) {
        // `findViewById` returns null when the layout does not include the top bar, so this and
        // the other bar helpers do nothing there.
        TextView titleView = findViewById(R.id.layout_topbar_title);
        if (titleView != null) {
            // A null title is shown as empty text.
            titleView.setText(title == null ? "" : title);
        }
    }

    /**
     * 隐藏整个标题栏
     */
    public void setCustomTitleGone() {
        View bar = findViewById(R.id.layout_top_title_bar);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示整个标题栏
     */
    public void setCustomTitleVisible() {
        View bar = findViewById(R.id.layout_top_title_bar);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题栏返回键点击时调用 onBackBtnClick
     */
    public void setBackListener() {
        View back = findViewById(R.id.layout_topbar_back);
        if (back != null) {
            // This must be called after `setContentView` so the back view can be found. Subclasses
            // change the behaviour by overriding `onBackBtnClick`, not by setting another
            // listener.
            back.setOnClickListener(v -> onBackBtnClick());
        }
    }

    /**
     * 返回键的默认处理：关闭页面。子类可重写。
     */
    protected void onBackBtnClick() {
        finish();
    }

    /**
     * 白色状态栏，深色文字
     */
    public void setWhiteStatusBar() {
        BarUtils.setColor(this, Color.WHITE, 0);
        BarUtils.setStatusTextColor(true, this);
    }

    /**
     * 指定颜色（如 "#000000"）的状态栏，浅色文字
     */
    public void setStatusBarBgColor(String color) {
        // `Color.parseColor` accepts forms such as `"#RRGGBB"` or `"#AARRGGBB"` and throws
        // `IllegalArgumentException` on a string it cannot parse.
        BarUtils.setColor(this, Color.parseColor(color), 0);
        BarUtils.setStatusTextColor(false, this);
    }

    /**
     * 深色状态栏：状态栏与导航栏都取该颜色，浅色文字
     */
    public void setStatusBarBgColorDart(String color) {
        int c = Color.parseColor(color);
        BarUtils.setColor(this, c, 0);
        BarUtils.setStatusTextColor(false, this);
        // `setNavigationBarColor` exists from API 21, so on older devices only the status bar is
        // coloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(c);
        }
    }

    public void setEnableSlidingBack(boolean enable) {
        this.enableSlidingBack = enable;
        // Once the layout exists the change applies at once. Before that, the flag only decides
        // whether `onPostCreate` builds the layout, and turning it on after `onPostCreate` skipped
        // the layout does not create one.
        if (slidingBackLayout != null) {
            slidingBackLayout.setSlidingEnable(enable);
        }
    }

    /**
     * 侧滑返回完成、页面关闭前的回调
     */
    public void setEdgeSlidingBackListener(EdgeSlidingBackLayout.ISlidingBackListener listener) {
        this.slidingBackListener = listener;
        if (slidingBackLayout != null) {
            slidingBackLayout.setSlidingBackListener(listener);
        }
    }

    public void showToast(String msg) {
        // Empty messages and pages that are finishing show nothing.
        if (TextUtils.isEmpty(msg) || isFinishing()) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showNetworkError() {
        showToast("网络异常，请检查网络后重试");
    }
}
