/*
 * Adapter for a media grid whose cells are the list entries, followed by one add cell while
 * editing is on and the list is below selectMax. getItemCount, getItemViewType and
 * onBindViewHolder all work from showAddItem, so changing the list, editAble or selectMax moves or
 * hides the add cell. A delete tap removes the entry from the adapter's list, updates the grid and
 * reports the shortened list. Thumbnails load through Glide, and videos with a known duration show
 * it as mm:ss.
 */
package com.belrorel.souge.view.impl.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布/编辑表单中的图片（或视频）网格：已选媒体逐个显示缩略图，可删除；
 * 未满 selectMax 时最后一格为“添加”，点击回调 openPicture()。
 * 适配器与页面共用同一个列表（构造或 setData 传入的 ArrayList），删除会直接改动该列表。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type of the trailing add cell.
     */
    public static final int TYPE_CAMERA = 1;
    /**
     * View type of a cell that shows a selected media item.
     */
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final Context mContext;
    private ArrayList<LocalMedia> list;
    /**
     * Cap on selected items, 9 by default. The add cell disappears once the list reaches this
     * size.
     */
    private int selectMax = 9;
    /** 添加格的图标 */
    private int addIcon = R.mipmap.add_img;
    /** false 时只展示：没有添加格，也不能删除 */
    private boolean editAble = true;

    /**
     * Receives taps on media cells and on the add cell; when it is null, taps do nothing.
     */
    private OnItemClickListener mItemClickListener;
    private OnItemDeleteClickListener mItemDeleteClickListener;

    public interface OnItemClickListener {
        /** 点击已选的第 position 个媒体 */
        void onItemClick(View v, int position);

        /** 点击添加格 */
        void openPicture();
    }

    public interface OnItemDeleteClickListener {
        /** 删除了第 position 个媒体，localMedias 为删除后的列表 */
        void onItemDeleteClick(View v, int position, ArrayList<LocalMedia> localMedias);
    }

    public GridImageAdapter(Context context, List<LocalMedia> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // An ArrayList passed in is kept as is, so deletions here show up in the caller's list.
        // Any other list is copied, and null becomes an empty list.
        this.list = toArrayList(list);
    }

    private static ArrayList<LocalMedia> toArrayList(List<LocalMedia> data) {
        if (data == null) {
            return new ArrayList<>();
        }
        if (data instanceof ArrayList) {
            return (ArrayList<LocalMedia>) data;
        }
        return new ArrayList<>(data);
    }

    /**
     * Does not refresh the grid by itself; the new cap applies at the next notify or layout.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Like setSelectMax, this does not refresh the grid; an add cell already on screen keeps its
     * old icon until it is rebound.
     */
    public void setAddIcon(int addIcon) {
        this.addIcon = addIcon;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
        notifyDataSetChanged();
    }

    public void setData(List<LocalMedia> list) {
        // Replaces the list under the same rules as the constructor and redraws every cell.
        this.list = toArrayList(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.mItemDeleteClickListener = listener;
    }

    private boolean showAddItem() {
        // With selectMax 9, three items give four cells with the add cell at index 3, while nine
        // items give nine cells and no add cell.
        return editAble && list.size() < selectMax;
    }

    private boolean isAddItem(int position) {
        // The add cell, when shown, is always the last position, at list.size().
        return showAddItem() && position == list.size();
    }

    @Override
    public int getItemCount() {
        return showAddItem() ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The add cell hides the delete and duration views and opens the picker through the
        // listener.
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.img.setImageResource(addIcon);
            holder.delete.setVisibility(View.GONE);
            holder.duration.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.openPicture();
                    }
                }
            });
            return;
        }
        // Any position that is not the add cell is a valid index into list, because getItemCount
        // adds at most one extra cell.
        LocalMedia media = list.get(position);
        holder.delete.setVisibility(editAble ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position instead of the bound one, because earlier
                // deletions shift cells before they are rebound.
                int index = holder.getAdapterPosition();
                // Ignores the tap when the holder is detached or its position is past the end of
                // the list, for example after a quick second tap.
                if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                    return;
                }
                list.remove(index);
                notifyItemRemoved(index);
                // Rebinds the cells from the removed index on, so their click handlers and
                // contents match their new positions.
                notifyItemRangeChanged(index, getItemCount());
                if (mItemDeleteClickListener != null) {
                    // The listener gets the removed index and the list as it is after the removal.
                    mItemDeleteClickListener.onItemDeleteClick(v, index, list);
                }
            }
        });
        boolean isVideo = PictureMimeType.isHasVideo(media.getMimeType());
        if (isVideo && media.getDuration() > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            // The duration is in milliseconds. 125000 ms gives 125 s, shown as "02:05"; minutes
            // are not capped at 59, so 3700 s shows "61:40".
            long seconds = media.getDuration() / 1000;
            holder.duration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        // The image is cropped to fill the square cell, from the path chosen by showPath.
        Glide.with(mContext)
                .load(showPath(media))
                .centerCrop()
                .into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // Skips the callback when the holder is no longer attached to an adapter position.
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, index);
                }
            }
        });
    }

    /**
     * 缩略图地址：压缩图（从服务器载入的条目也把地址放在这里）、裁剪图、原路径依次取第一个有值的
     */
    private static String showPath(LocalMedia media) {
        if (!TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (!TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        // Can be null or empty if no path is set at all.
        return media.getPath();
    }

    /**
     * Holds the cell's image, delete button and duration label, looked up once per inflated view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView delete;
        TextView duration;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.grid_image_img);
            delete = view.findViewById(R.id.grid_image_delete);
            duration = view.findViewById(R.id.grid_image_duration);
        }
    }
}
