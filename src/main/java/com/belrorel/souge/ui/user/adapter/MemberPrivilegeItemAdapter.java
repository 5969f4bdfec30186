/*
 * Shows each privilege string, which may hold HTML, as plain text with the words of every em tag
 * painted in the primary colour. Jsoup supplies the text and the em elements; each em is located
 * in that text, and a colour span covers it.
 */
package com.belrorel.souge.ui.user.adapter;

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

public class MemberPrivilegeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MemberPrivilegeItemAdapter(List<String> list) {
        super(R.layout.item_member_privilege, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, String value) {
        TextView textView = (TextView) holder.getView(R.id.text);
        textView.setText("");
        Document doc = Jsoup.parse(value);
        Elements emTagList = doc.getElementsByTag("em");
        String text = doc.text();
        SpannableString spannableString = new SpannableString(text);
        for (Element emTag : emTagList) {
            String emString = emTag.text();
            // A marker placed just before the tag gives this match's own place in the text, so an
            // earlier copy of the same words is not coloured.
            emTag.before("\uE000");
            int start = text.indexOf(emString, doc.text().indexOf('\uE000'));
            // The marker is taken out again at once, so the next em's search finds only its own
            // marker.
            emTag.previousSibling().remove();
            int end = start + emString.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour does not spread to text
            // inserted at either edge.
            spannableString.setSpan(colorSpan, start, end, 33);
        }
        textView.append(spannableString);
    }

}
