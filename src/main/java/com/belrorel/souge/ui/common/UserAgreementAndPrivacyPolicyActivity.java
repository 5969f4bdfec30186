/*
 * Downloads the page whose URL comes in the data extra, pulls its body HTML with Jsoup on a
 * background thread, and shows it as styled text in a TextView. The worker writes the markup to
 * the html field before posting message 1 to a handler on the main thread, which renders it. That
 * field is the only state the two threads share.
 */
package com.belrorel.souge.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class UserAgreementAndPrivacyPolicyActivity extends BaseActivity {

    private String url,html;

    private TextView htmlTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement_and_privacy_policy);
        setWhiteStatusBar();
        // url must be set before the thread starts, because run() reads it.
        url = this.getIntent().getStringExtra("data");
        setCustomTitle("");
        setBackListener();
        htmlTextView = (TextView)findViewById(R.id.html_text);
        // The fetch runs off the main thread because Android rejects network calls there; only the
        // handler touches the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("Thread","thread running");
                Document document = null;
                try {
                    document = Jsoup.connect(url).get();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                html = document.body().html();
                Log.e("html", html);
                Message message = new Message();
                // handleMessage acts only on what == 1.
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can update htmlTextView.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                Html.fromHtml(html);
                htmlTextView.setText(getClickableHtml(html));
                htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    };

    /**
     * Parses the HTML and wraps each URLSpan in the builder with a ClickableSpan over the same
     * range; a link on characters 10 to 20 gets a click span on 10 to 20.
     */
    private Spanned getClickableHtml(String html){
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] spans = stringBuilder.getSpans(0,spanned.length(),URLSpan.class);
        for (URLSpan span : spans){
            setLinkClickable(stringBuilder,span);
        }

        return spanned;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan){
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        // Start, end and flags are copied from the link so the new span matches it exactly.
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A click only logs the link's URL.
                Log.e("url",urlSpan.getURL());
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan,start,end,flags);
        clickableHtmlBuilder.removeSpan(url);
    }

    @Override
    protected void onBackBtnClick() {
        finish();
    }
}
