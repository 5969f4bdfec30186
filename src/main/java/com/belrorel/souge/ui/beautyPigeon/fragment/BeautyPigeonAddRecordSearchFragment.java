/*
 * Shows a bottom-sheet dialog that searches race records for a ring number and lets the user pick
 * some of them. onCreateDialog builds the window, binds views in initView, reads the starting ring
 * number from the "data" argument, prepares the list in init and runs a first search. searchPs
 * queries the service off the main thread and replaces the list with one row per returned string.
 * Tapping a row toggles its selection, and checkBtnEnable keeps the confirm button enabled only
 * while some row is selected. setResult joins the selected records, builds a link from
 * recordRingNum, hands both to the host edit activity and closes the dialog.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonContentFillInRecordSearchAdapter;
import com.belrorel.souge.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BeautyPigeonAddRecordSearchFragment extends DialogFragment implements View.OnClickListener {
    RecyclerView recyclerView;
    private BeautyPigeonContentFillInRecordSearchAdapter adapter;
    /**
     * Ring number for the next query; the search button overwrites it with the trimmed input.
     */
    private String ringNum;
    /**
     * Ring number of the last successful search, starting as the passed argument; only setResult
     * reads it, so the link matches the listed records.
     */
    private String recordRingNum;
    /**
     * Holds each search subscription so onDestroy can dispose requests still in flight.
     */
    private final CompositeDisposable searchDisposables = new CompositeDisposable();
    EditText ringNumInput;
    TextView btn;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_beauty_pigeon_add_record_search);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 70% of the screen height, truncated by the int cast; a 2000 px screen gives a
        // 1400 px dialog.
        params.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(params);
        dialog.getWindow().setAttributes(params);
        // initView must run first because it assigns ringNumInput, which the next lines use.
        initView(dialog);
        // Requires an arguments Bundle; if none was set, getArguments returns null and this line
        // throws NullPointerException.
        ringNum = getArguments().getString("data");
        // Seeding recordRingNum lets confirm build a link even if no search has yet succeeded.
        recordRingNum = ringNum;
        ringNumInput.setText(ringNum);
        // init must come before searchPs, because the response callback writes into the adapter
        // that init creates.
        init();
        searchPs();
        return dialog;
    }

    private void initView(Dialog dialog) {
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);
        ringNumInput = (EditText) dialog.findViewById(R.id.content);
        btn = (TextView) dialog.findViewById(R.id.btn);
        // Both the confirm button and the search button go to this fragment's onClick, which
        // branches on the view id.
        btn.setOnClickListener(this);
        dialog.findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search) {
            // ringNum is overwritten before the empty check. setResult builds its URL from the
            // ring number of the listed records, not from the typed text.
            ringNum = ringNumInput.getText().toString().trim();
            if (TextUtils.isEmpty(ringNum)) {
                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入足环号", Toast.LENGTH_SHORT).show();
            } else {
                searchPs();
            }
        }
        // The confirm button's enabled state is updated by checkBtnEnable after each row tap.
        if (view.getId() == R.id.btn) {
            setResult();
        }
    }

    /**
     * Joins each selected record followed by a newline, so selecting "A" and "B" gives "A\nB\n"
     * and selecting nothing gives an empty string. The cast needs the current context to be
     * BeautyPigeonEditActivity, or it throws ClassCastException.
     */
    private void setResult() {
        List<BeautyPigeonRecordSearch> datas = adapter.getData();
        String resultValue = "";
        for (BeautyPigeonRecordSearch data :
                datas) {
            if (data.selected) {
                resultValue += (data.record + "\n");
            }
        }
        String urlValue = "http://www.ringsearch.example/ringSearch.html?searchInfo=" + recordRingNum;
        ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).addPigeonRecordAndQRCode(resultValue, urlValue);
        dismiss();
    }

    /**
     * Uses the same join as setResult. Each selected row adds at least a newline, so the result is
     * empty only when no row is selected.
     */
    private void checkBtnEnable() {
        List<BeautyPigeonRecordSearch> datas = adapter.getData();
        String resultValue = "";
        for (BeautyPigeonRecordSearch data :
                datas) {
            if (data.selected) {
                resultValue += (data.record + "\n");
            }
        }
        if (TextUtils.isEmpty(resultValue)) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // The empty view shows a no-records message whenever the adapter has no rows, including
        // before the first response arrives.
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_big_img, null);
        TextView text = (TextView) emptyView.findViewById(R.id.text);
        text.setText("没有查询到相关赛绩");
        // Starts with an empty list; searchPs later swaps in the results through setNewData.
        adapter = new BeautyPigeonContentFillInRecordSearchAdapter(R.layout.item_beauty_pigeon_content_fill_in_record_search_text_white, new ArrayList<BeautyPigeonRecordSearch>());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyPigeonRecordSearch item = (BeautyPigeonRecordSearch) adapter.getData().get(position);
                // Flips the row's flag, redraws every row, then rechecks whether confirm can be
                // pressed.
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
                checkBtnEnable();
            }
        });
    }

    private void searchPs() {
        BeautyPigeonService beautyPigeonService = RetrofitProvider.provideRetrofitInstance(4).create(BeautyPigeonService.class);
        // Captures the queried number, so recordRingNum gets the number actually searched even if
        // ringNum changes before the reply.
        final String searchedRingNum = ringNum;
        // Sends the user key and ring number; the request runs on the io scheduler and its
        // callbacks run on the main thread.
        searchDisposables.add(beautyPigeonService.searchPs(TaskManager.getInstance().getUserKey(), ringNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<String>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onError or onComplete.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<String>> beautyPigeonSearchResultBaseBean) {
                        // Any status other than "success" shows the server's errorTip and leaves
                        // the list and recordRingNum unchanged.
                        if ("success".equals(beautyPigeonSearchResultBaseBean.status)) {
                            recordRingNum = searchedRingNum;
                            // A one-element list equal to the no-data text counts as no result.
                            // A toast is shown and the current list is cleared.
                            if (beautyPigeonSearchResultBaseBean.value.size() == 1 && beautyPigeonSearchResultBaseBean.value.get(0).equals("暂无数据")) {
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                                adapter.setNewData(new ArrayList<BeautyPigeonRecordSearch>());
                            }else{
                                // Wraps each returned string in a new row object, in response
                                // order.
                                List<BeautyPigeonRecordSearch> datas=new ArrayList<>();
                                for (String data :
                                        beautyPigeonSearchResultBaseBean.value) {
                                    BeautyPigeonRecordSearch d=new BeautyPigeonRecordSearch();
                                    d.record=data;
                                    datas.add(d);
                                }
                                // setNewData replaces all rows, so earlier selections are dropped.
                                adapter.setNewData(datas);
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), beautyPigeonSearchResultBaseBean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the loading dialog; the list keeps its
                        // previous rows.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // Disposes pending searches so no callback touches the adapter after the fragment is
        // destroyed.
        searchDisposables.clear();
        super.onDestroy();
    }
}
