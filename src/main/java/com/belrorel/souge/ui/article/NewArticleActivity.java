/*
 * Lets the user compose an article as a title plus an ordered list of content items (text, image
 * or video), preview it, save it as a draft or publish it. The items live in articleContentList,
 * which the RecyclerView adapter displays. Images picked in the gallery and videos from the
 * recorder come back through onActivityResult and are spliced into that list. Every save or
 * publish starts with getUploadToken, which calls uploadQiniuContent. That method walks the list
 * with upDataCount and uploadSwitch, uploading each item not yet marked uploaded one at a time,
 * and then postNews sends the whole list as JSON. A one-minute timer repeats this as a silent
 * draft save while the screen is visible. The flags isSave, isAutoSave, isVideo and isVideoImage
 * carry state between these asynchronous steps, all of which run on the main thread.
 */
package com.belrorel.souge.ui.article;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.article.ArticleContent;
import com.belrorel.souge.bean.article.ArticleDetail;
import com.belrorel.souge.bean.article.ArticleType;
import com.belrorel.souge.bean.article.PostArticleMsg;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.article.adapter.ArticleContentMultipleAdapter;
import com.belrorel.souge.ui.article.adapter.ChoiceRVAdapter;
import com.belrorel.souge.ui.video.VideoRecordActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 编辑文章界面
 */
public class NewArticleActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * View references bound in initView; they are null until onCreate has called it, so nothing
     * may touch them earlier.
     */
    TextView layoutTopbarTitleCancel;
    TextView layoutTopbarTitleRightTextviewButton;
    EditText articleTitle;
    RecyclerView articleRv;
    LinearLayout articleAddImage;
    LinearLayout articleAddVideo;
    LinearLayout articlePreview;
    LinearLayout articleSave;
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    LinearLayout articleChoice;
    TextView articleType;

    /**
     * Content items in display order. The adapter is built on this list, and getNewsDetail, the
     * preview button and the delete dialog reassign the field, so it should be read as the
     * adapter's current data. The upload pass writes remote URLs back into these same objects.
     */
    private List<ArticleContent> articleContentList = new ArrayList<>(); //文章内容列表
    private ArticleContentMultipleAdapter articleContentMultipleAdapter; //文章适配器
    /**
     * Filled in init with eleven fixed categories whose ids 0 to 10 equal their positions.
     * showChoiceDialog indexes this list by oldPostionType, so ids and positions must stay
     * aligned.
     */
    private List<ArticleType> articleTypeList; //文章类型列表

    /**
     * Each dialog is kept in a field so that the button handlers created with it can dismiss it
     * later.
     */
    private Dialog choiceDialog;
    private Dialog permissionTipsDialog; //权限说明
    private Dialog NewsPostionDialog;
    private Dialog deleteImageDialog; //删除图片
    private Dialog finsshDialog;
    private Dialog pushSuccessDialog;
    private Dialog permissionTopDialog;



    /**
     * 1 for image and 2 for video, set by onClick just before selectPicturesAndVideo runs. With
     * any other value, such as the initial -1, that method opens nothing.
     */
    private int selectType=-1;
    /**
     * Every image picked in the gallery is appended here. The list is handed back to the picker as
     * the preselected set and is used to preview local images that are not yet uploaded.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Describes the last recorded video (path, thumbnail, MIME type) so that a not-yet-uploaded
     * video item can be previewed. Each new recording overwrites it.
     */
    private LocalMedia VideoLocalMedia = new LocalMedia();
    private int chooseMode = SelectMimeType.ofImage(); //选择的媒体类型
    /**
     * Id of the chosen category, sent as the section by postNews. showChoiceDialog also uses it as
     * the list index of the entry to deselect.
     */
    private int oldPostionType = 0; //选择版块
    /**
     * Set when the user picks a category or when an existing article is edited. While it is false,
     * publishing asks first, and postNews and the preview force the category to 10.
     */
    private boolean isNewsPostion = false; //是否选择了版块

    private ImageEngine imageEngine;
    /**
     * Copied from the adapter in onActivityResult: the index of the text item and the cursor
     * offset inside it where a picked image is inserted.
     */
    public int nowAdapterPostion = 0;//adapter int 的位置
    public int SelectionStart = 0;//光标停留的位置
    /**
     * Updated by the title's focus listener. While the title has focus, a picked image is appended
     * at the end instead of splitting a text item.
     */
    private boolean titleHasFocus = false;
    /**
     * Chooses between draft and publish in postNews. Publishing sets it to false; manual and
     * automatic saves set it to true.
     */
    private boolean isSave = false; //是否保存为草稿
    /**
     * Once a manual draft save has been started, the cancel button and the back key finish the
     * screen without offering to save.
     */
    private boolean isClickSave = false; //是否点了保存按钮
    /**
     * True from the start of an auto-save until its draft post succeeds or the save fails. While it is true the
     * timer starts no new save.
     */
    private boolean isAutoSave = false; //是否自动保存
    /**
     * Set when a video is added and cleared when a video item is deleted. While it is set, the
     * add-video button only shows a toast.
     */
    private boolean isOneVideo = false; //最多只能发布一个视频
    /**
     * Read from the intent in onCreate. init uses it to decide between loading an existing article
     * and starting with one empty text item.
     */
    private boolean isEdit = false; //标识是编辑还是新建文章
    private boolean isActivityVisible; //标识Activity是否在最前层

    /**
     * Null for a new article until the first successful draft save returns an id. After that,
     * every post carries this id. When editing, it comes from the intent.
     */
    private Long newId = null;//文章id
    /**
     * Position passed in by the caller and handed back in the result intent after a successful
     * publish.
     */
    private int itemIndex; //跳到编辑界面的item位置
    /**
     * One uploader is reused for every save. uploadQiniuContent installs a fresh listener on each
     * run, and a manual save cancels it while an auto-save is in progress.
     */
    private UploadQiniuFile upload = new UploadQiniuFile();
    /**
     * Fetched again by getUploadToken before each save or publish, and passed to every upload call
     * in that run.
     */
    private String uploadToken;
    /**
     * Index of the next item the upload pass examines. It resets to 0 only after the last item is
     * done. A failed upload leaves it on the failed item, so the next run resumes there; items
     * already marked uploaded are skipped anyway.
     */
    private int upDataCount = 0; //当前上传到的内容位置
    /**
     * Tells the upload listener which field the returned URL belongs to. isVideo means a video
     * item is in progress, and isVideoImage means its cover, rather than the video file, is being
     * uploaded.
     */
    private boolean isVideo = false; //是否在传视频
    private boolean isVideoImage = false; //是否在传视频封面图

    //请求码
    private static final int VIDEO = 8;
    /**
     * Request codes for the recorder (VIDEO) and the gallery picker (IMAGE); onActivityResult
     * switches on them.
     */
    private static final int IMAGE = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article);

        // Binds the views and click listeners; the lines below use the title views it fills in.
        initView();
        layoutTopbarTitle.setText("编辑文章");
        BarUtils.setColor(NewArticleActivity.this, Color.parseColor("#FFFFFF"), 0);
        layoutTopbarBack.setVisibility(View.GONE);
        layoutTopbarTitleCancel.setVisibility(View.VISIBLE);
        layoutTopbarTitleRightTextviewButton.setVisibility(View.VISIBLE);

        getIntent().getExtras();
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // Runs after isEdit has been read, because init branches on it.
        init();
    }

    /**
     * Looks up each view by id and routes the topbar buttons, category picker, add image, add
     * video, preview and save clicks to onClick.
     */
    private void initView() {
        layoutTopbarTitleCancel = findViewById(R.id.layout_topbar_title_cancel);
        layoutTopbarTitleRightTextviewButton = findViewById(R.id.layout_topbar_title_right_textview_button);
        articleTitle = findViewById(R.id.article_title);
        articleRv = findViewById(R.id.article_rv);
        articleAddImage = findViewById(R.id.article_add_image);
        articleAddVideo = findViewById(R.id.article_add_video);
        articlePreview = findViewById(R.id.article_preview);
        articleSave = findViewById(R.id.article_save);
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        articleChoice = findViewById(R.id.article_choice);
        articleType = findViewById(R.id.article_type);

        layoutTopbarTitleCancel.setOnClickListener(this);
        layoutTopbarTitleRightTextviewButton.setOnClickListener(this);
        articleChoice.setOnClickListener(this);
        articleAddImage.setOnClickListener(this);
        articleAddVideo.setOnClickListener(this);
        articlePreview.setOnClickListener(this);
        articleSave.setOnClickListener(this);
    }


    @Override
    protected  void  onPause() {
        super.onPause();
        // Stops the auto-save timer from starting saves while another screen covers this one.
        isActivityVisible = false;
    }

    @Override
    protected void onResume (){
        super.onResume();
        isActivityVisible = true;
    }

    //获取要编辑的文章内容
    private void getNewsDetail() {
        // Loads article newId. On success it replaces the content list with the server's items,
        // restores the title and category, and hands the list to the adapter. The request is
        // disposed when the activity is destroyed. A response whose status is not success changes
        // nothing and shows nothing.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .newsDetail(TaskManager.getInstance().getUserKey(), newId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArticleDetail>>() {
                    @Override
                    public void onNext(BaseBean<ArticleDetail> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            articleContentList = baseBean.value.getContentList();
                            articleType.setText(baseBean.value.getNews().getNewsType());
                            articleTitle.setText(baseBean.value.getNews().getTitle());
                            // Maps the category name from the server back to its id by matching
                            // names in articleTypeList. If no name matches, oldPostionType keeps
                            // its previous value, 0 on a fresh screen.
                            for (int i = 0; i < articleTypeList.size(); i++) {
                                if (articleTypeList.get(i).getName().equals(articleType.getText().toString())) {
                                    oldPostionType = articleTypeList.get(i).getId();
                                    break;
                                }
                            }
                            // Loaded items already point at remote files, so marking them uploaded
                            // makes the upload pass skip them and send their URLs unchanged.
                            for(int i = 0;i<articleContentList.size();i++){
                                articleContentList.get(i).setUpload(true);
                            }
                            // The adapter was built on the old list object, so the new list has to
                            // be handed to it explicitly.
                            articleContentMultipleAdapter.setNewData(articleContentList);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("加载文章失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void init() {

        // Auto-save timer: the first tick comes after 60 s and then one every 60 s, on the main
        // thread, until the activity is destroyed. A tick starts a silent draft save only while
        // the screen is visible, no auto-save is running, and the title is non-empty and at most
        // 30 characters long.
        Observable.interval(60000,60000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(isActivityVisible){//只有在页面可见时才自动保存
                            if(!isAutoSave){ //上次自动保存完了才开启下一次自动保存
                                if(!titleIsNull()) {
                                    if(articleTitle.length() <= 30){
                                        // Set before the token request, so ticks that arrive while
                                        // this save is running are skipped. isSave makes postNews
                                        // send a draft.
                                        isAutoSave = true;
                                        isSave = true;
                                        getUploadToken();
                                    }
                                }
                            }
                        }
                    }
                });

        //文章类型
        articleTypeList = new ArrayList<>();
        // The position of each entry equals its id, from 0 to 10. Id 10 is the section postNews
        // uses when no category was chosen.
        articleTypeList.add(new ArticleType(0,"鉴鸽",false));
        articleTypeList.add(new ArticleType(1,"鸽眼",false));
        articleTypeList.add(new ArticleType(2,"经验",false));
        articleTypeList.add(new ArticleType(3,"鸽病",false));
        articleTypeList.add(new ArticleType(4,"视频",false));
        articleTypeList.add(new ArticleType(5,"育种",false));
        articleTypeList.add(new ArticleType(6,"训赛",false));
        articleTypeList.add(new ArticleType(7,"名系",false));
        articleTypeList.add(new ArticleType(8,"科研",false));
        articleTypeList.add(new ArticleType(9,"专访",false));
        articleTypeList.add(new ArticleType(10,"其他",false));

        //编辑文章赋值
        if (isEdit){
            // Editing: the id and the caller's item index come from the intent and default to 0 if
            // absent. The category counts as chosen because the loaded article already has one.
            newId = getIntent().getLongExtra("newId", 0);
            itemIndex = getIntent().getIntExtra("index", 0);
            getNewsDetail();
            isNewsPostion = true;
        }else {
            // A new article starts with one empty text item. This gives the cursor somewhere to
            // type, and contentIsNull still treats the body as empty.
            ArticleContent articleContent = new ArticleContent();
            articleContent.setItemType(0);
            articleContent.setUpload(true);
            articleContent.setContent("");
            articleContentList.add(articleContent);
        }

        // When editing, the adapter starts on this list and later switches to the loaded content
        // in getNewsDetail.
        articleContentMultipleAdapter = new ArticleContentMultipleAdapter(articleContentList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        articleRv.setLayoutManager(layoutManager);
        articleRv.setAdapter(articleContentMultipleAdapter);


        imageEngine = GlideEngine.createGlideEngine();


        // Handles taps on views inside items: an image opens a large preview, a video opens a
        // player, and the delete icon asks for confirmation before removing.
        articleContentMultipleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.article_image: //点击图片查看大图
                        // Uploaded images are shown from their remote URL. Local ones are
                        // previewed from selectMedia, starting at the entry picked for this
                        // item.
                        if (articleContentList.get(position).isUpload()){
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 0);
                            bundle.putString("data", articleContentList.get(position).getImageUrl());
                            ActivityUtil.startActivity(NewArticleActivity.this,ImageBrowseActivity.class,bundle);
                        }else {
                            //查找该图片在已选列表中的位置，作为预览的起始位置
                            int index = 0;
                            // onActivityResult stores a picked image's compressed path as the
                            // item's imageUrl, so the matching selectMedia entry is found by that
                            // path. If nothing matches, the preview starts at entry 0.
                            for (int i = 0; i < selectMedia.size(); i++) {
                                if (TextUtils.equals(selectMedia.get(i).getCompressPath(), articleContentList.get(position).getImageUrl())) {
                                    index = i;
                                    break;
                                }
                            }
                            picPreView(index,selectMedia,articleRv);
                        }

                        break;


                    // An uploaded video plays from its remote URL with its cover image. A local
                    // one is previewed from the single recorded VideoLocalMedia.
                    case R.id.article_rl: //点击视频查看视频
                        if (articleContentList.get(position).isUpload()){
                            Bundle bundle = new Bundle();
                            bundle.putString("data",articleContentList.get(position).getVideoUrl());
                            bundle.putString("string",articleContentList.get(position).getImageUrl());
                            ActivityUtil.startActivity(NewArticleActivity.this,VideoPlayerActivity.class,bundle);
                        }else {
                            ArrayList<LocalMedia> list = new ArrayList<>();
                            list.add(VideoLocalMedia);
                            picPreView(0,list,articleRv);
                        }

                        break;
                    case R.id.article_delete:
                        // The item type picks the wording of the confirmation dialog.
                        showdeleteImageDialog(position,articleContentList.get(position).getItemType());
                        break;
                }
            }
        });



        // Remembers whether the title has focus so that onActivityResult knows where to insert a
        // picked image.
        articleTitle.setOnFocusChangeListener((v, hasFocus) -> {
            titleHasFocus = hasFocus;
        });


    }

    /**
     * Opens the picker's preview screen on mediaList, starting at position, with imageEngine,
     * which init creates before any item can be tapped. recyclerView is passed to the zoom-effect
     * setting, which is turned off here.
     */
    private void picPreView(int position, ArrayList<LocalMedia> mediaList, RecyclerView recyclerView) {
        PictureSelector.create(NewArticleActivity.this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(false, recyclerView)
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                    @Override
                    public int getLayoutResourceId(Context context, int resourceSource) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, mediaList);
    }

    /**
     * 页面点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        ArticleContent articleContent = new ArticleContent();
        articleContent.setItemType(0);
        articleContent.setUpload(true);
        articleContent.setContent("");
        // Each branch below handles one button. Analytics events are recorded before the checks,
        // so they count every tap.
        switch (v.getId()) {
            case R.id.layout_topbar_title_cancel: //返回
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_articalsub_back");
                // The cancel button offers a draft save only if nothing was saved manually and the
                // title is non-empty. An empty title leaves at once even if the body has content.
                if (!isClickSave){
                    if (!titleIsNull()){
                        showFinsshDialog();
                    }else {
                        finish();
                    }
                }else {
                    finish();
                }

                break;
            case R.id.layout_topbar_title_right_textview_button: //发布
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_articalsub");
                // Publish checks run in order: both title and body empty, title empty, title
                // longer than 30 characters, body empty. For example, a 30-character title with
                // text in the body passes every check.
                if (titleIsNull() && contentIsNull()){ //标题和内容为空
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加内容");
                }else if (titleIsNull()){ //标题为空
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加标题");
                }else if (articleTitle.length()>30){
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "标题内请输入小于30个文字");
                } else if (contentIsNull()) {
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加描述");
                } else {
                    // Without a category, the user is asked first. The dialog's continue button
                    // then starts the same upload with isSave false.
                    if (!isNewsPostion){
                        showNewsPostionDialog();
                    }else {
                        isSave = false;
                        getUploadToken();
                    }
                }
                break;
            case R.id.article_choice: //选择文章类型
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_articalsub_classification");
                showChoiceDialog();
                break;
            case R.id.article_add_image: //添加图片
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_articalsub_picture");
                // The mode and selectType must be set before selectPicturesAndVideo, which
                // branches on selectType.
                chooseMode = SelectMimeType.ofImage();
                selectType = 1;
                selectPicturesAndVideo();
            break;
            case R.id.article_add_video://添加视频
                // Only one video per article; isOneVideo is cleared again when the video item is
                // deleted.
                if (isOneVideo){ //最多只能发布一个视频
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(),"最多添加1个视频");
                }else {
                    chooseMode = SelectMimeType.ofVideo();
                    selectType = 2;
                    selectPicturesAndVideo();
                }
                break;
            case R.id.article_preview:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_articalsub_preview");
                // The preview checks follow the same order as publishing, but here a title of 30
                // characters or more is rejected.
                if (titleIsNull() && contentIsNull()){ //标题和内容都为空
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加内容");
                }else if (titleIsNull()){ //标题为空
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加标题");
                }else if (articleTitle.length() >= 30){
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "标题内请输入小于30个文字");
                } else if (contentIsNull()) {
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加描述");
                } else {
                    Bundle bundle = new Bundle();
                    // Passes the adapter's current items as a Serializable list together with the
                    // title and category. Without a chosen category, 10 is sent, and 10 is also
                    // stored in oldPostionType.
                    articleContentList = articleContentMultipleAdapter.getData();
                    bundle.putSerializable("articleContentList",(Serializable) articleContentList); //传递列表数据
                    bundle.putString("articleTitle",articleTitle.getText().toString());//传递标题
                    if (!isNewsPostion){
                        oldPostionType = 10;
                    }
                    bundle.putInt("oldPostionType",oldPostionType);//传递板块位置

                    ActivityUtil.startActivity(this,ArticlePreviewActivity.class,bundle);
                }
                break;
            case R.id.article_save: //保存草稿
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_articalsub_ savedraft");
                 // A draft needs only a title shorter than 30 characters; the body may be empty.
                 if (titleIsNull()){
                     ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加标题");
                }else if (articleTitle.length() >= 30){
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "标题内请输入小于30个文字");
                } else {
                     if (isAutoSave){
                         // Cancels the uploader used by a running auto-save before this save
                         // starts. getUploadToken clears the cancel flag again once the new token
                         // arrives.
                         upload.setCancel(true);
                     }
                    isClickSave = true;
                    isSave = true;
                    getUploadToken();
                }
                break;
        }
    }

    /**
     * 判断标题是否为空
     * @return
     */
    private boolean titleIsNull(){
        // Only the exact empty string counts as empty, so a title of spaces passes.
        if (articleTitle.getText().toString().equals("")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断内容是否为空
     * @return
     */
    private boolean contentIsNull(){
        // The body counts as empty only when it is a single text item with empty content. Example:
        // [""] is empty, [""‚ image, ""] is not. An empty list also counts as empty.
        if (articleContentList.isEmpty() || (articleContentList.size()<=1 && articleContentList.get(0).getContent().equals(""))){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 将内容上传到七牛
     */
    private void uploadQiniuContent(){
        // The progress dialog appears only for saves the user started; auto-saves upload silently.
        upload.setShowProgressDialog(!isAutoSave);
        // A new listener replaces the one from the previous run on the shared uploader. Each
        // success advances the pass and runs the same loop as the end of this method.
        upload.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                // A video item takes two uploads: first the file, then its cover image.
                // isVideoImage records which of the two just finished.
                if (isVideo){ //视频先传视频文件，然后再传封面图
                    if(isVideoImage){
                        // The cover URL completes the video item. The flags are cleared so the
                        // next success is read as an image again, and the pass moves on to the
                        // following item.
                        articleContentList.get(upDataCount).setVideoImageUrl(url);
                        articleContentList.get(upDataCount).setUpload(true);
                        isVideo = false;
                        isVideoImage = false;
                        upDataCount++;
                        boolean UpData = true;
                        // Advances past text and already-uploaded items until another upload
                        // starts (uploadSwitch returns false) or the end is reached, and then
                        // posts. Example: for [text, local image, text] the image upload starts at
                        // index 1; on success the count becomes 2, the text makes it 3, 3 equals
                        // the size, so the count resets to 0 and postNews runs.
                        while (UpData){
                            if (articleContentList.size() == upDataCount){
                                upDataCount = 0;
                                UpData = false;
                                postNews();
                            }else {
                                UpData = uploadSwitch(upload);
                            }
                        }
                    }else {
                        // The item now holds the remote video URL, but the cover still holds the
                        // local thumbnail path from onActivityResult. That path is uploaded next,
                        // with the same token.
                        articleContentList.get(upDataCount).setVideoUrl(url);
                        articleContentList.get(upDataCount).setUpload(true);
                        isVideoImage = true;
                        upload.upload(articleContentList.get(upDataCount).getVideoImageUrl(), uploadToken, 3);
                    }
                }else {
                    articleContentList.get(upDataCount).setImageUrl(url);
                    articleContentList.get(upDataCount).setUpload(true);
                    upDataCount++;
                    boolean UpData = true;
                    while (UpData){
                        if (articleContentList.size() == upDataCount){
                            upDataCount = 0;
                            UpData = false;
                            postNews(); //上传完发布文章内容
                        }else {
                            UpData = uploadSwitch(upload);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // On failure the auto-save flag and video flags are cleared so that a later save
                // can start fresh. The failed item stays unmarked and is retried by the next run.
                MobclickAgent.reportError(NewArticleActivity.this, errorMsg);
                isAutoSave = false;
                isVideo = false;
                isVideoImage = false;
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStart() {

            }
        });
        // The first pass of the same loop. If no item needs uploading, for example a text-only
        // article, it posts at once.
        boolean UpData = true;
        while (UpData){
            if (articleContentList.size() == upDataCount){
                upDataCount = 0;
                UpData = false;
                postNews(); //上传完发布文章内容
            }else {
                UpData = uploadSwitch(upload);
            }
        }
    }

    /**
     * 开启下一次上传
     */
    private boolean uploadSwitch(UploadQiniuFile upload){
        // Returns true when the item at upDataCount needs no upload and has been skipped by
        // advancing the index. Returns false after starting an asynchronous upload; the index then
        // stays on that item until the listener's onSuccess advances it. Text and any type other
        // than 1 or 2 fall to the default branch.
        switch (articleContentList.get(upDataCount).getItemType()) {

            default: //文字
                upDataCount++;
                return true;
            // The upload source is imageUrl, which for a local image is the compressed path set
            // when it was picked.
            case 1://图片
                if (!articleContentList.get(upDataCount).isUpload()) { //没有上传过
                    upload.upload(articleContentList.get(upDataCount).getImageUrl(), uploadToken, 1);
                    isVideo = false;
                    return false;
                }else {
                    upDataCount++;
                    return true;
                }

            // isVideo is set before the result arrives, so onSuccess stores the URL as the video
            // and then uploads the cover.
            case 2://视频
                if(!articleContentList.get(upDataCount).isUpload()) { //没有上传过
                    upload.upload(articleContentList.get(upDataCount).getVideoUrl(), uploadToken, 2);
                    isVideo = true;
                    return false;
                }else {
                    upDataCount++;
                    return true;
                }
        }
    }


    /**
     * 获取文章类型
     */
    private void getArticleType() {
        // Fetches the category list from the server and, on success, replaces articleTypeList with
        // it. A loading dialog is shown from onStart and dismissed on every ending: next, error
        // and complete.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .getNewsContentTypeList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<ArticleType>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<ArticleType>> listBaseBean) {
                        StyledDialog.dismissLoading();
                        if (listBaseBean.getStatus().equals("success")){
                            articleTypeList = listBaseBean.getValue();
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
                });
    }

    /**
     * 提交文章内容
     */
    private void postNews(){
        // Called only by the upload pass once every item has a remote URL, or was already
        // uploaded.
        String title = articleTitle.getText().toString();

        Gson gson = new Gson();

        // Without a chosen category, the article goes to section 10, the last fixed category.
        if (!isNewsPostion){ //没选中的文章类型发布到其他版块
            oldPostionType = 10;
        }
        // Maps each item's view type to the string the server expects. Items of any other type
        // keep whatever type they already had.
        for (int i =0;i<articleContentList.size();i++){
            switch (articleContentList.get(i).getItemType()) {
                case 0: //文字
                    articleContentList.get(i).setType("TEXT");
                    break;
                case 1://图片
                    articleContentList.get(i).setType("IMAGES");
                    break;
                case 2://视频
                    articleContentList.get(i).setType("VIDEO");
                    break;
            }
        }

        // Sends the id (null for an article never saved), the title, the whole list as JSON, the
        // category and the draft flag. Unlike the other requests, it is not bound to the
        // activity's lifecycle.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .postNews(TaskManager.getInstance().getUserKey(),newId,title,gson.toJson(articleContentList),oldPostionType, isSave)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<PostArticleMsg>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "提交中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<PostArticleMsg> listBaseBean) {
                        if ("success".equals(listBaseBean.getStatus())){
                            StyledDialog.dismissLoading();
                            if (isSave){ //保存了草稿
                                isSave = true;
                                // The returned id is stored, so later saves and the final publish
                                // update this article instead of creating a new one.
                                newId = listBaseBean.value.getNewsId();
                                // An auto-save shows no toast. It clears isAutoSave, letting the
                                // timer start the next save.
                                if (!isAutoSave){
                                    ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(),"已保存草稿");
                                }else {
                                    isAutoSave = false;
                                }
                            }else { //发布成功
                                // A successful publish shows a dialog whose button returns the
                                // result to the caller and closes the screen.
                                showPushSuccessDialog();
                            }
                        }else {
                            // A non-success status shows the server's info text in a long toast;
                            // Toast's duration value 1 is the long length.
                            StyledDialog.dismissLoading();
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(),listBaseBean.value.getInfo(),1).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"网络错误，请重试……",1).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }


    /**
     * 显示文章分类
     */
    private void showChoiceDialog() {
        // Shows the categories in a three-column grid. Picking one sets the label and the category
        // id and closes the dialog.
        View v = getLayoutInflater().inflate(R.layout.dialog_article_choice,null);

        RecyclerView recyclerView = v.findViewById(R.id.dialog_article_rv);
        View cancel = v.findViewById(R.id.cancel);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        ChoiceRVAdapter choiceRVAdapter = new ChoiceRVAdapter(articleTypeList);
        recyclerView.setAdapter(choiceRVAdapter);
        choiceRVAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isNewsPostion = true;
                // The previous selection is cleared by using oldPostionType as a list index, which
                // works because ids equal positions. Example: with 2 selected, tapping 5 unmarks
                // entry 2, marks entry 5 and sets oldPostionType to 5.
                articleTypeList.get(oldPostionType).setSelected(false);
                articleTypeList.get(position).setSelected(true);
                oldPostionType = position;
                articleType.setText(articleTypeList.get(position).getName());
                choiceRVAdapter.notifyDataSetChanged();
                choiceDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
            }
        });

        choiceDialog = StyledDialog.buildCustom(NewArticleActivity.this, v, Gravity.CENTER).show();
        // The dialog cannot be dismissed by the back key or an outside tap, only by its cancel
        // button or by picking a category.
        choiceDialog.setCancelable(false);
        choiceDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 调用存储权限，相机权限选择图片视频
     */
    private void selectPicturesAndVideo(){
        getExternalFilesDir("belrorel").getAbsolutePath();
        // Images: a single-selection gallery with a camera button and a compression engine. It is
        // preloaded with selectMedia, and its result returns under the IMAGE code.
        if (selectType == 1) {
            PictureSelector.create(NewArticleActivity.this)
                    .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .setLanguage(-1)//语言 默认
                    .setMaxSelectNum(1)// 最大选择数量
                    .setMinSelectNum(1)// 最小选择数量
                    .setImageSpanCount(4)// 每行显示个数
                    .setSelectionMode(SelectModeConfig.SINGLE)//多选 or 单选 MULTIPLE or SINGLE
                    .isPreviewImage(true)// 是否可预览图片
                    .isPreviewVideo(true)// 是否可预览视频
                    .isDisplayCamera(true)//是否显示拍照按钮
                    .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(NewArticleActivity.this))
                    .isOpenClickSound(false)// 是否开启点击声音
                    .isDisplayCamera(true)//是否显示拍照按钮
                    .isMaxSelectEnabledMask(true)//选择达到最大值时，图片、视频蒙层的显示
                    .isPreviewFullScreenMode(true)//预览是否全屏
                    .isWithSelectVideoImage(false)//是否可以同时选择视频/图片
                    .isOnlyObtainSandboxDir(false)//是否仅仅获取沙盒目录下的资源
                    .setImageEngine(imageEngine) //加载引擎
                    .setSelectedData(selectMedia)//当前已选中的图片列表集合、可预先把已选中的图片传入并默认勾选
                    .setCompressEngine(new ImageFileCompressEngine()) // 传递压缩引擎，可指定格式和大小等
                    .forResult(IMAGE);
        }else  if (selectType == 2){
            // Video recording needs every permission listed here. If any one is missing, an
            // explanation dialog is shown before the system request.
            String[] PermissionList = new String[]{ //需要权限
                    Manifest.permission.CAMERA, // 相机权限
                    Manifest.permission.RECORD_AUDIO, //录音权限
                    Manifest.permission.READ_MEDIA_IMAGES, //读取媒体图片权限
                    Manifest.permission.READ_MEDIA_VIDEO,// 读取媒体视频权限
                    Manifest.permission.READ_MEDIA_AUDIO,// 读取媒体音频权限
            };
            if (XXPermissions.isGranted(this, PermissionList)) {
                recordVideo();
            } else {
                showPermissionsDialog(PermissionList);
            }
        }
    }

    /**
     * 显示录像权限说明dialog
     *
     * @param PermissionList
     */
    private void showPermissionsDialog(String[] PermissionList){
        // The explanation dialog's button shows a banner with the same text at the top, asks the
        // system for the permissions and closes the explanation. The banner is closed in both
        // permission callbacks.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("发布鸽秀需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        View button = view.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View newv) {
                showTopPermissionDialog("发布鸽秀需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(NewArticleActivity.this)
                        .permission(PermissionList)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Recording starts only when every requested permission was
                                // granted. A partial grant shows the same toast as a denial.
                                if (all) {
                                    recordVideo();
                                } else {
                                    showToast("发布鸽秀需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("发布鸽秀需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });


        permissionTipsDialog=StyledDialog.buildCustom(NewArticleActivity.this, view, Gravity.CENTER).show();
    }


    /**
     * 跳转到鸽秀录制页面
     */
    private void recordVideo() {
        // The recorder's result arrives in onActivityResult under the VIDEO code, with the video
        // path in "data" and a thumbnail path in "frame".
        ActivityUtil.startActivityForResult(NewArticleActivity.this,VideoRecordActivity.class,VIDEO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The adapter's tracked text item and cursor offset are read before any change, because
        // the insert below splits that item.
        nowAdapterPostion = articleContentMultipleAdapter.nowAdapterPostion;
        SelectionStart = articleContentMultipleAdapter.SelectionStart;

        // An empty text item is appended after media added at the end, so there is always a text
        // item to type into after it.
        ArticleContent articleContent = new ArticleContent();
        articleContent.setItemType(0);
        articleContent.setUpload(true);
        articleContent.setContent("");

        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case IMAGE: //选择图片
                    // The new image item is marked as not uploaded, so the next upload pass sends
                    // its compressed file.
                    ArticleContent articleContent1 = new ArticleContent();
                    articleContent1.setItemType(1);
                    articleContent1.setUpload(false);
                    String url = PictureSelector.obtainSelectorList(data).get(0).getCompressPath();
                    articleContent1.setImageUrl(url);
                    // While the title is not focused, the image goes at the cursor: the current
                    // text item is split into the text before and after the cursor, with the image
                    // between. Example: "abcdef" at index 3 with cursor 2 becomes "ab" at 3, the
                    // image at 4 and "ef" at 5, and the list scrolls to 5.
                    if (!titleHasFocus){
                        String content = articleContentList.get(nowAdapterPostion).getContent();
                        String preStr = content.substring(0, SelectionStart);
                        String laterStr = content.substring(SelectionStart, content.length());
                        // The original item is removed first, so the three inserts start at the
                        // same index it occupied.
                        articleContentMultipleAdapter.remove(nowAdapterPostion);
                        articleContentMultipleAdapter.notifyDataSetChanged();
                        ArticleContent articleContent2 = new ArticleContent();
                        articleContent2.setItemType(0);
                        articleContent2.setUpload(true);
                        articleContent2.setContent(preStr);

                        ArticleContent articleContent3 = new ArticleContent();
                        articleContent3.setItemType(0);
                        articleContent3.setUpload(true);
                        articleContent3.setContent(laterStr);

                        articleContentMultipleAdapter.addData(nowAdapterPostion,articleContent2);
                        articleContentMultipleAdapter.addData(nowAdapterPostion+1,articleContent1);
                        articleContentMultipleAdapter.addData(nowAdapterPostion+2,articleContent3);

                        articleRv.scrollToPosition(nowAdapterPostion+2);


                    }else {
                        // While the title has focus there is no text cursor to split at, so the
                        // image and a new empty text item go at the end.
                        articleContentMultipleAdapter.addData(articleContent1);
                        articleContentMultipleAdapter.addData(articleContent);
                        articleRv.scrollToPosition(articleContentMultipleAdapter.getData().size() - 1);
                    }

                    // Records the picked media for local previews and as the picker's preselection
                    // next time.
                    LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);
                    selectMedia.add(localMedia);

                    break;
                case VIDEO: //视频
                    // The video is always appended at the end, whatever the cursor.
                    // VideoLocalMedia is filled so the unuploaded item can be previewed.
                    isOneVideo = true;
                    String url1 = data.getStringExtra("data");
                    String image =  data.getStringExtra("frame");
                    VideoLocalMedia.setPath(url1);
                    VideoLocalMedia.setVideoThumbnailPath(image);
                    VideoLocalMedia.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(url1));
                    // The local thumbnail path is stored as the cover; the upload pass uploads it
                    // after the video file.
                    ArticleContent articleContent4 = new ArticleContent();
                    articleContent4.setItemType(2);
                    articleContent4.setUpload(false);
                    articleContent4.setVideoUrl(url1);
                    articleContent4.setVideoImageUrl(VideoLocalMedia.getVideoThumbnailPath());
                    articleContentMultipleAdapter.addData(articleContent4);
                    articleContentMultipleAdapter.addData(articleContent);
                    articleRv.scrollToPosition(articleContentMultipleAdapter.getData().size() - 1);
                    break;
            }
        }

        // The base class receives the result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取上传令牌
     */
    private void getUploadToken(){
        // Every save or publish starts here. A successful token clears any earlier cancel on the
        // uploader and starts the upload pass. A non-success status only shows the server's error
        // tip.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)){
                            uploadToken = baseBean.value;
                            upload.setCancel(false);
                            uploadQiniuContent();
                        }else {
                            showToast(baseBean.errorTip);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure also ends an auto-save, so the timer can start the
                        // next one.
                        isAutoSave = false;
                        showToast("网络错误，请重试……");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 选择文章版块dialog
     */
    private void showNewsPostionDialog(){
        View view = getLayoutInflater().inflate(R.layout.dialog_title_content_ok_cancel, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);

        title.setText("未选择分类");
        content.setText("把内容发布至对应版块，能获得更多曝光");
        ok.setText("继续发布");
        cancel.setText("选择分类");
        // Continue publishes without a category, so postNews sends section 10.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSave = false;
                getUploadToken();
                NewsPostionDialog.dismiss();
            }
        });

        // Choose opens the category dialog; the user then has to tap publish again.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceDialog();
                NewsPostionDialog.dismiss();
            }
        });

        // The dialog cannot be dismissed by the back key or an outside tap; only its two buttons
        // close it.
        NewsPostionDialog = StyledDialog.buildCustom(NewArticleActivity.this, view, Gravity.CENTER).show();
        NewsPostionDialog.setCancelable(false);
        NewsPostionDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 删除图片dialog
     */
    private void showdeleteImageDialog(int position,int itemType){
        // Asks before deleting a media item. For types other than 1 and 2, the message stays as
        // the layout defines it.
        View view = getLayoutInflater().inflate(R.layout.dialog_icon_content_ok_cancel, null);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);

        switch (itemType){
            case 1: //图片
                content.setText("图片和对应文字将从文章中删除");
                break;
            case 2: //视频
                content.setText("视频和对应文字将从文章中删除");
                break;
        }
        ok.setText("删除");
        cancel.setText("取消");
        //事件
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on the adapter's data, so position refers to what the user sees.
                articleContentList = articleContentMultipleAdapter.getData();
                if(articleContentList.get(position).getItemType() == 2) //删除视频
                    isOneVideo = false;
                // If the item after the media is empty text, both are removed: the second remove
                // at the same position takes the item that shifted into it. Every way this screen
                // adds media puts a text item after it, so position + 1 exists for those items.
                if (articleContentMultipleAdapter.getData().get(position + 1).getContent().equals("")){
                    articleContentMultipleAdapter.remove(position);
                    articleContentMultipleAdapter.remove(position);
                    articleContentMultipleAdapter.notifyDataSetChanged();
                    articleRv.scrollToPosition(position - 2);
                }else {
                    articleContentMultipleAdapter.remove(position);
                    articleContentMultipleAdapter.notifyDataSetChanged();
                    articleRv.scrollToPosition(position - 1);
                }

                deleteImageDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImageDialog.dismiss();
            }
        });

        deleteImageDialog = StyledDialog.buildCustom(NewArticleActivity.this, view, Gravity.CENTER).show();
        deleteImageDialog.setCancelable(false);
        deleteImageDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示是否要保存草稿
     */
    private void showFinsshDialog(){
        // Offered when leaving with a title and no manual save. Saving uses the same draft path as
        // the save button, but without the title-length check, and the screen stays open. Not
        // saving finishes the screen at once.
        View view = getLayoutInflater().inflate(R.layout.dialog_icon_content_ok_cancel, null);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);


        content.setText("先保存，下次继续编辑？");
        ok.setText("保存");
        ok.setTextColor(getResources().getColor(R.color.dialog_red));
        cancel.setText("不保存");
        //事件
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty title no save starts, but the dialog still closes below.
                if (titleIsNull()){
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "请先添加标题");
                }else {
                    isClickSave = true;
                    isSave = true;
                    getUploadToken();
                }
                finsshDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                finsshDialog.dismiss();
            }
        });

        finsshDialog = StyledDialog.buildCustom(NewArticleActivity.this, view, Gravity.CENTER).show();
        finsshDialog.setCancelable(false);
        finsshDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 发布成功提示dialog
     */
    private void showPushSuccessDialog() {
        // Shown after a successful publish. Its only button closes the screen, so the dialog
        // cannot be dismissed any other way.
        View view = getLayoutInflater().inflate(R.layout.dialog_icon_content_ok, null);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);

        content.setText("文章已提提交发布，系统审核通过后会通过消息提醒您！");
        ok.setText("我知道了");
        ok.setTextColor(getResources().getColor(R.color.dialog_red));
        // Returns RESULT_OK with the caller's item index so that the caller can refresh that
        // entry, then finishes.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("index", itemIndex);
                setResult(RESULT_OK,intent);
                finish();
                pushSuccessDialog.dismiss();
            }
        });

        pushSuccessDialog = StyledDialog.buildCustom(NewArticleActivity.this, view, Gravity.CENTER).show();
        pushSuccessDialog.setCancelable(false);
        pushSuccessDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 按下手机的返回键跳出提示框
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rules as the topbar cancel button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!isClickSave){
                if (!titleIsNull()){
                    showFinsshDialog();
                }else {
                    finish();
                }
            }else {
                finish();
            }
        }
        return false;
    }

    /**
     * top弹框
     */
    private void showTopPermissionDialog(String text) {
        // Built on the context from TaskManager and anchored at the top. It is kept in a field so
        // that permissionTopDialogDismiss can close it from the permission callbacks.
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = view.findViewById(R.id.content);
        content.setText(text);
    }

    /**
     * 取消弹窗
     */
    private void permissionTopDialogDismiss(){
        // The null check lets the callbacks call this even when no banner is showing; clearing the
        // field makes a second call do nothing.
        if (permissionTopDialog != null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

}
