/*
 * Lets a seller write a new reply to a review or edit an existing one, in a text field capped at
 * 200 characters with an emoji keyboard fragment. The "data" extra gives the record id. If a
 * "content" extra is also present, the screen switches to edit mode, so the text is pre-filled and
 * the submit button calls updateRecordComment instead of responseRecordComment. validate trims the
 * typed text into the content field that both requests send. Each request shows a loading dialog,
 * toasts the server's message, and on "success" returns RESULT_OK and closes.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.belrorel.souge.retrofit.service.SellerService;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SellerReplyActivity extends BaseActivity {

    EditText contentView;
    TextView btn;
    View emojiBtn;
    private long id;
    private String content;
    /**
     * Set only when an existing reply is passed in; it decides which request the submit button
     * sends.
     */
    private boolean update = false;
    private EmotionMainFragment emotionMainFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_reply);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("回复评价");
        initEmoji();
        // The length filter is installed before the prefill, so the filter also caps pre-filled
        // text longer than 200 characters.
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        Bundle extras = getIntent().getExtras();
        // The extra must be a Long; the cast unboxes it, so a missing or differently typed value
        // throws here.
        id = (long) extras.get("data");
        // A "content" extra means edit mode, and its text becomes the starting value of the field.
        if (extras.containsKey("content")) {
            content = (String) extras.get("content");
            update = true;
            contentView.setText(content);
        }
    }

    private void initView() {
        contentView = (EditText) findViewById(R.id.content);
        btn = (TextView) findViewById(R.id.btn);
        emojiBtn = findViewById(R.id.btn_4);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate must run first, because it copies the trimmed text into content, and
                // both requests read that field.
                if (validate()) {
                    if (update) {
                        updateRecordComment();
                    } else {
                        responseRecordComment();
                    }
                }
            }
        });
    }

    private void initEmoji() {
        //Emoji表情键盘
        initEmotionMainFragment();
    }
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext",false);
        bundle.putBoolean("hide bar's editText and btn",true);
        //创建实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Binding needs contentView and emojiBtn to exist, so initView has to run before
        // initEmoji, as onCreate orders them.
        emotionMainFragment.bindToContentView(contentView);
        emotionMainFragment.bindToEmotionButton(emojiBtn);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        //提交修改
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // If the emotion fragment takes the back press, for example to close its panel, nothing
        // else happens. Otherwise the activity finishes directly rather than calling super.
        if (emotionMainFragment.isInterceptBackPress()) {
            return;
        }
        finish();
    }

    public void responseRecordComment() {
            // Sends the record id and the trimmed reply text stored by validate.
            RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                    .responseRecordComment(TaskManager.getInstance().getUserKey(),id,content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseBean<String>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            StyledDialog.buildLoading(SellerReplyActivity.this, "回复评论", false, false).show();
                        }

                        @Override
                        public void onComplete() {
                            StyledDialog.dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors only dismiss the dialog, so the user stays on the screen with
                            // the text intact and can submit again.
                            StyledDialog.dismissLoading();
                        }

                        @Override
                        public void onNext(BaseBean<String> response) {
                            // The server's value is toasted whether or not the status is
                            // "success".
                            showToast(response.getValue());
                            if (response.getStatus().equals("success")) {
                                Intent intent = new Intent();
                                // An empty result intent with RESULT_OK tells the caller that the
                                // reply was saved.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
    }

    public void updateRecordComment() {
        // Same flow as responseRecordComment, but it calls the update endpoint for an existing
        // reply.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .updateRecordComment(TaskManager.getInstance().getUserKey(),id,content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerReplyActivity.this, "回复评论", false, false).show();
                    }
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // As in a new reply, a failed request leaves the screen open without a
                        // message.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        showToast(response.getValue());
                        // Only a "success" status closes the screen; any other status leaves the
                        // edited text in place.
                        if (response.getStatus().equals("success")) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    private boolean validate() {
        // Trimming first means text made only of spaces counts as empty and is rejected with a
        // toast.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }

        return true;
    }

}
