/*
 * Posts a text reply to an item identified by the long "data" intent extra, with an emoji keyboard
 * fragment attached to the input box. Tapping the send button runs validate, which stores the
 * trimmed text in content, and only after that does responseOthersComment send the user key, id
 * and content. The order matters because the request reads the field, not the view. The response's
 * value is always shown as a toast, and the screen closes only when the status is "success".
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

public class ReplyCommentActivity extends BaseActivity {

    /**
     * Target of the reply, read from the launching intent in onCreate and sent unchanged with the
     * request.
     */
    private long id;
    /**
     * Filled by validate and read by responseOthersComment, so it holds the text from the most
     * recent successful validation.
     */
    private String content;
    EditText contentView;
    TextView btn;
    View emojiBtn;
    private EmotionMainFragment emotionMainFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comment);
        initView();
        id = (long)getIntent().getExtras().get("data");
        setCustomTitle("评论");
        setBackListener();
        // Has to run after initView, because the fragment is bound to contentView and emojiBtn,
        // which are null until findViewById has filled them.
        initEmoji();
    }

    private void initView() {
        contentView = findViewById(R.id.content);
        btn = findViewById(R.id.btn);
        emojiBtn = findViewById(R.id.btn_4);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    responseOthersComment();
                }
            }
        });

    }

    private void initEmoji() {
        initEmotionMainFragment();
    }

    /**
     * Builds the emoji fragment with its own bar editor hidden and not bound to any edit box. It
     * is then bound to contentView, which receives the emoji, and to emojiBtn, which toggles the
     * panel, and placed in fl_emotionview_main.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //不绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);

        //创建实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(contentView);
        emotionMainFragment.bindToEmotionButton(emojiBtn);

        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle a back press; the activity is finished only
        // when the fragment does not consume it.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    public void responseOthersComment(){
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        Observable<BaseBean<String>> Observable = service.responseOthersComment(TaskManager.getInstance().getUserKey(),id,content);
        // The request runs on an io thread and its callbacks run on the main thread, since they
        // touch dialogs and toasts. The loading dialog shown in onStart is dismissed in both
        // onComplete and onError.
        Observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("发布失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        showToast(baseBean.getValue());
                        // Any status other than "success" keeps the screen open with the typed
                        // text intact, so the user can send again.
                        if(baseBean.getStatus().equals("success")){
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ReplyCommentActivity.this,  "发布评论", false, false) .show();
                    }
                });

    }

    /**
     * Trimming makes whitespace-only input count as empty; for example "   " becomes "" and
     * produces the prompt toast instead of a request.
     */
    private boolean validate() {
       content = contentView.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            showToast("请输入");
            return false;
        }else {
            return true;
        }

    }
}
