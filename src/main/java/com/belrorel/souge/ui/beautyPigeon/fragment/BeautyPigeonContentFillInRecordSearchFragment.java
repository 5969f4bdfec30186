/*
 * Shows a bottom-sheet dialog that looks up race records for a ring number and returns the chosen
 * ones to BeautyPigeonContentFillInActivity. onCreateDialog sizes the window, binds the views,
 * fills in the ring number from that activity and, when it is non-empty, starts searchPs before
 * init builds the adapter. Each search result replaces the list. Tapping rows toggles them, and
 * the confirm button joins the selected records into one string, hands it back with the ring
 * number and dismisses the dialog.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonRecordSearch;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonContentFillInActivity;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonContentFillInRecordSearchAdapter;
import com.belrorel.souge.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

//美鸽 - > 填写信息 - > 赛绩查询对话框
public class BeautyPigeonContentFillInRecordSearchFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The ring number last searched or typed; it starts as the activity's value and is what
     * setResult sends back.
     */
    private String ringNum;
    RecyclerView recyclerView;
    EditText ringNumInput;
    private BeautyPigeonContentFillInRecordSearchAdapter adapter;
    /**
     * Kept so onDestroyView can cancel a search that is still running.
     */
    private Disposable searchDisposable;

    @Override
    public void onDestroyView() {
        // Disposing here keeps a late response from updating the adapter or showing toasts after
        // the view is gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_beauty_pigeon_content_fill_in_record_search);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 设置宽度为屏宽, 靠近屏幕底部。
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is 70% of the screen, cut to an int; for example 2000 px gives 1400.
        lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(lp);
        dialog.getWindow().setAttributes(lp);

        initView(dialog);

        ringNum = ((BeautyPigeonContentFillInActivity)TaskManager.getInstance().getCurrentContext()).ringNum;
        ringNumInput.setText(ringNum);

        if (!TextUtils.isEmpty(ringNum)) {
            // searchPs runs before init creates the adapter. This works because the response is
            // delivered later on the main thread, after onCreateDialog and init have finished.
            searchPs();
        }

        init();
        return dialog;
    }

    private void initView (Dialog dialog) {
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);
        ringNumInput = (EditText) dialog.findViewById(R.id.content);
        dialog.findViewById(R.id.search).setOnClickListener(this);
        dialog.findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            // The trimmed input becomes ringNum before the empty check, so an empty search also
            // clears the value that setResult returns.
            ringNum = ringNumInput.getText().toString().trim();
            if (TextUtils.isEmpty(ringNum)) {
                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入足环号", Toast.LENGTH_SHORT).show();
            } else {
                searchPs();
            }
        }
        if (v.getId() == R.id.btn) {
            setResult();
        }
    }

    private void setResult() {
        // Starts with a newline and adds each selected record followed by a newline; for example,
        // selecting A and B gives "\nA\nB\n", and selecting none gives just "\n".
        String res = "\n";
        for (BeautyPigeonRecordSearch i : adapter.getData()) {
            if (i.selected) {
                res = res + i.record + "\n";
            }
        }
        ((BeautyPigeonContentFillInActivity)TaskManager.getInstance().getCurrentContext()).setRingNumAndRecord(ringNum, res);
        dismiss();
    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        View empty = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img, null);
        TextView tx = (TextView) empty.findViewById(R.id.text);
        tx.setText("没有查询到相关赛绩");
        adapter = new BeautyPigeonContentFillInRecordSearchAdapter(R.layout.item_beauty_pigeon_content_fill_in_record_search_text_33,new ArrayList<BeautyPigeonRecordSearch>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyPigeonRecordSearch item = (BeautyPigeonRecordSearch) adapter.getData().get(position);
                // Each tap flips one row, so any number of records can be selected at the same
                // time.
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void searchPs () {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(4);
        searchDisposable = retrofit.create(BeautyPigeonService.class).searchPs(TaskManager.getInstance().getUserKey(), ringNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<String>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is closed in onError and in onComplete.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<String>> value) {
                        if ("success".equals(value.status)) {
                            // The server reports no results as a single placeholder entry. In that
                            // case the previous results and their selections are cleared.
                            if (value.value.size() == 1 && value.value.get(0).equals("暂无数据")) {
                                adapter.setNewData(new ArrayList<BeautyPigeonRecordSearch>());
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                            } else {
                                List<BeautyPigeonRecordSearch> list = new ArrayList<>();
                                // Each string becomes a new record object, so selections made on
                                // an earlier search are lost when the list is replaced.
                                for (String i : value.value) {
                                    BeautyPigeonRecordSearch beautyPigeonRecordSearch = new BeautyPigeonRecordSearch();
                                    beautyPigeonRecordSearch.record = i;
                                    list.add(beautyPigeonRecordSearch);
                                }
                                adapter.setNewData(list);
                            }
                        } else {
                            // A non-success status shows the server's errorTip and leaves the
                            // previous results and their selections in place.
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), value.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "查询失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
