/*
 * Shows one pigeon's details, starting from the Pigeon passed in the "data" extra and reloading it
 * from the server on every resume, with delete, edit, share, pedigree and exhibition-hall actions.
 * The shared pigeon field is read by every click handler and dialog, and getPigeonDetail replaces
 * it before calling setView again. When the launching intent carries a "long" extra, the normal
 * button row is hidden. In that case only the add button shows, and it hands the pigeon back to
 * the caller as the activity result. Deleting goes through a confirm dialog, then the network
 * call, then an EventBus post and finish.
 */
package com.belrorel.souge.ui.loft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventLoftDeleteSuccess;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallPlanActivity;
import com.belrorel.souge.ui.loft.fragment.ShareLoftPigeonDetailFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.widget.GoodsTitleImageView.VideoImgViewPagerAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 信鸽详情
 */

public class LoftPigeonDetailActivity extends BaseActivity implements View.OnClickListener {

    private Pigeon pigeon;
    /**
     * Stays null unless the intent carries a "long" extra. Whether it is null is the only thing
     * onCreate checks to choose between the button row and the add button.
     */
    private Long childPigeonId=null;

    GoodsTitleImageView goodsTitleImageView;
    TextView name;
    TextView ringNum;
    TextView sex;
    TextView featherColor;
    TextView eyeSand;
    TextView pigeonSource;
    TextView pigeonType;
    TextView pigeonStatus;
    TextView lineage;
    TextView date;
    TextView description;
    View btnContainer;
    View addBtn;
    TextView exhibition;

    /**
     * Each dialog is kept in a field so that the listeners on its own buttons can dismiss it. The
     * field is assigned when the dialog is built and shown.
     */
    private Dialog deleteDialog;
    private Dialog expireDialog;
    private Dialog forbiddenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_pigeon_detail);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("信鸽详情");

        Bundle bundle=getIntent().getExtras();
        pigeon= (Pigeon) bundle.get("data");
        // LoftPigeonParentSelectActivity passes "long" when it opens this screen to pick a parent
        // for a pedigree. That switches the screen to selection mode, where the add button returns
        // the pigeon.
        if (bundle != null && bundle.containsKey("long")) {
            childPigeonId = bundle.getLong("long");
        }
        if(childPigeonId == null) {
            btnContainer.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
        } else {
            btnContainer.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        }

        //set height
        ViewGroup.LayoutParams lp=goodsTitleImageView.getLayoutParams();
        // The width is set to the full screen width and the height is set equal to it, so the
        // image pager is square. For example, a 1080 px wide screen gives a 1080 x 1080 view.
        lp.width= ScreenUtils.getScreenWidth();
        lp.height=lp.width;
        goodsTitleImageView.setLayoutParams(lp);
        // Renders the copy from the intent straight away. onResume then fetches a fresh copy and
        // renders it again.
        setView();
    }

    private void initView() {
        goodsTitleImageView=findViewById(R.id.img);
        name=findViewById(R.id.name);
        ringNum=findViewById(R.id.ring_num);
        sex=findViewById(R.id.sex);
        featherColor=findViewById(R.id.feather_color);
        eyeSand=findViewById(R.id.eye_sand);
        pigeonSource=findViewById(R.id.pigeon_source);
        pigeonType=findViewById(R.id.pigeon_type);
        pigeonStatus=findViewById(R.id.pigeon_status);
        lineage=findViewById(R.id.lineage);
        date=findViewById(R.id.date);
        description=findViewById(R.id.description);
        btnContainer=findViewById(R.id.btn_container);
        addBtn=findViewById(R.id.add);
        exhibition=findViewById(R.id.exhibition);

        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.lineage_item).setOnClickListener(this);
        findViewById(R.id.exhibition_item).setOnClickListener(this);
        addBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image and video pager once the activity is torn down.
        goodsTitleImageView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means changes made in LoftEditPigeonActivity or
        // LoftAdd2ExhibitionHallActivity appear when the user returns here.
        getPigeonDetail();
    }

    /**
     * Each branch is a separate if keyed on one view id, so exactly one branch acts per click.
     * Most branches log an analytics event before acting.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_delete");
            showDeleteDialog();
        }

        if (view.getId() == R.id.edit) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details__edt");
            ActivityUtil.startActivity(this, LoftEditPigeonActivity.class, pigeon);
        }

        if (view.getId() == R.id.share_btn) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_share");
            showShareFragment();
        }

        // Returns the current pigeon with RESULT_OK. LoftPigeonParentSelectActivity forwards this
        // result unchanged to its own caller.
        if (view.getId() == R.id.add) {
            Intent data = new Intent();
            data.putExtra("data",pigeon);
            setResult(RESULT_OK,data);
            finish();
        }

        if (view.getId() == R.id.lineage_item) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree");
            ActivityUtil.startActivity(this, LoftLineageActivity.class, pigeon);
        }


        if (view.getId() == R.id.exhibition_item) {
            // A forbidden hall takes precedence over an expired membership. The add-to-hall screen
            // opens only when neither condition holds.
            if(pigeon.showHallDTO.forbidStatus) {
                showForbiddenDialog();
            } else if(pigeon.showHallDTO.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED){
                showExpireDialog();
            } else {
                ActivityUtil.startActivity(this, LoftAdd2ExhibitionHallActivity.class, pigeon);
            }
        }
    }

    /**
     * Fills every view from the current pigeon field. Enum-backed fields and the birth date are
     * only written when non-null, so a refreshed pigeon with a null value leaves the earlier text
     * in place.
     */
    private void setView(){
        name.setText(pigeon.name);
        ringNum.setText(pigeon.ringNum);
        // imgs is a comma-separated list, so "a.jpg,b.jpg" becomes two URLs. These are passed to
        // the pager together with the video URL and the video cover image.
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            String[] urls = pigeon.imgs.split(",");
            goodsTitleImageView.setUrl(pigeon.videoUrl, pigeon.videoImg, urls);
            goodsTitleImageView.setOnImageItemClickListener(new VideoImgViewPagerAdapter.IOnImageItemClickListener() {
                @Override
                public void imageItemClick(int position) {
                    // The image browser receives the raw comma-separated string and the tapped
                    // position, not the split array.
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    bundle.putString("data",pigeon.imgs);
                    ActivityUtil.startActivity(LoftPigeonDetailActivity.this, ImageBrowseActivity.class,bundle);
                }
            });
        }
        if(pigeon.sexEnum!=null){
            sex.setText(pigeon.sexEnum.getName());
        }
        featherColor.setText(pigeon.featherColor);
        if(pigeon.eyedSandEnum!=null){
            eyeSand.setText(pigeon.eyedSandEnum.getName());
        }
        if(pigeon.pigeonSourceEnum!=null){
            pigeonSource.setText(pigeon.pigeonSourceEnum.getName());
        }
        if(pigeon.pigeonTypeEnum!=null){
            pigeonType.setText(pigeon.pigeonTypeEnum.getName());
        }
        if(pigeon.pigeonStatusEnum!=null){
            pigeonStatus.setText(pigeon.pigeonStatusEnum.getName());
        }
        lineage.setText(pigeon.lineage);
        if(pigeon.bornTime!=null){
            date.setText(TimeUtils.millis2String(pigeon.bornTime, "yyyy-MM-dd"));
        }
        // Shows a placeholder text when the description is null or empty.
        if (TextUtils.isEmpty(pigeon.detailDescription)) {
            description.setText("暂无详情描述");
        } else {
            description.setText(pigeon.detailDescription);
        }

        if (pigeon.showHallStatusEnum==PigeonShowHallStatusEnum.未同步到展厅) {
            exhibition.setText("去添加");
        } else {
            exhibition.setText("已添加");
        }

        // Both the selected state and the label follow whether showHallStatusEnum is the
        // not-synced value. The pigeon is drawn as selected only once it is in the hall.
        if (pigeon.showHallStatusEnum==PigeonShowHallStatusEnum.未同步到展厅) {
            exhibition.setSelected(false);
            exhibition.setText("未添加");
        } else {
            exhibition.setSelected(true);
            exhibition.setText("已添加");
        }

    }

    /**
     * 获取信鸽详细信息
     */
    private void getPigeonDetail() {
        // Requests the pigeon by the id of the current field on the IO scheduler and delivers the
        // result on the main thread. The request is disposed when the activity is destroyed. On
        // "success" the field is replaced and the views are redrawn; on "error" the server's
        // errorTip is shown. Any other status is ignored, and a transport failure shows the
        // generic network error.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .getPigeonDetail(TaskManager.getInstance().getUserKey(),pigeon.id,false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Pigeon>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Pigeon> bean) {
                        if (bean.getStatus().equals("success")) {
                            pigeon= (Pigeon) bean.value;
                            setView();
                        } else if (bean.getStatus().equals("error")) {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除信鸽
     */
    private void deletePigeonInfo(){
        // Shows a loading dialog in onStart and dismisses it in either onError or onComplete. On
        // "success" it shows a toast and posts EventLoftDeleteSuccess carrying the deleted pigeon
        // to EventBus subscribers, then closes this screen. An "error" status shows the server's
        // errorTip and keeps the screen open.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LoftService.class)
                .deletePigeonInfo(TaskManager.getInstance().getUserKey(),pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoftPigeonDetailActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            showToast("删除成功");
                            EventBus.getDefault().post(new EventLoftDeleteSuccess(pigeon));
                            finish();
                        } else if (bean.getStatus().equals("error")) {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Confirming starts the delete request and then dismisses the dialog. The request does not
     * depend on the dialog, so it carries on after the dismiss. Cancel only dismisses.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(LoftPigeonDetailActivity.this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView message=view.findViewById(R.id.content);
        message.setText("确认删除该展品？");
        TextView delete=view.findViewById(R.id.ok);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePigeonInfo();
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog= StyledDialog.buildCustom(LoftPigeonDetailActivity.this,view, Gravity.CENTER).show();
    }

    /**
     * Passes the current pigeon as the serializable "data" argument and shows the share fragment
     * as a dialog under the "share_fragment" tag.
     */
    public void showShareFragment() {

        ShareLoftPigeonDetailFragment shareFragment = new ShareLoftPigeonDetailFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("data", pigeon);
        shareFragment.setArguments(bundle);

        // show share fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        shareFragment.show(fragmentTransaction, "share_fragment");
    }

    /**
     * The renew button dismisses the dialog and then opens ExhibitionHallPlanActivity. It passes
     * the hall's showHallDTO as "data" and false as "boolean".
     */
    private void showExpireDialog() {
        View view = LayoutInflater.from(LoftPigeonDetailActivity.this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView message = view.findViewById(R.id.content);
        message.setText("展厅已过期，将影响您正常使用，建议您赶紧续费哦~");
        TextView renew = view.findViewById(R.id.ok);
        renew.setText("去续费");
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText("取消");

        renew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                expireDialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon.showHallDTO);
                bundle.putBoolean("boolean", false);

                ActivityUtil.startActivity(LoftPigeonDetailActivity.this, ExhibitionHallPlanActivity.class, bundle);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                expireDialog.dismiss();
            }
        });
        expireDialog = StyledDialog.buildCustom(LoftPigeonDetailActivity.this, view, Gravity.CENTER).show();
    }

    /**
     * The message text is the forbidMsg supplied by the server. Both buttons only dismiss the
     * dialog.
     */
    private void showForbiddenDialog() {
        View view = LayoutInflater.from(LoftPigeonDetailActivity.this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView message = view.findViewById(R.id.content);
        message.setText(pigeon.showHallDTO.forbidMsg);
        TextView contact = view.findViewById(R.id.ok);
        contact.setText("联系客服");
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText("取消");

        contact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                forbiddenDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                forbiddenDialog.dismiss();
            }
        });
        forbiddenDialog = StyledDialog.buildCustom(LoftPigeonDetailActivity.this, view, Gravity.CENTER).show();
    }

}
