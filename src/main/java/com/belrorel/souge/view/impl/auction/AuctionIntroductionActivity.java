/*
 * Shows the seller's auction guide as one block of text, filling in the minimum gap between start
 * and end times from a value cached in shared preferences.
 */
package com.belrorel.souge.view.impl.auction;

import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.SPUtils;

/**
 * 拍卖说明：拍卖管理页“拍卖说明”打开，介绍卖家发起拍卖的流程。
 * 开拍与结拍的最小间隔取拍卖管理页缓存的 auction_end_time_interval（毫秒，默认 20 分钟），与新建专题的校验一致。
 */
public class AuctionIntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_introduction);
        setBackListener();
        setCustomTitle("拍卖说明");

        int interval = new SPUtils("sougetianxia").getInt("auction_end_time_interval", 1200000);
        TextView content = findViewById(R.id.auction_introduction_content);
        // Converts milliseconds to whole minutes with integer division: the default 1200000 gives
        // 20, while 90000 gives 1 because the half minute is dropped.
        content.setText(buildIntroduction(interval / 60 / 1000));
    }

    /**
     * 说明文字；minutes 为开拍与结拍至少相隔的分钟数
     */
    static String buildIntroduction(int minutes) {
        // The minutes figure appears only in step 2; the other steps are fixed text.
        return "1. 发起拍卖前需缴纳卖家保证金。\n"
                + "2. 新建拍卖专题：填写专题名称、开拍与结拍时间、联系电话和所在地区，结拍时间与开拍时间需至少间隔" + minutes + "分钟。\n"
                + "3. 在专题中添加拍品：填写标题、描述、起拍价、加价幅度和运费，上传信鸽及父母的图片或视频。\n"
                + "4. 专题保存后在“待发布”中可继续编辑、发布或删除；发布后在“拍卖中”查看出价情况。\n"
                + "5. 结拍后在“历史拍卖”中查看成交与流拍的拍品。";
    }
}
