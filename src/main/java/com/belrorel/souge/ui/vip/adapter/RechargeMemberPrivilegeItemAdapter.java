package com.belrorel.souge.ui.vip.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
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
        Elements elements = document.getElementsByTag("em");
        // Each em element is wrapped in marker characters so that its exact position in the
        // text is known, even when the same words also occur elsewhere in the line.
        for (Element element : elements) {
            element.before("\uE000");
            element.after("\uE001");
        }
        String marked = document.text();
        StringBuilder plain = new StringBuilder();
        Deque<Integer> starts = new ArrayDeque<>();
        List<int[]> ranges = new ArrayList<>();
        for (char c : marked.toCharArray()) {
            if (c == '\uE000') {
                starts.push(plain.length());
            } else if (c == '\uE001') {
                ranges.add(new int[]{starts.pop(), plain.length()});
            } else if (c != ' ' || (plain.length() > 0 && plain.charAt(plain.length() - 1) != ' ')) {
                plain.append(c);
            }
        }
        String text = plain.toString().trim();
        SpannableString spannableString = new SpannableString(text);
        for (int[] range : ranges) {
            int start = Math.min(range[0], text.length());
            int end = Math.min(range[1], text.length());
            ForegroundColorSpan ptFont = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            spannableString.setSpan(ptFont, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.append(spannableString);
    }
}
