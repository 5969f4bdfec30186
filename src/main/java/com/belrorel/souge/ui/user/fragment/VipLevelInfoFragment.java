/*
 * Shows the privilege list for one membership level in a RecyclerView. The creator must supply an
 * "index" argument and a serialized MemberPrivilege under "data". The index picks one of
 * MEMBER_LEVEL_V1 to MEMBER_LEVEL_V5 from its memberPrivilegeMap, and that list feeds a
 * MemberPrivilegeItemAdapter.
 */
package com.belrorel.souge.ui.user.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.vip.MemberPrivilege;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.user.adapter.MemberPrivilegeItemAdapter;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.widget.divider.RecyclerSpace;

public class VipLevelInfoFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private MemberPrivilegeItemAdapter adapter;
    private LinearLayout listView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_vip_level_info);
        // Both arguments are read without checks, so the fragment must be created with a Bundle
        // holding "index" and "data".
        int index = getArguments().getInt("index");
        MemberPrivilege memberPrivilege = (MemberPrivilege) getArguments().getSerializable("data");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        LinearLayoutManager manager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        manager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list size itself to its content.
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        // Each index maps to the level one above it: 0 gives V1 and 2 gives V3. An index outside 0
        // to 4 leaves adapter null.
        if (index == 0) {
            adapter = new MemberPrivilegeItemAdapter(memberPrivilege.memberPrivilegeMap.MEMBER_LEVEL_V1);
        }
        if (index == 1) {
            adapter = new MemberPrivilegeItemAdapter(memberPrivilege.memberPrivilegeMap.MEMBER_LEVEL_V2);
        }
        if (index == 2) {
            adapter = new MemberPrivilegeItemAdapter(memberPrivilege.memberPrivilegeMap.MEMBER_LEVEL_V3);
        }
        if (index == 3) {
            adapter = new MemberPrivilegeItemAdapter(memberPrivilege.memberPrivilegeMap.MEMBER_LEVEL_V4);
        }
        if (index == 4) {
            adapter = new MemberPrivilegeItemAdapter(memberPrivilege.memberPrivilegeMap.MEMBER_LEVEL_V5);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so this list does not take part in nested scrolling with
        // its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Adds 10dp of spacing between rows, converted to pixels for the current display and drawn
        // in opaque white.
        recyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 10.0F), Color.parseColor("#FFFFFFFF")));
    }
}
