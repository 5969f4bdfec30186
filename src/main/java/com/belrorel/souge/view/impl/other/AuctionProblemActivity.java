/*
 * Read-only page that puts fixed auction rules text into the shared intro-text layout under its
 * own title, with no data taken from the opener.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

/**
 * 拍卖规则（只读说明页）
 */
public class AuctionProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_text);
        setBackListener();
        setCustomTitle("拍卖规则");
        ((TextView) findViewById(R.id.content)).setText("参与竞拍需先缴纳保证金；出价高于当前价才有效，结束前有人出价会自动延时；拍卖结束时出价最高者得拍，得拍后需在规定时间内付款，逾期未付将扣除保证金。");
    }
}
