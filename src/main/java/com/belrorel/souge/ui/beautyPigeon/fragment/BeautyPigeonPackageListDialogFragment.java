/*
 * Shows a bottom sheet that lists photo-membership packages in a horizontal row, lets the user
 * keep at most one selected, and on confirmation creates the membership on the server before
 * opening the cashier screen. The field beautyPackage holds the current choice, and each package's
 * selected flag mirrors it for the adapter. onCreateDialog preselects the first package, the item
 * click handler keeps the field and the flags in step, and the confirm button reads the field.
 * createPhotoMember then sends beautyPackage.id to the server and hands the returned record id to
 * CashierActivity.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackage;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonPackageListAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BeautyPigeonPackageListDialogFragment extends DialogFragment {
    private BeautyPigeonPackageInfo info;
    private RecyclerView packageRecycler;
    private BeautyPigeonPackageListAdapter packageListAdapter;
    /**
     * Current choice, or null when nothing is selected; whenever it is non-null, its selected flag
     * is true.
     */
    private BeautyPigeonPackage beautyPackage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_beauty_pigeon_package_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 紧贴底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
        window.setAttributes(lp);

        // Needs a BeautyPigeonPackageInfo under the key "data". An empty memberPhotoConfigList
        // leaves nothing selected.
        info = (BeautyPigeonPackageInfo) getArguments().get("data");

        // Sets both the flag and the field so the first package is highlighted and can be
        // confirmed without a tap.
        if (!info.memberPhotoConfigList.isEmpty()) {
            info.memberPhotoConfigList.get(0).selected = true;
            beautyPackage = info.memberPhotoConfigList.get(0);
        }
        packageRecycler = (RecyclerView) dialog.findViewById(R.id.package_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);// 设置 RecyclerView 布局方式为水平布局
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        packageRecycler.setLayoutManager(layoutManager);
        RecyclerSpace recyclerSpace = new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#FFFFFF"));
        packageRecycler.addItemDecoration(recyclerSpace);

        packageListAdapter = new BeautyPigeonPackageListAdapter(info.memberPhotoConfigList);
        packageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Three cases keep at most one item selected. With nothing selected, the tapped
                // item becomes the choice. Tapping the selected item again toggles it off. Tapping
                // another item moves the selection. Example: A is selected; tapping A clears it
                // and nulls the field, and tapping B instead clears every flag and selects B.
                if(beautyPackage==null)
                {
                    beautyPackage = (BeautyPigeonPackage) adapter.getItem(position);
                    beautyPackage.selected = true;
                }else
                {
                    if(beautyPackage.id==((BeautyPigeonPackage) adapter.getItem(position)).id)
                    {
                        beautyPackage.selected=!beautyPackage.selected;

                        if(!beautyPackage.selected)
                        {
                            // Clearing the field makes the confirm button show the prompt instead
                            // of submitting.
                            beautyPackage=null;
                        }

                    }else
                    {
                        // Clears every item, not only the previous choice, so no stale flag
                        // remains in the list.
                        for(BeautyPigeonPackage beautyPigeonPackage:(List<BeautyPigeonPackage>)adapter.getData())
                        {
                            beautyPigeonPackage.selected=false;
                        }
                        beautyPackage = (BeautyPigeonPackage) adapter.getItem(position);
                        beautyPackage.selected=true;
                    }
                }
                // A full refresh redraws both the old and the new highlighted items.
                adapter.notifyDataSetChanged();
            }
        });
        packageRecycler.setAdapter(packageListAdapter);

        dialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null field means no package is chosen, so a toast asks the user to pick one
                // and nothing is sent.
                if(beautyPackage==null)
                {
                    Toast.makeText(TaskManager.getInstance().getCurrentContext(),"请选择套餐类型",Toast.LENGTH_SHORT).show();
                }else
                {
                    // The sheet closes before the request starts. The request's loading dialog,
                    // toasts and navigation use TaskManager's current context, not this fragment.
                    dismiss();
                    createPhotoMember();
                }
            }
        });
        return dialog;
    }

    private void createPhotoMember() {

        // Runs the createPhotoMember call with the user key and the chosen package id on the io
        // scheduler and delivers the result on the main thread.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .createPhotoMember(TaskManager.getInstance().getUserKey(),beautyPackage.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog cannot be cancelled and stays until onError or
                        // onComplete dismisses it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),"请稍后",false,false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"网络错误，请重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> baseBean) {
                        // Only a status of "success" leads to payment; any other status shows the
                        // server's errorTip.
                        if(baseBean.getStatus().equals("success"))
                        {
                            Bundle bundle = new Bundle();
                            // CashierActivity receives the returned record id under "id", the
                            // goods type under "name" and true under "boolean". The cast below
                            // requires the current context to be an Activity.
                            bundle.putLong("id",baseBean.value.id);
                            bundle.putSerializable("name", GoodType.beauty_pigeon);
                            bundle.putBoolean("boolean", true);
                            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                                    CashierActivity.class, bundle);

                        }else
                        {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(),baseBean.errorTip,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
