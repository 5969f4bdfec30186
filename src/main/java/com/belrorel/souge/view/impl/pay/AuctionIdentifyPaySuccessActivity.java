/*
 * Shows the outcome of a paid auction deposit from the AuctionBidIdentifyResult passed as the
 * "data" extra. It displays the deposit amount, the item image and text, and either the accepted
 * bid price or a prompt to bid again. The button only closes the screen.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionBidIdentifyResult;
import com.belrorel.souge.utils.MoneyLongToString;

public class AuctionIdentifyPaySuccessActivity extends BaseActivity {
    Button btn;
    TextView content;
    ImageView img;
    TextView money;
    TextView price;
    TextView text;
    private AuctionBidIdentifyResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_identify_pay_success);
        initView();
        setBackListener();
        setCustomTitle("支付成功");
        result = (AuctionBidIdentifyResult) getIntent().getExtras().get("data");
        // A null auctionBidRecord means no bid was recorded, so the tip text is hidden and the
        // price field shows a retry message instead of an amount.
        if (result.detail.auctionBidRecord == null) {
            text.setVisibility(View.GONE);
            price.setText("出价失败，请重新出价");
        } else {
            text.setVisibility(View.VISIBLE);
            price.setText(MoneyLongToString.convertWith¥(result.detail.auctionPrice));
        }
        // The deposit amount is shown in both branches, taken from the charge record rather than
        // the bid detail.
        money.setText(MoneyLongToString.convertWith¥(result.foundRecord.money));
        Glide.with(this).load(result.detail.auctionPigeon.titleImg).into(img);
        content.setText(result.detail.auctionPigeon.detailContent);
    }


    private void initView() {
        btn = (Button) findViewById(R.id.btn);
        text = (TextView) findViewById(R.id.tips);
        price = (TextView) findViewById(R.id.bid_price);
        money = (TextView) findViewById(R.id.money);
        content = (TextView) findViewById(R.id.content);
        img = (ImageView) findViewById(R.id.img);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }
}
