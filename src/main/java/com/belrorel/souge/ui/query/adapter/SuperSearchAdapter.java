/*
 * Binds each super-search hit to a row: the title with an optional membership note, the formatted
 * date, the organization, and the first highlighted excerpt. Jsoup turns the excerpt HTML into
 * plain text, and each em-tagged match is colored at its own offset. The membership flag lives on
 * the adapter and is read on each bind, and its setter triggers no rebind.
 */
package com.belrorel.souge.ui.query.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.Hit;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SuperSearchAdapter extends BaseQuickAdapter<Hit, BaseViewHolder> {
    public SuperSearchAdapter(List<Hit> data) {
        super(R.layout.item_super_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Hit hit) {
        TextView textView = helper.getView(R.id.title);
        textView.setText(hit._source.title);
        if (showOpenMember) {
            textView.append("（查看需开通会员）");
        }
        // A converted timestamp whose year value is 3000 or more is shown as an empty date instead
        // of a formatted one.
        if (TimeUtils.millis2Date(hit._source.tempTime).getYear() < 3000) {
            helper.setText(R.id.date, TimeUtils.millis2String(hit._source.tempTime, "yyyy年MM月dd日"));
        } else {
            helper.setText(R.id.date, "");
        }
        helper.setText(R.id.organization, hit._source.organazition);
        TextView contentTv = helper.getView(R.id.content);
        String html = hit.highlight.pageContent.get(0);
        Document document = Jsoup.parse(html);
        String content = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString ss = new SpannableString(content);
        // Each span starts at the marker offset and covers the match's text length; for example,
        // "x<em>ab</em>" becomes "xab", the marker lands at 1, and offsets 1 to 3 are colored.
        for (Element e : elements) {
            String key = e.text();
            // A marker placed just before the tag gives this match's own offset in the plain text
            // (a private-use character: text() trims a control character at the start).
            e.before("\uE000");
            int index = document.text().indexOf('\uE000');
            e.previousSibling().remove();
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // setText replaces any earlier excerpt before the ellipsis is appended, so this row needs
        // no separate clearing step.
        contentTv.setText(ss);
        contentTv.append("……");
    }

    private boolean showOpenMember;

    public boolean isShowOpenMember() {
        return showOpenMember;
    }

    public void setShowOpenMember(boolean showOpenMember) {
        this.showOpenMember = showOpenMember;
    }
}
