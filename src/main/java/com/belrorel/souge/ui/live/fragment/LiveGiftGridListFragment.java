/*
 * Shows one page of a live room's gift list as a four-column grid of at most eight gifts, picked
 * by the "index" argument from the LiveRoom passed as "data". Selection is single across all
 * pages: a tap toggles the gift, clears the flag on every other gift in the room's full list and
 * reports the gift to the parent LiveGiftListFragment. Because other pages share those gift
 * objects, each page redraws when it becomes visible so it shows the current selection.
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
import com.belrorel.souge.ui.live.adapter.LiveGiftGridListItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftGridListFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    /**
     * Holds this page's slice; its objects are the same ones held in liveRoom.liveGiftList, so
     * selection flags set from any page show here.
     */
    private List<LiveGift> list = new ArrayList<>();
    private LiveGiftGridListItemAdapter adapter;
    private LiveRoom liveRoom;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_gift_grid_list);

        liveRoom = (LiveRoom) getArguments().get("data");
        int index = getArguments().getInt("index");

        // The last page, or a list shorter than eight, takes everything from index*8 to the end,
        // and every other page takes exactly eight. With 19 gifts, 19/8 = 2, so page 2 gets gifts
        // 16 to 18 and page 0 gets 0 to 7; with 16 gifts, page 2 would get none.
        if (index == liveRoom.liveGiftList.size() / 8 || liveRoom.liveGiftList.size() < 8) {
            for (int i = index * 8; i < liveRoom.liveGiftList.size(); i++) {
                list.add(liveRoom.liveGiftList.get(i));
            }
        } else {
            for (int i = index * 8; i < index * 8 + 8; i++) {
                list.add(liveRoom.liveGiftList.get(i));
            }
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);


        GridLayoutManager layoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        initAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This redraw picks up selections changed on other pages; adapter is still null before the
        // lazy view is created, hence the check.
        if(isVisibleToUser) {
           if (adapter != null) {
               adapter.notifyDataSetChanged();
           }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initAdapter() {
        adapter = new LiveGiftGridListItemAdapter(list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveGift item = (LiveGift) adapter.getItem(position);
                // A second tap on the selected gift deselects it, and the parent still receives
                // that gift with selected set to false.
                item.selected = !item.selected;

                //单选，取消其他礼物的选择
                for (LiveGift tmp : liveRoom.liveGiftList) {
                    // Gifts equal to the clicked one keep their flag, and every other gift in the
                    // room's list, on every page, is cleared.
                    if (tmp.equals(item)) {
                        continue;
                    }

                    tmp.selected = false;
                }

                // Only this page is redrawn now, and other pages refresh when shown. The parent
                // must be a LiveGiftListFragment, or the cast after this throws.
                adapter.notifyDataSetChanged();

                ((LiveGiftListFragment) getParentFragment()).setSelectedGift(item);
            }
        });
    }
}
