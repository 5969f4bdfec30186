/*
 * Screen for replying to a comment on a weibo post. It reads the post id, the comment id and a
 * username from the intent, and hosts an emoji keyboard fragment tied to the edit box and the
 * emoji button. When the send button is pressed, validate() trims the input and stores it in
 * content. The click then logs an analytics event, and responseOthersComment() posts the reply
 * through Retrofit on an IO thread. A loading dialog covers the request, and the screen closes
 * only when the server reports "success".
 */
package com.belrorel.souge.ui.weibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ResponseCommentActivity extends BaseActivity {

    EditText contentView;
    TextView btn;
    View emojiBtn;
    private long blogId;
    private long commentId;
    private String username;
    private String content;
    private EmotionMainFragment emotionMainFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_comment);

        // initView must run before initEmoji, because the emoji fragment binds to contentView and
        // emojiBtn, which stay null until findViewById fills them.
        initView();

        // The extras must hold Long values under "data" and "id". A missing or differently typed
        // value fails in the cast or in unboxing to long.
        blogId = (Long) getIntent().getExtras().get("data");
        commentId = (Long) getIntent().getExtras().get("id");
        username = (String) getIntent().getExtras().get("string");

        setCustomTitle("评论");
        setBackListener();

        initEmoji();
    }

    private void initView() {
        contentView = (EditText) findViewById(R.id.content);
        btn = (TextView) findViewById(R.id.btn);
        emojiBtn = findViewById(R.id.btn_4);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() also stores the trimmed text in content, and the request reads that
                // field, so it must run before responseOthersComment().
                if (validate()) {
                    //  友盟统计: 微博-回复微博
                    MobclickAgent.onEvent(ResponseCommentActivity.this, "weibo_weibo_reply");
                    responseOthersComment();
                }
            }
        });
    }

    private void initEmoji() {
        initEmotionMainFragment();
    }

    /**
     * 初始化FragmentMain
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        //替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // The fragment is bound to this screen's edit box and emoji button before the transaction
        // commits, so it uses these views instead of its own hidden ones.
        emotionMainFragment.bindToContentView(contentView);
        emotionMainFragment.bindToEmotionButton(emojiBtn);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The emoji fragment gets the back press first. When it does not consume the press, the
        // activity finishes directly without calling super, so the fragment's back-stack entry is
        // never popped on its own.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    public void responseOthersComment() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .commentUserComment(
                        TaskManager.getInstance().getUserKey(),
                        blogId,
                        commentId,
                        username,
                        content
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs synchronously during subscribe, here on the main thread
                        // from the click, so the dialog appears before the request starts.
                        StyledDialog.buildLoading(ResponseCommentActivity.this, "发布评论", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> result) {
                        // Any status other than "success" leaves the screen open with the text
                        // intact. onComplete still dismisses the loading dialog.
                        if (result.getStatus().equals("success")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("发布失败");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 表单验证
     */
    private boolean validate() {
        // Trimming means input made only of spaces counts as empty and is rejected.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }
        return true;
    }

}
