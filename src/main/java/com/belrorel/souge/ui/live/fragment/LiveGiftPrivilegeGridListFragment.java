/*
 * Splits a live room's privilege gifts into pages of at most eight and shows the page chosen by
 * the "index" argument in a four-column grid. The room comes from the "data" argument, and each
 * page copies its own slice of the room's gift list into the adapter. Tapping a gift toggles it
 * and clears the selected flag on every other gift in the room, including those on other pages.
 * The result goes to the parent LiveGiftListFragment.
 */
package com.belrorel.souge.ui.live.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LiveGift;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.adapter.LiveGiftPrivilegeGridListItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftPrivilegeGridListFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    private List<LiveGift> list = new ArrayList<>();
    private LiveGiftPrivilegeGridListItemAdapter adapter;
    private LiveRoom liveRoom;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_gift_grid_list);

        liveRoom = (LiveRoom) getArguments().get("data");
        // index is the zero-based page number. With 20 gifts, 20 / 8 = 2, so pages 0 and 1 take
        // items 0–7 and 8–15 through the else branch, and page 2 takes 16–19. With 5 gifts, page 0
        // takes all five.
        int index = getArguments().getInt("index");

        // Each page shows up to 8 gifts; the last page takes whatever remains
        if (index == liveRoom.livePrivilegeGiftList.size() / 8 || liveRoom.livePrivilegeGiftList.size() < 8) {
            for (int i = index * 8; i < liveRoom.livePrivilegeGiftList.size(); i++) {
                list.add(liveRoom.livePrivilegeGiftList.get(i));
            }
        } else {
            for (int i = index * 8; i < index * 8 + 8; i++) {
                list.add(liveRoom.livePrivilegeGiftList.get(i));
            }
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 4));
        initAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Other pages can clear this page's selected flags without notifying this adapter, so the
        // grid is redrawn whenever the page becomes visible.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initAdapter() {
        adapter = new LiveGiftPrivilegeGridListItemAdapter(list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LiveGift selectedLiveGift = (LiveGift) baseQuickAdapter.getItem(position);
                // The flag is toggled on the gift object shared with liveRoom's list. Tapping a
                // selected gift therefore deselects it, and the loop below clears the flag on
                // every other gift, so at most one gift is selected across all pages.
                selectedLiveGift.selected = !selectedLiveGift.selected;
                for (LiveGift e : liveRoom.livePrivilegeGiftList) {
                    if (e.equals(selectedLiveGift)) {
                        continue;
                    }
                    e.selected = false;
                }
                baseQuickAdapter.notifyDataSetChanged();
                // getParentFragment must be a LiveGiftListFragment or the cast throws. It receives
                // the tapped gift even when that tap just deselected it, so its selected flag
                // tells which case happened.
                LiveGiftListFragment liveGiftListFragment = (LiveGiftListFragment) getParentFragment();
                liveGiftListFragment.setSelectedGift(selectedLiveGift);
            }
        });
    }
}
