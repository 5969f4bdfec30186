/*
 * Feeds a RecyclerView with Ranking rows held in its own list. The first three positions get their
 * own layouts, and every later row shares one layout that also shows a rank number.
 * getItemViewType maps a position to a type, and onCreateViewHolder inflates the matching layout,
 * using RankTopHolder for the top three and RankViewHolder for the rest. onBindViewHolder fills in
 * the avatar, name and board value, adding the rank text only for RankViewHolder. setDatas
 * replaces the list contents and refreshes all rows.
 */
package com.belrorel.souge.ui.live.rankingList.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Ranking;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;
    public static final int TYPE_NOR = 3;

    private Context mContext;
    private List<Ranking> mDatas;

    public LiveRankListAdapter(Context mContext) {
        this.mContext = mContext;
        mDatas = new ArrayList<>();
    }

    /**
     * Returns the internal list itself; changing it directly does not refresh the view until a
     * notify call is made.
     */
    public List<Ranking> getDatas() {
        return mDatas;
    }

    public void setDatas(List<Ranking> mDatas) {
        // Null or empty input is ignored and the previous rows stay on screen, so this method
        // cannot be used to clear the list.
        if (mDatas==null){
            return;
        }
        if (mDatas.size()==0){
            return;
        }
        // The contents are copied into the adapter's own list rather than keeping a reference to
        // the caller's list.
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_rank_first, parent, false);
            return new RankTopHolder(view);
        } else if (viewType == TYPE_TWO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_rank_second, parent, false);
            return new RankTopHolder(view);
        } else if (viewType == TYPE_THREE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_rank_third, parent, false);
            return new RankTopHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_rank_nor, parent, false);
            return new RankViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mDatas.size()==0){
            return;
        }
        int adapterPosition = holder.getAdapterPosition();
        Ranking rankVo = mDatas.get(adapterPosition);
        if (holder instanceof RankTopHolder) {
            if (!TextUtils.isEmpty(rankVo.headImg)) {
                ImageLoadUtils.loadImgCircle(mContext, rankVo.headImg, ((RankTopHolder) holder).imgHead);
            } else {
                Glide.with(mContext).clear(((RankTopHolder) holder).imgHead);
            }
            ((RankTopHolder) holder).tvName.setText(rankVo.nickName + "");
            ((RankTopHolder) holder).tvCoin.setText(rankVo.getBoardValueStr() + "");
        } else {
            if (!TextUtils.isEmpty(rankVo.headImg)) {
                ImageLoadUtils.loadImgCircle(mContext, rankVo.headImg, ((RankViewHolder) holder).imgHead);
            } else {
                Glide.with(mContext).clear(((RankViewHolder) holder).imgHead);
            }
            ((RankViewHolder) holder).tvName.setText(rankVo.nickName + "");
            ((RankViewHolder) holder).tvCoin.setText(rankVo.getBoardValueStr() + "");
            ((RankViewHolder) holder).tvRank.setText((adapterPosition + 1) + "");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 each get their own type and layout; position 3 and every later
        // position share TYPE_NOR.
        switch (position) {
            case 0:
                return TYPE_ONE;
            case 1:
                return TYPE_TWO;
            case 2:
                return TYPE_THREE;
            default:
                return TYPE_NOR;

        }
    }

    /**
     * Holder for rows from position 3 onward; all four layouts use the same ids, so both holders
     * look up img_user, tv_name and tv_coin in the same way.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgHead;
        public TextView tvName;
        public TextView tvCoin;
        public TextView tvRank;

        public RankViewHolder(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.img_user);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCoin = itemView.findViewById(R.id.tv_coin);
            tvRank = itemView.findViewById(R.id.tv_rank);
        }
    }

    /**
     * Holder for the three top layouts; unlike RankViewHolder, it binds no rank view.
     */
    class RankTopHolder extends RecyclerView.ViewHolder {
        public ImageView imgHead;
        public TextView tvName;
        public TextView tvCoin;

        public RankTopHolder(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.img_user);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCoin = itemView.findViewById(R.id.tv_coin);
        }
    }
}
