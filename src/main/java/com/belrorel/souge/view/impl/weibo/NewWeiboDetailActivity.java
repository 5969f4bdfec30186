/*
 * Displays one blog post with its paged comment list. The post passed in the intent extra "data"
 * is bound once into a RecyclerView header view, and WeiboDetailCommentItemAdapter holds the
 * comments beneath it. onCreate wires the views, then the adapter, then the header, in that order.
 * onResume then reloads the post from the server, which replaces the shared blog field and redraws
 * only the three counters, and it reloads the first comment page. Pull-to-refresh and the
 * adapter's load-more callback move the pageIndex field, which getComment reads to decide whether
 * a page replaces or extends the list. Follow and like calls change the blog object, which the
 * back button and the edge swipe hand back to the caller as the activity result.
 */
package com.belrorel.souge.view.impl.weibo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.geejoe.edgeslidingback.EdgeSlidingBackLayout;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.PublishFragment;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.view.impl.other.ShareAuctionPigeonFragment;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboDetailCommentItemAdapter;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, as the comment adapter's load-more listener, and as
 * the share callback for every ShareAction built in showForwardWeiboDialogFragment(). All of those
 * events therefore land in methods of this class and act on its fields.
 */
public class NewWeiboDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, UMShareListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WeiboDetailCommentItemAdapter adapter;
    /**
     * Zero-based comment page last requested. Zero means the first page, which getComment uses to
     * replace rather than append adapter data. onResume and onRefresh reset it,
     * onLoadMoreRequested raises it before the request, and a failed request lowers it again so
     * the same page is retried.
     */
    private long pageIndex = 0;
    /**
     * The post on screen. It is first read from the intent and later replaced by the server copy
     * in getWeiBoDetail. Click listeners read this field at tap time, so they act on whichever
     * object is current. follow, cancelAttention and prise change its flags and counts, and it is
     * returned to the caller as the activity result.
     */
    private Blog blog;
    ImageView listItemWeiboPhoto;
    TextView listItemWeiboName;
    /**
     * Post text. setWeiboView fills it with mention and emotion spans.
     */
    AppCompatTextView content;
    ImageView follow;
    View singleImageContainer;
    /**
     * Holds the image grid. imgContainer1 to imgContainer3 are its three rows, and one, two or all
     * three rows are shown depending on the image count.
     */
    View multiImageContainer;
    View imgContainer1;
    View imgContainer2;
    View imgContainer3;
    TextView readTimes;

    ImageView img;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    ImageView img5;
    ImageView img6;
    ImageView img7;
    ImageView img8;
    ImageView img9;
    /**
     * The nine grid cells img1 to img9 in order, so index i receives the i-th image of the post.
     * The counting code treats cells 0–2 as the first row, 3–5 as the second and 6–8 as the third.
     */
    ImageView[] imageViews;

    View videoContainer;
    /**
     * Cover image of a video post. Tapping its container opens the player.
     */
    ImageView videoThumb;

    TextView time;
    TextView originalContent;
    View originalSingleImageContainer;
    ImageView originalImg;
    View originalMultiImg;

    View originalMultiOne;
    View originalMultiTwo;
    View originalMultiThree;
    ImageView originalImg1;
    ImageView originalImg2;
    ImageView originalImg3;
    ImageView originalImg4;
    ImageView originalImg5;
    ImageView originalImg6;
    ImageView originalImg7;
    ImageView originalImg8;
    ImageView originalImg9;
    /**
     * The same nine-cell arrangement for the forwarded original post, filled by
     * setForwardBlogView.
     */
    ImageView[] originalImageViews;
    View originalVideoContainer;
    ImageView originalVideo;

    /**
     * Section shown for a post whose blogType is original. forwardView is its counterpart for
     * forwards, and setWeiboView shows one and hides the other.
     */
    View originalView;
    View forwardView;
    View linkContainer;
    ImageView linkImg;
    /**
     * Title line of the link card used by ShareLink posts.
     */
    TextView linkText;

    View originalLinkContainer;
    ImageView originalLinkImg;
    TextView originalLinkText;
    /**
     * Opens the author or reader action sheet through showDialog. It requires login.
     */
    private View menu;
    private TextView publish;
    private TextView comment;
    /**
     * Like count label. Its left drawable switches between the liked and not-liked icons.
     */
    private TextView support;
    /**
     * Tap areas for forward, comment and like. Their handlers are set in setWeiboView.
     */
    private View publishBtn;
    private View commentBtn;
    private View supportBtn;
    /**
     * Share-target sheet from the no-argument showForwardWeiboDialogFragment. Each of its buttons
     * dismisses it.
     */
    private Dialog dialog;
    private TextView share;
    private TextView delete;
    private TextView report;
    private TextView cancel;
    private View view;
    /**
     * Bottom action sheet from showDialog, rebuilt on every menu tap. Its share, report and cancel
     * handlers and the delete confirmation dismiss it.
     */
    private Dialog SetMealDialog;
    private ShareAction shareAction;
    /**
     * Detail-page address of the post. It is rebuilt each time the share sheet opens and given to
     * the UMWeb card.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_weibo_detail);
        // The launching intent must carry a Blog under "data". Without extras, getExtras() returns
        // null and the activity fails here.
        blog = (Blog) getIntent().getExtras().get("data");
        setCustomTitle("微博");
        setBackListener();
        // init must run before initAdapter, which attaches the adapter to mRecyclerView.
        // addHeadView must come last because it adds the header to that adapter.
        init();
        initAdapter();
        addHeadView();
        // A swipe from the screen edge returns the current blog as the result, as the back button
        // does, so the caller can pick up changed follow, like and count values.
        setEdgeSlidingBackListener(new EdgeSlidingBackLayout.ISlidingBackListener() {
            @Override
            public void slidingback() {
                Intent intent = new Intent();
                intent.putExtra("data", blog);
                setResult(RESULT_OK, intent);
            }
        });
    }

    @Override
    public void setBackListener() {
        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so that it is delivered to the calling
                // activity.
                Intent intent = new Intent();
                intent.putExtra("data", blog);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before loading so that getComment's onNext treats the response as the first page
        // and replaces the list. This runs after onCreate and again whenever the activity comes
        // back to the foreground, for example when the comment screen closes.
        pageIndex = 0;
        // Fetches the server copy of the post by id. Only the counters are redrawn from it.
        getWeiBoDetail(blog.id + "");
        // A null page argument requests the first page.
        getComment(null);
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Sets the colour of the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerSpace(1, Color.parseColor("#eeeeee")));
        menu = findViewById(R.id.menu);
        publish = (TextView) findViewById(R.id.publish);
        comment = (TextView) findViewById(R.id.comment);
        support = (TextView) findViewById(R.id.support);
        publishBtn = findViewById(R.id.container4);
        commentBtn = findViewById(R.id.container5);
        supportBtn = findViewById(R.id.container6);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous taps go to login instead of opening a sheet. For a logged-in user the
                // uid is compared with the author id: the author gets the share-and-delete sheet,
                // anyone else the share-and-report sheet.
                if (TaskManager.getInstance().isLogin()) {
                    if (TaskManager.getInstance().getUser().uid.equals(blog.eUserId)) {
                        showDialog(true);
                    } else {
                        showDialog(false);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    /**
     * flag true builds the author's layout with a delete action; false builds the reader's layout
     * with a report action. Both layouts have share and cancel buttons, which are wired after the
     * branch. Each call inflates a new view and stores the new dialog in SetMealDialog, where all
     * handlers find it to dismiss.
     */
    private void showDialog(boolean flag) {
        if (flag) {
            view = getLayoutInflater().inflate(R.layout.dialog_delete_share, null);
            share = view.findViewById(R.id.dialog_share);
            delete = view.findViewById(R.id.dialog_delete);
            cancel = view.findViewById(R.id.dialog_cancel);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion goes through a confirmation dialog first.
                    deleteDialog(blog);
                }
            });
        } else {
            view = getLayoutInflater().inflate(R.layout.dialog_report_share, null);
            share = view.findViewById(R.id.dialog_share);
            report = view.findViewById(R.id.dialog_report);
            cancel = view.findViewById(R.id.dialog_cancel);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // PigeonReportActivity receives the post id under "long" and the fixed value 3
                    // under "int". The sheet closes once the report screen has been started.
                    b.putLong("long", blog.getBlog_id());
                    b.putInt("int", 3);
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, PigeonReportActivity.class, b);
                    SetMealDialog.dismiss();
                }
            });
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share fragment chosen by content type for this post, then closes this
                // sheet.
                showForwardWeiboDialogFragment(blog);
                SetMealDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMealDialog.dismiss();
            }
        });
        // buildCustom anchors the view at the bottom of the screen. The shown dialog's window is
        // then widened to full screen width.
        SetMealDialog = StyledDialog.buildCustom(this, view, Gravity.BOTTOM).show();
        WindowManager.LayoutParams attributes = SetMealDialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        SetMealDialog.getWindow().setAttributes(attributes);
        SetMealDialog.setCanceledOnTouchOutside(true); // 点击外部消失
        SetMealDialog.setCancelable(true); // 点击返回键是否消失
    }

    private void deleteDialog(Blog blog) {
        // Only the first button deletes, and it also closes the action sheet that led here. The
        // second button runs no code of its own.
        StyledDialog.buildMdAlert(this, "提示", "确认要删除这条微博吗？", new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteWeibo(blog);
                SetMealDialog.dismiss();
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    private void deleteWeibo(Blog blog) {
        // Deletes by post id with the user key. On a "success" status the server's value text is
        // shown in a toast and the activity finishes. Any other status only shows a failure toast
        // and keeps the screen open. Errors and completion only dismiss the loading dialog.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).deleteBlog(TaskManager.getInstance().getUserKey(), blog.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onNext(BaseBean<String> tBaseBean) {
                        if (tBaseBean.getStatus().equals("success")) {
                            Toast.makeText(NewWeiboDetailActivity.this, tBaseBean.getValue(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(NewWeiboDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 显示分享对话框
     *
     * @param blog
     */
    public void showForwardWeiboDialogFragment(Blog blog) {
        /*如果已经登录 点击后显示分享对话框，如果未登录，弹出登录对话框*/
        if (TaskManager.getInstance().isLogin()) {
            // Chooses the share fragment by content type. A SellPigeon post shares its
            // sellPigeonDetail through SharePigeonFragment, and an AuctionPigeon post shares its
            // auctionPigeon through ShareAuctionPigeonFragment. Any other type hands the whole
            // blog to PublishFragment under a different tag. Each fragment gets its payload as a
            // Serializable under "data".
            if (blog.blogContentType.equals("SellPigeon")) {
                DialogFragment shareFragment = new SharePigeonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", blog.sellPigeonDetail);
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
            } else if (blog.blogContentType.equals("AuctionPigeon")) {
                DialogFragment shareFragment = new ShareAuctionPigeonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", blog.auctionPigeon);
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
            } else {
                DialogFragment shareFragment = new PublishFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", blog);
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager().beginTransaction(), "weibo_share_fragment");
            }

        } else {
            TaskManager.getInstance().login();
        }
    }

    private void initAdapter() {
        // The adapter starts empty and is given the post id and author id. Rows arrive later
        // through getComment.
        adapter = new WeiboDetailCommentItemAdapter(new ArrayList<>(), blog.id, blog.eUserId);
        // Binds load-more to the list, so reaching the end calls onLoadMoreRequested on this
        // activity.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void addHeadView() {
        // Inflated against the list's parent only to resolve layout params. attachToRoot is false
        // because the adapter, not that parent, takes the view as its header.
        View headView = getLayoutInflater().inflate(R.layout.head_view_weibo_detail, (ViewGroup) mRecyclerView.getParent(), false);
        listItemWeiboPhoto = headView.findViewById(R.id.list_item_weibo_photo);
        listItemWeiboName = headView.findViewById(R.id.list_item_weibo_name);
        time = headView.findViewById(R.id.time);
        content = headView.findViewById(R.id.list_item_weibo_content);
        follow = headView.findViewById(R.id.follow);
        singleImageContainer = headView.findViewById(R.id.container);
        multiImageContainer = headView.findViewById(R.id.container_top);
        imgContainer1 = headView.findViewById(R.id.container1);
        imgContainer2 = headView.findViewById(R.id.container2);
        imgContainer3 = headView.findViewById(R.id.container3);
        readTimes = headView.findViewById(R.id.textView);
        img = headView.findViewById(R.id.img);
        img1 = headView.findViewById(R.id.img_1);
        img2 = headView.findViewById(R.id.img_2);
        img3 = headView.findViewById(R.id.img_3);
        img4 = headView.findViewById(R.id.img_4);
        img5 = headView.findViewById(R.id.img_5);
        img6 = headView.findViewById(R.id.img_6);
        img7 = headView.findViewById(R.id.img_7);
        img8 = headView.findViewById(R.id.img_8);
        img9 = headView.findViewById(R.id.img_9);
        videoContainer = headView.findViewById(R.id.video_container);
        videoThumb = headView.findViewById(R.id.list_item_container);
        originalContent = headView.findViewById(R.id.original_content);
        originalSingleImageContainer = headView.findViewById(R.id.original_container);
        originalImg = headView.findViewById(R.id.original_img);
        originalMultiImg = headView.findViewById(R.id.original_multi_img);
        originalMultiOne = headView.findViewById(R.id.original_multi_one);
        originalMultiTwo = headView.findViewById(R.id.original_multi_two);
        originalMultiThree = headView.findViewById(R.id.original_multi_three);
        originalImg1 = headView.findViewById(R.id.original_img_1);
        originalImg2 = headView.findViewById(R.id.original_img_2);
        originalImg3 = headView.findViewById(R.id.original_img_3);
        originalImg4 = headView.findViewById(R.id.original_img_4);
        originalImg5 = headView.findViewById(R.id.original_img_5);
        originalImg6 = headView.findViewById(R.id.original_img_6);
        originalImg7 = headView.findViewById(R.id.original_img_7);
        originalImg8 = headView.findViewById(R.id.original_img_8);
        originalImg9 = headView.findViewById(R.id.original_img_9);
        originalVideoContainer = headView.findViewById(R.id.original_video_container);
        originalVideo = headView.findViewById(R.id.original_video);
        originalView = headView.findViewById(R.id.original);
        forwardView = headView.findViewById(R.id.forward);
        linkContainer = headView.findViewById(R.id.link_container);
        linkImg = headView.findViewById(R.id.link_img);
        linkText = headView.findViewById(R.id.link_text);
        originalLinkContainer = headView.findViewById(R.id.original_link_container);
        originalLinkImg = headView.findViewById(R.id.original_link_img);
        originalLinkText = headView.findViewById(R.id.original_link_text);
        // Binding must follow every lookup above, since setWeiboView reads these fields. The
        // header is then added to the adapter with its content already filled.
        setWeiboView();
        adapter.addHeaderView(headView);
    }

    private void setWeiboView() {
        imageViews = new ImageView[9];
        imageViews[0] = img1;
        imageViews[1] = img2;
        imageViews[2] = img3;
        imageViews[3] = img4;
        imageViews[4] = img5;
        imageViews[5] = img6;
        imageViews[6] = img7;
        imageViews[7] = img8;
        imageViews[8] = img9;
        // screenWidth holds a quarter of the screen width and becomes each grid cell's side. On a
        // 1080-pixel screen each cell is 270 pixels and each row is set to 810.
        int screenWidth = ScreenUtils.getScreenWidth() / 4;
        // One LayoutParams instance is shared by the three rows here and by the three rows of the
        // original grid further down, so any change to it would resize all six.
        ViewGroup.LayoutParams layoutParams = imgContainer1.getLayoutParams();
        layoutParams.width = (ScreenUtils.getScreenWidth() / 4) * 3;
        imgContainer1.setLayoutParams(layoutParams);
        imgContainer2.setLayoutParams(layoutParams);
        imgContainer3.setLayoutParams(layoutParams);
        // img1's params object is likewise applied to all nine cells of both grids, giving every
        // cell the same square size.
        ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams();
        layoutParams1.height = screenWidth;
        layoutParams1.width = screenWidth;
        for (ImageView imageView : imageViews) {
            imageView.setLayoutParams(layoutParams1);
        }

        originalImageViews = new ImageView[9];
        originalImageViews[0] = originalImg1;
        originalImageViews[1] = originalImg2;
        originalImageViews[2] = originalImg3;
        originalImageViews[3] = originalImg4;
        originalImageViews[4] = originalImg5;
        originalImageViews[5] = originalImg6;
        originalImageViews[6] = originalImg7;
        originalImageViews[7] = originalImg8;
        originalImageViews[8] = originalImg9;
        originalMultiOne.setLayoutParams(layoutParams);
        originalMultiTwo.setLayoutParams(layoutParams);
        originalMultiThree.setLayoutParams(layoutParams);
        for (ImageView imageView : originalImageViews) {
            imageView.setLayoutParams(layoutParams1);
        }


        /**
         * 设置单张图片
         */
        ViewGroup.LayoutParams imgLayoutParams = img.getLayoutParams();
        // The single image is a square of two fifths of the screen width, with the division done
        // before the multiplication. A 1080-pixel screen gives 216 × 2 = 432 pixels, and a
        // 1083-pixel screen gives the same 432. The same params object is also set on the original
        // post's single image.
        imgLayoutParams.width = (ScreenUtils.getScreenWidth() / 5) * 2;
        imgLayoutParams.height = (ScreenUtils.getScreenWidth() / 5) * 2;
        img.setLayoutParams(imgLayoutParams);
        originalImg.setLayoutParams(imgLayoutParams);

        RequestOptions requestOptions1 = new RequestOptions();
        requestOptions1 = requestOptions1.optionalCircleCrop();
        // The author avatar is circle-cropped.
        Glide.with(this).load(blog.getHeadImg()).apply(requestOptions1).into(listItemWeiboPhoto);

        // The avatar and the name both open the author's home page with the author id, nickname
        // and index 0.
        listItemWeiboPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewWeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", blog.eUserId);
                intent.putExtra("name", blog.nickName);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        listItemWeiboName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewWeiboDetailActivity.this, WeiboHomeNewActivity.class);
                intent.putExtra("data", blog.eUserId);
                intent.putExtra("name", blog.nickName);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        listItemWeiboName.setText(blog.getNickName());
        // Creation time, shown relative to now.
        time.setText(TimeUtils.getFriendlyTimeSpanByNow(blog.getCreateDate()));

        List<AtUser> atUserList = new ArrayList<>();
        String str = blog.content;
        // Mentions are stored inline as @name@id@, so splitting on @ gives segments in a repeating
        // cycle of plain text, name, id. For "hi @Tom@42@ bye" the parts are "hi ", "Tom", "42"
        // and " bye". Index 1 shows "@Tom", index 2 records an AtUser from "42" and "Tom" without
        // showing the id, and indexes 0 and 3 are plain, so the text reads "hi @Tom bye". The
        // cycle holds only while plain text contains no @.
        String[] split = str.split("@");

        // Cleared first because the loop only appends.
        content.setText("");
        for (int i = 0; i < split.length; i++) {
            if (i % 3 == 1) {
                content.append("@");
                content.append(split[i]);
            } else if (i % 3 == 2) {
                atUserList.add(new AtUser(split[i], split[i - 1]));
            } else {
                // Plain segments are turned into emotion spans sized to the text before being
                // appended.
                SpannableString spannableString = SpanStringUtils.getEmotionContent(1, this, (int) content.getTextSize(), split[i]);
                content.append(spannableString);
            }
        }
        try {
            // getText().toString() passes only the characters, so the spans appended above are not
            // carried into this call. The returned SpannableString replaces the whole text, with
            // mentions in red matched against atUserList. Tapping a mention opens that user's home
            // page with the AtUser's id and name.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(NewWeiboDetailActivity.this, WeiboHomeNewActivity.class);
                    intent.putExtra("data", atUser.id);
                    intent.putExtra("name", atUser.name);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }, atUserList, this, (int) content.getTextSize());
            content.setText(spannableString);
            // LinkMovementMethod is what lets the clickable spans respond to taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            // If span building throws, the text built by the loop stays on screen.
            e.printStackTrace();
        }

        readTimes.setText("阅读人数 " + blog.readTimes);

        // This local shadows the support field, hence this.support below. The icon shows whether
        // the current user has already liked the post.
        Drawable support = null;
        if (blog.currentUserIsPrised) {
            support = getResources().getDrawable(R.mipmap.ic_prised);
        } else {
            support = getResources().getDrawable(R.drawable.fragment_weibo_item_support);
        }
        this.support.setCompoundDrawablesWithIntrinsicBounds(support, null, null, null);

        // The like, forward and comment taps all require login; otherwise they start the login
        // flow.
        supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    prise(blog);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // Opens the share-target sheet, not the content-type fragment used by the action sheet's
        // share button.
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    showForwardWeiboDialogFragment();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // The comment screen receives only the post id.
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, WeiboPublishCommentActivity.class, blog.id);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // The follow button is hidden only when the logged-in user is the author. Anonymous users
        // see it and are sent to login when they tap it.
        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(blog.eUserId)) {
                follow.setVisibility(View.GONE);
            } else {
                follow.setVisibility(View.VISIBLE);
            }
        } else {
            follow.setVisibility(View.VISIBLE);
        }

        // The icon reflects the follow state delivered with the post.
        if (blog.currentUserIsConcerned) {
            follow.setImageResource(R.mipmap.ic_weibo_noticed);
        } else {
            follow.setImageResource(R.drawable.fragment_weibo_add_notice);
        }

        // Toggles the follow state on the server: cancelAttention when the author is already
        // followed, follow otherwise. Both change the flag and the icon only after a success
        // status.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    if (blog.currentUserIsConcerned) {
                        cancelAttention(blog);
                    } else {
                        follow(blog);
                    }
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });

        // blogType selects which section is shown. setOriginalBlogView fills the counters at its
        // end; for a forward they are first filled when getWeiBoDetail returns. Any other blogType
        // leaves both sections as inflated.
        if (blog.blogType.equals("original")) {
            setOriginalBlogView();
        } else if (blog.blogType.equals("forward")) {
            setForwardBlogView();
        }

    }

    private void setOriginalBlogView() {

        // The content-type checks below are separate ifs, and each matches only its own type. A
        // type none of them names leaves the media containers as inflated.
        originalView.setVisibility(View.VISIBLE);
        forwardView.setVisibility(View.GONE);
        if (blog.blogContentType.equals("Text")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        //set images
        if (blog.blogContentType.equals("Images")) {
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
            // Image addresses come as one comma-separated string. An empty string splits into one
            // empty element, which hides the single-image container.
            String[] imgs = blog.imgs.split(",");
            // Layout by image count: one image uses the large single view, two or three use the
            // first grid row, four to six use the first two rows, and seven or more use all three
            // rows.
            if (imgs.length == 1) {
                if (TextUtils.isEmpty(imgs[0])) {
                    singleImageContainer.setVisibility(View.GONE);
                } else {
                    singleImageContainer.setVisibility(View.VISIBLE);
                }
                multiImageContainer.setVisibility(View.GONE);
                // Every image address gets the same resize query appended before loading. The
                // image browser still receives the unmodified list.
                final String url = imgs[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(this).load(url).apply(requestOptions).into(img);
                // Tapping opens the image browser at index 0 with the full comma-separated list.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", blog.imgs);
                        ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (imgs.length > 1 && imgs.length < 4) {
                singleImageContainer.setVisibility(View.GONE);
                multiImageContainer.setVisibility(View.VISIBLE);
                imgContainer1.setVisibility(View.VISIBLE);
                imgContainer2.setVisibility(View.GONE);
                imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    final String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(requestOptions).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setClickable(true);
                    // A final copy of the loop index is captured so that each cell opens the
                    // browser at its own image.
                    final int index = i;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", blog.imgs);
                            ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // Unused cells of the visible row are made INVISIBLE rather than GONE, so the row
                // keeps its three-cell spacing, and they stop taking taps. With two images, only
                // cell 2 is hidden.
                for (int i = imgs.length; i < 3; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setClickable(false);
                }
            } else if (imgs.length >= 4 && imgs.length < 7) {
                singleImageContainer.setVisibility(View.GONE);
                multiImageContainer.setVisibility(View.VISIBLE);
                imgContainer1.setVisibility(View.VISIBLE);
                imgContainer2.setVisibility(View.VISIBLE);
                imgContainer3.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    final String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(requestOptions).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setClickable(true);
                    final int index = i;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", blog.imgs);
                            ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // With five images, only cell 5 in the second row is hidden.
                for (int i = imgs.length; i < 6; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setClickable(false);
                }
            } else {
                singleImageContainer.setVisibility(View.GONE);
                multiImageContainer.setVisibility(View.VISIBLE);
                imgContainer1.setVisibility(View.VISIBLE);
                imgContainer2.setVisibility(View.VISIBLE);
                imgContainer3.setVisibility(View.VISIBLE);
                // Shows at most nine images. For twelve addresses, cells 0–8 show the first nine,
                // while taps still pass the whole list to the browser.
                for (int i = 0; (i < imgs.length && i <= 8); i++) {
                    final String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(requestOptions).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setClickable(true);
                    final int index = i;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", blog.imgs);
                            ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                // Hides the trailing cells when there are seven or eight images. For nine or more,
                // the loop does not run.
                for (int i = imgs.length; i < 9; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setClickable(false);
                }
            }
        }

        if (blog.blogContentType.equals("Video")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            // The video cover is loaded into the thumbnail. Tapping the container opens the player
            // with the video address under "data" and the cover under "string".
            Glide.with(this).load(blog.videoImg).apply(requestOptions).into(videoThumb);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", blog.videoUrl);
                    bundle.putString("string", blog.videoImg);
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }

        // These types show text only, so every media container is hidden.
        if (blog.blogContentType.equals("SellPigeon") || blog.blogContentType.equals("LongText")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.GONE);
        }

        if (blog.blogContentType.equals("ShareLink")) {
            singleImageContainer.setVisibility(View.GONE);
            multiImageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.VISIBLE);
            // ShareLink posts show a link card with its title image and title.
            Glide.with(this).load(blog.titleImg).into(linkImg);
            linkText.setText(blog.title);
            linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web view gets the link's own address to open and a separate share
                    // address built from the post id. The title is used as both title and content.
                    Link b = new Link();
                    b.url = blog.shareUrl;
                    b.title = blog.title;
                    b.content = blog.title;
                    b.imgUrl = blog.titleImg;
                    b.shareUrl = "http://m.app-host.example/wap/weibo/shareLink.html?weiboId=" + blog.id;
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, LinkWebViewActivity.class, b);
                }
            });
        }

        // Counters are written last, from the same blog object.
        setSupportAndPriseAndComment();
    }

    private void setSupportAndPriseAndComment() {
        // The counts are concatenated with an empty string so they are shown as text rather than
        // passed to setText's int overload, which expects a resource id.
        publish.setText(blog.forwardTimes + "");
        comment.setText(blog.commentTimes + "");
        support.setText(blog.priseTimes + "");
    }

    private void setForwardBlogView() {
        // Forwarded posts show the forward section, which describes the original post.
        originalView.setVisibility(View.GONE);
        forwardView.setVisibility(View.VISIBLE);

        originalContent.setText("");
        // The original author is prefixed in the same @name@id@ form the loop understands, so it
        // becomes a clickable mention. With nickname "Ann", id "7" and content "hello", the string
        // is "@Ann@7@ :hello"; it splits into "", "Ann", "7", " :hello" and is displayed as "@Ann
        // :hello". Because the prefix fills exactly one three-segment cycle, mentions inside the
        // original content still fall on the right indexes.
        String str = "@" + blog.originalBlog.nickName + "@" + blog.originalBlog.eUserId + "@ :" + blog.originalBlog.content;
        List<AtUser> atUserList = new ArrayList<>();
        String[] split = str.split("@");

        originalContent.setText("");
        for (int i = 0; i < split.length; i++) {
            if (i % 3 == 1) {
                originalContent.append("@");
                originalContent.append(split[i]);
            } else if (i % 3 == 2) {
                atUserList.add(new AtUser(split[i], split[i - 1]));
            } else {
                // Plain segments here are appended without the emotion conversion used for the
                // post's own text.
                originalContent.append(split[i]);
            }
        }
        try {
            // The result replaces the loop's text and makes the mentions, including the original
            // author, open that user's home page.
            SpannableString spannableString = SpanUtils.getAtUserAndEmotionSpan(Color.RED, originalContent.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                @Override
                public void onSpanClick(AtUser atUser) {
                    Intent intent = new Intent(NewWeiboDetailActivity.this, WeiboHomeNewActivity.class);
                    intent.putExtra("data", atUser.id);
                    intent.putExtra("name", atUser.name);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }, atUserList, this, (int) originalContent.getTextSize());
            originalContent.setText(spannableString);
            originalContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The media handling below follows setOriginalBlogView, using the original post's fields
        // and the original-grid views.
        if (blog.originalBlog.blogContentType.equals("Text")) {
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        if (blog.originalBlog.blogContentType.equals("Images")) {
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
            // An empty image string again yields one empty element and hides the single-image
            // view.
            String[] imgs = blog.originalBlog.imgs.split(",");
            if (imgs.length == 1) {
                if (TextUtils.isEmpty(imgs[0])) {
                    originalSingleImageContainer.setVisibility(View.GONE);
                } else {
                    originalSingleImageContainer.setVisibility(View.VISIBLE);
                }

                originalMultiImg.setVisibility(View.GONE);
                final String url = imgs[0] + "?x-oss-process=image/resize,w_200,limit_0";
                Glide.with(this).load(url).apply(requestOptions).into(originalImg);
                originalImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        bundle.putString("data", blog.originalBlog.imgs);
                        ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
            } else if (imgs.length > 1 && imgs.length < 4) {
                originalSingleImageContainer.setVisibility(View.GONE);
                originalMultiImg.setVisibility(View.VISIBLE);
                originalMultiOne.setVisibility(View.VISIBLE);
                originalMultiTwo.setVisibility(View.GONE);
                originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    final String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    // Each cell is loaded with the resized address and opens the browser at its
                    // own index with the original post's full image list.
                    Glide.with(this).load(url).apply(requestOptions).into(originalImageViews[i]);
                    originalImageViews[i].setVisibility(View.VISIBLE);
                    originalImageViews[i].setClickable(true);
                    final int index = i;
                    originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", blog.originalBlog.imgs);
                            ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }

                // With three images no cell is hidden; with two, only cell 2 is.
                for (int i = imgs.length; i < 3; i++) {
                    originalImageViews[i].setVisibility(View.INVISIBLE);
                    originalImageViews[i].setClickable(false);
                }
            } else if (imgs.length >= 4 && imgs.length < 7) {
                originalSingleImageContainer.setVisibility(View.GONE);
                originalMultiImg.setVisibility(View.VISIBLE);
                originalMultiOne.setVisibility(View.VISIBLE);
                originalMultiTwo.setVisibility(View.VISIBLE);
                originalMultiThree.setVisibility(View.GONE);
                for (int i = 0; i < imgs.length; i++) {
                    final String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(requestOptions).into(originalImageViews[i]);
                    originalImageViews[i].setVisibility(View.VISIBLE);
                    originalImageViews[i].setClickable(true);
                    final int index = i;
                    originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", blog.originalBlog.imgs);
                            ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = imgs.length; i < 6; i++) {
                    originalImageViews[i].setVisibility(View.INVISIBLE);
                    originalImageViews[i].setClickable(false);
                }
            } else {
                originalSingleImageContainer.setVisibility(View.GONE);
                originalMultiImg.setVisibility(View.VISIBLE);
                originalMultiOne.setVisibility(View.VISIBLE);
                originalMultiTwo.setVisibility(View.VISIBLE);
                originalMultiThree.setVisibility(View.VISIBLE);
                // At most nine of the original post's images are shown.
                for (int i = 0; (i < imgs.length && i <= 8); i++) {
                    final String url = imgs[i] + "?x-oss-process=image/resize,w_200,limit_0";
                    Glide.with(this).load(url).apply(requestOptions).into(originalImageViews[i]);
                    originalImageViews[i].setVisibility(View.VISIBLE);
                    originalImageViews[i].setClickable(true);
                    final int index = i;
                    originalImageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putString("data", blog.originalBlog.imgs);
                            ActivityUtil.startActivity(NewWeiboDetailActivity.this, ImageBrowseActivity.class, bundle);
                        }
                    });
                }
                for (int i = imgs.length; i < 9; i++) {
                    originalImageViews[i].setVisibility(View.INVISIBLE);
                    originalImageViews[i].setClickable(false);
                }
            }
        }

        if (blog.originalBlog.blogContentType.equals("Video")) {
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(blog.originalBlog.videoImg).apply(requestOptions).into(originalVideo);
            // Here the tap target is the cover image itself rather than its container.
            originalVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", blog.originalBlog.videoUrl);
                    bundle.putString("string", blog.originalBlog.videoImg);
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }
        if (blog.originalBlog.blogContentType.equals("SellPigeon") || blog.originalBlog.blogContentType.equals("LongText")) {
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.GONE);
        }

        if (blog.originalBlog.blogContentType.equals("ShareLink")) {
            originalSingleImageContainer.setVisibility(View.GONE);
            originalMultiImg.setVisibility(View.GONE);
            originalVideoContainer.setVisibility(View.GONE);
            originalLinkContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(blog.originalBlog.titleImg).into(originalLinkImg);
            originalLinkText.setText(blog.originalBlog.title);
            originalLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Link b = new Link();
                    b.url = blog.originalBlog.shareUrl;
                    b.title = blog.originalBlog.title;
                    b.content = blog.originalBlog.title;
                    b.imgUrl = blog.originalBlog.titleImg;
                    // The share address is built from the original post's id, not the forwarding
                    // post's id.
                    b.shareUrl = "http://m.app-host.example/wap/weibo/shareLink.html?weiboId=" + blog.originalBlog.id;
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, LinkWebViewActivity.class, b);
                }
            });
        }

    }

    /**
     * 关注
     */
    private void follow(Blog b) {
        // Shows a loading dialog when subscribed and dismisses it on completion or error. On
        // success it marks the given blog as followed and swaps the icon. A non-success status
        // leaves the flag and the icon unchanged and shows a retry toast.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .addAttention(TaskManager.getInstance().getUserKey(), b.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // A network failure leaves the follow state unchanged.
                        Toast.makeText(NewWeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean tBaseBean) {
                        if ("success".equals(tBaseBean.getStatus())) {
                            boolean tag = true;
                            b.currentUserIsConcerned = tag;
                            if (b.currentUserIsConcerned) {
                                follow.setImageResource(R.mipmap.ic_weibo_noticed);
                            } else {
                                follow.setImageResource(R.drawable.fragment_weibo_add_notice);
                            }
                        } else {
                            Toast.makeText(NewWeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(NewWeiboDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    private void cancelAttention(Blog b) {
        // Same flow as follow, but the success path marks the author as not followed and restores
        // the add-follow icon.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .cancelAttention(TaskManager.getInstance().getUserKey(), b.geteUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(NewWeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean tBaseBean) {
                        if ("success".equals(tBaseBean.getStatus())) {
                            boolean tag = false;
                            b.currentUserIsConcerned = tag;
                            if (b.currentUserIsConcerned) {
                                follow.setImageResource(R.mipmap.ic_weibo_noticed);
                            } else {
                                follow.setImageResource(R.drawable.fragment_weibo_add_notice);
                            }
                        } else {
                            Toast.makeText(NewWeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(NewWeiboDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * The server decides the like toggle: the response value is the new liked state, so the same
     * call both likes and unlikes. The count is then adjusted locally rather than fetched again.
     * No loading dialog is shown for this call.
     */
    private void prise(Blog b) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .prise(TaskManager.getInstance().getUserKey(), b.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(NewWeiboDetailActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean tBaseBean) {
                        if ("success".equals(tBaseBean.getStatus())) {
                            // The value must be a Boolean; a null or non-Boolean value throws at
                            // this cast.
                            boolean tag = (boolean) tBaseBean.getValue();
                            b.currentUserIsPrised = tag;

                            Drawable support = null;
                            if (b.currentUserIsPrised) {
                                support = getResources().getDrawable(R.mipmap.ic_prised);

                                // A negative stored count is reset to 0 before adding, so a count
                                // of -2 becomes 1 after a like.
                                if (b.priseTimes < 0) {
                                    b.priseTimes = 0;
                                }

                                b.priseTimes += 1;
                                NewWeiboDetailActivity.this.support.setText(b.priseTimes + "");
                            } else {
                                support = getResources().getDrawable(R.drawable.fragment_weibo_item_support);
                                // An unlike lowers the count but never below 0: from 0 it would
                                // reach -1 and is clamped back to 0.
                                b.priseTimes -= 1;
                                if (b.priseTimes < 0) {
                                    b.priseTimes = 0;
                                }
                                NewWeiboDetailActivity.this.support.setText(b.priseTimes + "");
                            }
                            // The icon is swapped only after a success status, alongside the
                            // count.
                            NewWeiboDetailActivity.this.support.setCompoundDrawablesWithIntrinsicBounds(support, null, null, null);

                        } else {
                            Toast.makeText(NewWeiboDetailActivity.this, "请重试……", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Builds the share-target sheet. One button forwards inside the app through
     * ForwardBlogActivity, four others share a web card for the post's detail page through the
     * share library, and cancel closes the sheet. Every button dismisses the sheet through the
     * dialog field.
     */
    public void showForwardWeiboDialogFragment() {
        /*如果已经登录 点击后显示分享对话框，如果未登录，弹出登录对话框*/
        if (TaskManager.getInstance().isLogin()) {
            url = "http://m.app-host.example/wap/weibo/weiboDetail.html?weiboId=" + blog.id;
            View dialogView = getLayoutInflater().inflate(R.layout.fragment_publish_dialog_layout, null);
            dialogView.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ForwardBlogActivity receives the whole blog object.
                    ActivityUtil.startActivity(NewWeiboDetailActivity.this, ForwardBlogActivity.class, blog);
                    dialog.dismiss();
                }
            });

            UMImage umImage = new UMImage(this, R.mipmap.ic_launcher);
            UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);
            umImage.setThumb(thumb);
            // The web card uses the post title and text, with the app icon as thumbnail.
            UMWeb web = new UMWeb(url);
            web.setTitle(blog.title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(blog.content);//描述

            // One ShareAction serves all four share buttons. Each button sets its platform just
            // before share(), and outcomes come back to this activity's UMShareListener methods.
            shareAction = new ShareAction(this).withMedia(web).setCallback(this);
            dialogView.findViewById(R.id.weichat_friends).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.weichat_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                    dialog.dismiss();
                }
            });
            // The dialog field is assigned here, after the listeners are set. They read it only
            // when tapped, by which time it refers to this sheet.
            dialog = StyledDialog.buildCustom(this, dialogView, Gravity.BOTTOM).show();
        } else {
            TaskManager.getInstance().login();
        }
    }

    /**
     * @param platform 平台类型
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    /**
     * @param platform 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        // A successful external share is reported to the server by post id, and then a toast is
        // shown.
        forwardToOtherPlateform(blog.id);
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * @param platform 平台类型
     * @param t        错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // Failure and cancellation only show a toast; nothing is reported to the server.
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
    }

    private void forwardToOtherPlateform(long blogId) {
        // The response and any error are ignored, and nothing on screen changes.
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .forwardToOtherPlateform(blogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onNext(BaseBean<String> tBaseBean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads one page of comments for the post. The argument is the page number as text, or null
     * for the first page. Whether the result replaces or extends the list depends on the pageIndex
     * field, which callers set before calling, not on the argument.
     */
    public void getComment(String pageIndex) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getWeiBoComment(TaskManager.getInstance().getUserKey(), blog.id + "", pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Page>() {
                    @Override
                    public void onNext(Page page) {
                        // The raw page list is converted into BlogComment rows before any size
                        // check.
                        List<BlogComment> weiboItems = BlogParser.parseBlogCommentList(page.getList());
                        // An empty page ends load-more. On the first page it also clears the list
                        // and shows the empty view, and setHeaderAndEmpty(true) keeps the post
                        // header visible above it.
                        if (weiboItems.size() < 1) {
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (NewWeiboDetailActivity.this.pageIndex == 0) {
                                View emptyView = View.inflate(NewWeiboDetailActivity.this, R.layout.view_listview_empty_view, null);
                                adapter.setHeaderAndEmpty(true);
                                adapter.setNewData(new ArrayList<>());
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            // A non-empty first page replaces the adapter data; later pages are
                            // appended.
                            adapter.loadMoreComplete();
                            if (NewWeiboDetailActivity.this.pageIndex == 0) {
                                adapter.setNewData(weiboItems);
                            } else {
                                adapter.addData(weiboItems);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, refreshing stops, swipe is enabled again, and the footer
                        // shows a load failure. The page counter steps back so the next load-more
                        // asks for the same page: after a failed load of page 1 it returns to 0,
                        // and the retry sends "1" again.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (NewWeiboDetailActivity.this.pageIndex > 0) {
                            NewWeiboDetailActivity.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables the swipe that onLoadMoreRequested disabled.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // A loading dialog is shown for every page, including load-more pages.
                        StyledDialog.buildLoading(NewWeiboDetailActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * The parameter carries the post id. The fetched post replaces the blog field, but only the
     * counters are redrawn. The header's text, images and icons stay as bound from the intent
     * copy, while click handlers and the returned result use the new object. Errors are ignored,
     * leaving the intent copy in place.
     */
    private void getWeiBoDetail(String pigeonId) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getWeiBoDetail(TaskManager.getInstance().getUserKey(), pigeonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Blog>() {
                    @Override
                    public void onNext(Blog blog) {
                        // Qualified with the outer class because the parameter shares the field's
                        // name.
                        NewWeiboDetailActivity.this.blog = blog;
                        setSupportAndPriseAndComment();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the first page reloads, and pageIndex is reset so that
        // the response replaces the list.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getComment(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe-to-refresh is disabled during paging, then the counter is raised before the
        // request. After the first page, pageIndex goes from 0 to 1 and "1" is sent.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        getComment(pageIndex + "");
    }
}
