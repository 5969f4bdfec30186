/*
 * Shows a dialog pinned to the bottom of the screen that adds one goods record to the user's cart
 * in a chosen quantity. The caller supplies a GoodsRecord under the "data" argument.
 * onCreateDialog builds the window, binds the views, shows the record's image and price, and sets
 * up a quantity stepper that starts at 1. Tapping btn posts the record id and the stepper's number
 * through ShopService. On success it stores the returned cart count on the cached User and
 * notifies an optional IOnAddCartListener.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PigeonMedicineAddCartDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These view references are filled by initView during onCreateDialog. onClick and addToCargo
     * rely on that having run first.
     */
    ImageView img;
    AddSubUtils addSubUtils;
    TextView btn;
    View closeBtn;
    TextView priceView;
    /**
     * Assigned from the "data" argument in onCreateDialog. onClick reads its id when btn is
     * tapped.
     */
    private GoodsRecord goodsRecord;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_pigeon_medicine_add_cart);
        dialog.setCanceledOnTouchOutside(true); // Cancel outside area with touch.
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // BOTTOM gravity with MATCH_PARENT width pins the window to the lower edge across the full
        // width. The height is fixed to the value ScreenUtils.getScreenWidth() returns instead of
        // wrapping the content.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtils.getScreenWidth();
        window.setAttributes(params);

        dialog.getWindow().setAttributes(params);
        // initView must run before the argument is read, because the image and price views are
        // filled right after.
        initView(dialog);
        // Precondition: the caller must attach an arguments Bundle holding a GoodsRecord under
        // "data". Without it the dereferences that follow fail.
        goodsRecord = (GoodsRecord) getArguments().get("data");
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), goodsRecord.titleImg, img);
        priceView.setText(MoneyLongToString.convert(goodsRecord.pigeonPrice));
        // Stepper rules: start at 1, step by 1, minimum 1. A minus press that would go under the
        // minimum reaches onWarningForBuyMin, which only shows a toast. Inventory and max warnings
        // are ignored.
        addSubUtils.setMinEnable(false)
                .setStep(1).setBuyMin(1)
                .setCurrentNumber(1)
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {

                    }

                    @Override
                    public void onWarningForBuyMax(int buyMax) {

                    }

                    @Override
                    public void onWarningForBuyMin(int buyMin) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "购买数量不能少于一件", Toast.LENGTH_SHORT).show();
                    }
                });


        return dialog;
    }

    private void initView(Dialog dialog) {
        img = dialog.findViewById(R.id.img);
        addSubUtils = dialog.findViewById(R.id.add_sub);
        btn = dialog.findViewById(R.id.btn);
        closeBtn = dialog.findViewById(R.id.close);
        priceView = dialog.findViewById(R.id.price);
        btn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            this.dismiss();
        }
        if (v.getId() == R.id.btn) {
            // Sends whatever number the stepper shows at the moment of the tap.
            addToCargo(goodsRecord.id);
        }
    }

    /**
     * The quantity is read from addSubUtils, so this needs the dialog's views to exist even when
     * it is called from outside the class.
     */
    public void addToCargo(long id) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(), id, addSubUtils.getNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown from onSubscribe before the request goes out. Both terminal
                        // callbacks close it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
                        // onComplete is not called after onError, so the error path has to close
                        // the loading dialog itself.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The value field is read two ways. On success it is the new cart item
                        // count; on any other status it is cast to a message string for the toast.
                        if (baseBean.getStatus().equals("success")) {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "成功加入购物车", Toast.LENGTH_SHORT).show();
                            User user = TaskManager.getInstance().getUser();
                            // The count is written into the cached User and saved back through
                            // setUser, so TaskManager's stored user carries the updated number.
                            user.cargoNums = (int) baseBean.getValue();
                            TaskManager.getInstance().setUser(user);
                            // The dialog dismisses itself only inside this check, so with no
                            // listener set it stays open after a successful add.
                            if (addCartListener != null) {
                                addCartListener.addCartSuccess();
                                dismiss();
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), (String) baseBean.getValue(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });


    }

    /**
     * Optional callback. Null means no one is told about a successful add.
     */
    private IOnAddCartListener addCartListener;

    public interface IOnAddCartListener {
        void addCartSuccess();
    }

    public void setAddCartListener(IOnAddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }
}
