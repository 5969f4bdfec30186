/*
 * Shows the user's photo package membership. When the screen is opened with a payment result, it
 * first shows a congratulation dialog. It then loads the package info from the service and fills
 * in the avatar, nickname, ticket counts, expiry, level color and privilege list. The info field
 * is the state shared by getInfo, setView and the button, which opens a package list dialog
 * fragment with that info and does nothing until it has loaded.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberPhotoLevelEnum;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberStatusEnum;
import com.belrorel.souge.bean.pay.PayResult;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonPackageContentListAdapter;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonPackageListDialogFragment;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BeautyPigeonMemberActivity extends BaseActivity {
    private TextView expire, title;
    private TextView count;
    private TextView packageTicket, freeTicket;
    private ImageView headImage, expireFlag;
    private TextView nickname;
    private View btn;
    private RecyclerView recycler;
    private BeautyPigeonPackageContentListAdapter adapter;
    /**
     * Null until getInfo receives a "success" reply; the button's click handler checks for this.
     */
    private BeautyPigeonPackageInfo info;
    /**
     * The congratulation dialog, kept in a field so its ok button can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_member);
        Bundle bundle = getIntent().getExtras();
        // Extras are optional. A "data" entry means the screen follows a payment, and its renew
        // flag picks between the repeat and first purchase messages.
        if (bundle != null) {
            if (bundle.containsKey("data")) {
                PayResult payResult = (PayResult) bundle.get("data");
                if (payResult.renew){
                    showDialog("恭喜您再次开通成功");
                }else {
                    showDialog("恭喜您购买套餐成功");
                }
            }
        }

        // init must run before getInfo so that the views exist by the time setView fills them.
        init();
        getInfo();
    }

    private void init() {
        // A placeholder view is sized to the status bar's height and the screen's width to fill
        // the space at the top of the immersive layout.
        View view = findViewById(R.id.status_bar);
        ImmersedStatusbarUtils.initAfterSetContentView(BeautyPigeonMemberActivity.this, null);
        int statusHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = statusHeight;
        params.width = ScreenUtils.getScreenWidth();
        view.setLayoutParams(params);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headImage = findViewById(R.id.head_image);
        nickname = findViewById(R.id.nick_name);
        expire = findViewById(R.id.expire);
        title = findViewById(R.id.title);

        count = findViewById(R.id.count);
        packageTicket = findViewById(R.id.package_ticket);
        freeTicket = findViewById(R.id.free_ticket);
        expireFlag = findViewById(R.id.flag);
        btn = findViewById(R.id.btn);

        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(BeautyPigeonMemberActivity.this));
        recycler.addItemDecoration(new RecyclerSpace(1, Color.parseColor("#E8E8E8")));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the info has loaded are ignored; afterwards the fragment receives
                // the same info object that setView changed.
                if (info != null) {
                    BeautyPigeonPackageListDialogFragment fragment = new BeautyPigeonPackageListDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", info);
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager().beginTransaction(), "BeautyPigeonPackageListFragment");
                }
            }
        });
    }

    private void getInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .getInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPackageInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonPackageInfo> beautyPigeonPackageInfoBaseBean) {
                        // A "success" reply stores the info and fills the views; any other reply
                        // shows the server's error text and leaves info null.
                        if (beautyPigeonPackageInfoBaseBean.status.equals("success")) {
                            info = beautyPigeonPackageInfoBaseBean.value;
                            setView();
                        } else {
                            showToast(beautyPigeonPackageInfoBaseBean.errorTip);
                        }
                    }

                    // Failures show a message; the views keep their layout defaults and the button
                    // stays inert.
                    @Override
                    public void onError(Throwable e) {
                        showToast("加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes the loaded info into the views. It then sets selection states and visibility from the
     * expiry status and ticket usage, colors the title by member level and builds the privilege
     * list.
     */
    private void setView() {
        RequestOptions optionalCircleCrop = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(this, info.headImg, headImage, optionalCircleCrop);
        nickname.setText(info.nickName);

        packageTicket.setText(String.valueOf(info.totalTicket));
        freeTicket.setText(String.valueOf(info.freeTicket));
        expire.setText(info.endTime);
        title.setText(info.title);
        // For example, used 3 and total 10 gives "已使用3/10券".
        count.setText("已使用" + info.usedTicket + "/" + info.totalTicket + "券");
        if (MemberStatusEnum.MEMBER_EXPIRED.equals(info.memberStatusEnum)) {
            expire.setSelected(true);
        } else {
            expire.setSelected(false);
        }
        // Only an exact match counts as used up, so used above total does not select the count.
        if (info.usedTicket == info.totalTicket) {
            count.setSelected(true);
        } else {
            count.setSelected(false);
        }

        // The flag and renew button show when the membership has expired or all tickets are used.
        // An active membership at 10/10 shows them, and one at 3/10 hides them.
        if (MemberStatusEnum.MEMBER_EXPIRED.equals(info.memberStatusEnum) || info.usedTicket == info.totalTicket) {
            expireFlag.setVisibility(View.VISIBLE);
            btn.setVisibility(View.VISIBLE);
        } else {
            expireFlag.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
        }

        // Levels other than V0, V1 and V2 keep the title's layout background.
        if (MemberPhotoLevelEnum.MEMBER_PHOTO_LEVEL_V0.equals(info.memberPhotoLevelEnum)) {
            title.setBackgroundColor(Color.parseColor("#FF853F"));
        }
        if (MemberPhotoLevelEnum.MEMBER_PHOTO_LEVEL_V1.equals(info.memberPhotoLevelEnum)) {
            title.setBackgroundColor(Color.parseColor("#FFB200"));
        }
        if (MemberPhotoLevelEnum.MEMBER_PHOTO_LEVEL_V2.equals(info.memberPhotoLevelEnum)) {
            title.setBackgroundColor(Color.parseColor("#FFCF00"));
        }

        // Replaces the first privilege's title with the ticket total, for example 10 gives
        // "10张图券". This needs a non-empty list and changes the shared info object.
        info.privilegeList.get(0).title = info.totalTicket + "张图券";
        adapter = new BeautyPigeonPackageContentListAdapter(info.privilegeList);
        recycler.setAdapter(adapter);
    }

    /**
     * Builds a single-button success dialog with the given message; the button only dismisses it.
     */
    private void showDialog(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        ImageView dialogImg = view.findViewById(R.id.dialog_img);
        dialogImg.setImageResource(R.mipmap.ic_dialog_title_success);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        content.setText(title);
        ok.setText("好的，谢谢");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The field is assigned once show returns, before any click can happen, so the ok handler
        // sees the dialog.
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }
}
