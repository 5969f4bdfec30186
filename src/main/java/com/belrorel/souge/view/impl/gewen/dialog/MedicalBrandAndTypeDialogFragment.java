/*
 * Shows a left-side drawer that lists medicine brands followed by medicine types, and opens
 * GeyaoListActivity for the entry the user taps. The brand request runs first and replaces the
 * adapter's data. When it ends, with or without an error, the type request starts and appends its
 * entries, so brands come first whenever both succeed. Each entry is tagged 1 for a brand or 2 for
 * a type, and the click handler uses that tag to pick which of the "brand" and "type" extras
 * carries the id. Each request shows a StyledDialog loading indicator when it starts and dismisses
 * it when it ends.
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
import com.belrorel.souge.bean.shop.MedicalBrandAndType;
import com.belrorel.souge.bean.shop.MedicialBrand;
import com.belrorel.souge.bean.shop.MedicialType;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.gewen.adapter.MedicalBrandAndTypeAdapter;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MedicalBrandAndTypeDialogFragment extends DialogFragment {
    ListView listView;
    TextView title;
    private MedicalBrandAndTypeAdapter adapter;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.drawer_list);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the next line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_fragment_drawer_medical_type_list);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        // 宽度为屏宽的三分之二、靠在屏幕左侧、全高。
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.LEFT;
        // The division runs first in integer arithmetic, so a 1000 px screen gives 333 * 2 = 666
        // px.
        lp.width = ScreenUtils.getScreenWidth() / 3 * 2;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // The list and title fields stay null until initView runs, so it must come before they are
        // used below.
        initView(dialog);
        title.setText("产品分类");

        adapter = new MedicalBrandAndTypeAdapter(getActivity());
        listView.setAdapter(adapter);
        loadMedicalBrand();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row holds a MedicalBrandAndType built by one of the two loaders, whose tag
                // tells whether its id is a brand id or a type id.
                MedicalBrandAndType brand = (MedicalBrandAndType)parent.getAdapter().getItem(position);

                Intent intent = new Intent(getActivity(),
                        GeyaoListActivity.class);
                // A brand entry sends its id as "brand" and a long -1 as "type"; an entry tagged
                // neither 1 nor 2 would send only "name".
                if(brand.type==1){
                    intent.putExtra("brand",brand.id);
                    intent.putExtra("type",(long)-1);
                }
                if(brand.type==2){
                    intent.putExtra("brand",(long)-1);
                    intent.putExtra("type",brand.id);
                }


                intent.putExtra("name",brand.brandOrTypeName);
                startActivity(intent);
                // Closes the drawer once the list screen has been started.
                dismiss();
            }
        });

        return dialog;
    }

    private void initView(Dialog dialog) {
        listView = dialog.findViewById(R.id.listview);
        title = dialog.findViewById(R.id.title);
    }

    /**
     * Builds ShopService from the Retrofit instance for key 0, performs the request on the io
     * scheduler and delivers the callbacks on the main thread.
     */
    public void loadMedicalBrand() {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class).
                loadMedicalBrand().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseBean<ArrayList<MedicialBrand>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<MedicialBrand>> bean) {
                        // Any status other than "success" produces only the error toast, and the
                        // adapter keeps its current data.
                        if (bean.getStatus().equals("success")) {
                            List<MedicalBrandAndType> lst = new ArrayList<>();
                            for (MedicialBrand brand : bean.getValue()) {
                                MedicalBrandAndType model = new MedicalBrandAndType();
                                model.id = brand.id;
                                model.type = 1;
                                model.brandOrTypeName = brand.brandName;
                                lst.add(model);
                            }

                            // setData replaces whatever the adapter held, which puts the brands at
                            // the top before the types are appended.
                            adapter.setData(lst);
                        } else {
                            // The toast and loading dialog use the application context, so they do
                            // not rely on this fragment still being attached.
                            Toast.makeText(TaskManager.getApplicationContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getApplicationContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        // A failed brand request still goes on to load types, so the drawer can
                        // show types without brands.
                        loadMedicalType();

                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // RxJava ends a stream with either onError or onComplete, never both, so
                        // each brand load starts the type load exactly once.
                        loadMedicalType();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(TaskManager.getApplicationContext(), "加载中...", true, false).show();
                    }
                });
    }


    /**
     * Called only after the brand request ends, so its entries are appended after any brands.
     */
    public void loadMedicalType() {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class).
                loadMedicalType().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseBean<ArrayList<MedicialType>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<MedicialType>> bean) {
                        if (bean.getStatus().equals("success")) {
                            List<MedicalBrandAndType> lst = new ArrayList<>();
                            for (MedicialType type : bean.getValue()) {
                                MedicalBrandAndType model = new MedicalBrandAndType();
                                model.id = type.id;
                                model.type = 2;
                                model.brandOrTypeName = type.typeName;
                                lst.add(model);
                            }

                            // addData appends rather than replaces, so the brand entries set
                            // earlier stay at the top.
                            adapter.addData(lst);
                        } else {
                            Toast.makeText(TaskManager.getApplicationContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getApplicationContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Closes the loading dialog that this request's onStart opened.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getApplicationContext(), "加载中...", true, false).show();
                    }
                });
    }
}
