/*
 * Binds bank search results to list rows. Each bank name has every occurrence of the current
 * search text wrapped in an orange HTML font tag, and the bank icon is loaded with Glide.
 */
package com.belrorel.souge.ui.seller.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SearchBankBean;

import java.util.List;

public class BankSearchAdapter extends BaseQuickAdapter<SearchBankBean, BaseViewHolder> {
    /**
     * Must be set before rows are bound; bankName.contains(null) would throw a
     * NullPointerException.
     */
    private String searchContent;

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public BankSearchAdapter(List<SearchBankBean> bankSearchList) {
        super(R.layout.item_bank_search, bankSearchList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBankBean item) {
        // Appending "" turns a null bank name into the text "null" rather than failing.
        String bankName = item.getBankName() + "";
        if (bankName.contains(searchContent)) {
            String s = "<font color='#F36D21'>" + searchContent + "</font>";
            // replace changes every match, so searching "Bank" in "Bank of Bank" highlights both
            // words.
            bankName = bankName.replace(searchContent, s);
            helper.setText(R.id.tv_bank_name, Html.fromHtml(bankName));
        } else {
            helper.setText(R.id.tv_bank_name, bankName);
        }
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.img_bank));
    }
}
