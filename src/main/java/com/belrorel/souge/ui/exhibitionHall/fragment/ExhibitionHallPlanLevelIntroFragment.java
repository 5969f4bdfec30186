/*
 * Shows the plan's level introductions: the ExhibitionHallPlanInfo passed in the arguments under
 * "data" supplies introduceList, which a vertical RecyclerView lists through
 * ExhibitionHallPlanLevelIntroItemAdapter.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionHallPlanInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallPlanLevelIntroItemAdapter;

public class ExhibitionHallPlanLevelIntroFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_hall_plan_level_intro);
        init();
    }

    private void init() {
        // The arguments must carry an ExhibitionHallPlanInfo under "data"; the cast and the
        // introduceList read both depend on it.
        ExhibitionHallPlanInfo exhibitionHallPlanInfo = (ExhibitionHallPlanInfo) getArguments().get("data");
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        ExhibitionHallPlanLevelIntroItemAdapter adapter = new ExhibitionHallPlanLevelIntroItemAdapter(exhibitionHallPlanInfo.introduceList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
    }

}
