/*
 * Lets the user forward a blog with their own text. onCreate reads the Blog passed under the
 * intent extra "data" and previews the root blog: the blog itself when its blogType is "original",
 * otherwise its originalBlog. It also attaches an emotion keyboard fragment to the input box. The
 * send button first runs validate, which stores the trimmed text in content, and then calls
 * forwardBlog. forwardBlog posts the request on the io scheduler and handles the result on the
 * main thread. On "success" it returns RESULT_OK with the received blog under "data" and finishes.
 */
package com.belrorel.souge.view.impl.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Describe:转发微博
 */
public class ForwardBlogActivity extends BaseActivity {

    EditText contentView;
    TextView blogContent;
    TextView btn;
    ScrollView scrollView;

    ImageView img;
    TextView blogger;

    private Blog blog;
    /**
     * Filled only by validate, so it always holds the trimmed text from the most recent send
     * press.
     */
    private String content;

    private EmotionMainFragment emotionMainFragment;
    View emojiBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_blog);
        initView();
        // The starting intent must carry a Blog under the key "data"; every later step reads this
        // field.
        blog = (Blog) getIntent().getExtras().get("data");
        setBackListener();
        setCustomTitle("转发微博");

        // A forward of a forward previews its root blog; the click handler makes the same choice
        // for the id it sends.
        if (blog.blogType.equals("original")) {
            setView(blog);
        } else {
            setView(blog.originalBlog);
        }
        initEmoji();
    }

    private void initView() {
        contentView = (EditText) findViewById(R.id.content);
        btn = (TextView) findViewById(R.id.btn);
        img = (ImageView) findViewById(R.id.img);
        blogger = (TextView) findViewById(R.id.blogger);
        blogContent = (TextView) findViewById(R.id.blog_content);
        scrollView = (ScrollView) findViewById(R.id.container);

        emojiBtn = findViewById(R.id.btn_4);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate must come first, because it is what stores the text that forwardBlog
                // sends.
                if (!validate()) return;
                // The id sent is always that of an original blog, never that of an intermediate
                // forward.
                if (blog.blogType.equals("original")) {
                    forwardBlog(blog.id);
                } else {
                    forwardBlog(blog.originalBlog.id);
                }
            }
        });
    }

    private void initEmoji() {
        initEmotionMainFragment();
    }

    /**
     * @Description: 初始表情布局
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);

        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Binds to views found in initView, which is why initEmoji runs after initView in
        // onCreate.
        emotionMainFragment.bindToContentView(contentView);
        emotionMainFragment.bindToEmotionButton(emojiBtn);
        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the emotion fragment does not consume the back press
        // itself.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    private void setView(Blog item) {
        // Preview image: the first entry of the comma-separated imgs for "Images" and
        // "SellPigeon", the video thumbnail for "Video", and otherwise the author's head image.
        if (item.blogContentType.equals("Images") || item.blogContentType.equals("SellPigeon")) {
            Glide.with(this)
                    .load(item.imgs.split(",")[0])
                    .into(img);
        } else if (item.blogContentType.equals("Video")) {
            Glide.with(this)
                    .load(item.videoImg)
                    .into(img);
        } else {
            Glide.with(this)
                    .load(item.headImg)
                    .into(img);
        }
        blogger.setText("@" + item.nickName);

        // Pieces at indices 1, 4, 7 and so on get their "@" back and are shown as plain text.
        // Pieces at 2, 5, 8 are dropped, and the rest go through emotion span conversion. Example:
        // "a@b@c@d" shows the emotion-parsed "a", then "@b", then the emotion-parsed "d", while
        // "c" is dropped.
        String str[] = item.content.split("@");
        // Cleared first because the loop only appends.
        blogContent.setText("");
        for (int i = 0; i < str.length; i++) {
            if (i % 3 == 1) {
                blogContent.append("@");
                blogContent.append(str[i]);
            } else if (i % 3 != 2) {
                SpannableString spannableContent = SpanStringUtils.getEmotionContent(1, this, blogContent, str[i]);
                blogContent.append(spannableContent);
            }
        }
    }

    public void forwardBlog(final long reblogId) {
        // Sends the user key, the root blog id and the validated content; the last argument is
        // always null.
        WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.forwardBlog(
                TaskManager.getInstance().getUserKey(),
                reblogId,
                content,
                null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the request starts. onError and onComplete
                        // both dismiss it, and one of them ends every request.
                        StyledDialog.buildLoading(ForwardBlogActivity.this, "转发微博", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.getStatus().equals("success")) {
                            Intent returnIntent = new Intent();
                            // Returns the blog as received, not its originalBlog, so the caller
                            // matches it by the id it started this screen with.
                            returnIntent.putExtra("data", blog);
                            setResult(RESULT_OK, returnIntent);
                            showToast("转发成功");
                            finish();
                        } else {
                            // On a non-success status the server's value is shown and the screen
                            // stays open, so the user can send again.
                            showToast(stringBaseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog; no message is shown.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // Trimming makes input of only whitespace count as empty and be rejected.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }
        return true;
    }
}
