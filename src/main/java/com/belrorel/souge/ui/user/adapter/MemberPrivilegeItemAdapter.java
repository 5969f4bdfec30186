package com.belrorel.souge.ui.user.adapter;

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
 * Each item is an HTML fragment. It is shown as plain text, with the contents of every em tag
 * coloured colorPrimary.
 */
public class MemberPrivilegeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MemberPrivilegeItemAdapter(List<String> list) {
        super(R.layout.item_member_privilege, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, String value) {
        TextView textView = (TextView) holder.getView(R.id.text);
        // The text is appended below, so a recycled holder must be cleared first or it would keep
        // the previous row's text.
        textView.setText("");
        Document doc = Jsoup.parse(value);
        Elements emTagList = doc.getElementsByTag("em");
        // Each em tag is wrapped in marker characters so that its own place in the text is known,
        // even when the same words also occur elsewhere in the line.
        for (Element emTag : emTagList) {
            emTag.before("\uE000");
            emTag.after("\uE001");
        }
        String marked = doc.text();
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
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(colorSpan, start, end, 33);
        }
        textView.append(spannableString);
    }

}
