/*
 * Shows a bottom-anchored, full-width dialog that lists five fixed authentication types and lets
 * the user pick one. Tapping a row clears the selected flag on every entry, sets it on the tapped
 * one and redraws the list, so at most one row is highlighted. The confirm button hands the last
 * tapped type to the registered listener and closes the dialog. The listener must be set before
 * confirm is pressed, because with none set the button does nothing and the dialog stays open.
 */
package com.belrorel.souge.ui.other.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.authentication.AuthenticationType;
import com.belrorel.souge.ui.other.adapter.AuthenticationTypeSelectItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationTypeSelectDialogFragment extends DialogFragment {

    RecyclerView mRecyclerView;
    private AuthenticationTypeSelectItemAdapter adapter;
    private List<AuthenticationType> list = new ArrayList<>();
    /**
     * Stays null until a row is tapped, so pressing confirm without choosing passes null to the
     * listener.
     */
    private AuthenticationType selectedType;
    private IOnTypeSelectedListener typeSelectedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        // Must come before setContentView, since Android refuses window feature requests once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_authentication_type_sselect_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // initView must run before init, which configures the mRecyclerView it looks up, and
        // initData fills list before init hands it to the adapter.
        initView(dialog);
        initData();
        init();
        return dialog;
    }

    private void initView(Dialog dialog) {
        mRecyclerView = dialog.findViewById(R.id.rv_list);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelectedListener != null){
                    typeSelectedListener.typeSelected(selectedType);
                    dismiss();
                }
            }
        });
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AuthenticationTypeSelectItemAdapter(list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the flag on every entry in list and then sets it on the tapped item;
                // notifyDataSetChanged rebinds every row so the previously highlighted one turns
                // gray again.
                selectedType = (AuthenticationType) adapter.getData().get(position);
                for (AuthenticationType item : list) {
                    item.selected = false;
                }
                selectedType.selected = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Ids 0 to 4 follow display order, and the names are the labels the adapter shows.
        AuthenticationType authenticationType_0 = new AuthenticationType();
        authenticationType_0.setId(0);
        authenticationType_0.setName("个人（鸽舍）");

        AuthenticationType authenticationType_1 = new AuthenticationType();
        authenticationType_1.setId(1);
        authenticationType_1.setName("商家");

        AuthenticationType authenticationType_2 = new AuthenticationType();
        authenticationType_2.setId(2);
        authenticationType_2.setName("公棚");

        AuthenticationType authenticationType_3 = new AuthenticationType();
        authenticationType_3.setId(3);
        authenticationType_3.setName("协会");

        AuthenticationType authenticationType_4 = new AuthenticationType();
        authenticationType_4.setId(4);
        authenticationType_4.setName("俱乐部");

        list.add(authenticationType_0);
        list.add(authenticationType_1);
        list.add(authenticationType_2);
        list.add(authenticationType_3);
        list.add(authenticationType_4);
    }

    /**
     * Stores the single callback used by the confirm button; a later call replaces the earlier
     * listener.
     */
    public void setOnTypeSelectedListener(IOnTypeSelectedListener onTypeSelectedListener){
        typeSelectedListener = onTypeSelectedListener;
    }

    /**
     * Implemented by the caller to receive the type confirmed in the dialog.
     */
    public interface IOnTypeSelectedListener {
        void typeSelected(AuthenticationType authenticationType);
    }
}
