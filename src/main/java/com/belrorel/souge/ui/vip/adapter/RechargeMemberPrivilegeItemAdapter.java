package com.belrorel.souge.ui.vip.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each item is an HTML fragment; text inside em tags is shown in the primary colour.
 */
public class RechargeMemberPrivilegeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public RechargeMemberPrivilegeItemAdapter(List<String> data) {
        super(R.layout.item_recharge_member_privilege, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String html) {
        TextView textView = helper.getView(R.id.text);
        // Rows are recycled and the text is appended below, so it must be cleared first or old
        // text would remain.
        textView.setText("");
        Document document = Jsoup.parse(html);
        String text = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString spannableString = new SpannableString(text);
        for (Element element : elements) {
            String highLightText = element.text();
            // indexOf finds the first match in the whole text, so if the em text also appears
            // earlier, that earlier spot is coloured instead.
            int start = text.indexOf(highLightText);
            ForegroundColorSpan ptFont = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            spannableString.setSpan(ptFont, start, start + highLightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.append(spannableString);
    }
}
