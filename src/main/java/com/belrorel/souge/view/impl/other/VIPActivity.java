/*
 * Shows the signed-in user's membership details and offers a path to OpenVIPActivity. Each
 * onResume fetches a Member through UserService with TaskManager's user key: the request runs on
 * the io scheduler, results arrive on the main thread, and the call is bound to the activity's
 * destroy event. A loading dialog covers the request. A "success" status lets setView fill the
 * fields and pick one of three states. The back bar first calls login() on TaskManager's stored
 * data when it implements ILoginListener, then finishes.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.user.Member;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class VIPActivity extends BaseActivity implements View.OnClickListener {

    TextView address;
    TextView createDate;
    Button btn;
    TextView textFlag;
    TextView phone;
    TextView date;
    View flagContainer;
    View dateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initView();
        setCustomTitle("成绩查询-个人中心");
        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an ILoginListener stored in TaskManager is notified. Any other object, or
                // none, just leads to finish().
                Object o = TaskManager.getInstance().getData();
                if (o != null && o instanceof ILoginListener) {
                    ((ILoginListener) o).login();
                }
                finish();
            }
        });
    }

    private void initView() {

        phone = findViewById(R.id.phone);
        textFlag = findViewById(R.id.text_flag);
        date = findViewById(R.id.date);
        address = findViewById(R.id.address);
        createDate = findViewById(R.id.create_time);
        flagContainer=findViewById(R.id.container1);
        dateContainer=findViewById(R.id.container2);
        btn=findViewById(R.id.btn);

        btn.setOnClickListener(this);
        // Only btn and flagContainer react to taps. dateContainer is display only.
        flagContainer.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the state when the user returns, for
        // example from OpenVIPActivity.
        loadUserMemberInfo();
    }

    /**
     * memberDate and registerDate are epoch millis, formatted as year, month and day.
     */
    private void setView(Member member) {

        phone.setText(member.telephone);

        // A current member sees the expiry date, the button is hidden, and the flag row is made
        // unclickable so its listener no longer fires.
        if (member.isMember) {
            textFlag.setText("您已是年费会员用户，可无限次数查询");
            dateContainer.setVisibility(View.VISIBLE);
            date.setText(TimeUtils.millis2String(member.memberDate, "yyyy年MM月dd日"));
            btn.setVisibility(View.GONE);
            flagContainer.setClickable(false);
        } else {
            // Not a member: a positive memberDate means an expired membership, so its date appears
            // in the renewal text. A memberDate of zero or less gets the plain signup text. Both
            // states show the button and keep the row clickable.
            if (member.memberDate > 0) {
                textFlag.setText("您的会员在" + TimeUtils.millis2String(member.memberDate, "yyyy年MM月dd日") + "已到期\n点击继续开通年费会员");
                dateContainer.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                flagContainer.setClickable(true);
            } else {
                textFlag.setText("点击开通年费会员，无限次数查询");
                dateContainer.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                flagContainer.setClickable(true);
            }
        }
        address.setText(member.cityStr);
        createDate.setText(TimeUtils.millis2String(member.registerDate, "yyyy年MM月dd日"));
    }

    @Override
    public void onClick(View v) {

        // btn and container1 share one branch. container1 reaches here only while setView leaves
        // it clickable.
        switch (v.getId()) {
            case R.id.btn:
            case R.id.container1:
                ActivityUtil.startActivity(this,OpenVIPActivity.class);
                break;
        }
    }


    private void loadUserMemberInfo() {
        // The user key from TaskManager identifies whose membership is loaded.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .loadUserMemberInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Member>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Member>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs on the subscribing main thread, before the io work begins,
                        // so the dialog covers the whole request. It cannot be cancelled by the
                        // user.
                        StyledDialog.buildLoading(VIPActivity.this, "正在加载", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Both onComplete and onError close the loading dialog, so it goes away on
                        // success and on failure.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(Member response) {

                        // Any status other than "success" is shown as a network error and leaves
                        // the fields as they were.
                        if (response.getStatus().equals("success")) {
                            setView(response);
                        } else {
                            showNetworkError();
                        }
                    }
                });
    }
}
