/*
 * Lets a buyer rate an order with stars, text and up to nine photos, either creating a new comment
 * or editing an existing one. onCreate reads the intent's "data" extra as an OrderRecord, or wraps
 * a RecordComment in one, fills the header and any earlier comment, and fetches an upload token in
 * the background. Tapping the button validates the text, then either submits at once or runs
 * uploadImages. uploadImages uploads photos one at a time through chained callbacks and gathers
 * their keys into the comma-separated imgs string before calling commentOrder or
 * updateRecordComment. The selectMedia list is shared by the grid adapter, the picker and the
 * uploader, and imgUploadedSize carries upload progress across callbacks.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventOrderEvaluateSuccess;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.widget.FJEditTextCount;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OrderEvaluationActivity extends BaseActivity implements View.OnClickListener {
    FJEditTextCount editTextCount;
    TextView title;
    TextView tips;
    ImageView img;
    RatingBar ratingBar;
    Button btn;
    RecyclerView recyclerView;

    /**
     * Images shown in the grid and later uploaded. Items restored from an existing comment carry
     * the custom data "uploaded" and a remote path. A picker result replaces the whole list rather
     * than adding to it.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();

    /**
     * Not null after onCreate. When its recordComment is null, submission creates a new comment;
     * otherwise it updates that comment.
     */
    private OrderRecord orderRecord;

    //多选模式
    private int selectMode = 2;
    //最大选择图片数
    private int maxSelectNum = 9;
    /**
     * 图片适配器
     */
    private GridImageAdapter adapter;
    private ImageEngine imageEngine;

    //内存是否够选择图片，true表示够，false不够
    private boolean isShow = true;

    /**
     * Star rating sent to the server. It starts at 5, is overwritten by an existing comment's
     * degree and by the rating listener, and is truncated to an int there.
     */
    private int degree = 5;
    private String evaluation;
    /**
     * Comma-separated image paths or keys built during upload. It is reset to "" before each
     * upload run and set to null after a failed or cancelled upload.
     */
    private String imgs;

    /**
     * Filled asynchronously by getUploadToken; while it is empty, submitting with photos only
     * requests a token again.
     */
    private String uploadToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluation);
        
        initView();

        setWhiteStatusBar();

        // Precondition: the extra must be either an OrderRecord or a RecordComment, because
        // anything that is not an OrderRecord is cast to RecordComment.
        Object data = getIntent().getExtras().get("data");
        if (data instanceof OrderRecord){
            orderRecord = (OrderRecord) data;
        }else {
            // Copies the comment's goods fields into a fresh record so setView treats both entry
            // paths alike. The non-null recordComment then routes submission to
            // updateRecordComment.
            RecordComment recordComment = (RecordComment) data;
            orderRecord = new OrderRecord();
            orderRecord.recordComment = recordComment;
            orderRecord.goodType = recordComment.goodType;
            orderRecord.auctionRecord = recordComment.auctionPigeon;
            orderRecord.goodRecord = recordComment.goodRecord;
            orderRecord.pigeon = recordComment.pigeon;
        }

        setBackListener();
        setCustomTitle("交易评价");

        // init must run before setView, because setView calls adapter.setData and the adapter is
        // created in init.
        init();

        setView();

        // Requested early so the token is usually ready by the time the user submits photos.
        getUploadToken();
    }

    private void initView(){
        editTextCount = findViewById(R.id.fjEdit);
        title = findViewById(R.id.title_text);
        tips = findViewById(R.id.tips);
        img = findViewById(R.id.img);
        ratingBar = findViewById(R.id.commentStar);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);

        btn.setOnClickListener(this);
    }

    /**
     * Chooses the image and title source by goodType. auction and gongPengAuction both read
     * auctionRecord, pigeonShowHall reads the pigeon's titleImg and name, and every other type
     * reads goodRecord.
     */
    private void setView(){
        if (orderRecord.goodType == GoodType.auction){
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.auctionRecord.titleImg,img);
            title.setText(orderRecord.auctionRecord.title);
        }else if (orderRecord.goodType == GoodType.pigeonShowHall){
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.pigeon.titleImg,img);
            title.setText(orderRecord.pigeon.name);
        }else if (orderRecord.goodType == GoodType.gongPengAuction){
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.auctionRecord.titleImg,img);
            title.setText(orderRecord.auctionRecord.title);
        }else {
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.goodRecord.titleImg,img);
            title.setText(orderRecord.goodRecord.title);
        }

        // Prefills the rating, the text and the images when editing an existing comment.
        if (orderRecord.recordComment != null){
            degree = orderRecord.recordComment.degree;
            evaluation = orderRecord.recordComment.content;
            ratingBar.setRating(degree);
            editTextCount.getEtContent().setText(evaluation);

            if (!TextUtils.isEmpty(orderRecord.recordComment.img)){
                selectMedia.clear();
                // A stored value such as "a.jpg,b.jpg" yields two LocalMedia items, each using the
                // same string as its compress and real path.
                String[] ImgArray = orderRecord.recordComment.img.split(",");
                for (String imgStr : ImgArray){
                    LocalMedia media = new LocalMedia();
                    media.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(imgStr));
                    media.setCompressPath(imgStr);
                    media.setRealPath(imgStr);
                    media.setCompressed(true);
                    // This marker makes uploadImages append the existing path instead of uploading
                    // the image again.
                    media.setCustomData("uploaded");
                    selectMedia.add(media);
                    adapter.setData(selectMedia);
                }
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Text editor with a 200-character limit and a minimum height of 200.
        editTextCount
                .setEtHint("这商品怎么样,点评一下吧(限200字)")
                .setEtMinHeight(200)
                .setLength(200)
                .setType("Singular")
                .setLineColor("#003F51B5")
                .show();
        editTextCount.setEditTextSize(14);

        // Lays the image grid out in 3 columns.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(OrderEvaluationActivity.this, 3, 1, false);
        recyclerView.setLayoutManager(manager);

        adapter = new GridImageAdapter(this, selectMedia);
        /**
         * 最大图片选择数量
         */
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        imageEngine = GlideEngine.createGlideEngine();

        setAdapterListener();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Maps the rating to a tip: 0 to 2 gives "不满意", 3 to 4 gives "一般", and 5 gives
                // "满意". A fractional value such as 2.5 matches none of the ranges and leaves the
                // previous tip; degree would still become 2.
                degree = (int) v;
                if (v >= 0 && v <= 2){
                    tips.setText("不满意");
                }
                if (v >= 3 && v <= 4){
                    tips.setText("一般");
                }
                if (v == 5){
                    tips.setText("满意");
                }
            }
        });
    }

    /**
     * 设置相关监听
     */
    private void setAdapterListener() {
        // Tapping a thumbnail opens the preview at that position, and tapping the add slot opens
        // the picker.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic();
            }
        });
    }

    /**
     * 预览图片
     *
     * @param position
     * @param result
     */
    private void picPreView(int position, ArrayList<LocalMedia> result, RecyclerView recyclerView) {
        // Opens a full-screen preview of result starting at position, with the zoom animation tied
        // to the grid's cells.
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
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
                })
                .startActivityPreview(position, false, result);
    }


    /**
     * The camera entry is shown only when TaskManager reports an app memory size above 128.
     */
    private void selectPic() {
        //内存足够时才显示拍照入口
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        // 进入相册
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频 .ofAudio()
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)
                .isPreviewImage(true)
                .isPreviewVideo(true)//是否可预览视频
                .isDisplayCamera(isShow)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)// 是否开启点击声音
                .isMaxSelectEnabledMask(true)// 选择数到了时，是否开启蒙层功能
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)// 视频和图片不能同时选择
                .isOnlyObtainSandboxDir(false)//仅获取特定目录下的数据源
                .setImageEngine(imageEngine)
                .setSelectedData(selectMedia)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }


    @Override
    public void onClick(View v) {
        // Flow: validate the text; with photos, fetch a token or start uploading; without photos,
        // create or update the comment directly.
        switch (v.getId()) {
            case R.id.btn:
                if (validate()) {
                    if (selectMedia.size() > 0) {
                        // Only fetches the token here; nothing resumes the upload when the token
                        // arrives, so the user has to tap again.
                        if (TextUtils.isEmpty(uploadToken)) {
                            getUploadToken();
                        } else {
                            // Cleared so that keys from this run start a new list instead of
                            // appending to a previous one.
                            imgs = "";
                            uploadImages();
                        }
                    }else {
                        // With no photos the request goes out immediately, carrying whatever imgs
                        // currently holds.
                        if (orderRecord.recordComment == null){
                            commentOrder();
                        }else {
                            updateRecordComment();
                        }
                    }

                }
                break;
        }
    }

    private void commentOrder(){
       // Creates a comment on orderRecord.id. A loading dialog is shown in onStart and dismissed
       // on complete or error. On "success" it posts EventOrderEvaluateSuccess for subscribers and
       // closes the screen; otherwise it shows the server's errorTip.
       RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .commentOrder(TaskManager.getInstance().getUserKey(),orderRecord.id,imgs,degree,evaluation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<RecordComment>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<RecordComment> recordCommentBaseBean) {
                        if (recordCommentBaseBean.getStatus().equals("success")){
                            showToast("评价提交成功");
                            EventBus.getDefault().post(new EventOrderEvaluateSuccess());
                            finish();
                        }else {
                            showToast(recordCommentBaseBean.errorTip);
                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(OrderEvaluationActivity.this,"正在提交...",true,false).show();
                    }
                });
    }

    /**
     * Same handling as commentOrder, but it edits the existing comment identified by
     * recordComment.id.
     */
    private void updateRecordComment(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .updateRecordComment(TaskManager.getInstance().getUserKey(),orderRecord.recordComment.id,imgs,degree,evaluation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<RecordComment>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<RecordComment> recordCommentBaseBean) {
                        if (recordCommentBaseBean.getStatus().equals("success")){
                            showToast("评价提交成功");
                            EventBus.getDefault().post(new EventOrderEvaluateSuccess());
                            finish();
                        }else {
                            showToast(recordCommentBaseBean.errorTip);
                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(OrderEvaluationActivity.this,"正在提交...",true,false).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return replaces the selection, so cancelling the picker keeps the
        // current images.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // onResult Callback
                    selectMedia = PictureSelector.obtainSelectorList(data);
                    adapter.setData(selectMedia);
                    break;
            }
        }
    }


    /**
     * Index of the next image to process. It is reset to 0 when all images are done or when an
     * upload fails or is cancelled.
     */
    private int imgUploadedSize = 0;


    /**
     * 依次上传评价图片，全部完成后提交评价
     */
    private void uploadImages(){
        // Advances one image per call and re-enters itself after each success. Example with three
        // images where the first is marked "uploaded": imgs becomes "url0", then "url0,k1", then
        // "url0,k1,k2", and when the index equals the size the comment is submitted.
        if (imgUploadedSize < selectMedia.size()) {
            LocalMedia images = selectMedia.get(imgUploadedSize);
            //如果图片已经有网络地址了，则跳过上传
            if ("uploaded".equals(images.getCustomData())) {
                if (TextUtils.isEmpty(imgs)) {
                    imgs = images.getCompressPath();
                }else {
                    imgs = imgs + "," + images.getCompressPath();
                }
                imgUploadedSize++;
                StyledDialog.dismissLoading();
                uploadImages();
            } else {
                // A new uploader is created for each image, and its listener continues the chain
                // from onSuccess.
                UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
                uploadQiniuFile.setShowProgressDialog(true);
                uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                    @Override
                    public void onStart() {
                        StyledDialog.buildLoading(OrderEvaluationActivity.this,"正在上传图片...",false,false).show();
                    }

                    @Override
                    public void onSuccess(String key) {
                        if (TextUtils.isEmpty(imgs)) {
                            imgs = key;
                        }else {
                            imgs = imgs + "," + key;
                        }
                        imgUploadedSize++;
                        StyledDialog.dismissLoading();
                        uploadImages();
                    }

                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onFailed(String msg) {
                        MobclickAgent.reportError(OrderEvaluationActivity.this, msg);
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                        btn.setEnabled(true);
                        // Resets the progress so the next tap restarts from the first image; imgs
                        // is set back to "" in onClick before that run.
                        imgUploadedSize = 0;
                        imgs = null;
                    }

                    @Override
                    public void onCancel() {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }
                });

                // Upload source priority: the compressed file, then the cropped file, then the
                // original path.
                if (images.isCompressed()) {
                    uploadQiniuFile.upload(images.getCompressPath(), uploadToken, 25);
                } else if (images.isCut()) {
                    uploadQiniuFile.upload(images.getCutPath(), uploadToken, 25);
                } else {
                    uploadQiniuFile.upload(images.getRealPath(), uploadToken, 25);
                }
            }
        }else {
            //所有图片上传成功后
            imgUploadedSize = 0;
            // Every image has a path or key in imgs, so the comment can be submitted in create or
            // update mode.
            if (orderRecord.recordComment == null){
                commentOrder();
            }else {
                updateRecordComment();
            }
        }
    }


    /**
     * 获取七牛上传的token
     */
    private void getUploadToken(){
        // Bound until DESTROY, so a response arriving after the activity is destroyed is dropped.
        // Network errors are ignored silently and leave uploadToken unchanged.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())//在io线程做请求
                .observeOn(AndroidSchedulers.mainThread())//在主线程展示
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> blankBaseBean) {
                        // Stores the token only on "success"; any other status shows errorTip and
                        // leaves the previous value.
                        if ("success".equals(blankBaseBean.status)){
                            uploadToken = blankBaseBean.value;
                        }else {
                            showToast(blankBaseBean.errorTip);
                        }
                    }
                });
    }


    /**
     * 校验
     */
    private boolean validate() {

        // Also stores the trimmed text into evaluation, which the submit methods send. Text made
        // only of whitespace is rejected.
        evaluation = editTextCount.getText().toString().trim();
        if (TextUtils.isEmpty(evaluation)) {
            showToast("请填写评价内容");
            return false;
        }

        return true;
    }
}
