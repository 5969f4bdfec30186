/*
 * Lets the user compose a short post of text with optional images, one video or one shared link,
 * and then publishes it. onCreate reads the launch mode, sets up the mention-aware editor, the
 * media grid and the emotion panel, and can open the picker at once. The publish button checks the
 * text, then picks a route: post directly, upload images then post, or fetch an upload token,
 * upload the video and its cover, then post. Media and link previews are exclusive: selecting a
 * link clears the media, and choosing images or video clears the link. Results from the picker,
 * recorder and follow list all return through onActivityResult, keyed by request code.
 */
package com.belrorel.souge.view.impl.weibo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.ShareUrl;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.model.upload.UploadQiniuVideo;
import com.belrorel.souge.model.upload.UploadQiniuVideoFrame;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.video.VideoRecordActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.other.IntroducePopularizeActivity;
import com.belrorel.souge.view.impl.other.LinkPreviousActivity;
import com.belrorel.souge.view.impl.other.WeiboLinkIntroActivity;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.user.FollowActivity;
import com.belrorel.souge.widget.FJMentionEditText;
import com.belrorel.souge.widget.at.MentionEditText;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishWeiboActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Content-type codes sent as blogContentType to postBlog; VIDEO also serves as the request
     * code for VideoRecordActivity, so its recording result arrives under requestCode 8.
     */
    private static final int TEXT = 0;
    /*图片*/
    private static final int IMAGE = 1;
    /*分享朋友圈链接*/
    private static final int LINK = 5;
    /*视频*/
    private static final int VIDEO = 8;

    RecyclerView recyclerView;
    private ImageEngine imageEngine;
    private GridImageAdapter adapter;
    FJMentionEditText editTextCount;
    TextView btn;
    ScrollView contentView;
    /**
     * Bottom toolbar buttons: btn_1 image, btn_2 video, btn_3 mention, btn_4 emotion panel, btn_5
     * link, all routed through onClick.
     */
    View at, img, video, emotion, link;
    /*@ 用户选择请求码*/
    private final int AT = 0;
    /**
     * Request code for the follow list opened when '@' is typed in the editor, as opposed to AT,
     * which comes from the toolbar button; the two differ only in whether '@' is prepended.
     */
    private final int AT_RESULT = 1;
    /**
     * Current media shown in the grid and uploaded on publish; onActivityResult may replace the
     * list object, and each replacement is pushed to the adapter with setData.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Selection mode handed to the picker: 2 with up to 9 items for images, 1 with a single item
     * for video.
     */
    private int selectMode = 2;
    private int maxSelectNum = 9;
    /**
     * Which media mode is active: -1 before any choice, 1 for images, 2 for video; it drives both
     * selectPic and the upload branch on publish.
     */
    private int selectType = -1;
    /**
     * content is filled by validate just before publishing; timeStamp is set on first publish and
     * may be replaced by the value an image upload returns.
     */
    private String content, timeStamp;
    //@的人员ids
    private List<AtUser> atUsers = new ArrayList<>();
    private EmotionMainFragment emotionMainFragment;
    //视频地址
    private String videoUrl;
    //视频第一帧图片
    private String videoImgUrl;
    //7牛上传的token
    private String uploadToken;
    //分享朋友圈URL内容容器
    View urlContainer;
    //分享朋友圈url返回的链接配图
    ImageView urlImageView;
    //分享朋友圈url返回的链接标题
    TextView urlIntro;
    //删除分享微圈链接
    ImageView urlDel;
    private Dialog dialog;
    private EditText urlContent;
    private String linkUrl;
    /**
     * Non-null only while a parsed link preview is attached; it keeps a post with no media as LINK
     * instead of TEXT.
     */
    private ShareUrl shareUrl;
    /**
     * Post type sent to the server; onCreate sets it from the launch mode and onClick resets it
     * according to the chosen route.
     */
    private int blogContentType = 0;
    private Dialog permissionDialog;
    private Dialog permissionTopDialog;
    private Dialog popularizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "data" extra is cast to an int, so a launch that passes extras without an int under
        // that key would fail here; mode 2 forces single-video selection before init builds the
        // adapter with maxSelectNum.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_weibo);
        initView();
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            blogContentType = 0;
            selectType = (int) extras.get("data");
        }
        if (selectType == 2) {
            blogContentType = VIDEO;
            selectMode = 1;
            maxSelectNum = 1;
        } else if (selectType == 1) {
            blogContentType = IMAGE;
        }
        shareUrl = null;
        urlContainer.setVisibility(View.GONE);

        setBackListener();
        setCustomTitle("发微博");
        // init must run after the mode is resolved, because it hands maxSelectNum to the adapter.
        init();
        initEmoji();
        // Simulates a toolbar tap so a video or image launch opens the recorder or gallery right
        // away instead of waiting for the user.
        if (blogContentType == VIDEO) {
            onClick(video);
        } else if (blogContentType == IMAGE) {
            onClick(img);
        }
    }

    private void initView() {
        // Each toolbar button, the publish button, the link delete icon and the link preview box
        // share this activity as their click listener, so onClick branches on view id.
        img = findViewById(R.id.btn_1);
        video = findViewById(R.id.btn_2);
        at = findViewById(R.id.btn_3);
        emotion = findViewById(R.id.btn_4);
        link = findViewById(R.id.btn_5);
        btn = findViewById(R.id.btn);
        editTextCount = findViewById(R.id.fjEdit);
        recyclerView = findViewById(R.id.recycler);
        contentView = findViewById(R.id.content);
        urlContainer = findViewById(R.id.container);
        urlImageView = findViewById(R.id.url_img);
        urlIntro = findViewById(R.id.url_intro);
        urlDel = findViewById(R.id.iv_del);
        img.setOnClickListener(this);
        video.setOnClickListener(this);
        at.setOnClickListener(this);
        emotion.setOnClickListener(this);
        link.setOnClickListener(this);
        btn.setOnClickListener(this);
        urlDel.setOnClickListener(this);
        urlContainer.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initEmoji() {
        initEmotionMainFragment();
    }

    /**
     * Builds the emotion keyboard fragment, ties it to the editor's inner text view and the
     * emotion button, and places it in fl_emotionview_main.
     */
    public void initEmotionMainFragment() {
//构建传递参数
        Bundle bundle = new Bundle();
//绑定主内容编輯框
        bundle.putBoolean("bind_to_edittext", false);
//一开始隐藏功能按键扩展内容与否，默认隐藏功能按键扩展内容
        bundle.putBoolean("hide bar's editText and btn", true);
        editTextCount.setSaveEnabled(true);
//替换fragment
//创建修改实例
        emotionMainFragment =
                ( EmotionMainFragment ) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
//绑定内容
        emotionMainFragment.bindToContentView(editTextCount.getTextView());
        //绑定表情按键
        emotionMainFragment.bindToEmotionButton(emotion);
//把修改好的实例添加到fragment管理器中
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added to the back stack, so the fragment stays tied to back handling; onBackPressed asks
        // it first.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // finish runs only when the emotion fragment reports it did not take the back press, so a
        // press it handles does not close the screen.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    private void init() {
        // Configures the counting editor with a hint, minimum height and a 140-character limit
        // before show applies the settings.
        editTextCount
                .setEtHint("分享新鲜事……")
                .setEtMinHeight(200)
                .setLength(140)
                .setType("Singular")
                .setLineColor("#003F51B5").show();
        editTextCount.setEditTextSize(14);

        // Three-column grid; the adapter receives the same selectMedia list object and caps the
        // slots with maxSelectNum.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
        MentionEditText editText = editTextCount.getTextView();


        editText.getMentionList(true);
        editText.setMentionTextColor(Color.RED);
        // Mentions are '@' followed by one or more CJK ideographs, word characters or hyphens;
        // matching text is drawn in red.
        editText.setPattern("@[\\u4e00-\\u9fa5\\w\\-]+");
        editText.setOnMentionInputListener(new MentionEditText.OnMentionInputDeleteListener() {
            @Override
            public void onMentionCharacterInput() {
                // Typing '@' opens the follow list under AT_RESULT; the '@' is already in the
                // text, so the result appends only the name.
                ActivityUtil.startActivityForResult(PublishWeiboActivity.this, FollowActivity.class, "at",
                        AT_RESULT);
            }

            @Override
            public void onMentionDelete(String name) {
                // Removes the first stored user whose name appears in the deleted mention text;
                // the break right after remove prevents the enhanced for loop from continuing over
                // a list it has just changed.
                for (AtUser user : atUsers) {
                    if (name.contains(user.name)) {
                        atUsers.remove(user);
                        break;
                    }
                }
            }

        });
        editText.setHint("分享新鲜事……");
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
    }

    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap on an existing item opens the preview at that position; the add slot calls
                // openPicture, which opens the picker for the current mode.
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic();
            }
        });
    }

    private void picPreView(int position, ArrayList<LocalMedia> result, RecyclerView
            recyclerView) {
        // Opens full-screen preview of the given list starting at position, with a zoom effect
        // anchored on the grid's item views.
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(- 1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, recyclerView)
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
                }).startActivityPreview(position, false, result);
    }

    private void selectPic() {

        // Image mode opens the gallery with the current selection preselected and compression
        // applied, returning under request code 188; video mode records a clip instead and needs
        // camera, microphone and media-read permissions first.
        if (selectType == 1) {
            blogContentType = IMAGE;
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setLanguage(- 1)
                    .setMaxSelectNum(maxSelectNum)
                    .setMinSelectNum(1)
                    .setImageSpanCount(4)
                    .setSelectionMode(selectMode)
                    .isPreviewImage(true)
                    .isPreviewVideo(true)
                    .isDisplayCamera(true)
                    .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                    .isOpenClickSound(false)
                    .isMaxSelectEnabledMask(true)
                    .isPreviewFullScreenMode(true)
                    .isWithSelectVideoImage(false)
                    .isOnlyObtainSandboxDir(false)
                    .setImageEngine(imageEngine)
                    .setSelectedData(selectMedia)
                    .setCompressEngine(new ImageFileCompressEngine())
                    .forResult(188);
        } else if (selectType == 2) {
            if (XXPermissions.isGranted(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest
                            .permission.READ_MEDIA_AUDIO)) {
                // All five permissions already granted: go straight to the recorder; otherwise
                // explain first, then request.
                recordVideo();
            } else {
                showPermissionDialog();
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showPermissionDialog() {
        // Pre-permission explanation dialog; its button starts the actual request.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ( (TextView) view.findViewById(R.id.text) ).setText("请允许“相机”和“麦克风”权限，以保证能正常拍照或视频拍摄！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top banner repeating the reason stays visible during the system prompt and is
                // closed in both callbacks.
                showTopPermissionDialog("请允许“相机”和“麦克风”权限，以保证能正常拍照或视频拍摄！");
                XXPermissions.with(PublishWeiboActivity.this)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.READ_MEDIA_IMAGES)
                        .permission(Manifest.permission.READ_MEDIA_VIDEO)
                        .permission(Manifest.permission.READ_MEDIA_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some permissions were granted; recording
                                // is allowed only with the full set.
                                if (all) {
                                    recordVideo();
                                } else {
                                    showToast("您拒绝打开相应权限，不能拍摄视频哦");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("您拒绝打开相应权限，不能拍摄视频哦");
                                permissionTopDialogDismiss();
                            }
                        });
                // The explanation dialog closes as soon as the request is started, without waiting
                // for the callbacks.
                permissionDialog.dismiss();
            }
        });
        permissionDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    private void recordVideo() {
        // The recorder returns the video path under "data" and a frame image path under "frame",
        // read in onActivityResult.
        ActivityUtil.startActivityForResult(this, VideoRecordActivity.class, VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled pickers and recorders leave the current
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO) {
                // Wraps the recorded file in a LocalMedia whose thumbnail is the returned frame;
                // uploadQiniuVideoFrame later uploads that thumbnail path as the cover.
                String videoPath = data.getStringExtra("data");
                String videoFrame = data.getStringExtra("frame");
                LocalMedia media = new LocalMedia();
                media.setRealPath(videoPath);
                media.setVideoThumbnailPath(videoFrame);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectMedia != null) {
                    // A video post holds exactly one item, so any earlier selection is replaced
                    // rather than added to.
                    selectMedia.clear();
                    selectMedia.add(media);
                    adapter.setData(selectMedia);
                }
            }
            if (requestCode == AT) {
                String id = data.getStringExtra("data");
                String name = data.getStringExtra("name");
                AtUser user = new AtUser();
                user.id = id;
                user.name = name;
                atUsers.add(user);
                // Toolbar mention: no '@' was typed, so it is added along with the name and a
                // trailing space.
                editTextCount.append("@" + name + " ");
            }
            if (requestCode == AT_RESULT) {
                String id = data.getStringExtra("data");
                String name = data.getStringExtra("name");
                AtUser user = new AtUser();
                user.id = id;
                user.name = name;
                atUsers.add(user);
                // Editor-triggered mention: the typed '@' is already in the text, so only the name
                // and a space are appended.
                editTextCount.append(name + " ");
            }
            if (requestCode == 188) {
                // The picker returns the full selection, since the old one was passed as
                // preselected data, so replacing the list rather than appending avoids duplicates.
                selectMedia = PictureSelector.obtainSelectorList(data);
                adapter.setData(selectMedia);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // validate also stores the trimmed text in content, which postBlog sends.
                if (validate()) {
                    // The timestamp is created once and kept across repeated taps; the image
                    // upload route overwrites it with the value uploadImg returns.
                    if (TextUtils.isEmpty(timeStamp)) {
                        timeStamp = System.currentTimeMillis() + "";
                    }
                    // No media: a post is TEXT unless a link preview is attached, in which case
                    // blogContentType keeps the LINK value set when the link was added.
                    if (selectMedia.isEmpty()) {
                        if (shareUrl == null) {
                            blogContentType = TEXT;
                        }
                        postBlog();
                    } else {
                        // Video route: token, then video, then cover, then post. Image route:
                        // upload images, then post when the upload completes.
                        if (selectType == 2) {
                            blogContentType = VIDEO;
                            getUploadToken();
                        } else {
                            blogContentType = IMAGE;
                            uploadImage();
                        }
                    }
                }
                break;
            case R.id.btn_1:
                // Switching to images drops any link preview; the selection is kept when it
                // already holds images and cleared only when it came from video mode.
                shareUrl = null;
                urlContainer.setVisibility(View.GONE);
                blogContentType = IMAGE;
                if (selectType == 2) {
                    selectMedia.clear();
                }
                recyclerView.setVisibility(View.VISIBLE);
                selectMode = 2;
                maxSelectNum = 9;
                selectType = 1;
                selectPic();
                break;
            case R.id.btn_2:
                // Switching to video drops any link and clears images, but a previously recorded
                // video is kept until a new recording replaces it.
                shareUrl = null;
                urlContainer.setVisibility(View.GONE);
                blogContentType = VIDEO;
                if (selectType != 2) {
                    selectMedia.clear();
                }
                recyclerView.setVisibility(View.VISIBLE);
                selectMode = 1;
                maxSelectNum = 1;
                selectType = 2;
                selectPic();
                break;
            case R.id.btn_3:
                ActivityUtil.startActivityForResult(this, FollowActivity.class, "at", AT);
                break;
            case R.id.btn_5:
                blogContentType = LINK;
                // The link dialog is built once and reused, so urlContent keeps pointing at the
                // same input field.
                if (dialog == null) {
                    dialog = StyledDialog.buildCustom(this, getDialogView(), Gravity.CENTER).show();
                } else {
                    dialog.show();
                }
                break;
            case R.id.iv_del:
                // Removing the link restores the image grid and image-mode limits; blogContentType
                // is left as it is, but a later publish with no media and no shareUrl sends TEXT.
                shareUrl = null;
                urlContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                selectMode = 2;
                maxSelectNum = 9;
                selectType = 1;
                break;
            case R.id.container:
                // The preview box is visible only after a link was parsed successfully, which is
                // when shareUrl is set.
                ActivityUtil.startActivity(PublishWeiboActivity.this, LinkPreviousActivity.class, shareUrl.url);
                break;
        }
    }

    @SuppressLint("InflateParams")
    private View getDialogView() {
        // Link input dialog: the help button explains supported links, cancel closes the dialog,
        // ok sends the text off to be parsed.
        View view = getLayoutInflater().inflate(R.layout.dialog_weibo_link, null);
        urlContent = view.findViewById(R.id.content);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(PublishWeiboActivity.this, WeiboLinkIntroActivity.class);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUrl copies the trimmed input into linkUrl, so it must run before that field is
                // passed to the request.
                if (isUrl()) {
                    getTitleFromShareLink(linkUrl);
                }
            }
        });
        return view;
    }

    private boolean isUrl() {
        // Stores the trimmed dialog text in linkUrl for the parse request.
        linkUrl = urlContent.getText().toString().trim();
        return true;
    }

    /**
     * 获得分享链接标题
     */
    private void getTitleFromShareLink(String url) {
        // Asks the server to parse the link into a ShareUrl; a loading dialog shows until
        // onComplete or onError closes it.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .getTitleFromShareLink(TaskManager.getInstance().getUserKey(), url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PublishWeiboActivity.this, "正在解析链接地址", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean model) {
                        if (model.getStatus().equals("success")) {
                            shareUrl = new ShareUrl();
                            // The response value is a map whose entries are copied onto the new
                            // ShareUrl fields by reflection; its title, image, id and url feed the
                            // preview and the post.
                            ReflectUtil.mapToObject((Map) model.getValue(), shareUrl);
                            urlContainer.setVisibility(View.VISIBLE);
                            Glide.with(PublishWeiboActivity.this).load(shareUrl.titleImgUrl).into(urlImageView);
                            urlIntro.setText(shareUrl.title);
                            // A link post carries no media, so the selection is cleared and the
                            // grid hidden; the link dialog closes only on success, letting the
                            // user correct a bad link.
                            selectMedia.clear();
                            recyclerView.setVisibility(View.GONE);
                            dialog.dismiss();
                        } else {
                            shareUrl = null;
                            urlContainer.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // On failure the value is treated as a readable error message.
                            showToast(( String ) model.getValue());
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

    private void postBlog() {
        // Joins mention ids with commas, for example ids "12" and "34" become "12,34"; stays null
        // when nobody was mentioned.
        String atUserIds = null;
        for (AtUser user : atUsers) {
            if (TextUtils.isEmpty(atUserIds)) {
                atUserIds = user.id;
            } else {
                atUserIds += "," + user.id;
            }
        }
        String shareId = null;
        if (shareUrl != null) {
            // The link id goes as a string; null means no link is attached.
            shareId = "" + shareUrl.id;
        }
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .postBlog(TaskManager.getInstance().getUserKey(), blogContentType, null, content, timeStamp, atUserIds,
                        shareId,
                        AppUtils.getAppVersionCode(this), videoUrl, videoImgUrl, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PublishWeiboActivity.this, "发布微博", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> model) {
                        // Success closes the screen; an error whose text mentions advertising
                        // promotion gets a dialog with a link to the promotion rules, other errors
                        // a toast.
                        if (model.getStatus().equals("success")) {
                            showToast(model.getValue());
                            finish();
                        } else if (model.getStatus().equals("error")) {
                            if (model.getValue().contains("广告推广")) {
                                showPopularizeDialog(model.getValue());
                            } else {
                                showToast(model.getValue());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failure: dismiss the loading dialog and show the
                        // generic network error.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void uploadVideo() {
        UploadQiniuVideo video = new UploadQiniuVideo(selectMedia, new UploadQiniuVideo.IUploadVideoListener() {
            @Override
            public void onError(Throwable throwable) {
                StyledDialog.dismissLoading();
            }

            @Override
            public void uploadError(String message) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void uploadCompleted() {
                StyledDialog.dismissLoading();
                uploadVideoFrame();
            }

            @Override
            public void uploadSuccess(String imgUrl) {

            }

            @Override
            public void uploadStart() {
                StyledDialog.buildLoading(PublishWeiboActivity.this, "正在上传视频", false, false).show();
            }
        });
        video.setShowProgressDialog(true);
        timeStamp = video.uploadVideo();
    }

    private void uploadVideoFrame() {
        UploadQiniuVideoFrame frame = new UploadQiniuVideoFrame(selectMedia.get(0), timeStamp,
                new IRetrofitResultListener() {
                    @Override
                    public void onRetrofitStart() {
                        StyledDialog.buildLoading(PublishWeiboActivity.this, "正在上传视频封面", false, false).show();
                    }

                    @Override
                    public void onRetrofitSuccess(Object o) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onRetrofitError(Throwable throwable) {
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                    }

                    @Override
                    public void onRetrofitFailure(String message) {
                        StyledDialog.dismissLoading();
                        showToast(message);
                    }

                    @Override
                    public void onRetrofitCompleted() {
                        StyledDialog.dismissLoading();
                        postBlog();
                    }

                });
        frame.uploadImage();
    }

    /**
     * 获取7牛上传Token
     */
    private void getUploadToken() {
        // First step of the video route: fetch an upload token, store it in uploadToken, then
        // start the file upload.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog shown here is dismissed in onComplete, right after
                        // onNext has started the upload.
                        StyledDialog.buildLoading(PublishWeiboActivity.this, "正在上传视频", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> model) {
                        if ("success".equals(model.status)) {
                            uploadToken = model.value;
                            uploadQiniuVideo();
                        } else {
                            // On a non-success status the server's errorTip is shown and the chain
                            // stops.
                            showToast(model.errorTip);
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

    private void uploadQiniuVideo() {
        UploadQiniuFile qiniu = new UploadQiniuFile();
        // The uploader shows its own progress dialog, since the token request's loading dialog
        // closes right after the upload starts.
        qiniu.setShowProgressDialog(true);
        qiniu.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url) {
                // The stored video URL is used by postBlog, after the cover upload that runs next.
                videoUrl = url;
                uploadQiniuVideoFrame();
            }

            @Override
            public void onFailed(String message) {
                // Failures are reported to analytics and the chain stops; nothing is posted.
                MobclickAgent.reportError(PublishWeiboActivity.this, message);
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        qiniu.upload(selectMedia.get(0).getRealPath(), uploadToken, 0);
    }

    private void uploadQiniuVideoFrame() {
        // Second upload with the same token: the recorded frame becomes the cover, and success
        // posts the blog.
        UploadQiniuFile frame = new UploadQiniuFile();
        frame.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
                StyledDialog.buildLoading(PublishWeiboActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onSuccess(String url) {
                // Both URLs are now set, so postBlog can send them with the VIDEO type.
                videoImgUrl = url;
                StyledDialog.dismissLoading();
                postBlog();
            }

            @Override
            public void onFailed(String message) {
                MobclickAgent.reportError(PublishWeiboActivity.this, message);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        frame.upload(selectMedia.get(0).getVideoThumbnailPath(), uploadToken, 0);
    }

    private void uploadImage() {
        // Uploads every selected image; uploadCompleted posts, onError shows the network error and
        // ends the flow.
        UploadImage image = new UploadImage("0", selectMedia, new UploadImage.IUploadImageListener() {
            @Override
            public void onError(Throwable throwable) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void uploadError(String message) {

            }

            @Override
            public void uploadCompleted() {
                StyledDialog.dismissLoading();
                postBlog();
            }

            @Override
            public void uploadSuccess(String imgUrl) {

            }

            @Override
            public void uploadStart() {
                // Unlike the other loading dialogs, this one is created with the first flag true.
                StyledDialog.buildLoading(PublishWeiboActivity.this, "正在提交图片...", true, false).show();
            }
        });
        // The uploader's returned timestamp replaces the one set on click and is what postBlog
        // sends.
        timeStamp = image.uploadImg();
    }

    private boolean validate() {
        // Stores trimmed text in content; whitespace-only input counts as empty and blocks every
        // publish route.
        content = editTextCount.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入");
            return false;
        }
        return true;
    }

    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setSelectedData(selectMedia)
                .setFilterVideoMaxSecond(180)
                .setFilterVideoMinSecond(10)
                .forResult(188);
    }

    private void showPopularizeDialog(String msg) {
        View view = getLayoutInflater().inflate(R.layout.dialog_popularize, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        title.setText("提示");
        // Splits after the last full-width comma: "A，B" gives split 2, plain text "A，" and link
        // text "B"; with no comma, lastIndexOf gives -1, split becomes 0, and the whole message
        // becomes the link.
        int split = msg.lastIndexOf("，") + 1;
        content.setText(msg.substring(0, split));
        String sLink = msg.substring(split);
        SpannableString ss = new SpannableString(sLink);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文字的颜色
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtil.startActivity(PublishWeiboActivity.this, IntroducePopularizeActivity.class);
                popularizeDialog.dismiss();
            }
        };
        // Makes the whole tail clickable; tapping it opens the promotion intro and closes the
        // dialog.
        ss.setSpan(clickableSpan, 0, sLink.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the press color LinkMovementMethod would otherwise draw on
        // the span.
        content.setHighlightColor(Color.TRANSPARENT);

        content.append(ss);
        // Without LinkMovementMethod the ClickableSpan would draw but never get taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popularizeDialog.dismiss();
            }
        });
        popularizeDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    @SuppressLint("InflateParams")
    private void showTopPermissionDialog(String tips) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // A full-width banner anchored at the top and built on the current context from
        // TaskManager; tapping outside closes it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view,
                        Gravity.TOP, 1.0)
                .show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ( (TextView) view.findViewById(R.id.content) ).setText(tips);
    }

    private void permissionTopDialogDismiss() {
        // Nulling after dismiss makes repeated calls, from onGranted and onDenied alike, harmless.
        if (null != permissionTopDialog) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
