/*
 * Lets the user write and send a comment on the post whose id comes in the launching intent, with
 * an emoji panel attached to the text box. The send button first runs validate, which trims and
 * stores the text, and then comment posts it through the Weibo service. On success the activity
 * returns RESULT_OK with the same post id and closes, and otherwise it shows the server's message
 * and stays open.
 */
package com.belrorel.souge.view.impl.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WeiboPublishCommentActivity extends BaseActivity {

    View emojiBtn;
    EditText contentView;
    TextView btn;
    /**
     * Post id read from the intent extra "data". It is sent with the comment and returned to the
     * caller.
     */
    private long id;
    /**
     * Trimmed text set by validate and read by comment, so validate must run before each request.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_publish_comment);
        initView();
        // The launching intent is expected to carry a long under "data", which is unboxed here.
        id = (long) getIntent().getExtras().get("data");

        setBackListener();
        setCustomTitle("发评论");
        initEmoji();
    }

    private void initView() {
        contentView = (EditText) findViewById(R.id.content);
        btn = (TextView) findViewById(R.id.btn);
        emojiBtn = findViewById(R.id.btn_4);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validate()) {
                    comment();
                }
            }
        });
    }

    private void initEmoji() {
        initEmotionMainFragment();
    }

    private EmotionMainFragment emotionMainFragment;

    /**
     * 初始化表情面板内容
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //不绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        bundle.putBoolean("hide bar's editText and btn", true);
        //替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Because bind_to_edittext is false, the panel is bound to this screen's EditText and
        // emoji button explicitly.
        emotionMainFragment.bindToContentView(contentView);
        emotionMainFragment.bindToEmotionButton(emojiBtn);
        //替换
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // 如果拦截了back则返回，不执行finish
        if (!emotionMainFragment.isInterceptBackPress()) {
            // Back closes the activity directly unless the emoji panel consumed the press.
            finish();
        }
    }


    public void comment() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .comment(TaskManager.getInstance().getUserKey(), id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only closes the loading dialog, leaving the typed text in
                        // place for another try.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // Only the exact status "success" counts as published. Any other status
                        // shows the response value as a toast and keeps the screen open.
                        if (response.getStatus().equals("success")) {
                            Intent i = new Intent();
                            // Returning the post id lets the caller tell which post received the
                            // comment.
                            i.putExtra("data", id);
                            setResult(RESULT_OK, i);
                            showToast("发布成功");
                            finish();
                        } else {
                            showToast(response.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboPublishCommentActivity.this, "发布评论", false, false).show();
                    }

                });
    }


    private boolean validate() {
        // Whitespace-only input trims to empty and is rejected below.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }
        return true;
    }

}
