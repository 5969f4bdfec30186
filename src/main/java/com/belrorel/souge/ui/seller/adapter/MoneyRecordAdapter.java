/*
 * Binds each fund-flow record to a row of the seller money-record list. It shows a title, a
 * payment-way label translated through a code-to-name map, a time, an optional remark, a signed
 * and coloured amount, and a WeChat or Alipay icon. The map is filled once in the constructor and
 * only read in convert. Every changeable view is set on both branches, because recycled rows keep
 * whatever the previous record left.
 */
package com.belrorel.souge.ui.seller.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.MoneyFlowBean;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 资金明细适配器
public class MoneyRecordAdapter extends BaseQuickAdapter<MoneyFlowBean.ListBean, BaseViewHolder> {

    /**
     * Maps payment codes to display names. A code missing from the map, or a null code, makes get
     * return null, which string concatenation prints as the text null.
     */
    private Map<String, String> chargeType = new HashMap<>();

    public MoneyRecordAdapter(List<MoneyFlowBean.ListBean> data) {
        super(R.layout.item_seller_money_record, data);
        initType();
    }

    private void initType() {
        //支付类型： 微信--WeixinCash，支付宝--AliPay,苹果--IAP,账户余额--Account
        chargeType.put("WeixinCash", "微信");
        chargeType.put("AliPay", "支付宝");
        chargeType.put("IAP", "苹果");
        chargeType.put("Account", "账户余额");
        chargeType.put("NewAliPay", "支付宝");//新支付宝
        chargeType.put("SubAliPay", "支付宝二级商户");//子支付宝
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyFlowBean.ListBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_title, "" + item.getCharge_type());
        // When isAddOrRemove is true, the money came in, so the label names the receiving method;
        // when false, it names the paying method.
        if (item.isAddOrRemove()) {
            helper.setText(R.id.tv_way, "收款方式：" + chargeType.get(item.getPayType()));
        } else {
            helper.setText(R.id.tv_way, "支付方式：" + chargeType.get(item.getPayType()));
        }

        helper.setText(R.id.tv_time, "交易时间：" + TimeUtils.millis2String(item.getCreateDate()));
        if (!TextUtils.isEmpty(item.getMark())) {
            helper.getView(R.id.tv_mark).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_mark, "备注：" + item.getMark());
        } else {
            // The remark view is hidden rather than left alone, since a reused row could still
            // show the previous record's remark.
            helper.getView(R.id.tv_mark).setVisibility(View.GONE);
        }
        // Incoming amounts get a plus sign and red text, outgoing ones a minus sign and black
        // text. The colour is set on both branches for the same recycling reason.
        if (item.isAddOrRemove()) {
            helper.setText(R.id.tv_money, "+" + MoneyLongToString.convertWith¥(item.getMoney()));
            ((TextView) helper.getView(R.id.tv_money)).setTextColor(mContext.getResources().getColor(R.color.red_800));
        } else {
            helper.setText(R.id.tv_money, "-" + MoneyLongToString.convertWith¥(item.getMoney()));
            ((TextView) helper.getView(R.id.tv_money)).setTextColor(mContext.getResources().getColor(R.color.black));
        }
        ImageView img_way = helper.getView(R.id.img_way);
        if ("WeixinCash".equals(item.getPayType())) {
            img_way.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(R.drawable.ic_seller_wx)
                    .into(img_way);
        } else if ("AliPay".equals(item.getPayType()) || "NewAliPay".equals(item.getPayType())) {
            img_way.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(R.drawable.ic_seller_zfb)
                    .into(img_way);
        } else {
            img_way.setVisibility(View.GONE);
        }
    }
}
