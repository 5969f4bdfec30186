/*
 * First step of binding a card: it takes the cardholder's name, checks it and passes it on to step
 * two. The intro link opens a dialog explaining why real-name card details are needed for
 * withdrawals. Step two closes this activity through TaskManager after a successful bind.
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
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ValidateUtil;

public class BindBankCardStepOneActivity extends BaseActivity implements View.OnClickListener{

    EditText nameView;
    Button btn;

    private String name;
    /**
     * Kept as a field so the button inside the dialog can dismiss it.
     */
    private Dialog introDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card_step_one);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("绑定银行卡");
    }

    private void initView() {
        nameView = (EditText) findViewById(R.id.name);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        findViewById(R.id.intro).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn){
            if(validate()){
                // The name that validate stored is passed on as the extra that step two reads.
                ActivityUtil.startActivity(this, BindBankCardStepTwoActivity.class,name);
            }
        }
        if(v.getId()==R.id.intro){
            showIntroDialog();
        }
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
        name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("持卡人姓名");
            return false;
        }
        // A name needs at least two characters and must pass ValidateUtil.isChinese; a single
        // character gets the same message as a non-Chinese name.
        if(name.length()>1){
            if(!ValidateUtil.isChinese(name)){
                showToast("请输入合法的中文姓名");
                return false;
            }
        }else{
            showToast("请输入合法的中文姓名");
            return false;
        }

        return true;
    }


}
