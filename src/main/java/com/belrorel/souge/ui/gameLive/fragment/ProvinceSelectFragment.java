/*
 * Shows a full-width dialog anchored at the top of the screen, listing provinces read from the
 * bundled province.json asset, and reports the tapped City to a listener. The caller passes the
 * anchor's screen coordinates as "x" and "y" and the current selection as "id". onCreateDialog
 * builds the window, initView finds the views, the coordinates become padding on the container so
 * the list starts at the anchor, and init fills the list with the current id passed to the
 * adapter. A tap on a list item or on the surrounding container closes the dialog.
 */
package com.belrorel.souge.ui.gameLive.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.ui.gameLive.adapter.ProvinceSelectItemAdapter;
import com.belrorel.souge.utils.BarUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProvinceSelectFragment extends DialogFragment {


    private Activity activity;
    private ProvinceSelectItemAdapter adapter;
    private IOnCitySelectedListener listener;
    private long selectedId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so getProvinces and the status bar height lookup have an Activity to work with.
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_province_select_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

        initView(dialog);

        int[] location = new int[2];

        container.getLocationOnScreen(location);

        selectedId = getArguments().getLong("id");
        int x = getArguments().getInt("x");
        // The status bar height is taken off y because the padding is applied inside the dialog
        // window, not measured from the top of the screen.
        int y = getArguments().getInt("y") - BarUtils.getStatusBarHeight(activity);

        container.setPadding(x, y, 0, 0);

        init();

        return dialog;
    }

    View container;
    RecyclerView mRecyclerView;

    private void initView(Dialog dialog) {
        container = dialog.findViewById(R.id.container);
        mRecyclerView = dialog.findViewById(R.id.recycler);
        // A tap on the container area around the list dismisses the dialog without a selection.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceSelectFragment.this.dismiss();
            }
        });
    }

    private void init() {
        // selectedId, which is 0 when no province is chosen, is passed to the adapter together
        // with the list.
        adapter = new ProvinceSelectItemAdapter(getProvinces(), selectedId);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is dismissed even when no listener is set, so the selection is then
                // dropped.
                if (listener != null) {
                    City city = (City) adapter.getData().get(position);
                    listener.onCitySelected(city);
                }
                dismiss();
            }
        });
    }

    /**
     * Reads the asset line by line, joins the lines with "\r\n" and parses the text as a City
     * array with fastjson. On any exception the stack trace is printed and the empty list is
     * returned. The reader is closed in finally whether or not parsing succeeded.
     */
    private List<City> getProvinces() {
        List<City> provinces = new ArrayList<>();
        BufferedReader reader = null;
        try {
            InputStream in = activity.getAssets().open("province.json");
            StringBuffer sb = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null)
                sb.append(line).append("\r\n");
            provinces = JSON.parseArray(sb.toString(), City.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return provinces;
    }

    public void setIOnCitySelectedListener(IOnCitySelectedListener listener) {
        this.listener = listener;
    }

    public interface IOnCitySelectedListener {
        void onCitySelected(City city);
    }
}
