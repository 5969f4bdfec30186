/*
 * Binds each search hit to a list row: the title, plus a membership note when the adapter flag is
 * set, and the hit's first highlighted page excerpt. Jsoup turns that excerpt into plain text, and
 * each em-tagged match is colored where it sits in that text. The flag is held on the adapter and
 * read on every bind, so it applies to all rows alike.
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

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CloudSearchAdapter extends BaseQuickAdapter<Hit, BaseViewHolder> {
    public CloudSearchAdapter(List<Hit> data) {
        super(R.layout.item_cloud_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Hit hit) {
        TextView textView = helper.getView(R.id.title);
        textView.setText(hit._source.title);
        if (showOpenMember) {
            textView.append("（查看需开通会员）");
        }
        TextView contentTv = helper.getView(R.id.content);
        // Rows are recycled and the excerpt is appended, so the old text must be cleared first.
        contentTv.setText("");
        String html = hit.highlight.pageContent.get(0);
        Document document = Jsoup.parse(html);
        String content = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString ss = new SpannableString(content);
        for (Element e : elements) {
            String key = e.text();
            // A marker placed just before the tag gives this match's own offset in the plain text
            // (a private-use character: text() trims a control character at the start).
            e.before("\uE000");
            int index = document.text().indexOf('\uE000');
            e.previousSibling().remove();
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentTv.append(ss);
        contentTv.append("……");
    }

    private boolean showOpenMember;

    public boolean isShowOpenMember() {
        return showOpenMember;
    }

    /**
     * Only stores the flag; rows already bound keep their title until they are bound again.
     */
    public void setShowOpenMember(boolean showOpenMember) {
        this.showOpenMember = showOpenMember;
    }
}
