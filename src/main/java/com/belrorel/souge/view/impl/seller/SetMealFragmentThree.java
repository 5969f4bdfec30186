/*
 * Shows one tier of set-meal entries in a vertical RecyclerView. onAttach takes the list for key
 * "2" from the hosting SellerSetMealActivity, and the lazily created view hands that list to
 * SetMealRvAdapter. The cast means this fragment only works when hosted by that activity.
 */
package com.belrorel.souge.view.impl.seller;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerMemberInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.view.impl.seller.adapter.SetMealRvAdapter;

import java.util.List;

public class SetMealFragmentThree extends LazyFragment {

    private RecyclerView recyclerView;
    private List<SellerMemberInfo.MEMBERSELLERLEVELVBean> membersellerlevelvBeanList;
    private SetMealRvAdapter setMealRvAdapter;

    public SetMealFragmentThree() {
        // Required empty public constructor
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_setmeal_three);
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //从Activity获取该档位的套餐列表，传给rv
        SellerSetMealActivity act= (SellerSetMealActivity) activity;
        // Attachment runs before the view is created, so the list is stored before init builds the
        // adapter. The other three set-meal fragments use keys "0", "1" and "3".
        membersellerlevelvBeanList=act.getSetMealLis("2");
    }

    private void init() {
        recyclerView=(RecyclerView) findViewById(R.id.fragment_setmeal_three_rv);
        setMealRvAdapter=new SetMealRvAdapter(membersellerlevelvBeanList);
        // The layout manager takes its context from TaskManager instead of from this fragment's
        // activity.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(setMealRvAdapter);
    }
}
