/*
 * Shows the offer dialog for the race VIP membership and caches the membership price config in a
 * static field shared by all callers. When the config is missing, showOpenVipDialog starts
 * memberConfig and returns; once the request finds an entry with rank 1, it stores it and calls
 * back into showOpenVipDialog. getConfig returns whatever is cached at call time, so its first
 * call can return null while the fetch runs in the background. isGameLiveVip judges membership
 * from the current user's flag and end date.
 */
package com.belrorel.souge.ui.gameLive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.GameLiveMemberConfig;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.GameLiveMemberActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class GameLiveVipUtil {

    /**
     * Shared cache filled by memberConfig or setConfig. It stays null until a response contains an
     * entry with rank 1.
     */
    public static GameLiveMemberConfig config;

    /**
     * The context is later cast to Activity to start GameLiveMemberActivity, so callers must pass
     * an Activity.
     */
    public static void showOpenVipDialog(final Context context) {
        if (config == null) {
            // Fetches the config and returns at once. The fetch re-enters this method once the
            // config arrives, so the dialog appears asynchronously, and it never appears if no
            // entry has rank 1.
            memberConfig(context, true);
            return;
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_game_live_open, null);
        final Dialog dialog = StyledDialog.buildCustom(context, view, Gravity.CENTER).show();
        TextView content = (TextView) view.findViewById(R.id.content);
        // The price text is built from config.money and config.year, for example "低至…元/1年" when
        // year is 1.
        if (config != null) content.setText("低至" + MoneyLongToString.convertWithoutPoint(config.money) + "元/" + config.year + "年");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityUtil.startActivity((Activity) context, GameLiveMemberActivity.class);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does not block. When the cache is empty it starts a fetch without a dialog and returns the
     * current value, which may still be null.
     */
    public static GameLiveMemberConfig getConfig(Context context) {
        if (config == null) {
            memberConfig(context, false);
        }
        return config;
    }

    public static void setConfig(GameLiveMemberConfig config) {
        GameLiveVipUtil.config = config;
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the Android main thread, so
     * the static cache is written and the dialog shown on the UI thread.
     */
    public static void memberConfig(final Context context, final boolean showDialog) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        GameLiveService service = retrofit.create(GameLiveService.class);
        Observable<BaseBean<ArrayList<GameLiveMemberConfig>>> observable = service.memberConfig();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GameLiveMemberConfig>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the loading indicator is closed on failure. The cache stays
                        // unchanged, so a later call retries.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<GameLiveMemberConfig>> baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.status.equals("success")) {
                            // Scans the list in order and keeps only the first entry whose rank is
                            // 1. Any other status, or a list with no rank-1 entry, leaves config
                            // as it was.
                            for (int i = 0; i < baseBean.value.size(); i++) {
                                if (baseBean.value.get(i).rank == 1) {
                                    config = baseBean.value.get(i);
                                    if (showDialog) showOpenVipDialog(context);
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    //比赛贵宾
    public static boolean isGameLiveVip() {
        // VIP status requires both the appointMember flag and an end date later than the system
        // time held by TaskManager. An end date equal to that time counts as expired.
        User user = TaskManager.getInstance().getUser();
        long currentSystemTime = TaskManager.getInstance().getCurrentSystemTime();
        boolean isGLVip = user.appointMember && user.appointMemberEndDate > currentSystemTime;
        return isGLVip;
    }

}
