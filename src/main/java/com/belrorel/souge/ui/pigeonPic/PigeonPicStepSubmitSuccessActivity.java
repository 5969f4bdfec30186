/*
 * Confirmation screen shown after a pigeon picture task is submitted. The tips line ends in a
 * clickable "去查看>>" link that opens the task list and closes this screen. btn asks the server for
 * a new log and starts a fresh step one with it, and ok simply closes. The network call runs on an
 * IO thread, reports on the main thread and is bound to the activity's destroy event.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PigeonPicStepSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn;
    private TextView ok;
    private TextView tips;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_step_submit_success);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("提交成功");
        initView();
    }

    private void initView() {
        this.tips = (TextView) findViewById(R.id.tips);
        this.btn = (TextView) findViewById(R.id.btn);
        this.ok = (TextView) findViewById(R.id.ok);
        this.tips.setText("预计1-3个工作日完成，详情可点击");
        // The link text has five characters, so the span from 0 to 5 covers all of it. 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString spannableString = new SpannableString("去查看>>");
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                ActivityUtil.startActivity(PigeonPicStepSubmitSuccessActivity.this, PigeonPicListActivity.class);
                PigeonPicStepSubmitSuccessActivity.this.finish();
            }

            public void updateDrawState(TextPaint ds) {
                // Shows the link in blue with no underline, overriding the default link style.
                ds.setColor(Color.parseColor("#0B95FE"));
                ds.setUnderlineText(false);
            }
        }, 0, 5, 33);
        this.tips.append(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        this.tips.setMovementMethod(LinkMovementMethod.getInstance());
        this.btn.setOnClickListener(this);
        this.ok.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            userPsLogAndSave();
        }
        if (v.getId() == R.id.ok) {
            finish();
        }
    }

    public void userPsLogAndSave() {
        // Asks the server for a new log for the current user key. bindUntilEvent(DESTROY) disposes
        // the subscription if the screen is destroyed first.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class).userPsLogAndSave(TaskManager.getInstance().getUserKey()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
            public void onStart() {
                super.onStart();
                // The loading dialog opens when the subscription starts. onNext on success,
                // onError or onComplete closes it.
                StyledDialog.buildLoading(PigeonPicStepSubmitSuccessActivity.this, "请稍后...", true, false).show();
            }

            public void onNext(BaseBean<BeautyPigeonUserPsLog> beautyPigeonUserPsLogBaseBean) {
                // On success, the returned log gets a new, empty BeautyPigeonPsTask attached. Step
                // one then receives a non-null task and starts a new picture from scratch.
                if (beautyPigeonUserPsLogBaseBean.status.equals("success")) {
                    StyledDialog.dismissLoading();
                    beautyPigeonUserPsLogBaseBean.value.psTask = new BeautyPigeonPsTask();
                    ActivityUtil.startActivity(PigeonPicStepSubmitSuccessActivity.this, PigeonPicStepOneSelectPigeonActivity.class, beautyPigeonUserPsLogBaseBean.value);
                    PigeonPicStepSubmitSuccessActivity.this.finish();
                    return;
                }
                // A non-success status only shows the server's errorTip. The loading dialog is
                // closed later by onComplete.
                PigeonPicStepSubmitSuccessActivity.this.showToast(beautyPigeonUserPsLogBaseBean.errorTip);
            }

            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                PigeonPicStepSubmitSuccessActivity.this.showNetworkError();
            }

            public void onComplete() {
                StyledDialog.dismissLoading();
            }
        });
    }
}
