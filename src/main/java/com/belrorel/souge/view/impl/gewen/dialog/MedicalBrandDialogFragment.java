/*
 * Shows a left-side drawer that lists medicine brands and opens GeyaoListActivity filtered by the
 * tapped brand, with "type" set to a long -1. The brand request's subscription is held in a
 * CompositeDisposable that onDestroy clears, so a response arriving after the drawer is destroyed
 * is not delivered to its callbacks. A StyledDialog loading indicator is shown when the request
 * starts and dismissed when it ends.
 */
package com.belrorel.souge.view.impl.gewen.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.MedicialBrand;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.gewen.adapter.MedicalBrandDialogAdapter;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MedicalBrandDialogFragment extends DialogFragment {
    ListView listView;
    TextView title;
    private MedicalBrandDialogAdapter adapter;
    /**
     * Holds the live request so that onDestroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.drawer_list);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_fragment_drawer_medical_type_list);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        // 宽度为屏宽的三分之二、靠在屏幕左侧、全高。
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.LEFT;
        lp.width = ScreenUtils.getScreenWidth() / 3 * 2;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView(dialog);
        title.setText("按牌找药");

        adapter = new MedicalBrandDialogAdapter(getActivity());
        listView.setAdapter(adapter);
        loadMedicalBrand();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows hold the MedicialBrand objects passed to setData, so the cast matches the
                // adapter's contents.
                MedicialBrand brand = (MedicialBrand)parent.getAdapter().getItem(position);

                Intent intent = new Intent(getActivity(),
                        GeyaoListActivity.class);
                // The brand's id goes in "brand", while "type" receives a long -1.
                intent.putExtra("brand",brand.id);
                intent.putExtra("type",(long)-1);
                intent.putExtra("name",brand.brandName);
                startActivity(intent);
                dismiss();
            }
        });

        return dialog;
    }

    private void initView(Dialog dialog) {
        listView =  dialog.findViewById(R.id.listview);
        title =  dialog.findViewById(R.id.title);
    }

    public void loadMedicalBrand() {
        // subscribeWith returns the observer itself, which is a Disposable, so it can be added to
        // the container and cancelled later.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class).
                loadMedicalBrand().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableObserver<BaseBean<ArrayList<MedicialBrand>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<MedicialBrand>> bean) {
                        if (bean.getStatus().equals("success")) {
                            List<MedicialBrand> lst = new ArrayList<>();
                            // Copies the response into a new list before handing it to the
                            // adapter.
                            for(MedicialBrand brand : bean.getValue()){
                                lst.add(brand);
                            }

                            // Replaces the adapter's contents, so loading again does not duplicate
                            // rows.
                            adapter.setData(lst);
                        } else {
                            Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        // The loading dialog is closed on error as well as on completion, so it
                        // never stays on screen after the request ends.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // A request still on its way has nothing to show once the drawer is gone.
        disposables.clear();
        // clear disposes every held subscription but leaves the container usable, unlike dispose.
        super.onDestroy();
    }



}
