/*
 * Shows each privilege entry, an HTML string, as plain text in one TextView, with the text of
 * every em element coloured in the primary colour. Jsoup parses the markup. The document's plain
 * text becomes the shown string, and each em element's own text is located inside that string to
 * place a span.
 */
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

public class RechargeMemberPrivilegeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public RechargeMemberPrivilegeItemAdapter(List<String> data) {
        super(R.layout.item_recharge_member_privilege, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String html) {
        TextView textView = helper.getView(R.id.text);
        textView.setText("");
        Document document = Jsoup.parse(html);
        Elements elements = document.getElementsByTag("em");
        String text = document.text();
        SpannableString spannableString = new SpannableString(text);
        for (Element element : elements) {
            String highLightText = element.text();
            // A marker placed just before the tag gives this match's own place in the text, so an
            // earlier copy of the same words is not coloured.
            element.before("\uE000");
            int start = text.indexOf(highLightText, document.text().indexOf('\uE000'));
            element.previousSibling().remove();
            int end = start + highLightText.length();
            ForegroundColorSpan ptFont = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            spannableString.setSpan(ptFont, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.append(spannableString);
    }
}
