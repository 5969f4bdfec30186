/*
 * Displays the full HTML body of one news item. The activity receives a TodayNews under the intent
 * extra "data", uses its id to request the full item from NewsService, and renders the returned
 * content in an HtmlTextView. A loading dialog covers the request. The subscription is held in a
 * field so that onDestroy can dispose of it.
 */
package com.belrorel.souge.view.impl.gewen;

import android.os.Bundle;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GewenNewestDetailActivity extends BaseActivity {

    private HtmlTextView textView;

    private TodayNews mNews;

    private DisposableObserver<TodayNews> mNewsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gewen_newest_detail);

        // Requires extras holding a TodayNews under "data"; without them, reading mNews.id fails.
        mNews = (TodayNews) getIntent().getExtras().get("data");

        setBackListener();

        setCustomTitle("");

        textView = (HtmlTextView) findViewById(R.id.html_text);

        // The numeric id becomes a string by concatenation, for example 42 becomes "42".
        loadNews(mNews.id + "");
    }

    private void loadNews(String newsId) {
        NewsService service = RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class);
        // The request runs on the io scheduler, and callbacks arrive on the main thread because
        // they touch views.
        mNewsObserver = service.loadNews(TaskManager.getInstance().getUserKey(), newsId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TodayNews>() {
            @Override
            public void onStart() {
                super.onStart();

                // The dialog is shown on subscription, before the request is sent.
                StyledDialog.buildLoading(GewenNewestDetailActivity.this, "正在加载", true, true).show();
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                // Both terminal callbacks dismiss the dialog, so it closes whether the load
                // succeeds or fails.
                StyledDialog.dismissLoading();
                Toast.makeText(GewenNewestDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(TodayNews news) {
                mNews = news;
                // Images in the HTML are fetched over HTTP into the same text view.
                textView.setHtml(news.content, new HtmlHttpImageGetter(textView));

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mNewsObserver != null) {
            // Disposing stops callbacks from reaching views of a destroyed activity.
            mNewsObserver.dispose();
        }
        super.onDestroy();
    }
}
