/*
 * Shows a bottom sheet listing the signed-in user's blacklist and lets the user remove entries.
 * onCreateDialog sizes the window, reads the arguments, builds the adapter and then requests the
 * list. A delete tap opens a confirmation dialog, calls the remove endpoint and reloads the full
 * list on success. Both network calls run on the IO scheduler, deliver on the main thread and are
 * bound to the host activity's DESTROY event, which requires the attached context to be an
 * RxAppCompatActivity.
 */
package com.belrorel.souge.ui.live.fragment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.BlackListItemBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.fragment.adapter.BlackListAdapter;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlackListDialogFragment extends DialogFragment {

    private RecyclerView mRecycler;
    /**
     * Host context saved in onAttach; it is later cast to RxAppCompatActivity for lifecycle
     * binding, so the fragment must be attached to such an activity.
     */
    private Context mContext;

    private String userId;
    private BlackListAdapter mAdapter;
    private ImageView imgClose;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * @param context 上下文对象
     */
    public static BlackListDialogFragment getInstance(Context context, String agentId) {
        BlackListDialogFragment tradeDetailsDialogFragment = new BlackListDialogFragment();

        Bundle bundle = new Bundle();
        // The id passed as agentId is stored under the "userId" key that getBundles reads back.
        bundle.putString("userId", agentId);

        tradeDetailsDialogFragment.setArguments(bundle);
        return tradeDetailsDialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_black_list, null, false);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setContentView(v);
        WindowManager.LayoutParams params = win.getAttributes();
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 70% of the screen height, truncated to int, so a 2000 px screen gives a 1400
        // px tall sheet, while the width fills the screen.
        params.height = (int) (0.7 * ScreenUtils.getScreenHeight());
        win.setAttributes(params);
        win.setWindowAnimations(R.style.share_animation);
        dialog.getWindow().setAttributes(params);
        // Order matters: initView creates mAdapter before requesDatas, whose success callback
        // writes into it.
        getBundles();
        initView(v);
        requesDatas();

        return dialog;
    }


    /**
     * 请求黑名单列表
     */
    private void requesDatas() {
        // Without a login nothing is requested, so the list keeps its initial empty data and shows
        // the empty view.
        if (!TaskManager.getInstance().isLogin()) {
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).
                getBlackList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((RxAppCompatActivity) mContext).<BaseBean<List<BlackListItemBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean<List<BlackListItemBean>>>() {
                    @Override
                    public void accept(BaseBean<List<BlackListItemBean>> listBaseBean) throws Exception {
                        getDataSuccess(listBaseBean);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error, including a failed request, ends here with a generic toast,
                        // and the list is left as it was.
                        ToastUtils.showShortToast("网络异常！");

                    }
                });
    }


    private void getDataSuccess(BaseBean<List<BlackListItemBean>> listBaseBean) {
        // Comparing from the literal side keeps a null status from throwing. Any status other than
        // "success" shows the server's error tip and leaves the list untouched.
        if (!"success".equals(listBaseBean.status)) {
            ToastUtils.showShortToast("" + listBaseBean.getErrorTip());
            return;
        }

        // Replaces the whole list with the server's rows; an empty result brings back the empty
        // view set in initView.
        mAdapter.setNewData(listBaseBean.value);


    }

    /**
     * 获取传递过来的bundle信息
     */
    private void getBundles() {
        userId = getArguments().getString("userId");
    }

    private void initView(View v) {
        mRecycler = (RecyclerView) v.findViewById(R.id.recycler);
        // Starts with an empty list so the empty view can show until data arrives.
        mAdapter = new BlackListAdapter(new ArrayList<>());

        imgClose = v.findViewById(R.id.img_close);


        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_page_center, null, false);
        TextView tvText = (TextView) emptyView.findViewById(R.id.text);
        tvText.setText("暂无黑名单用户");
        mAdapter.setEmptyView(emptyView);

        // Only taps on the delete button registered in BlackListAdapter reach here; position is
        // the row index in the adapter data.
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.tv_delete) {
                showDelChekDialog(position);
            }
        });

        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();

            }
        });

    }

    private void showDelChekDialog(final int pos) {
        View dView = LayoutInflater.from(getContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null, false);
        TextView title = (TextView) dView.findViewById(R.id.title);
        title.setText("确定将该用户移除黑名单?");
        TextView cancel = (TextView) dView.findViewById(R.id.cancel);
        TextView ok = (TextView) dView.findViewById(R.id.ok);
        Dialog dialog = StyledDialog.buildCustom(mContext, dView, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the request starts, so the result shows only as
                // a toast and a reload.
                dialog.dismiss();

                deleteBlackUser(pos);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    private void deleteBlackUser(int pos) {
        if (!TaskManager.getInstance().isLogin()) {
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).
                deleteBackUser(TaskManager.getInstance().getUserKey(), mAdapter.getData().get(pos).getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((RxAppCompatActivity) mContext).<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if (!"success".equals(baseBean.status)) {
                            ToastUtils.showShortToast("" + baseBean.getErrorTip());
                            return;
                        }

                        ToastUtils.showShortToast("删除成功！");

                        // On success the whole list is fetched again instead of removing the row
                        // locally, so the shown list matches the server.
                        requesDatas();


                    }
                }, e -> {
                    ToastUtils.showShortToast("网络异常！");

                });
    }


}
