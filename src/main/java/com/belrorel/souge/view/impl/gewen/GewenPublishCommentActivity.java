/*
 * Lets the user write a comment on the news item passed in the launching intent and post it.
 * onCreate inflates the layout and wires the send button. It then reads the TodayNews extra and
 * attaches an emoji-keyboard fragment bound to the text box and emoji button. Tapping send checks
 * the trimmed text and stores it in content, then commentPost sends the user key, news id and text
 * through NewsService on an IO thread and handles the reply on the main thread.
 */
package com.belrorel.souge.view.impl.gewen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 发评论
 */

public class GewenPublishCommentActivity extends BaseActivity {
    EditText contentView;
    TextView btn;
    private EmotionMainFragment emotionMainFragment;
    private TodayNews news;
    /**
     * Written only by validate, which runs just before commentPost reads it, so it holds the
     * trimmed text of the latest send tap.
     */
    private String content;

    View emojiBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gewen_publish_comment);
        this.initView();

        // The launching intent must carry extras with a TodayNews under "data"; commentPost later
        // reads its id.
        news = (TodayNews) getIntent().getExtras().get("data");
        setBackListener();
        setCustomTitle("发评论");
        // Must follow initView, because the fragment is bound to contentView and emojiBtn, which
        // initView looks up.
        initEmoji();
    }

    private void initView() {
        contentView = (EditText) findViewById(R.id.content);
        btn = (TextView) findViewById(R.id.btn);
        emojiBtn = findViewById(R.id.btn_4);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GewenPublishCommentActivity.this, "todaynews_sendcomment");
                // validate fills content as a side effect, so commentPost runs only with non-empty
                // trimmed text.
                if (validate()) commentPost();
            }
        });
    }

    private void initEmoji() {
        initEmotionMainFragment();

    }

    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //不绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        //替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // With its own edit bar hidden by the bundle flags, the fragment is pointed at this
        // activity's text box and emoji button instead.
        emotionMainFragment.bindToContentView(contentView);
        emotionMainFragment.bindToEmotionButton(emojiBtn);
        //获取fragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //替换
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        //事务管理
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        //如果拦截到管理
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }


    private void commentPost() {
        // A new service proxy is created on every send from provider instance 0.
        NewsService newsService = RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class);
        newsService.commentPost(TaskManager.getInstance().getUserKey(), news.id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(GewenPublishCommentActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        Toast.makeText(GewenPublishCommentActivity.this, response.getValue(), Toast.LENGTH_SHORT).show();
                        // Only a "success" status navigates; any other status just shows the
                        // server's message and leaves the text in place. On success, a
                        // GewenCommentListActivity is started with the same news only if
                        // TaskManager does not already track one.
                        if (response.getStatus().equals("success")) {
                            if (TaskManager.getInstance().getActivity(GewenCommentListActivity.class) == null)
                                ActivityUtil.startActivity(GewenPublishCommentActivity.this, GewenCommentListActivity.class, news);
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs on subscription, before the request, so the dialog is up first;
                        // both onComplete and onError dismiss it.
                        StyledDialog.buildLoading(GewenPublishCommentActivity.this, "正在提交", true, false).show();
                    }
                });
    }

    private boolean validate() {
        // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and shows the
        // prompt.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }
        return true;
    }

}
