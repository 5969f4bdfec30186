/*
 * Screen for writing a reply to one comment, whose id arrives in the launching Intent, with an
 * emoji panel attached to the text field. onCreate first finds the views, then reads the id, then
 * builds the emoji fragment, which needs the text field and the toggle button already found.
 * Tapping send runs validate, which stores the trimmed text in content. Only then does
 * reResponseComment post the user key, id and content, and a "success" status closes the screen.
 */
package com.belrorel.souge.view.impl.user;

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
import com.belrorel.souge.retrofit.service.UserService;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class PublicCommentActivity extends BaseActivity {
    private long id;// 所回复的那条评论的id
    /**
     * Filled by validate just before each send; reResponseComment reads this field rather than the
     * text box.
     */
    private String content;

    EditText contentView;
    TextView btn;

    private EmotionMainFragment emotionMainFragment;// 情绪面板的外壳
    View emojiBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_comment);

        initView();

        // Precondition: the caller must put a Long under "data". With no extras or no "data" entry
        // this line throws, because the cast result is unboxed into a long.
        id = (Long) getIntent().getExtras().get("data");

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
            public void onClick(View view) {
                if (validate()) {
                    reResponseComment();
                }
            }
        });
    }

    private void initEmoji() {
        initEmotionMainFragment();
    }

    public void initEmotionMainFragment() {
        //构造外抛情绪布局
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", false);//不绑定到EditText上
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(contentView);// 绑定内容区域
        emotionMainFragment.bindToEmotionButton(emojiBtn);// 绑定emoji键盘切换的按钮,点击它才会再主界面显示emoji来代替软键盘
        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The emoji fragment gets the first chance at the back key, and the screen finishes only
        // when it declines. The default super handling is never called, so Back does not pop the
        // back-stack entry added in initEmotionMainFragment.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    public void reResponseComment() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        Observable<BaseBean<String>> observable = service.reResponseComment(TaskManager.getInstance().getUserKey(), id, content);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PublicCommentActivity.this, "发布评论", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // The server's value is shown whatever the status. On failure the user
                        // sees that message and stays on the screen to try again.
                        showToast(baseBean.getValue());
                        if (baseBean.getStatus().equals("success")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each ending path dismisses the loading dialog: onError here, and
                        // onComplete after a normal response.
                        StyledDialog.dismissLoading();
                        showToast("发布评论失败");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        content = contentView.getText().toString().trim();

        // Whitespace-only input trims to empty and is rejected too.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }
        return true;
    }
}
