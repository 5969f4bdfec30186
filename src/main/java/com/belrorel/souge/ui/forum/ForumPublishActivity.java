/*
 * Lets the user compose a forum post or a short video post with a title, text with @-mentions and
 * emoji, plus either up to nine pictures or one recorded video, and then publishes it. onCreate
 * reads the "data" extra to choose video mode (value 2) or image mode, setting selectType,
 * contentType, selectMode and maxSelectNum, which the buttons, the picker and the upload path all
 * read later. Picked or recorded media reach selectMedia through onActivityResult. Publishing
 * validates, then either posts text straight away or fetches an upload token, uploads the files
 * one at a time into URL fields, and ends in postBlog, with the publish button disabled meanwhile.
 */
package com.belrorel.souge.ui.forum;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.video.VideoRecordActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.IntroducePopularizeActivity;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.user.FollowActivity;
import com.belrorel.souge.widget.at.MentionEditText;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛发布话题
 */

public class ForumPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Content type used when a video is recorded from the post screen while the bottom bar is
     * visible. onActivityResult treats request codes 8 and 9 as a returned video.
     */
    private final static int FORUM_VIDEO = 9;
    private static final int IMAGE = 1;
    private static final int VIDEO = 8;
    private static final int TEXT = 0;
    /**
     * Request code for the @ button result. It shares its value with TEXT, but it is only compared
     * against request codes, never against contentType.
     */
    private static final int AT = 0;
    /**
     * Request code used when an @ is typed in the content field. Its result appends only the name,
     * because the @ is already in the text.
     */
    private static final int AT_RESULT = 1;
    private GridImageAdapter adapter;
    /**
     * Media shown in the grid and uploaded on publish. The picker branch of onActivityResult
     * replaces it with a new list and hands that list to the adapter with setData.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Passed to the picker's setSelectionMode: 1 while a single video is expected, 2 for multiple
     * images.
     */
    private int selectMode = 2;
    private int maxSelectNum = 9;
    private boolean isShow = true;//是否显示拍照按钮
    /**
     * -1 until onCreate runs. Afterwards 2 means video and IMAGE means pictures; it decides which
     * picker the grid's add tile opens and which upload chain runs after the token arrives.
     */
    private int selectType = -1;
    private boolean enableCrop = false;
    private boolean isCompress = true;
    private EmotionMainFragment emotionMainFragment;
    /**
     * Sent to the server as the post type, and passed to the recorder by recordVideo. The publish
     * button forces it to TEXT when no media is selected.
     */
    private int contentType = TEXT; // 内容的类型 0 文字  1 图片 8 视频
    View videoBtn;//视频按钮
    View imgBtn;//图片按钮
    View atBtn;  //艾特按钮
    View emotionBtn;//表情按钮
    TextView btn;//发布按钮
    EditText titleEditText;//标题
    MentionEditText mentionEditText;//内容
    private List<AtUser> atUsers = new ArrayList<>();
    RecyclerView recyclerView;
    View imgContainer; // 图片视频的容器
    ImageView horizontalImg; // 图片视频 ， 水平的图
    ImageView verticalImg; //图片视频 ，竖屏的图
    /**
     * Filled by validate from the trimmed inputs and read later by postBlog.
     */
    private String title, content;
    View deleteImgBtn; //删除图片
    private Dialog popularizeDialog;
    Dialog ruleDialog;
    /**
     * Remote URLs of the video, its cover frame and its check frame, filled in that order by the
     * three upload steps before postBlog sends them.
     */
    private String videoUrl;
    private String videoImgUrl;
    private String videoCheckImgUrl;
    /**
     * Uploaded image URLs joined with commas in upload order, for example "u0,u1". It is reset to
     * null after the post completes or fails and when an image upload fails.
     */
    private String imgs; // 图片的url链接 用逗号分开
    /**
     * Index of the next image to upload in selectMedia. It is reset to 0 together with imgs so a
     * retry starts from the first picture.
     */
    private int imgUploadedSize = 0; // 上传到七牛云的图片数量
    /**
     * Count of images uploaded successfully, sent to the server as the image count.
     */
    private int imgNum; //图片数量
    private ImageEngine imageEngine;
    /**
     * Token returned by getUploadToken; every upload in the chain passes it to the upload helper.
     */
    private String uploadToken; // 七牛云的token
    private Dialog permissionTopDialog;
    private Dialog permissionTipsDialog;
    View  bottomContainer; //底部按钮容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate so the base class sees sliding-back disabled while it
        // sets up.
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_publish);
        initView();
        setWhiteStatusBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contentType = TEXT;
            // The extra is read as an Integer and cast to int; the value 2 below selects video
            // mode.
            selectType = (int) bundle.get("data");
        }

        // Video mode changes the title and hides the bottom button bar. recordVideo later checks
        // whether that bar is hidden to choose between VIDEO and FORUM_VIDEO.
        if (selectType == 2) {
            contentType = VIDEO;
            selectMode = 1;
            maxSelectNum = 1;
            setCustomTitle("编辑鸽秀");
            bottomContainer.setVisibility(View.GONE);
        } else {
            setCustomTitle("编辑帖子");
            bottomContainer.setVisibility(View.VISIBLE);
        }

        setBackListener();
        init();
        initEmotionMainFragment();
        // Only video mode opens the recorder straight away. Image mode just shows the grid with
        // room for nine pictures and waits for the user.
        if (contentType == VIDEO) {
            recyclerView.setVisibility(View.VISIBLE);
            selectMode = 1;
            maxSelectNum = 1;
            selectType = 2;
            selectVideo();
        } else {
            contentType = IMAGE;
            recyclerView.setVisibility(View.VISIBLE);
            selectMode = 2;
            maxSelectNum = 9;
            adapter.setSelectMax(maxSelectNum);
            selectType = IMAGE;
        }
        //限制标题最大字数
        titleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // The rule dialog appears only once per install: the flag is written before the dialog is
        // shown, so the next launch skips it.
        SPUtils spUtils = new SPUtils("sougetianxia");
        boolean hasForumPublishRule = spUtils.getBoolean("has_forum_publish_rule", false);
        if (!hasForumPublishRule) {
            spUtils.put("has_forum_publish_rule", true);
            showRuleDialog();
        }
    }


    /**
     * Looks up the views and routes the four toolbar buttons and the publish button to onClick:
     * btn_1 is video, btn_2 pictures, btn_3 @ and btn_4 emoji.
     */
    private void initView() {
        videoBtn = findViewById(R.id.btn_1);
        imgBtn = findViewById(R.id.btn_2);
        atBtn = findViewById(R.id.btn_3);
        emotionBtn = findViewById(R.id.btn_4);
        btn = findViewById(R.id.btn);
        titleEditText = findViewById(R.id.title);
        mentionEditText = findViewById(R.id.content);
        recyclerView = findViewById(R.id.recycler);
        imgContainer = findViewById(R.id.img_container);
        deleteImgBtn = findViewById(R.id.delete);
        horizontalImg = findViewById(R.id.img_1);
        verticalImg = findViewById(R.id.img_2);
        bottomContainer = findViewById(R.id.container_bottom);
        videoBtn.setOnClickListener(this);
        imgBtn.setOnClickListener(this);
        atBtn.setOnClickListener(this);
        emotionBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
        atBtn.setOnClickListener(this);
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        // Records an analytics event for a cancelled post after the base class has handled the
        // back button.
        MobclickAgent.onEvent(this, "forum_post_concel");
    }

    /**
     * Creates the emoji panel fragment, binds it to the content field and the emoji button, and
     * places it in fl_emotionview_main through a transaction that is also added to the back stack.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        mentionEditText.setSaveEnabled(true);
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(mentionEditText);
        emotionMainFragment.bindToEmotionButton(emotionBtn);
        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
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
        // While the first-run rule dialog is showing, the activity finishes; execution then
        // continues to the checks below.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            finish();
        }
        // 回退键 和 虚拟功能建
        if (emotionMainFragment.isInterceptBackPress()) {
            return;
        }
        finish();
    }

    /*
     * 设置配置
     * */
    private void init() {
        // Lays out selected media in a three-column vertical grid backed by selectMedia.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();

        setAdapterListener();
        mentionEditText.getMentionList(true);//把当前的mentionlist返回
        mentionEditText.setMentionTextColor(0xffff0000);
        // A mention is @ followed by one or more CJK characters, word characters or hyphens; for
        // example "@小明_1" matches in full. Matches are drawn in red.
        mentionEditText.setPattern("@[\\u4e00-\\u9fa5\\w\\-]+");
        mentionEditText.setOnMentionInputListener(new MentionEditText.OnMentionInputDeleteListener() {
            @Override
            public void onMentionCharacterInput() {
                // Typing @ opens the follow list. Its result comes back under AT_RESULT and
                // appends just the chosen name after the @ the user already typed.
                ActivityUtil.startActivityForResult(ForumPublishActivity.this, FollowActivity.class, "at", AT_RESULT);
            }

            @Override
            public void onMentionDelete(String text) {
                // Drops the first tagged user whose name appears in the deleted text. The break
                // stops the loop right after removal, so the for-each never advances over the
                // changed list.
                for (AtUser item : atUsers) {
                    if (text.contains(item.name)) {
                        atUsers.remove(item);
                        break;
                    }
                }
            }
        });
        mentionEditText.setHint("分享新鲜事……");
        mentionEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mentionEditText.setGravity(Gravity.TOP);
        mentionEditText.setSingleLine(false);
        mentionEditText.setHorizontallyScrolling(false);

        imgContainer.setVisibility(View.GONE);
        // Clearing the video resets the screen to single-video selection and shows the grid again
        // in place of the thumbnail container.
        deleteImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia.clear();
                recyclerView.setVisibility(View.VISIBLE);
                selectMode = 1;
                maxSelectNum = 1;
                adapter.setSelectMax(maxSelectNum);
                selectType = 2;
                imgContainer.setVisibility(View.GONE);
            }
        });


        //查看视频
        horizontalImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picPreView(0, selectMedia);

            }
        });
        verticalImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picPreView(0, selectMedia);
            }
        });
    }

    /**
     * A tap on a grid item previews the list from that position. The add tile opens the image
     * picker or the video recorder depending on selectType.
     */
    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia);
            }

            @Override
            public void openPicture() {
                if (selectType == IMAGE) {
                    selectPic();
                } else {
                    selectVideo();
                }
            }
        });
    }

    /**
     * Opens the library's full-screen preview of mediaList starting at position, using the Glide
     * engine for images and pausing or resuming video playback on tap.
     */
    private void picPreView(int position, ArrayList<LocalMedia> mediaList) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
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
     * Opens the image-only gallery with up to maxSelectNum picks and at least one. The result
     * comes back under request code 188. The compress engine may give items a compressed path,
     * which uploadImages prefers over the crop and the original.
     */
    private void selectPic() {
        contentType = IMAGE;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setLanguage(-1)// 设置语言
                .setMaxSelectNum(maxSelectNum)// 最大图片选择数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(selectMode) // 多选 or single
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)
                .isDisplayCamera(isShow)// 是否显示拍照按钮 ture or false
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)// 是否开启点击声音
                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                .isPreviewFullScreenMode(true)// 预览图片 是否点击后全屏显示
                .isWithSelectVideoImage(false)//视频和图片可以一起选择可以在选择界面显示时长，大小差异如果需要视频和图片可以同时选则，设置此属性true,
                .isOnlyObtainSandboxDir(false)//只获取自定义文件路径的数据
                .setImageEngine(imageEngine)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Recording needs camera, microphone and media-read access. When all are granted it records at
     * once; otherwise it first shows an explanation dialog that asks for them.
     */
    private void selectVideo() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

        if (XXPermissions.isGranted(ForumPublishActivity.this, permissions)) {
            recordVideo();
        } else {
            showPermissionsDialog(permissions);
        }

    }

    /**
     * Shows a centered explanation dialog. Its button shows a top banner with the same reason,
     * launches the permission request, and closes the explanation dialog immediately.
     */
    private void showPermissionsDialog(String[] permissions) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = itemView.findViewById(R.id.text);
        textView.setText("发布鸽秀需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        View btn = itemView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("发布鸽秀需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(ForumPublishActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Recording starts only when every requested permission was granted. A
                        // partial grant gets the same settings hint as a denial, and the top
                        // banner is closed in both callbacks.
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
        permissionTipsDialog = StyledDialog.buildCustom(this, itemView, Gravity.CENTER).show();
    }

    /**
     * Picks the content type only if none is set yet: a hidden bottom bar means the screen was
     * opened in video mode (VIDEO), otherwise FORUM_VIDEO. The chosen value is handed to the
     * recorder.
     */
    private void recordVideo() {
        if (contentType == TEXT) {
            contentType = bottomContainer.getVisibility() == View.GONE ? VIDEO : FORUM_VIDEO;
        }
        ActivityUtil.startActivityForResult(ForumPublishActivity.this, VideoRecordActivity.class, contentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            // Builds one LocalMedia from the recorder's extras: "data" is the video path, "frame"
            // the cover thumbnail, and "image" the check frame, kept in customData for
            // uploadQiniuVideoCheckFrame.
            if (requestCode == VIDEO || requestCode == FORUM_VIDEO) {
                String videoUrl = data.getStringExtra("data");
                String videoImgUrl = data.getStringExtra("frame");
                String videoCheckFrame = data.getStringExtra("image");
                int width = data.getIntExtra("width", 0);
                int height = data.getIntExtra("height", 0);
                LocalMedia media = new LocalMedia();
                media.setRealPath(videoUrl);
                media.setVideoThumbnailPath(videoImgUrl);
                media.setWidth(width);
                media.setHeight(height);
                media.setCustomData(videoCheckFrame);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoUrl));
                Log.i("callBack_result", selectMedia.size() + "");
                // Empties the shared list and gives it to the adapter before adding the video, so
                // the grid and selectMedia keep exactly one item.
                if (selectMedia != null) {
                    selectMedia.clear();
                    adapter.setData(selectMedia);
                    selectMedia.add(media);
                }
                recyclerView.setVisibility(View.GONE);
                imgContainer.setVisibility(View.VISIBLE);
                // Picks the thumbnail view by orientation. For example, 1920x1080 uses the
                // horizontal view, while 1080x1920, square frames and missing sizes (0x0) use the
                // vertical one.
                if (width > height) {
                    horizontalImg.setVisibility(View.VISIBLE);
                    verticalImg.setVisibility(View.GONE);
                    GlideLoadUtils.getInstance().glideLoad(this, videoImgUrl, horizontalImg);
                } else {
                    horizontalImg.setVisibility(View.GONE);
                    verticalImg.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(this, videoImgUrl, verticalImg);
                }
            }
            // Result of the @ button: the user is recorded for postBlog's id list, and "@name " is
            // appended to the content.
            if (requestCode == AT) {
                String userId = data.getStringExtra("data");
                String userName = data.getStringExtra("name");
                AtUser atUser = new AtUser();
                atUser.id = userId;
                atUser.name = userName;
                atUsers.add(atUser);
                mentionEditText.append("@" + userName + " ");
            }
            // Result of typing @ in the text: the @ is already present, so only "name " is
            // appended.
            if (requestCode == AT_RESULT) {
                String userId = data.getStringExtra("data");
                String userName = data.getStringExtra("name");
                AtUser atUser = new AtUser();
                atUser.id = userId;
                atUser.name = userName;
                atUsers.add(atUser);
                mentionEditText.append(userName + " ");
            }
            // The picker's result replaces selectMedia with a new list, which the adapter then
            // receives. The video thumbnail container is hidden.
            if (requestCode == 188) {
                selectMedia = PictureSelector.obtainSelectorList(data);
                adapter.setData(selectMedia);
                recyclerView.setVisibility(View.VISIBLE);
                imgContainer.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The video button switches to single-video mode. It clears the list only when it held
            // images, so an existing video is kept before the recorder or the permission dialog
            // opens.
            case R.id.btn_1:
                contentType = FORUM_VIDEO;
                if (selectType == IMAGE) {
                    selectMedia.clear();
                }
                recyclerView.setVisibility(View.VISIBLE);
                selectMode = 1;
                maxSelectNum = 1;
                adapter.setSelectMax(maxSelectNum);
                selectType = 2;
                selectVideo();
                break;
            // The picture button switches to nine-image mode, clearing the list only if it held a
            // video, then opens the gallery.
            case R.id.btn_2:
                contentType = IMAGE;
                if (selectType == 2) {
                    selectMedia.clear();
                }
                recyclerView.setVisibility(View.VISIBLE);
                selectMode = 2;
                maxSelectNum = 9;
                adapter.setSelectMax(maxSelectNum);
                selectType = IMAGE;
                selectPic();
                break;
            case R.id.btn_3:
                ActivityUtil.startActivityForResult(this, FollowActivity.class, "at", AT);
                break;
            // The emoji button does nothing here; the emoji panel was bound to it in
            // initEmotionMainFragment.
            case R.id.btn_4:

                break;
            case R.id.btn:
                if (validate()) {
                    // The button is disabled to block repeat submits. It is re-enabled only on the
                    // failure and cancel paths, because success finishes the activity.
                    btn.setEnabled(false);
                    // With no media the post goes out as plain text at once. Otherwise the token
                    // request starts the upload chain, and that chain ends in postBlog.
                    if (selectMedia.isEmpty()) {
                        contentType = TEXT;
                        postBlog();
                    } else {
                        getUploadToken();
                    }
                }
                break;
        }
    }

    /*
     * 发布帖子
     * */

    private void postBlog() {
        // Joins the tagged users' ids with commas, for example "12,34", or leaves null when nobody
        // was tagged.
        String ids = null;
        for (AtUser atUser : atUsers) {
            if (TextUtils.isEmpty(ids)) {
                ids = atUser.id;
            } else {
                ids += "," + atUser.id;
            }
        }
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        WeiboService service = retrofit.create(WeiboService.class);
        // Sends the post with the user key, type, title, content, mention ids, app version code,
        // the video URLs, the joined image URLs and the image count. Unused URL fields stay null.
        service.postBlog(TaskManager.getInstance().getUserKey(), contentType, title, content, null, ids, null,
                AppUtils.getAppVersionCode(this), videoUrl, videoImgUrl, videoCheckImgUrl, imgs, imgNum).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ForumPublishActivity.this, "正在发布", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // Resets the image counters after a finished request so the next publish
                        // starts its uploads at the first picture.
                        imgUploadedSize = 0;
                        imgNum = 0;
                        imgs = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgNum = 0;
                        imgs = null;
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            showToast(baseBean.getValue());
                            // On success, a post made in launch video mode returns home with index
                            // 0. Any other post logs a success event and uses index 100. Both
                            // routes finish this screen.
                            if (contentType == VIDEO) {
                                Intent intent = new Intent(ForumPublishActivity.this, HomeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                                finish();
                            } else {
                                MobclickAgent.onEvent(ForumPublishActivity.this, "forum_post_succ");
                                Intent intent = new Intent(ForumPublishActivity.this, HomeActivity.class);
                                intent.putExtra("index", 100);
                                startActivity(intent);
                                finish();
                            }

                        } else if (baseBean.getStatus().equals("error")) {
                            if (baseBean.getValue().contains("广告推广")) {
                                showPopularizeDialog(baseBean.getValue());
                            } else {
                                showToast(baseBean.getValue());
                            }
                            btn.setEnabled(true);
                        }
                    }
                });
    }
    /*
     * 获取上传token
     * */

    private void getUploadToken() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        // Fetches the upload token. On success it starts the video chain when selectType is 2,
        // otherwise the image chain; a non-success status shows errorTip and re-enables the
        // button.
        service.getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ForumPublishActivity.this, "请稍后", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            uploadToken = baseBean.value;
                            if (selectType == 2) {
                                uploadQiniuVideo();
                            } else {
                                uploadImages();
                            }
                        } else {
                            showToast(baseBean.errorTip);
                            btn.setEnabled(true);
                        }
                    }
                });
    }

    /*
     * 七牛云上传视频
     * */
    private void uploadQiniuVideo() {
        // First step of the video chain: video, then cover frame, then check frame, then postBlog.
        // Each step stores its URL in a field before starting the next, and a failure or cancel
        // ends the chain.
        UploadQiniuFile file = new UploadQiniuFile();
        file.setShowProgressDialog(true);
        file.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                videoUrl = url;
                uploadQiniuVideoFrame();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(ForumPublishActivity.this, errorMsg);
                showToast("上传失败请重试");
                btn.setEnabled(true);
            }

            @Override
            public void onCancel() {
                btn.setEnabled(true);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // The third upload argument differs by type: 0 for posts started in video mode, 5 for
        // videos recorded from the post screen.
        if (contentType == VIDEO) {
            file.upload(selectMedia.get(0).getRealPath(), uploadToken, 0);
        } else {
            file.upload(selectMedia.get(0).getRealPath(), uploadToken, 5);
        }
    }

    /*
     * 七牛云 上传视频的封面帧
     * */
    private void uploadQiniuVideoFrame() {
        // Second step: uploads the cover thumbnail path recorded in onActivityResult and stores
        // its URL in videoImgUrl.
        UploadQiniuFile file = new UploadQiniuFile();
        file.setShowProgressDialog(true);
        file.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                videoImgUrl = url;
                StyledDialog.dismissLoading();
                uploadQiniuVideoCheckFrame();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(ForumPublishActivity.this, errorMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
                btn.setEnabled(true);
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
                btn.setEnabled(true);
            }

            @Override
            public void onStart() {
                StyledDialog.buildLoading(ForumPublishActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        file.upload(selectMedia.get(0).getVideoThumbnailPath(), uploadToken, 6);
    }

    /*
     *  七牛云 上传审核用的视频封面帧
     * */
    private void uploadQiniuVideoCheckFrame() {
        // Last upload step: sends the check frame kept in customData, stores its URL, then
        // publishes.
        UploadQiniuFile file = new UploadQiniuFile();
        file.setShowProgressDialog(true);
        file.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                videoCheckImgUrl = url;
                StyledDialog.dismissLoading();
                postBlog();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(ForumPublishActivity.this, errorMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
                btn.setEnabled(true);
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
                btn.setEnabled(true);
            }

            @Override
            public void onStart() {
                StyledDialog.buildLoading(ForumPublishActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        file.upload(selectMedia.get(0).getCustomData(), uploadToken, 27);
    }

    /**
     * Uploads one picture per call. Each success appends the URL, increments both counters and
     * calls this method again; once the index reaches the list size it publishes. For example,
     * three pictures upload at indices 0, 1 and 2, giving imgs "u0,u1,u2" and imgNum 3 before
     * postBlog.
     */
    private void uploadImages() {
        if (imgUploadedSize < selectMedia.size()) {
            LocalMedia media = selectMedia.get(imgUploadedSize);
            UploadQiniuFile qiniuImg = new UploadQiniuFile();
            qiniuImg.setShowProgressDialog(true);
            qiniuImg.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onSuccess(String url) {
                    if (TextUtils.isEmpty(imgs)) {
                        imgs = url;
                    } else {
                        imgs += ("," + url);
                    }
                    imgUploadedSize++;
                    imgNum++;
                    StyledDialog.dismissLoading();
                    uploadImages();
                }

                @Override
                public void onFailed(String errorMsg) {
                    MobclickAgent.reportError(ForumPublishActivity.this, errorMsg);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    btn.setEnabled(true);
                    // A failed picture resets all progress, so the next attempt uploads every
                    // picture again from index 0.
                    imgUploadedSize = 0;
                    imgNum = 0;
                    imgs = null;
                }

                @Override
                public void onCancel() {
                    StyledDialog.dismissLoading();
                    btn.setEnabled(true);
                    imgUploadedSize = 0;
                    imgNum = 0;
                    imgs = null;
                }

                @Override
                public void onStart() {
                    StyledDialog.buildLoading(ForumPublishActivity.this, "正在上传图片...", false, false).show();
                }

                @Override
                public void onProgress(int progress) {

                }
            });
            // Prefers the compressed file, then the cropped file, then the original.
            if (media.isCompressed()) {
                qiniuImg.upload(media.getCompressPath(), uploadToken, 4);
            } else {
                if (media.isCut()) {
                    qiniuImg.upload(media.getCutPath(), uploadToken, 4);
                } else {
                    qiniuImg.upload(media.getRealPath(), uploadToken, 4);
                }
            }

        } else {
            postBlog();
        }
    }

    /*
     * 检测
     * */
    private boolean validate() {
        // Stores the trimmed title and content in fields for postBlog to send.
        title = titleEditText.getText().toString().trim();
        content = mentionEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            if (contentType == VIDEO) {
                showToast("请输入鸽秀标题");
            } else {
                showToast("请输入论坛标题");
            }
            return false;
        }
        // Passes when the content text is non-empty, or when the type is not VIDEO and media is
        // selected. For example, a titled picture post with empty text passes, but in launch video
        // mode empty text fails even with a recorded video.
        if (contentType != VIDEO && !selectMedia.isEmpty() || !TextUtils.isEmpty(content)) {
            return true;
        } else {
            if (contentType == VIDEO) {
                showToast("请输入鸽秀内容");
            } else {
                showToast("请输入论坛内容");
            }
            return false;
        }

    }

    /**
     * Splits the server message after its last full-width comma. The part up to and including that
     * comma is plain text, and the rest becomes a link to the promotion intro. For example, "A，B"
     * shows "A，" followed by the link "B"; with no comma the index is 0 and the whole message
     * becomes the link.
     */
    private void showPopularizeDialog(String msg) {
        View view = getLayoutInflater().inflate(R.layout.dialog_popularize, null);
        TextView titleText = view.findViewById(R.id.title);
        TextView contentText = view.findViewById(R.id.content);
        titleText.setText("提示");
        int i = msg.lastIndexOf("，") + 1;
        contentText.setText(msg.substring(0, i));
        String spanStr = msg.substring(i);
        SpannableString spannableString = new SpannableString(spanStr);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtil.startActivity(ForumPublishActivity.this, IntroducePopularizeActivity.class);
                popularizeDialog.dismiss();
            }
        }, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the link from flashing a colored background when tapped.
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.append(spannableString);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popularizeDialog.dismiss();
            }
        });
        popularizeDialog = StyledDialog.buildCustom(ForumPublishActivity.this, view, Gravity.CENTER).show();
    }

    /**
     * Builds the first-run notice: the lead sentence, a red non-underlined link naming the posting
     * rules that opens them in a WebViewActivity, and a closing sentence.
     */
    private void showRuleDialog() {
        View itemView = LayoutInflater.from(ForumPublishActivity.this).inflate(R.layout.s_dialog_single_round_corner_red_button_with_content_title, null);
        TextView title = itemView.findViewById(R.id.title);
        TextView content = itemView.findViewById(R.id.content);
        title.setText("发帖须知");
        content.setText("发布帖子即表示您已阅读并同意");
        SpannableString spannableString = new SpannableString("《示例鸽友论坛发帖规则》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("data", "http://m.pigeon-forum.example/wap/bbs/rule.html");
                bundle.putBoolean("boolean", true);
                ActivityUtil.startActivity(ForumPublishActivity.this, WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(spannableString);
        content.append("，一起发布优质内容信息，共创良好论坛风气吧~");
        content.setMovementMethod(LinkMovementMethod.getInstance());
        itemView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });
        ruleDialog = StyledDialog.buildCustom(this, itemView, Gravity.CENTER).show();
        // Outside taps do not close the notice, so the user must press its button.
        ruleDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows a full-width banner at the top, built on the current context from TaskManager, that
     * explains why permissions are requested while the system prompt is up. It is stored for
     * permissionTopDialogDismiss.
     */
    private void showTopPermissionDialog(String tips) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(tips);

    }

    /**
     * Closes the banner and clears the field, so a second call does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
