/*
 * Lets the user choose a seller deposit in a bottom sheet, from six preset amounts or a typed
 * custom one, and submits it to AuctionService. Tapping a preset and typing both update the beans'
 * selection flags and run the same limit check, which briefly shows a fading warning view when the
 * amount times 100 plus the user's seller caution money is above 1000000. The submit button
 * prefers typed text, otherwise uses the preset at oldSelection, and on a success response opens
 * the cashier activity and dismisses. The pending request is cancelled when the view is destroyed.
 */
package com.belrorel.souge.ui.authentication.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.IdentificationRecord;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.authentication.ItemBean;
import com.belrorel.souge.ui.authentication.adapter.DepositSellerAdapter;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepositAddDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * View references filled by initView(Dialog); they are null until onCreateDialog runs.
     */
    RecyclerView depositSellerRv;
    EditText depositSellerEdit;
    TextView toastView;
    /**
     * Backs the adapter; exactly one preset is flagged selected after a tap, and none after a
     * custom amount is typed.
     */
    private List<ItemBean> itemBeanList = new ArrayList<>();
    private DepositSellerAdapter depositSellerAdapter;
    /**
     * Index of the last tapped preset, starting at 0 to match the preset selected in initView().
     * Typing does not reset it, so submitting with an empty field falls back to this preset even
     * if no cell is highlighted.
     */
    private int oldSelection = 0;
    /**
     * Holds the submit request so onDestroyView can cancel it and keep its callbacks from touching
     * a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bottom gravity with match-parent width turns the dialog into a full-width sheet along
        // the bottom edge.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //除去title
        dialog.setContentView(R.layout.dialog_fragment_deposit_add);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // initView(Dialog) must run before initView(), which wires adapters and listeners onto the
        // views it looks up.
        initView(dialog);
        getArguments();
        initView();
        return dialog;
    }

    private void initView(Dialog dialogView) {
        depositSellerRv = dialogView.findViewById(R.id.deposit_seller_rv);
        depositSellerEdit = dialogView.findViewById(R.id.deposit_seller_edit);
        toastView = dialogView.findViewById(R.id.toast);

        // Only the submit button is routed to onClick.
        dialogView.findViewById(R.id.btn).setOnClickListener(this);
    }

    private void initView() {
        // Builds six presets with ids 0 to 5 and amounts 500 to 5000; only the first starts
        // selected.
        for (int i = 0; i <= 5; i++) {
            ItemBean bean = new ItemBean();
            bean.setId(i);
            switch (i) {
                case 0:
                    bean.setContent("500");
                    bean.setSelection(true);
                    break;
                case 1:
                    bean.setContent("1000");
                    bean.setSelection(false);
                    break;
                case 2:
                    bean.setContent("2000");
                    bean.setSelection(false);
                    break;
                case 3:
                    bean.setContent("3000");
                    bean.setSelection(false);
                    break;
                case 4:
                    bean.setContent("4000");
                    bean.setSelection(false);
                    break;
                case 5:
                    bean.setContent("5000");
                    bean.setSelection(false);
                    break;
            }
            itemBeanList.add(bean);
        }

        depositSellerAdapter = new DepositSellerAdapter(itemBeanList);
        // Three columns lay the six presets out as two rows.
        depositSellerRv.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 3));
        depositSellerRv.setAdapter(depositSellerAdapter);

        depositSellerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is cleared from every bean and set on the tapped one, then the whole
                // list is redrawn so the previous highlight goes away.
                oldSelection = position;
                for (ItemBean item : depositSellerAdapter.getData()) {
                    item.setSelection(false);
                }
                depositSellerAdapter.getData().get(position).setSelection(true);
                depositSellerAdapter.notifyDataSetChanged();
                // Clearing the field fires onTextChanged with empty text, which the watcher
                // ignores, so the preset just selected keeps its highlight and the typed amount no
                // longer overrides it at submit.
                depositSellerEdit.setText("");


                User user = TaskManager.getInstance().getUser();
                // The preset amount is scaled by 100 and added to the user's existing seller
                // caution money; for example 5000 gives 500000, and with 600000 already held the
                // total 1100000 exceeds 1000000, so the warning shows. The warning does not undo
                // the selection.
                if (Integer.parseInt(depositSellerAdapter.getData().get(position).getContent()) * 100 + user.getSellerCautionMoney() > 1000000L) {
                    toastView.setVisibility(View.VISIBLE);
                    // The warning stays fully visible for 2000 ms, then fades from alpha 1 to 0
                    // over 400 ms.
                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                    ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(toastView, alpha);
                    scaleAnim.setStartDelay(2000);
                    scaleAnim.setDuration(400);
                    scaleAnim.setInterpolator(new AnticipateOvershootInterpolator());
                    scaleAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Alpha is restored to 1 while the view is hidden so the next warning
                            // starts opaque.
                            toastView.setAlpha(1f);
                            toastView.setVisibility(View.GONE);
                        }
                    });
                    scaleAnim.start();
                }
            }
        });

        depositSellerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typed text deselects all presets, leaving the typed amount as the one submit
                // will use.
                if (!TextUtils.isEmpty(s)) {
                    for (ItemBean item : itemBeanList) {
                        item.setSelection(false);
                    }
                    depositSellerAdapter.notifyDataSetChanged();

                    // Same limit as the preset check: typed 8000 becomes 800000 before the caution
                    // money is added. The text is trimmed and read as a long, and the scaling is
                    // done in long arithmetic.
                    if ((Long.parseLong(s.toString().trim()) * 100L + TaskManager.getInstance().getUser().getSellerCautionMoney()) > 1000000L) {
                        toastView.setVisibility(View.VISIBLE);
                        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(toastView, alpha);
                        scaleAnim.setStartDelay(2000);
                        scaleAnim.setDuration(400);
                        scaleAnim.setInterpolator(new AnticipateOvershootInterpolator());
                        scaleAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                toastView.setAlpha(1f);
                                toastView.setVisibility(View.GONE);
                            }
                        });
                        scaleAnim.start();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The warning starts hidden and only appears when a limit check trips.
        toastView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // A typed amount takes precedence over the presets; above 10000 it is rejected
                // with a toast and nothing is sent.
                if (!depositSellerEdit.getText().toString().equals("")) {
                    if (Long.parseLong(depositSellerEdit.getText().toString()) > 10000L) {
                        ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "卖家保证金不能超过1万元");
                    } else {
                        submitSellerIdentification(depositSellerEdit.getText().toString());
                    }
                } else {
                    // With an empty field, the preset at oldSelection is submitted.
                    submitSellerIdentification(depositSellerAdapter.getData().get(oldSelection).getContent());
                }
                break;

        }
    }

    /**
     * Sends the amount with "00" appended, the string form of multiplying by 100, so "500" goes
     * out as "50000", matching the times-100 scale used in the limit checks. The request runs on
     * the io scheduler and reports on the main thread because the callbacks touch the UI.
     */
    private void submitSellerIdentification(String money) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .submitSellerIdentification(
                        TaskManager.getInstance().getUserKey(),
                        money + "00"
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean>() {
                    // onStart runs on subscription, before the request is made, so the loading
                    // dialog covers the whole call.
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures close the loading dialog and show a generic retry message; the
                        // sheet stays open so the user can try again.
                        StyledDialog.dismissLoading();
                        ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "提交失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On success the response value is treated as a map and copied into an
                        // IdentificationRecord, whose foundRecordId and memberDegree are passed as
                        // the id and name extras to the cashier screen; the sheet then closes. Any
                        // other status shows the server's error tip and keeps the sheet open.
                        if (baseBean.status.equals("success")) {
                            IdentificationRecord identificationRecord = new IdentificationRecord();
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), identificationRecord);
                            Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), AuctionAuthenticationCashierActivity.class);
                            intent.putExtra("id", identificationRecord.foundRecordId);
                            intent.putExtra("name", identificationRecord.memberDegree);
                            startActivity(intent);
                            dismiss();
                        } else {
                            //卖家身份认证失败
                            ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), baseBean.getErrorTip());
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending request but leaves the container reusable if the view is
        // created again.
        disposables.clear();
        super.onDestroyView();
    }
}
