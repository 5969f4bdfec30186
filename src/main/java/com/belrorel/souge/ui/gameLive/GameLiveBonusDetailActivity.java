/*
 * Shows a pigeon's race bonus detail for one competition, using the competition id, ring number,
 * type and name passed in the launching intent. onCreate binds the views, reads the extras into
 * fields, then requests the detail from the server. A successful reply fills the header texts and
 * hands the appointment list to the adapter. It also keeps the pigeon record that the "my pigeon"
 * and "history" buttons need before they can open the next screen. Share captures the root layout
 * twice, once plain and once with a bottom logo image, saves both as PNG files and passes the two
 * paths to a share fragment.
 */
package com.belrorel.souge.ui.gameLive;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.PigeonBonusDetailBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.adapter.GameLivePigeonBonusDetailAdapter;
import com.belrorel.souge.ui.home.fragment.GameLiveShareFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GameLiveBonusDetailActivity extends BaseActivity implements View.OnClickListener {
    private long competitionId;//比赛点id
    private String ringNum;//足环
    private int type;//单赛/环赛
    private String competitionName;//赛事名称
    /**
     * Any value above zero takes precedence over the server's best rank; -1 means none was passed.
     */
    private int externalRank = -1;//从外部传入的最佳排名
    private boolean showBottom;//是否展示“我的鸽子”,“历史成绩”

    private ImageView share;
    private LinearLayout layoutRoot;
    private TextView ringNumView;//活环 编号
    private TextView title;//标题
    private TextView name;//鸽主
    private TextView rank;//最佳排名
    private TextView backTime;//归巢时间
    private TextView speed;//分速
    private TextView featherColor;//羽色
    private TextView total;//累计奖金
    private RecyclerView recycler;
    private GameLivePigeonBonusDetailAdapter adapter;
    private TextView userPigeon;//我的鸽子
    private TextView pigeonHistory;//该鸽历史成绩
    private LinearLayout layoutBottom;

    /**
     * Assigned only when a reply carries a pigeon, so it stays null until then and both navigation
     * buttons check it before building a bundle.
     */
    private PigeonBonusDetailBean.PigeonBean pigeonBean;
    /**
     * Created on the first share and reused afterwards, so that its showing state can block
     * repeated share taps.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_live_bonus_detail);
        setBackListener();
        initView();
        // Must run after initView because it writes straight into the bound views, and before
        // requestDatas because the request reads the ids it stores.
        getIntentData();
        requestDatas();
    }

    private void getIntentData() {
        showBottom=getIntent().getBooleanExtra("showBottom",true);
        competitionId=getIntent().getLongExtra("competitionId",0);
        ringNum=getIntent().getStringExtra("ringNum");
        competitionName=getIntent().getStringExtra("competitionName");
        type=getIntent().getIntExtra("type",0);
        externalRank=getIntent().getIntExtra("externalRank",-1);
        // Setting the rank here lets updateTopDatas skip the server value; for example,
        // externalRank 3 keeps showing NO.3 whatever bestRank is returned.
        if(externalRank>0){
            rank.setText("最佳排名："+"NO."+externalRank);
        }
        ringNumView.setText(""+ringNum);
        title.setText(""+competitionName);
        layoutBottom.setVisibility(showBottom?View.VISIBLE:View.GONE);
    }

    private void initView() {
        layoutRoot=findViewById(R.id.layout_root);
        ringNumView = findViewById(R.id.ring_num);
        share = findViewById(R.id.share);
        title = findViewById(R.id.title);
        name = findViewById(R.id.name);
        rank = findViewById(R.id.rank);
        backTime = findViewById(R.id.back_time);
        speed = findViewById(R.id.speed);
        featherColor = findViewById(R.id.feather_color);
        total = findViewById(R.id.total);
        recycler = findViewById(R.id.recycler);
        userPigeon = findViewById(R.id.user_pigeon);
        pigeonHistory = findViewById(R.id.pigeon_history);
        layoutBottom=findViewById(R.id.layout_bottom);
        adapter=new GameLivePigeonBonusDetailAdapter(new ArrayList<>());
        View emptyView =  LayoutInflater.from(this).inflate(R.layout.empty_page_center, null, false);
        TextView textView=emptyView.findViewById(R.id.text);
        textView.setText("暂无数据");
        emptyView.findViewById(R.id.img).setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        share.setOnClickListener(this);
        userPigeon.setOnClickListener(this);
        pigeonHistory.setOnClickListener(this);
    }

    private void requestDatas() {
        // The reply is parsed on the io scheduler and delivered on the main thread, because the
        // callbacks update views.
        RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class)
                .getGameLiveDetail(TaskManager.getInstance().getUserKey(),competitionId,ringNum,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(bean -> {
                    getDatasSuccess(bean);
                }, throwable -> {
                    ToastUtils.showShortToast(""+throwable.getMessage());
                });
    }

    /**
     * 请求成功
     * @param bean
     */
    private void getDatasSuccess(BaseBean<PigeonBonusDetailBean> bean) {
        // Comparing from the literal means a null status also counts as failure and only shows the
        // error tip.
        if(!"success".equals(bean.status)){
            ToastUtils.showShortToast(""+bean.errorTip);
            return;
        }
        updateTopDatas(bean.value);
        // When the list is empty, the adapter shows the empty view set up in initView, with its
        // text and no image.
        adapter.setNewData(bean.value.getAppointList());
    }

    private void updateTopDatas(PigeonBonusDetailBean detailBean) {
        // With no pigeon in the reply, the owner, return time, speed and colour keep their layout
        // defaults and pigeonBean stays null.
        if(detailBean.getPigeon()!=null){
            pigeonBean=detailBean.getPigeon();
            name.setText("鸽主："+detailBean.getPigeon().getOwner());
            backTime.setText("归巢："+(TextUtils.isEmpty(detailBean.getPigeon().getCometime())?"-":detailBean.getPigeon().getCometime()));
            speed.setText("分速："+(TextUtils.isEmpty(detailBean.getPigeon().getSpeed())?"-":detailBean.getPigeon().getSpeed()));
            featherColor.setText("羽色："+(TextUtils.isEmpty(detailBean.getPigeon().getTezheng())?"-":detailBean.getPigeon().getTezheng()));
        }
        // Uses the server's best rank only when no positive rank came from the intent.
        if(externalRank<=0){
            rank.setText("最佳排名："+"NO."+detailBean.getBestRank());
        }
        if(detailBean.getBonus()>0){
            // The bonus is divided by 100 and then truncated to a whole number, so 12345 gives
            // 123.45 and shows 123; zero or negative shows "-".
            double realAmout=detailBean.getBonus()/100d;
            int amount=(int)realAmout;
            total.setText(""+amount);
        }else{
            total.setText("-");
        }
    }

    @Override
    public void onClick(View v) {
        // Share needs no loaded data, while the other two buttons require a loaded pigeon and a
        // logged-in user.
        switch (v.getId()){
            case R.id.share:
                clickShare();
                break;
            case R.id.user_pigeon://我的鸽子
                if(pigeonBean==null){
                    ToastUtils.showShortToast("网络异常！未查询到数据");
                    return;
                }
                // When not logged in, it only calls login; the user has to tap the button again
                // afterwards to navigate.
                if(TaskManager.getInstance().isLogin()){
                    ActivityUtil.startActivity(this, GameLiveUserPigeonsActivity.class,setBundle());
                }else{
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.pigeon_history://历史成绩
                if(pigeonBean==null){
                    ToastUtils.showShortToast("网络异常！未查询到数据");
                    return;
                }
                if(TaskManager.getInstance().isLogin()){
                    ActivityUtil.startActivity(this, GameLivePigeonHistoryActivity.class,setBundle());
                }else{
                    TaskManager.getInstance().login();
                }
                break;
        }
    }

    /**
     * Must be called only after pigeonBean is set, because it reads the owner from it; both
     * callers check for null first.
     */
    private Bundle setBundle() {
        Bundle bundle=new Bundle();
        bundle.putLong("competitionId",competitionId);
        bundle.putString("userName",pigeonBean.getOwner());
        bundle.putString("ringNum",ringNum);
        bundle.putString("competitionName",competitionName);
        bundle.putInt("type",type);
        return bundle;
    }

    /**
     * 点击分享后，截图后分享
     */
    private void clickShare() {
        // A dialog that is still showing means a share is already in progress, so the tap is
        // ignored.
        if(dialog==null){
            dialog=StyledDialog.buildLoading(this,"加载中...",false,false).show();
        }else{
            if(dialog.isShowing()){
                return;
            }else {
                dialog.show();
            }
        }
        // Both captures run on the UI thread, posted after the dialog is shown. The result is then
        // used to close the dialog and open the share sheet.
        layoutRoot.post(() -> {
            String s = shareImage();
            String imgWithLogo= shareImageWithLogo();
            runOnUiThread(() -> {
                dialog.dismiss();
                GameLiveShareFragment shareFragment = new GameLiveShareFragment();
                Bundle bundle = new Bundle();
                bundle.putString("string",s);  // 存上
                bundle.putString("imgWithLogo",imgWithLogo);  // 存上
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager().beginTransaction(),"share_fragment");
            });
        });
    }

    /**
     * 不包含Logo
     */
    private String shareImage() {
        // The timestamp gives each capture its own file name, so earlier shares are not
        // overwritten.
        String s=getExternalFilesDir("share")+"/game_live_detail_"+System.currentTimeMillis()+".png";
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.buildDrawingCache();
        // Cuts the bottom padding off the cached image, keeping the full measured width and the
        // top part of the view.
        Bitmap bitmap = Bitmap.createBitmap(layoutRoot.getDrawingCache(),
                0,
                0,
                layoutRoot.getMeasuredWidth(),
                layoutRoot.getMeasuredHeight() - layoutRoot.getPaddingBottom());
        // The cache is switched off and destroyed right after copying, so the next capture
        // rebuilds it from the current layout.
        layoutRoot.setDrawingCacheEnabled(false);
        layoutRoot.destroyDrawingCache();
        ImageUtils.save(bitmap, s, Bitmap.CompressFormat.PNG);
        return s;
    }

    /**
     * 加载Logo
     */
    private String shareImageWithLogo() {
        String s=getExternalFilesDir("share")+"/game_live_detail_logo_"+System.currentTimeMillis()+".png";
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layoutRoot.getDrawingCache(),
                0,
                0,
                layoutRoot.getMeasuredWidth(),
                layoutRoot.getMeasuredHeight() - layoutRoot.getPaddingBottom());
        layoutRoot.setDrawingCacheEnabled(false);
        layoutRoot.destroyDrawingCache();


        // The logo image is joined below the captured view and the combined bitmap replaces the
        // plain one before saving.
        bitmap=ImageUtils.mergeTopBottomBitmap(bitmap,ImageUtils.getBitmap(getResources(),R.mipmap.pic_share_live_bottom));
        ImageUtils.save(bitmap, s, Bitmap.CompressFormat.PNG);
        return s;
    }
}
