/*
 * Second step of binding: shows the holder name received from the previous screen, takes a card
 * number and a bank chosen from a bottom sheet, and submits all three through
 * UserService.saveBaAccountInfo. validate fills num and requires bankID, which only showList sets,
 * so a bank must be picked before the form can be sent. On a success status this activity closes
 * itself and step one; on any other status the server's message is shown and the user can try
 * again.
 */
package com.belrorel.souge.view.impl.user;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BindBankCardStepTwoActivity extends BaseActivity implements View.OnClickListener{

    TextView nameView;
    EditText numView;
    TextView bankView;
    Button btn;
    private String name;
    private String num;
    private String bank;
    /**
     * Bank names for the picker; a tapped position indexes bankIDs, so both lists must keep the
     * same order and length.
     */
    private List<String> banks;
    // bank ids sent to the server, in the same order as banks
    private int[] bankIDs = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 17};
    /**
     * A value of -1 means no bank has been picked yet, and validate refuses to submit in that
     * state.
     */
    private int bankID = -1;
    private Dialog introDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card_step_two);
        initView();
        // The extras bundle is required; both callers shown pass the holder name as the activity's
        // extra.
        name = (String) getIntent().getExtras().get("data");
        nameView.setText(name);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("绑定银行卡");
        banks = new ArrayList<>();
        banks.add("中国银行");
        banks.add("中国建设银行");
        banks.add("中国农业银行");
        banks.add("中国工商银行");
        banks.add("中国邮政储蓄银行");
        banks.add("招商银行");
        banks.add("兴业银行");
        banks.add("交通银行");
        banks.add("光大银行");
        banks.add("浦发银行");
        banks.add("华夏银行");
        banks.add("广东发展银行");
        banks.add("中信银行");
        banks.add("民生银行");
        banks.add("平安银行");
        // This list leaves out two names from BankCardActivity's logo table, so its last entry
        // maps to id 17, the index of the same bank in that table, and ids 15 and 16 are never
        // sent.
        banks.add("宁波银行");
    }

    private void initView() {
        nameView = (TextView) findViewById(R.id.name);
        numView = (EditText) findViewById(R.id.num);
        bankView = (TextView) findViewById(R.id.bank);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        bankView.setOnClickListener(this);
        findViewById(R.id.intro).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn){
            if(validate()){
                saveBaAccountInfo();
            }
        }
        if(v.getId() == R.id.bank){
            showList();
        }
        if(v.getId()==R.id.intro){
            showIntroDialog();
        }
    }

    private void showList() {
        StyledDialog.buildBottomItemDialog(this,banks,"取消",new MyItemDialogListener(){


            @Override
            public void onItemClick(CharSequence text, int position) {
                bank = text.toString();
                // Example: tapping the last entry, position 15, stores bankID 17.
                bankID = bankIDs[position];
                bankView.setText(bank);
            }
        }).show();
    }

    private void saveBaAccountInfo(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .saveBaAccountInfo(TaskManager.getInstance().getUserKey(),name,bankID,num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the dialog and shows the network error.
                        StyledDialog.dismissLoading();
                        // The loading dialog is closed before the network error is shown, so the
                        // user can edit and submit again.
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // Any other status shows the server's value text and leaves the form open.
                        if(bean.getStatus().equals("success")){
                            showToast("银行卡绑定成功");
                            // Step one is closed as well, so finishing here returns the user to
                            // the screen that started the flow; if that is BankCardActivity, it
                            // reloads the card in onResume.
                            TaskManager.getInstance().finishActivity(BindBankCardStepOneActivity.class);
                            finish();
                        }else{
                            showToast(bean.getValue());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Opens when the request is subscribed; onComplete or onError closes it.
                        StyledDialog.buildLoading(BindBankCardStepTwoActivity.this,"正在提交",false,false).show();
                    }
                });
    }

    private void showIntroDialog(){
        View v = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips,null);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText("金额提现需要您实名添加银行卡信息，便于我们根据您的真实信息使用提现服务，若您无法提供或不愿提供以上信息，则可能无法完整使用提现服务操作。");
        v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introDialog.dismiss();
            }
        });
        introDialog = StyledDialog.buildCustom(this,v, Gravity.CENTER).show();
    }

    private boolean validate(){
        num = numView.getText().toString().trim();
        if(TextUtils.isEmpty(num)){
            showToast("请输入银行卡号");
            return false;
        }
        // The card number must be 16 to 21 characters long and all digits; the bank choice is
        // checked only after the number passes.
        if(num.length()>15&&num.length()<22){
            if(!ValidateUtil.isDigits(num)){
                showToast("请输入合法银行卡号");
                return false;
            }
        }else{
            showToast("请输入合法银行卡号");
            return false;
        }
        if(bankID==-1){
            showToast("请选择开户银行");
            return false;
        }
        return true;
    }
}
