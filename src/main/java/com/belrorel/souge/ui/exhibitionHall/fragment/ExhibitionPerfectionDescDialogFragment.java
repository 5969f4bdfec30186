/*
 * Shows a bottom dialog that fetches a list of strings from ExhibitionService.getShowHallIntegrity
 * and shows each one in a list through ExhibitionPerfectionDescItemAdapter. The window is
 * configured and its views are bound before the request starts, because the reply fills
 * recyclerView. A network error shows a toast and dismisses the dialog, and a reply whose status
 * is not "success" also dismisses it. The request's Disposable is kept in a field and disposed
 * when the view is destroyed or before a new request starts.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionPerfectionDescItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ExhibitionPerfectionDescDialogFragment extends DialogFragment {
    RecyclerView recyclerView;
    private ExhibitionPerfectionDescItemAdapter adapter;
    /**
     * Handle for the running request; disposed and cleared in onDestroyView so a reply that
     * arrives after the view is gone is not delivered.
     */
    private Disposable disposable;

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroyView();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //可见的底部对话框
        final Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  /*去掉标题栏*/
        dialog.setContentView(R.layout.dialog_fragment_exhibition_perfection_desc);
        dialog.setCanceledOnTouchOutside(true);
        /* 这句是用来设置对话框的背景为透明 */
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the window to the bottom edge at full screen width; the changed attributes take
        // effect once they are set back on the window.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Views are bound first so recyclerView is set before any reply reaches onNext.
        initView(dialog);
        getShowHallIntegrity();
        return dialog;
    }

    private void initView(Dialog dialog) {
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExhibitionPerfectionDescDialogFragment.this.dismiss();
            }
        });
    }


    private void getShowHallIntegrity() {
        // Drops any earlier request so only one reply can fill the list.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .getShowHallIntegrity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误", Toast.LENGTH_SHORT).show();
                        ExhibitionPerfectionDescDialogFragment.this.dismiss();
                    }

                    // Nothing happens on completion; all UI work is done in onNext or onError.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull BaseBean<ArrayList<String>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // The adapter and layout manager are attached only on success, so the
                            // list stays empty until then.
                            adapter = new ExhibitionPerfectionDescItemAdapter(baseBean.value);
                            recyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
                            recyclerView.setAdapter(adapter);
                        } else {
                            // A non-success status closes the dialog without a message, while a
                            // network error also shows a toast.
                            ExhibitionPerfectionDescDialogFragment.this.dismiss();
                        }
                    }
                });
    }
}
