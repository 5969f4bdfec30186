/*
 * Shows the confirmation for a paid order, filled from the Order passed in the "data" extra: the
 * receiver's name, phone and address, the seller's phone, and a tip that appears for one order
 * state. The buyer can then chat with the seller through RongIM, call the seller, or go to the
 * order lists; the order-list paths close this page. On creation it connects RongIM when the user
 * is logged in and the status is UNCONNECTED.
 */
package com.belrorel.souge.view.impl.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.view.impl.order.buyer.OrderDetailActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    //收货人名字
    TextView name;

    //收货人手机号
    TextView phone;

    TextView address;

    private String sellerPhone;
    /**
     * Set in onCreate before setView reads it; startConversation and the button handler use its
     * seller and state.
     */
    private Order payResultOrder;

    TextView sellerPhoneView;

    View call;
    View order;
    Button btn;

    View rongIM;
    View makeCall;

    TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        initView();

        // Connects only when the user is logged in and the RongIM status is UNCONNECTED, so
        // opening this page while already connected does not reconnect.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect(TaskManager.getInstance().getRongyunToken());
        }

        // The assignment happens before setView runs, which matters because setView reads
        // payResultOrder.orderState, not its parameter. The extras bundle must exist and hold an
        // Order under "data".
        setView(payResultOrder = (Order) getIntent().getExtras().get("data"));

        setBackListener();
        setCustomTitle("支付成功");
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        sellerPhoneView = (TextView) findViewById(R.id.call);
        call = findViewById(R.id.container);
        order = findViewById(R.id.order);
        btn = (Button) findViewById(R.id.btn);
        rongIM = findViewById(R.id.container1);
        makeCall = findViewById(R.id.container2);
        tipsView = (TextView) findViewById(R.id.tips);

        rongIM.setOnClickListener(this);
        makeCall.setOnClickListener(this);
        order.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    private void setView(Order order) {
        name.setText(order.receiver);
        phone.setText(order.telephone);
        address.setText(order.addressDetail);

        sellerPhone = order.sellerUserContactTelephone;

        sellerPhoneView.setText(sellerPhone);

        // With the constant on the left, a null orderState does not throw; it just hides the tip.
        if ("鸽药付款成功主记录".equals(payResultOrder.orderState)) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container1:
                startConversation();
                break;
            case R.id.container2:
                ActivityUtil.makeCall(this, sellerPhone);
                break;
            case R.id.order:

                ActivityUtil.startActivity(this, MaijiaOrderActivity.class);
                // Finishing after starting MaijiaOrderActivity removes this page from the back
                // stack.
                finish();

                break;
            case R.id.btn:
                // Any open MaijiaOrderActivity is closed first, so the one started next does not
                // sit on top of an older copy.
                TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class);
                if ("鸽药付款成功主记录".equals(payResultOrder.orderState)) {
                    Intent intent = new Intent(this, MaijiaOrderActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    // startActivities builds a stack: the order list with index 1 underneath and
                    // the detail for payResultOrder on top, so pressing Back on the detail lands
                    // on the list.
                    Intent[] intents = new Intent[]{new Intent(PaySuccessActivity.this, MaijiaOrderActivity.class), new Intent(PaySuccessActivity.this, OrderDetailActivity.class)};
                    intents[0].putExtra("index", 1);
                    intents[1].putExtra("data", payResultOrder);
                    startActivities(intents);
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void startConversation() {
        // Registers the seller's uid, nickname and avatar before the conversation opens;
        // payResultOrder.sellerUser must not be null.
        ChatRoomKit.setUserInfoProvider(payResultOrder.sellerUser.uid, payResultOrder.sellerUser.nickName, payResultOrder.sellerUser.headImg);
        ChatRoomKit.startConversation(PaySuccessActivity.this, payResultOrder.sellerUser.uid, payResultOrder.sellerUser.nickName);
    }

    /**
     * 建立与融云服务器的连接
     */
    private void connect(String token) {

        // Connects only in the process whose name equals the package name; every other process of
        // the app skips the connection.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {

                    // 设置当前用户信息。
                    if (RongIM.getInstance() != null) {
                        // Builds the RongIM user from the TaskManager user, parsing headImg as a
                        // Uri.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                }
            });
        }
    }
}
