/*
 * Runs the fourth step of the pigeon picture flow. It loads design templates from the server into
 * a two-column grid, lets the user hold at most one selected template, and checks ticket rules
 * before submitting. When creation starts, it requests the template list and an upload token at
 * the same time. Submitting uploads any local pigeon and eye images through UploadQiniuFile in a
 * chain, then sends the task with the remote URLs and the template id. The fields template,
 * uploadToken and uploadDialog, plus the inherited psLog, carry state between these callbacks.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.pigeonPic.adapter.PigeonPicTemplateItemAdapter;
import com.belrorel.souge.ui.pigeonPic.service.PigeonPicSaveAndUploadService;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 选择模板页面，第四步
 */
public class PigeonPicStepFourTemplateActivity extends PigeonPicBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the template detail screen; onActivityResult only reacts to this code.
     */
    public static final int TEMPLATE_DETAIL = 99;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PigeonPicTemplateItemAdapter adapter;
    private TextView lastBtn;
    private TextView btn;
    private Dialog uploadDialog;
    /**
     * Empty until getUploadToken gets a "success" response; upload refuses to start while it is
     * empty.
     */
    private String uploadToken;
    /**
     * The one selected template, or null when none is picked; uploadPs reads its id, so submission
     * depends on it being non-null.
     */
    private BeautyPigeonPsTemplate template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_step_four_template);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("选择模板");
        initView();
        // The template request and the token request run independently, so the token may arrive
        // before or after the list.
        psTemplateList();
        getUploadToken();
    }

    private void initView() {
        initViewBase();
        mRecyclerView = findViewById(R.id.recycler);
        // Starts empty; psTemplateList replaces the data once the server answers.
        adapter = new PigeonPicTemplateItemAdapter(new ArrayList<BeautyPigeonPsTemplate>());
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items to fill gaps, and the null
        // item animator stops full refreshes after a selection from animating.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setItemAnimator(null);


        // The adapter shows this view whenever its data list is empty, for example after a server
        // reply with no templates.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView mTextView = ((TextView) emptyView.findViewById(R.id.text));
        mTextView.setText("没有相关内容哦");
        adapter.setEmptyView(emptyView);


        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection rules: with nothing selected, the tapped item becomes the template;
                // tapping the held template again toggles it off; tapping a different item clears
                // every flag and selects the new one. Example: A is held and the user taps B, so
                // every flag turns false, template becomes B and B.selected becomes true.
                if (template == null) {
                    template = ((BeautyPigeonPsTemplate) adapter.getItem(position));
                    template.selected = true;
                } else {
                    // Items are compared by id, not by reference, because the held template may be
                    // a copy returned from the detail screen.
                    if (template.id == ((BeautyPigeonPsTemplate) adapter.getItem(position)).id) {
                        template.selected = !template.selected;
                        if (!template.selected) {
                            // The held object may not be the grid item, so the grid item's flag is
                            // cleared separately on the next line.
                            template = null;
                            ((BeautyPigeonPsTemplate) adapter.getItem(position)).selected = false;
                        }
                    } else {
                        for (Object temp : adapter.getData()) {
                            ((BeautyPigeonPsTemplate) temp).selected = false;
                        }
                        template = ((BeautyPigeonPsTemplate) adapter.getItem(position));
                        template.selected = true;
                    }
                }

                // The submit button is enabled exactly while a template is held.
                if (template == null) {
                    btn.setEnabled(false);
                } else {
                    btn.setEnabled(true);
                }




                // A full refresh is used because up to two items can change their selected look in
                // one tap.
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.enlarge:
                        BeautyPigeonPsTemplate beautyPigeonPsTemplate = (BeautyPigeonPsTemplate) adapter.getItem(position);
                        // Opens the detail screen for this item; the result comes back through
                        // onActivityResult under TEMPLATE_DETAIL.
                        ActivityUtil.startActivityForResult(PigeonPicStepFourTemplateActivity.this, PigeonPicStepTemplateDetailActivity.class, beautyPigeonPsTemplate, TEMPLATE_DETAIL);
                        break;
                }
            }
        });

        lastBtn = findViewById(R.id.last);
        btn = findViewById(R.id.btn);
        // Disabled until the user picks a template.
        btn.setEnabled(false);
        lastBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.last) {
            // Going back reopens step three with psLog and closes this screen, instead of relying
            // on the back stack.
            ActivityUtil.startActivity(this, PigeonPicStepThreeFormActivity.class, psLog);
            finish();
        }
        if (i == R.id.btn) {
            // The analytics event is logged on every tap, before any check.
            MobclickAgent.onEvent(this, "home_design_start_submit");

            if (template == null) {
                showToast("请选择模板");
                return;
            }

            // Editing an existing task skips the ticket checks. Otherwise at least one ticket is
            // required, and if photoEndTime is set it must be later than currentTime. Example:
            // photoEndTime 100 and currentTime 150 give the expired message whatever the ticket
            // count; a null photoEndTime leaves only the ticket count check.
            if (psLog.psTask.isModify) {
                showSubmitDialog();
            } else {
                if (psLog.photoEndTime == null) {
                    if (psLog.residueTicket > 0) {
                        showSubmitDialog();
                    } else {
                        showTicketNotEnoughDialog("图券不足，开通套餐获得更多权限");
                    }
                } else {
                    if (psLog.photoEndTime > psLog.currentTime) {
                        if (psLog.residueTicket > 0) {
                            showSubmitDialog();
                        } else {
                            showTicketNotEnoughDialog("图券不足，开通套餐获得更多权限");
                        }
                    } else {
                        showTicketNotEnoughDialog("图券已失效，请重新开通套餐");
                    }
                }
            }

        }

    }

    public void psTemplateList() {

        // The request passes null for its filter. bindUntilEvent(DESTROY) disposes the
        // subscription when the activity is destroyed, so late replies do not touch destroyed
        // views.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .psTemplateList(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<BeautyPigeonPsTemplate>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonPsTemplate>>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is closed in
                        // onNext or onError.
                        StyledDialog.buildLoading(PigeonPicStepFourTemplateActivity.this, "请稍后", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Only resets the pull-to-refresh state; onNext already closed the loading
                        // dialog.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BeautyPigeonPsTemplate>> baseBeanResult) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(baseBeanResult.status)) {
                            // An empty reply clears the adapter so its empty view shows.
                            if (baseBeanResult.getValue().size() < 1) {
                                showToast("没有更多了");
                                adapter.clear();
                                return;
                            }
                            adapter.loadMoreComplete();
                            // setNewData replaces the whole list, so items loaded before are
                            // dropped.
                            adapter.setNewData(baseBeanResult.value);
                        } else {
                            showToast(baseBeanResult.errorTip);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Turns load-more off and scrolls to the top before reloading; the spinner stays on until
        // onComplete or onError resets it.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        psTemplateList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case TEMPLATE_DETAIL:
                    // The detail screen returns a template under "data" with its selected flag. A
                    // selected result becomes the held template; a deselected one clears the held
                    // template only if the ids match.
                    BeautyPigeonPsTemplate temp = (BeautyPigeonPsTemplate) data.getExtras().get("data");
                    if (temp.selected) {
                        template = temp;
                    } else {
                        if (null != template) {
                            if (template.id == temp.id) {
                                template = null;
                            }
                        }
                    }
                    // Re-syncs every grid flag by id so only the held template shows as selected.
                    // Example: held id 5 means item 5 takes template.selected and all others
                    // become false.
                    for (BeautyPigeonPsTemplate bptTemp : adapter.getData()) {
                        if (template == null) {
                            bptTemp.selected = false;
                        } else {
                            if (bptTemp.id == template.id) {
                                bptTemp.selected = template.selected;
                            } else {
                                bptTemp.selected = false;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    btn.setEnabled(true);
                    break;
            }
        }
    }

    private void showSubmitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        final Dialog dialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
        TextView content = dialogView.findViewById(R.id.content);
        // A null task id means a new task, so the message warns that one ticket will be used; an
        // existing task is not told about a ticket.
        if (psLog.psTask.id == null) {
            content.setText("提交设计后信息将无法修改并需消耗 1 张图券，确认提交？");
        } else {
            content.setText("提交设计后信息将无法修改，确认提交？");
        }
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView ok = dialogView.findViewById(R.id.ok);
        cancel.setText("取消");
        ok.setText("确认");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The uploading dialog is kept in uploadDialog so every later success, failure or
                // cancel path can close it.
                showUploadingDialog();

                // Submission starts with the first pending local file: the pigeon path as type 8,
                // otherwise the eye path as type 9. If neither path is set, it submits directly
                // when pigeonImg already holds a value.
                if (!TextUtils.isEmpty(psLog.psTask.pigeonPath)) {
                    upload(8, psLog.psTask.pigeonPath);
                } else if (!TextUtils.isEmpty(psLog.psTask.pigeonEyePath)) {
                    upload(9, psLog.psTask.pigeonEyePath);
                } else if (!TextUtils.isEmpty(psLog.psTask.pigeonImg)) {
                    uploadPs();
                }

            }
        });
    }

    private void showTicketNotEnoughDialog(String text) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        final Dialog dialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
        TextView content = dialogView.findViewById(R.id.content);
        content.setText(text);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView ok = dialogView.findViewById(R.id.ok);
        cancel.setText("取消");
        ok.setText("去开通");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Opens the membership screen with psLog; this screen stays open underneath.
                ActivityUtil.startActivity(PigeonPicStepFourTemplateActivity.this, PigeonPicMemberActivity.class, psLog);
            }
        });
    }

    private void showUploadingDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pigeon_pic_uploading, null);
        // Stored in the field because the upload and submit callbacks, not this method, decide
        // when to close it.
        uploadDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
    }


    /**
     * 获取图床token
     */
    protected void getUploadToken() {
        // This request is not bound to the activity lifecycle and ignores errors; a failed fetch
        // leaves uploadToken empty until upload asks again.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBeanResult) {

                        if ("success".equals(baseBeanResult.status)) {
                            uploadToken = baseBeanResult.value;
                        }
                    }
                });
    }

    /**
     * Type 8 uploads the pigeon image and type 9 the eye image; the type is also passed to the
     * uploader and decides which task field gets the returned URL.
     */
    private void upload(final int type, String url) {
        // Without a token, the upload closes the dialog, requests a new token and asks the user to
        // retry instead of uploading.
        if (TextUtils.isEmpty(uploadToken)) {
            if (uploadDialog != null) {
                uploadDialog.dismiss();
                uploadDialog = null;
            }
            getUploadToken();
            showToast("请重试");
            return;
        }

        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        // The uploader's own progress dialog is turned off because uploadDialog is already on
        // screen.
        uploadQiniuFile.setShowProgressDialog(false);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String url) {

                // The remote URL replaces the local path, and the path is set to null so a retry
                // does not upload it again. Example: with both paths set, the chain runs
                // upload(8), then upload(9), then uploadPs.
                if (8 == type) {
                    psLog.psTask.pigeonImg = url;
                    psLog.psTask.pigeonPath = null;

                    if (!TextUtils.isEmpty(psLog.psTask.pigeonEyePath)) {
                        upload(9, psLog.psTask.pigeonEyePath);
                    } else {
                        uploadPs();
                    }
                }
                if (9 == type) {
                    psLog.psTask.eyesImg = url;
                    psLog.psTask.pigeonEyePath = null;
                    uploadPs();
                }
            }

            @Override
            public void onFailed(String message) {
                // Files already uploaded keep their null paths, so a retry after a failure resumes
                // from the first file still pending.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                    uploadDialog = null;
                }
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                    uploadDialog = null;
                }
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        uploadQiniuFile.upload(url, uploadToken, type);
    }


    public void uploadPs() {
        // Sends the task fields together with the remote image URLs and the selected template id.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .uploadPs(TaskManager.getInstance().getUserKey(), psLog.psTask.id, psLog.psTask.pigeonImg, psLog.psTask.eyesImg, psLog.psTask.ringNum, psLog.psTask.pigeonUser, psLog.psTask.pigeonry, psLog.psTask.results, psLog.psTask.lineageMsg, template.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPsTask>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes both the shared loading dialog and the uploading dialog before
                        // showing the network error.
                        StyledDialog.dismissLoading();
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonPsTask> baseBeanResult) {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                        // On success a new task deletes its local draft, and an existing task
                        // (non-null id) also closes the list and unqualified screens. The success
                        // screen then opens and all four step screens, including this one, are
                        // finished.
                        if (baseBeanResult.status.equals("success")) {
                            if (!psLog.psTask.isModify) {
                                PigeonPicSaveAndUploadService.deleteFromLocal();
                            }

                            if (psLog.psTask.id != null) {
                                TaskManager.getInstance().finishActivity(PigeonPicListActivity.class);
                                TaskManager.getInstance().finishActivity(PigeonPicUnqualifiedActivity.class);
                            }

                            ActivityUtil.startActivity(PigeonPicStepFourTemplateActivity.this, PigeonPicStepSubmitSuccessActivity.class);

                            TaskManager.getInstance().finishActivity(PigeonPicStepOneSelectPigeonActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepTwoSelectPigeonEyeActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepThreeFormActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepFourTemplateActivity.class);
                        } else {
                            showToast(baseBeanResult.errorTip);
                        }
                    }
                });
    }

}
