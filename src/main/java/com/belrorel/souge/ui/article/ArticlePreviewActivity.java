/*
 * Shows a read-only preview of an article's title and content blocks, passed in the launching
 * intent, and publishes the article when the right top-bar button is tapped. Publishing is a chain
 * of callbacks. getUploadToken fetches an upload token, then uploadQiniuContent uploads each
 * image, video and video cover one at a time, writing the path reported by each upload back into
 * its block. Finally postNews sends the whole list as JSON. The upload cursor upDataCount and the
 * isVideo and isVideoImage flags are fields shared by the first scan and the upload callbacks, and
 * they decide which upload comes next.
 */
package com.belrorel.souge.ui.article;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.article.ArticleContent;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.article.adapter.ArticlePreviewMultipleAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ArticlePreviewActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    TextView layoutTopbarTitleCancel;
    TextView layoutTopbarTitleRightTextviewButton;
    TextView previewTitle;
    RecyclerView previewRv;
    /**
     * Replaced in onCreate by the list from the intent. The adapter, the upload chain and postNews
     * all work on this same list, so uploads rewrite the URLs it holds.
     */
    private List<ArticleContent> articleContentList = new ArrayList<>();
    private ArticlePreviewMultipleAdapter articlePreviewMultipleAdapter;
    private String articleChoice;
    private String articleTitle;
    /**
     * Read from the intent with a default of 10 when the extra is absent, and passed unchanged to
     * postNews.
     */
    private int oldPostionType = 0;
    /**
     * Set by getUploadToken before uploadQiniuContent runs; every upload in the chain reuses it.
     */
    private String uploadToken;
    /**
     * Index of the block being uploaded. It goes back to 0 only after the last block is done.
     * After a failed upload it still points at that block, so the next publish tap starts scanning
     * from there.
     */
    private int upDataCount = 0;
    /**
     * isVideo marks that the current block is a video. isVideoImage marks that the video file is
     * done and its cover is now uploading. Together they tell onSuccess which URL the returned
     * path belongs to.
     */
    private boolean isVideo = false;
    private boolean isVideoImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_preview);
        initView();
        layoutTopbarTitle.setText("预览");

        BarUtils.setColor(ArticlePreviewActivity.this, Color.parseColor("#FFFFFF"), 0);

        // The cast is unchecked. init builds the adapter from this list, so it has to be read
        // before init is called.
        articleContentList = (List<ArticleContent>) getIntent().getSerializableExtra("articleContentList");
        articleTitle = getIntent().getStringExtra("articleTitle");
        oldPostionType = getIntent().getIntExtra("oldPostionType", 10);
        init();

    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layoutTopbarTitleCancel = (TextView) findViewById(R.id.layout_topbar_title_cancel);
        layoutTopbarTitleRightTextviewButton = (TextView) findViewById(R.id.layout_topbar_title_right_textview_button);
        previewTitle = (TextView) findViewById(R.id.preview_title);
        previewRv = (RecyclerView) findViewById(R.id.preview_rv);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);

        layoutTopbarBack.setOnClickListener(this);
        layoutTopbarTitleRightTextviewButton.setOnClickListener(this);
    }

    private void init() {
        previewTitle.setText(articleTitle);

        articlePreviewMultipleAdapter = new ArticlePreviewMultipleAdapter(articleContentList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        previewRv.setLayoutManager(linearLayoutManager);
        previewRv.setAdapter(articlePreviewMultipleAdapter);


        articlePreviewMultipleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.article_frame:
                        Bundle bundle = new Bundle();
                        // A video block opens the player with the video URL under "data" and the
                        // cover URL under "string".
                        bundle.putString("data", articleContentList.get(position).getVideoUrl());
                        bundle.putString("string", articleContentList.get(position).getVideoImageUrl());
                        ActivityUtil.startActivity(ArticlePreviewActivity.this, VideoPlayerActivity.class, bundle);
                        break;
                    case R.id.article_image:
                        String image = "";
                        int postion=0;
                        // Joins every block that has a non-empty image URL into one
                        // comma-separated string with a trailing comma, and counts how many of
                        // them come before the tapped block to get the image's index. Example:
                        // blocks [text, image A, video, image B] with a tap at position 3 give
                        // "A,B," and index 1.
                        for (int i = 0; i < articleContentList.size(); i++) {
                            if (articleContentList.get(i).getImageUrl() != null && !articleContentList.get(i).getImageUrl().isEmpty()) {
                                if (i<position){
                                    postion++;
                                }
                                image += articleContentList.get(i).getImageUrl() + ",";
                            }
                        }
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("index", postion);
                        bundle2.putString("data", image);
                        ActivityUtil.startActivity(ArticlePreviewActivity.this, ImageBrowseActivity.class, bundle2);
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_topbar_back) {
            finish();
        } else if (v.getId() == R.id.layout_topbar_title_right_textview_button) {
            // Publishing starts here, and each later step runs from a callback of the step before
            // it.
            getUploadToken();
        }
    }

    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // The token is stored before uploading, because every upload call reads
                        // uploadToken.
                        if ("success".equals(bean.status)) {
                            uploadToken = bean.value;
                            /**
                             * 1：为图片
                             * 2：为视频
                             * 3：为视频图片
                             */

                            uploadQiniuContent();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络错误，请重试……");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void uploadQiniuContent() {

        // A new uploader is made for each publish attempt. The listener below captures it, so each
        // finished upload starts the next one on the same instance.
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String filePath) {
                // Picks where the returned path goes: an image block, a video's file, or a video's
                // cover.
                if (isVideo) {
                    if (isVideoImage) {
                        // The cover has finished, so the video block is complete: the flags are
                        // cleared and the cursor moves to the next block.
                        articleContentList.get(upDataCount).setVideoImageUrl(filePath);

                        isVideo = false;
                        isVideoImage = false;
                        upDataCount++;
                        boolean isBoo = true;
                        // Same scan as at the end of uploadQiniuContent. It skips blocks that are
                        // neither image (1) nor video (2), starts the next upload, or posts the
                        // article once the cursor reaches the end.
                        while (isBoo) {
                            if (articleContentList.size() == upDataCount) {
                                upDataCount = 0;
                                postNews();
                                isBoo = false;
                            } else if (articleContentList.get(upDataCount).getItemType() == 1) {
                                uploadQiniuFile.upload(articleContentList.get(upDataCount).getImageUrl(), uploadToken, 1);
                                isBoo = false;
                            } else if (articleContentList.get(upDataCount).getItemType() == 2) {
                                uploadQiniuFile.upload(articleContentList.get(upDataCount).getVideoUrl(), uploadToken, 2);
                                isBoo = false;
                                isVideo = true;
                            } else {
                                upDataCount++;

                            }
                        }

                    } else {
                        // The video file has finished. The cursor stays on this block and its
                        // cover is uploaded as type 3, so the next success lands in the branch
                        // above.
                        articleContentList.get(upDataCount).setVideoUrl(filePath);
                        isVideoImage = true;
                        uploadQiniuFile.upload(articleContentList.get(upDataCount).getVideoImageUrl(), uploadToken, 3);

                    }
                } else {
                    // An image has finished: its path is stored and the cursor moves on.
                    articleContentList.get(upDataCount).setImageUrl(filePath);
                    upDataCount++;
                    boolean isBoo = true;
                    while (isBoo) {
                        if (articleContentList.size() == upDataCount) {
                            upDataCount = 0;
                            postNews();
                            isBoo = false;
                        } else if (articleContentList.get(upDataCount).getItemType() == 1) {
                            uploadQiniuFile.upload(articleContentList.get(upDataCount).getImageUrl(), uploadToken, 1);
                            isBoo = false;
                        } else if (articleContentList.get(upDataCount).getItemType() == 2) {
                            uploadQiniuFile.upload(articleContentList.get(upDataCount).getVideoUrl(), uploadToken, 2);
                            isBoo = false;
                            isVideo = true;
                        } else {
                            upDataCount++;
                        }
                    }


                }

            }

            @Override
            public void onFailed(String filePath) {
                // The failed path is reported to analytics; the cursor and flags are left as they
                // are.
                MobclickAgent.reportError(ArticlePreviewActivity.this, filePath);
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onProgress(int progressValue) {
            }
        });

        // Finds the first block at or after upDataCount that needs uploading. Example: [text,
        // text, image] skips indices 0 and 1 and uploads index 2. A list with no image or video
        // block posts at once, with the cursor reset to 0.
        boolean isBoo = true;
        while (isBoo) {
            if (articleContentList.size() == upDataCount) {
                upDataCount = 0;
                postNews();
                isBoo = false;
            } else if (articleContentList.get(upDataCount).getItemType() == 1) {
                uploadQiniuFile.upload(articleContentList.get(upDataCount).getImageUrl(), uploadToken, 1);
                isBoo = false;
            } else if (articleContentList.get(upDataCount).getItemType() == 2) {
                uploadQiniuFile.upload(articleContentList.get(upDataCount).getVideoUrl(), uploadToken, 2);
                isBoo = false;
                isVideo = true;
            } else {
                upDataCount++;
            }
        }

    }

    private void postNews() {
        Gson gson = new Gson();
        // Sets each block's type label from its item type before serializing. Item types other
        // than 0, 1 and 2 keep whatever type they already had.
        for (int i = 0; i < articleContentList.size(); i++) {
            switch (articleContentList.get(i).getItemType()) {
                case 0:
                    articleContentList.get(i).setType("TEXT");
                    break;
                case 1:
                    articleContentList.get(i).setType("IMAGES");
                    break;
                case 2:
                    articleContentList.get(i).setType("VIDEO");
                    break;
            }
        }

        // Sends the user key, the title, the block list as JSON and oldPostionType.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .postNews(TaskManager.getInstance().getUserKey(), null, articleTitle, gson.toJson(articleContentList), oldPostionType, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the request is subscribed. onComplete,
                        // onError and the failure branch of onNext each close it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "提交中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {

                            showPushSuccessDialog();



                        } else {
                            StyledDialog.dismissLoading();
                            // On failure, the response value is shown as the toast text.
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), (String) bean.getValue(), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Kept as a field so the OK button's listener can dismiss it.
     */
    private Dialog pushSuccessDialog;

    private void showPushSuccessDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_icon_content_ok, null);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        content.setText("文章已提提交发布，系统审核通过后会通过消息提醒您！");
        ok.setText("我知道了");
        ok.setTextColor(getResources().getColor(R.color.dialog_red));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭预览和编辑界面
                TaskManager.getInstance().finishActivity(ArticlePreviewActivity.class);
                // Closes this screen and the editor screen through TaskManager, then closes the
                // dialog.
                TaskManager.getInstance().finishActivity(NewArticleActivity.class);

                pushSuccessDialog.dismiss();
            }
        });

        pushSuccessDialog = StyledDialog.buildCustom(ArticlePreviewActivity.this, view, Gravity.CENTER).show();
        // Neither back nor an outside tap closes the dialog, so the OK button is the only way out
        // and both screens close with it.
        pushSuccessDialog.setCancelable(false);
        pushSuccessDialog.setCanceledOnTouchOutside(false);

    }

}
