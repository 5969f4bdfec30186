/*
 * Lets the user write either a comment on an article or a reply to an existing comment. The
 * boolean extra "type" chooses between them. In reply mode, init also reads the replied-to name,
 * comment id and comment type, and shows the name as the hint. Send checks for non-blank text,
 * then calls NewsService.comment or commentUserComment while a loading dialog is shown. A
 * successful article comment returns result code 300 before the screen closes. An emoji keyboard
 * fragment is bound to the text field and to btn4, and it decides whether the back key closes the
 * screen.
 */
package com.belrorel.souge.ui.article;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.utils.BarUtils;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 写评论界面，根据文章实体id和评论id，回复
 *
 */
public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener {

    TextView layoutTopbarTitle;
    LinearLayout layoutTopbarBack;
    RelativeLayout btn4;
    EditText content;
    /**
     * Set only in reply mode; it is the id of the comment being answered.
     */
    private long commentId;
    private String userName;
    private long newsId;
    /**
     * Reply kind from the "commentType" extra; sendOtherComment handles 0 and 1.
     */
    private int type;
    TextView send;
    //非回复（所有的）
    private boolean isArticleComment = false;
    //子评论（二级）
    private String toResponseNickname = "";

    //表情编辑框Fragment
    private EmotionMainFragment mEmotionMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because init and the emoji fragment both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        init();
        initEmotionMainFragment();
    }

    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        send = findViewById(R.id.send);
        content = findViewById(R.id.content);
        btn4 = findViewById(R.id.btn_4);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        layoutTopbarBack.setOnClickListener(this);
        send.setOnClickListener(this);
    }


    private void init() {
        layoutTopbarTitle.setText("写评论");
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so this screen must always be started with extras.
        isArticleComment = extras.getBoolean("type");
        if (!isArticleComment) {
            userName = extras.getString("name");
            type = extras.getInt("commentType");
            commentId = extras.getLong("commentId");
            content.setHint("回复" + userName);
        }
        // newsId is read in both modes, because both requests send it.
        newsId = extras.getLong("newsId");
    }
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏底部栏的编辑框和按钮
        bundle.putBoolean("hide bar's editText and btn", true);
        //替换fragment
        //创建修改实例
        mEmotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // The emoji fragment inserts into the content field, and btn4 toggles its panel.
        mEmotionMainFragment.bindToContentView(content);
        mEmotionMainFragment.bindToEmotionButton(btn4);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, mEmotionMainFragment);
        // The fragment is put on the back stack, and onBackPressed asks it first whether it
        // consumes the back key.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When the emoji panel does not take the key, the activity finishes rather than popping
        // the fragment back stack.
        if (!mEmotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }
    /**
     * 表情输入框最大限制
     */
    public class LengthFilter implements InputFilter {
        private int mMaxLength;//最大输入长度，可以设置

        public LengthFilter(int max) {
            this.mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Computes the characters that still fit after the replaced range is removed. For
            // example, with a limit of 10, a length of 8, nothing replaced and 5 characters typed,
            // keep is 2. The toast is shown and the first 2 characters are inserted.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int len = end - start;
            if (keep < len) {
                showToast("评论最多只能输入" + mMaxLength + "个字！");//提示用户最大可输入值
            }
            // Returning "" drops the whole insertion. Returning null accepts the source unchanged,
            // per the InputFilter contract.
            if (keep <= 0) {
                return "";
            } else if (keep >= len) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.send:
                // Nothing is sent until validate passes. isArticleComment, fixed in init, chooses
                // which endpoint is used.
                if (validate()) {
                    if (isArticleComment) {
                        sendArticleComment();
                    } else {
                        sendOtherComment();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 给不是文章的正文内容发表评论
     */
    public void sendOtherComment() {
        // Type 0 sends an empty nickname, and type 1 names the replied-to user. Any other value
        // keeps the field's earlier value, which starts as "".
        switch (type) {
            case 0:
                toResponseNickname = "";
                break;
            case 1:
                toResponseNickname = userName;
                break;
            default:
                break;
        }

        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .commentUserComment(TaskManager.getInstance().getUserKey(), newsId, commentId,
                        content.getText().toString(), toResponseNickname)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean<String>>() {
            @Override
            protected void onStart() {
                super.onStart();
                // The loading dialog is tied to the current context held by TaskManager rather
                // than to this activity.
                StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "发送中...", false, false).show();
            }
            @Override
            public void onNext(BaseBean<String> responseValue) {
                StyledDialog.dismissLoading();
                // Only "success" closes the screen. "error" shows the server's tip, and any other
                // status just removes the loading dialog.
                if ("success".equals(responseValue.getStatus())) {
                    showToast(responseValue.value);
                    finish();
                } else if ("error".equals(responseValue.getStatus())) {
                    showToast(responseValue.errorTip);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parse failures remove the loading dialog and leave the text in place
                // so the user can retry.
                StyledDialog.dismissLoading();
                showToast("发送失败，请检查网络后重试");
            }

            @Override
            public void onComplete() {
                // onComplete also removes the loading dialog, after onNext has already dismissed
                // it.
                StyledDialog.dismissLoading();
            }
        });
    }

    /**
     * 发表文章的评论
     */
    public void sendArticleComment() {
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class).comment(TaskManager.getInstance().getUserKey(), newsId,
                content.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseBean<String>>() {
            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "发送中...", false, false).show();
            }

            @Override
            public void onNext(BaseBean<String> responseValue) {
                StyledDialog.dismissLoading();
                if ("success".equals(responseValue.getStatus())) {
                    showToast(responseValue.value);
                    Intent intent = new Intent();
                    intent.putExtra("success", 1);
                    // Result code 300 with the "success" extra set to 1 tells the calling screen
                    // an article comment was posted. The reply path sets no result.
                    setResult(300, intent);
                    finish();
                } else if ("error".equals(responseValue.getStatus())) {
                    showToast(responseValue.errorTip);
                }
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                showToast("发送失败，请检查网络后重试");
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }
        });
    }

    /**
     * 验证
     */
    private boolean validate() {
        // Trimming first means text made only of spaces counts as empty and is not sent.
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToast("请输入");
            return false;
        }
        return true;
    }
}
