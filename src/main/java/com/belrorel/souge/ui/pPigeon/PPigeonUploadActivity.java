/*
 * Runs the screen where a user picks a pigeon photo, marks six feathers, and submits the photo for
 * processing, which uses one ticket. On every resume, person() fetches the ticket state into
 * psLog, and the submit checks in onClick read it. Submitting gets an upload token, uploads the
 * chosen file to Qiniu, then creates a record with add() or changes one with update(). The last
 * step is useTicket() or reUpload(). Either one posts EventPPigeonUploadSuccess and closes the
 * screen, so each step starts only from the success callback of the step before it.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.event.EventPPigeonUploadSuccess;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields are filled from the launch Intent, the picker result and network replies. The submit
 * chain reads them later, so their values must be set before the chain starts.
 */
public class PPigeonUploadActivity extends BaseActivity implements View.OnClickListener {

    private TextView tips;
    private ImageView img;
    private ImageView delete;
    /**
     * Local file path returned by PPigeonPicSelectActivity. While it is null, the submit button
     * refuses to start.
     */
    private String path;
    private RadioButton feather1B;
    private RadioButton feather1W;
    private RadioButton feather2B;
    private RadioButton feather2W;
    private RadioButton feather3B;
    private RadioButton feather3W;
    private RadioButton feather4B;
    private RadioButton feather4W;
    private RadioButton feather5B;
    private RadioButton feather5W;
    private RadioButton feather6B;
    private RadioButton feather6W;
    private TextView btn;
    /**
     * Passed through unchanged as the design argument of add() and update().
     */
    private boolean design;
    /**
     * Record id. It comes from the "id" extra when present, otherwise add() sets it. A null id on
     * a first upload makes onSuccess call add() instead of update().
     */
    private Long id;
    private Long neckId;
    private String pigeonImg;
    /**
     * Ticket state from person(). It stays null until a successful reply arrives, and submit is
     * blocked while it is null.
     */
    private BeautyPigeonUserPsLog psLog;
    private String pigeonEyeUrl;
    /**
     * Comma-separated flags, one per feather, recomputed from feather1B..feather6B on every submit
     * before it is sent.
     */
    private String tailColor = "0,0,0,0,0,0";
    /**
     * True when launched with "reUpload". It skips the ticket dialogs, forces update() and ends
     * with reUpload() instead of useTicket().
     */
    private boolean reUpload = false;
    private String eyesMsg;
    private String pigeonImgMsg;
    private String psPigeonMsgList;

    /**
     * Bundle.getLong returns 0 when the key is missing, and add()/update() send null in place of
     * 0.
     */
    private Long psTemplateId;
    private String psTemplateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_upload);
        setWhiteStatusBar();
        setCustomTitle("上传鸽照");
        setBackListener();

        final Bundle extras = getIntent().getExtras();
        design = extras.getBoolean("design");
        psTemplateId = extras.getLong("psTemplateId");
        psTemplateUrl = extras.getString("psTemplateUrl");

        if (extras.containsKey("id")) {
            id = extras.getLong("id");
        }

        if (extras.containsKey("neckId")) {
            neckId = extras.getLong("neckId");
        }

        pigeonEyeUrl = extras.getString("pigeonEyeUrl");
        // May set tailColor to null when the extra is absent. This is harmless because onClick
        // rebuilds it before any request uses it.
        tailColor = extras.getString("tailColor");

        eyesMsg = extras.getString("eyesMsg");
        pigeonImgMsg = extras.getString("pigeonImgMsg");
        psPigeonMsgList = extras.getString("psPigeonMsgList");

        if (extras.containsKey("reUpload")) {
            reUpload = extras.getBoolean("reUpload");
        }

        // Views are looked up only after setContentView has inflated the layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means psLog is refreshed after the user comes back, for
        // example from PPigeonMemberActivity after buying tickets.
        person();
    }

    private void init() {
        tips = (TextView) findViewById(R.id.tips);
        img = (ImageView) findViewById(R.id.img);
        delete = (ImageView) findViewById(R.id.delete);

        feather1B = (RadioButton) findViewById(R.id.feather1_b);
        feather1W = (RadioButton) findViewById(R.id.feather1_w);
        feather2B = (RadioButton) findViewById(R.id.feather2_b);
        feather2W = (RadioButton) findViewById(R.id.feather2_w);
        feather3B = (RadioButton) findViewById(R.id.feather3_b);
        feather3W = (RadioButton) findViewById(R.id.feather3_w);
        feather4B = (RadioButton) findViewById(R.id.feather4_b);
        feather4W = (RadioButton) findViewById(R.id.feather4_w);
        feather5B = (RadioButton) findViewById(R.id.feather5_b);
        feather5W = (RadioButton) findViewById(R.id.feather5_w);
        feather6B = (RadioButton) findViewById(R.id.feather6_b);
        feather6W = (RadioButton) findViewById(R.id.feather6_w);

        btn = (TextView) findViewById(R.id.btn);

        tips.setOnClickListener(this);
        img.setOnClickListener(this);
        delete.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This local id is the clicked view's id and hides the record id field inside this method.
        int id = v.getId();

        if (id == R.id.tips) {
            showTipsDialog();
        }

        if (id == R.id.img) {
            // The "pigeon_pic_tips" flag in the "sougetianxia" preferences is set only by the
            // guide dialog's btn. Once it is true, tapping img opens the picker directly.
            SPUtils spUtils = new SPUtils("sougetianxia");
            boolean pigeonPicTips = spUtils.getBoolean("pigeon_pic_tips", false);
            if (pigeonPicTips) {
                ActivityUtil.startActivityForResult(this, PPigeonPicSelectActivity.class, 13, 13);
            } else {
                showSelectTipsDialog();
            }
        }

        if (id == R.id.delete) {
            // Clearing path resets the preview and hides delete, so submit shows the "please
            // select an image" toast until a new pick arrives.
            path = null;
            GlideLoadUtils.getInstance().glideLoad(this, path, img);
            delete.setVisibility(View.GONE);
        }

        if (id == R.id.btn) {
            // Checks run in order: a picked image, loaded ticket state, then the ticket rules
            // below.
            if (path == null) {
                showToast("请选择图片");
                return;
            }

            // psLog is null until person() succeeds. A failed or pending fetch ends here with a
            // "try again later" toast.
            if (psLog == null) {
                showToast("稍后再试");
                return;
            }

            // A feather gives 0 when its B button is checked and 1 otherwise, W buttons are not
            // read. For example, with only feather1B and feather3B checked, the result is
            // "0,1,0,1,1,1".
            tailColor = ((feather1B.isChecked() ? 0 : 1) + "," + (feather2B.isChecked() ? 0 : 1) + "," + (feather3B.isChecked() ? 0 : 1) + "," + (feather4B.isChecked() ? 0 : 1) + "," + (feather5B.isChecked() ? 0 : 1) + "," + (feather6B.isChecked() ? 0 : 1));

            // A re-upload goes straight to the token request with no ticket check or confirm
            // dialog.
            if (reUpload) {
                getUploadToken();
            } else {
                // No end time or zero remaining tickets means the user must buy first. This check
                // comes before the time comparison, which would unbox a null photoEndTime.
                if (psLog.photoEndTime == null || psLog.residueTicket == 0) {
                    showNotVipTipsDialog();
                } else {
                    // End time is compared with the server-supplied currentTime, not the device
                    // clock. For example, with photoEndTime 2000 and currentTime 1500, the confirm
                    // dialog is shown, and at 2000 or more the expired dialog is shown.
                    if (psLog.photoEndTime > psLog.currentTime) {
                        showUploadTipsDialog();
                    } else {
                        showExpireTipsDialog();
                    }
                }
            }
        }
    }

    /**
     * Guide dialog shown before the picker until the user confirms it. Both buttons open the
     * picker with request code 13, but only btn stores the flag that skips this dialog later.
     */
    private void showSelectTipsDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_pigeon_pic_pigeon, null);
        final Dialog show = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                SPUtils spUtils = new SPUtils("sougetianxia");
                spUtils.put("pigeon_pic_tips", true);
                ActivityUtil.startActivityForResult(PPigeonUploadActivity.this, PPigeonPicSelectActivity.class, 13, 13);
            }
        });

        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                ActivityUtil.startActivityForResult(PPigeonUploadActivity.this, PPigeonPicSelectActivity.class, 13, 13);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 13 is used. The picked path is read from the
        // "data" extra and shown in img.
        if (resultCode == RESULT_OK && requestCode == 13) {
            path = data.getStringExtra("data");
            GlideLoadUtils.getInstance().glideLoad(this, path, img);
            delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the user's ticket state into psLog. Subscriptions are bound until the activity's
     * DESTROY event, so a reply after destroy is not delivered.
     */
    public void person() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class).person(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<BaseBean<BeautyPigeonUserPsLog>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> bean) {
                        // A non-success reply keeps the old psLog and only shows the server's
                        // errorTip.
                        if (bean.status.equals("success")) {
                            psLog = bean.value;
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // Network errors are dropped silently, and psLog keeps its previous value.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Information dialog whose two buttons both just close it.
     */
    private void showTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_p_pigeon_upload, null);
        final Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        view.findViewById(R.id.not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm dialog shown when tickets remain and have not expired. Only its ok button starts the
     * upload chain.
     */
    private void showUploadTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        final Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        title.setText("温馨提示");
        content.setText("即将消耗1张图券，鸽照处理预计几分钟，是否继续提交？");
        cancel.setText("取消");
        ok.setText("提交");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getUploadToken();
            }
        });
    }

    /**
     * Shown when no end time is set or no tickets remain. Its ok button opens
     * PPigeonMemberActivity, and the next onResume refetches psLog.
     */
    private void showNotVipTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        final Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        title.setText("温馨提示");
        content.setText("鸽照处理预计消耗1图券，您的图券数量不足，请先购买");
        cancel.setText("取消");
        ok.setText("去购买");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityUtil.startActivity(PPigeonUploadActivity.this, PPigeonMemberActivity.class);
            }
        });
    }

    /**
     * Shown when tickets exist but photoEndTime is not after currentTime. Like the not-enough
     * dialog, it leads to PPigeonMemberActivity.
     */
    private void showExpireTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        final Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        title.setText("温馨提示");
        content.setText("您的图券已失效，请重新购买");
        cancel.setText("取消");
        ok.setText("去购买");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityUtil.startActivity(PPigeonUploadActivity.this, PPigeonMemberActivity.class);
            }
        });
    }

    /**
     * First step of the submit chain. It shows a non-cancelable loading dialog, fetches an upload
     * token and passes it to upload(). The loading dialog closes on completion or error.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Uses TaskManager's current context rather than this activity to build
                        // the loading dialog.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // The token is the reply's value. Without success the chain stops here
                        // with the server's message.
                        if ("success".equals(bean.status)) {
                            String value = bean.value;
                            upload(value);
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext, so this loading dialog is dismissed once
                        // upload() has already opened its own progress dialog.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Final step for a normal upload. It spends a ticket for record id. On success it posts
     * EventPPigeonUploadSuccess with the final tailColor, pigeonImg and id, then closes the
     * screen.
     */
    private void useTicket() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .useTicket(TaskManager.getInstance().getUserKey(), id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PPigeonUploadActivity.this, "正在上传图片", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if ("success".equals(bean.status)) {
                            showToast(bean.value);
                            // The event carries the values sent to the server, so listeners do not
                            // need to reload the record.
                            EventBus.getDefault().post(new EventPPigeonUploadSuccess(tailColor, pigeonImg, id));
                            finish();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Final step for a re-upload. It sends only id, with no user key, and on success also finishes
     * any open PPigeonPigeonPreviewActivity found through TaskManager.
     */
    private void reUpload() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .reUpload(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PPigeonUploadActivity.this, "正在上传图片", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if ("success".equals(bean.status)) {
                            showToast(bean.value);
                            // getActivity returns null when no preview screen is open, and in that
                            // case only this screen is finished.
                            Activity activity = TaskManager.getInstance().getActivity(PPigeonPigeonPreviewActivity.class);
                            if (activity != null) {
                                activity.finish();
                            }

                            EventBus.getDefault().post(new EventPPigeonUploadSuccess(tailColor, pigeonImg, id));
                            finish();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Saves the uploaded image and picked options to the existing record id together with neckId.
     * Success continues to reUpload() or useTicket() depending on the reUpload flag.
     */
    private void update() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .update(TaskManager.getInstance().getUserKey(), design, psTemplateId == 0 ? null : psTemplateId, psTemplateUrl, null, id, pigeonImg, pigeonEyeUrl, tailColor, neckId, eyesMsg, pigeonImgMsg, psPigeonMsgList)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if ("success".equals(bean.status)) {
                            // Depending on this flag, the record is either re-queued without a
                            // ticket or charged one ticket.
                            if (reUpload) {
                                reUpload();
                            } else {
                                useTicket();
                            }
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, any loading dialog still open is dismissed, and the chain
                        // stops without a toast.
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Creates a new record from the same values as update() but without neckId. The server returns
     * the new record's id.
     */
    private void add() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .add(TaskManager.getInstance().getUserKey(), design, psTemplateId == 0 ? null : psTemplateId, psTemplateUrl, null, id, pigeonImg, pigeonEyeUrl, tailColor, eyesMsg, pigeonImgMsg, psPigeonMsgList)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Long> bean) {
                        if ("success".equals(bean.status)) {
                            // The returned id must be stored before useTicket(), which sends it.
                            id = bean.value;
                            useTicket();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Set by showUploadDialog() and used by the Qiniu progress callbacks. It is null whenever no
     * upload dialog is open.
     */
    private StrokeOrFillRingProgressBar progressBar;
    private Dialog progressDialog;

    /**
     * Opens the ring-progress dialog that upload() drives, replacing the uploader's own progress
     * dialog.
     */
    private void showUploadDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_beauty_pigeon_upload_pigeon, null);
        progressBar = (StrokeOrFillRingProgressBar) view.findViewById(R.id.progress_bar);
        progressDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Uploads the file at path to Qiniu with the given token. The success callback stores the
     * returned url in pigeonImg and moves the chain on to add() or update().
     */
    private void upload(String token) {
        showUploadDialog();

        UploadQiniuFile uploadFile = new UploadQiniuFile();
        // The uploader's own dialog is turned off because the ring dialog opened above reports
        // progress instead.
        uploadFile.setShowProgressDialog(false);
        uploadFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String url) {
                // pigeonImg must hold the uploaded url before add() or update() reads it.
                pigeonImg = url;

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Only a first upload with no known id creates a record. A re-upload, or a launch
                // that passed an id, updates that record.
                if (!reUpload && id == null) {
                    add();
                } else {
                    update();
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed upload closes the progress dialog and stops the chain, so the user can
                // press submit again.
                showToast("上传失败请重试");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onProgress(int progress) {
                // Moves the ring progress bar created by showUploadDialog() to the progress value
                // reported by the uploader.
                progressBar.setProgress(progress);
            }
        });
        // Starts the upload of the picked file with the token from getUploadToken(), and the
        // result arrives through the listener set above.
        uploadFile.upload(path, token, 8);
    }
}
