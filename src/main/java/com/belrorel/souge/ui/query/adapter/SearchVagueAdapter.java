/*
 * Binds each fuzzy ring-number match to a row. The ring number arrives as HTML, and Jsoup turns it
 * into plain text whose font-tagged parts are colored. The owner and the count of results follow
 * it.
 */
package com.belrorel.souge.ui.query.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.RingNumResultPO;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchVagueAdapter extends BaseQuickAdapter<RingNumResultPO, BaseViewHolder> {
    public SearchVagueAdapter(List<RingNumResultPO> data) {
        super(R.layout.item_search_vague, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RingNumResultPO data) {
        TextView textView = helper.getView(R.id.ring_num);
        // Cleared first because the text is appended, and a recycled row would otherwise keep the
        // previous ring number.
        textView.setText("");
        String html = data.ringNum;
        Document document = Jsoup.parse(html);
        String ringNum = document.text();
        Elements elements = document.getElementsByTag("font");
        SpannableString ss = new SpannableString(ringNum);
        // Example: "20<font>1234</font>" yields "201234"; the marker is found at index 2, so
        // offsets 2 to 6 are colored. Each marker is removed before the next tag is handled, so
        // indexOf finds only the current one.
        for (Element e : elements) {
            String key = e.text();
            // A marker placed just before the tag gives this match's own offset in the plain text
            // (a private-use character: text() trims a control character at the start).
            e.before("\uE000");
            int index = document.text().indexOf('\uE000');
            e.previousSibling().remove();
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.append(ss);
        helper.setText(R.id.name, data.owner);
        helper.setText(R.id.num, String.valueOf(data.resultNums));
    }
}
