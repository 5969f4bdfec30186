/*
 * Shows the follow-up screen after a pigeon is added, offering to add its lineage, add it to an
 * exhibition hall, or finish. The pigeon arrives in the intent extras under "data" and is read in
 * onCreate. Its showHallDTO decides whether the hall action opens a forbidden-notice dialog, an
 * expiry dialog leading to the hall plan screen, or the add-to-hall screen. When the hall is
 * forbidden, a system chat account is fetched up front so that the forbidden dialog's contact
 * button can open a conversation with it.
 */
package com.belrorel.souge.ui.loft;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallPlanActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 新增鸽子
 */
public class LoftAddPigeonAddedActivity extends BaseActivity implements View.OnClickListener {
    private Rongyun rongyun;
    private Pigeon pigeon;
    private Dialog expireDialog;
    private Dialog forbiddenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_add_pigeon_added);
        initView();
        // The intent must carry a Pigeon under "data" with a non-null showHallDTO, because
        // forbidStatus is read right away to prefetch the support account.
        pigeon = (Pigeon) getIntent().getExtras().get("data");
        if (pigeon.showHallDTO.forbidStatus)
            getSystemRongYunAccount();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("完善信息");
    }

    private void initView() {
        findViewById(R.id.add_lineage).setOnClickListener(this);
        findViewById(R.id.add_exhibition).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_lineage) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree");
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", pigeon);
            bundle.putBoolean("boolean", true);
            ActivityUtil.startActivity(this, LoftLineageActivity.class, bundle);
        }
        if (view.getId() == R.id.add_exhibition) {
            // Forbidden is checked before expiry, so a hall that is both forbidden and expired
            // shows only the forbidden dialog.
            if (pigeon.showHallDTO.forbidStatus) showForbiddenDialog();
            else if (pigeon.showHallDTO.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) showExpireDialog();
            else ActivityUtil.startActivity(this, LoftAdd2ExhibitionHallActivity.class, pigeon);
        }
        if (view.getId() == R.id.btn) {
            finish();
        }
    }

    private void showExpireDialog() {
        // Both dialogs reuse this two-button layout, giving its ok and cancel buttons their own
        // text and handlers each time.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("展厅已过期，将影响您正常使用，建议您赶紧续费哦~");
        TextView lek = view.findViewById(R.id.ok);
        lek.setText("去续费");
        TextView rem = view.findViewById(R.id.cancel);
        rem.setText("取消");
        lek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon.showHallDTO);
                bundle.putBoolean("boolean", false);
                ActivityUtil.startActivity(LoftAddPigeonAddedActivity.this, ExhibitionHallPlanActivity.class, bundle);
            }
        });
        rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireDialog.dismiss();
            }
        });
        // Kept in a field so the button handlers, created before the dialog exists, can dismiss it
        // when clicked.
        expireDialog = StyledDialog.buildCustom(LoftAddPigeonAddedActivity.this, view, Gravity.CENTER).show();
    }

    private void showForbiddenDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(pigeon.showHallDTO.forbidMsg);
        TextView lek = view.findViewById(R.id.ok);
        lek.setText("联系客服");
        TextView rem = view.findViewById(R.id.cancel);
        rem.setText("取消");
        lek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the prefetch has not succeeded yet, the tap only retries the fetch and the
                // dialog still closes, so the user must reopen it and tap again to start the chat.
                if (rongyun == null) getSystemRongYunAccount();
                else ChatRoomKit.startConversation(LoftAddPigeonAddedActivity.this, rongyun.eUserId, rongyun.nickName);
                forbiddenDialog.dismiss();
            }
        });
        rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenDialog.dismiss();
            }
        });
        forbiddenDialog = StyledDialog.buildCustom(LoftAddPigeonAddedActivity.this, view, Gravity.CENTER).show();
    }

    private void getSystemRongYunAccount() {
        // Fetches the support account on an IO thread and handles it on the main thread; errors
        // are ignored, so rongyun stays null and the next contact tap retries.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean r) {
                        // Only a success status fills rongyun: the response value is copied from a
                        // map into its fields by reflection, then registered with ChatRoomKit as
                        // the user info for that id, name and avatar.
                        if (r.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map) r.getValue(), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
