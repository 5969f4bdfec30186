/*
 * Shows the signed-in user's bound bank card and sends them into the two-step binding flow. Each
 * time the screen resumes, getBankCard asks UserService whether a card exists and stores the reply
 * in mBankCard, which both click handlers read. The button opens step one, or opens step two with
 * the stored holder name when a card is already bound. When started with any intent extras, the
 * screen also works as a picker: tapping the card panel returns the card number as the activity
 * result.
 */
package com.belrorel.souge.view.impl.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.bo.BankCard;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BankCardActivity extends BaseActivity{

    Button btn;
    TextView name;
    TextView bank;
    TextView num;
    ImageView bankLogo;
    View view;
    /**
     * True when the activity was opened with extras; it enables handing the card number back from
     * a click on the panel.
     */
    private boolean selectBank = false;

    /**
     * Holds the most recent server reply and stays null until the first one arrives; both click
     * handlers decide what to do from it.
     */
    private BankCard mBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);

        // Any extra at all turns on picker mode; the extra values themselves are never read here.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            selectBank = true;
        }
        initView();
        setBackListener();
        setCustomTitle("绑定银行卡");
    }

    private void initView(){
        btn = (Button) findViewById(R.id.btn);
        view = findViewById(R.id.container);
        name = (TextView) findViewById(R.id.name);
        bank = (TextView) findViewById(R.id.bank);
        num = (TextView) findViewById(R.id.num);
        bankLogo = (ImageView) findViewById(R.id.img);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any reply arrives, or when no card is bound, the user starts at the name
                // step; with a card bound, step two opens directly with the holder name already
                // filled in.
                if(mBankCard==null){
                    ActivityUtil.startActivity(BankCardActivity.this,BindBankCardStepOneActivity.class);
                }else{
                    if(mBankCard.hasCrad){
                        ActivityUtil.startActivity(BankCardActivity.this,BindBankCardStepTwoActivity.class,mBankCard.receiver);
                    }else{
                        ActivityUtil.startActivity(BankCardActivity.this,BindBankCardStepOneActivity.class);
                    }
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card number is handed back under the key data only in picker mode and only
                // after a reply has arrived; otherwise the click does nothing.
                if(selectBank&&mBankCard!=null){
                    Intent intent = new Intent();
                    intent.putExtra("data",mBankCard.cardNum);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets the panel show a card that was just bound once the step
        // activities close and this screen comes back to the front.
        getBankCard();
    }

    public void setBankLogo(String bankType){
        String[] bankTypes = {"中国银行","中国建设银行","中国农业银行",
                "中国工商银行","中国邮政储蓄银行","招商银行","兴业银行",
                "交通银行","光大银行","浦发银行","华夏银行","广东发展银行",
                "中信银行","民生银行","平安银行","杭州银行","上海银行","宁波银行"};
        int[] bankIcons = {R.mipmap.bank_0_chinayinhang,R.mipmap.bank_1_chinajiansheyinhang,R.mipmap.bank_2_chinanongyeyinhang,
                R.mipmap.bank_3_chinagongshangyinhang,R.mipmap.bank_4_chinayouzhengchuxuyinhang,R.mipmap.bank_5_zhaoshangyinhang,
                R.mipmap.bank_6_xingyeyinghang,R.mipmap.bank_7_jiaotongyinhang,R.mipmap.bank_8_guangdayinhang,R.mipmap.bank_9_pufayinhang,
                R.mipmap.bank_10_huaxiayinhang,R.mipmap.bank_11_guangdongfazhanyinhang,R.mipmap.bank_12_zhongxinyinhang,R.mipmap.bank_13_minshengyinhang,
                R.mipmap.bank_14_pinganyinhang,R.mipmap.bank_15_hangzhouyinhang,R.mipmap.bank_16_shanghaiyinhang,R.mipmap.bank_17_ningboyinhang};
        // Both arrays are parallel with 18 entries, matched by position; the loop has no break,
        // and an unknown bank type leaves the image unchanged.
        for(int i=0;i<18;i++){
            if(bankTypes[i].equals(bankType)){
                Glide.with(this).load(bankIcons[i]).into(bankLogo);
            }
        }
    }

    private void getBankCard(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .queryBankAccountIsAvailable(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BankCard>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query hides the card panel and closes the loading dialog opened
                        // in onStart.
                        view.setVisibility(View.GONE);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BankCard bankCard) {
                        mBankCard = bankCard;
                        if(bankCard.hasCrad){
                            btn.setText("更换银行卡");
                            view.setVisibility(View.VISIBLE);
                            name.setText(bankCard.receiver);
                            bank.setText(bankCard.bankType);
                            setBankLogo(bankCard.bankType);
                            num.setText(bankCard.cardNum);
                            // mask all but the last four digits
                            if(bankCard.cardNum.length()>15){
                                StringBuffer star = new StringBuffer();
                                // Example: a 19-digit number gives count 15, so fifteen asterisks
                                // followed by the last four digits; a number of 15 digits or fewer
                                // keeps the unmasked text set just above.
                                int count = bankCard.cardNum.length()-4;
                                for(int i=0;i<count;i++){
                                    star.append("*");
                                }
                                star.append(bankCard.cardNum.substring(count));
                                num.setText(star);
                            }
                        }else{
                            btn.setText("添加银行卡");
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Opens as soon as the subscription starts; onComplete or onError closes
                        // it.
                        StyledDialog.buildLoading(BankCardActivity.this, "正在加载", false, false).show();
                    }
                });
    }
}
