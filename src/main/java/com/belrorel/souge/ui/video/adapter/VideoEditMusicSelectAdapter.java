/*
 * Lists songs for video editing. Row 0 is a special entry that reports a null song, and every
 * other row shows a round cover. Tapping a downloaded song selects it and tells the listener;
 * tapping one that is not downloaded starts an Aria download. Download callbacks, delivered
 * through the listener proxy, show and update that row's ring progress bar, delete the partial
 * file on stop, cancel or fail, and on completion mark the song downloaded, select it and tell the
 * listener. selectedPosition is shared by convert and the callbacks, and notifyDataSetChanged
 * re-runs convert so the selection is redrawn.
 */
package com.belrorel.souge.ui.video.adapter;

import android.view.View;
import android.widget.ImageView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.video.SougeSong;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;

import java.io.File;
import java.util.List;

public class VideoEditMusicSelectAdapter extends BaseQuickAdapter<SougeSong, BaseViewHolder> {
    /**
     * Starts at 0, so the special first row is selected until the user picks a song.
     */
    private int selectedPosition;

    public VideoEditMusicSelectAdapter(List<SougeSong> data) {
        super(R.layout.item_video_edit_musice_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SougeSong item) {
        // indexOf returns the first equal item, so if the same song appears twice, both rows get
        // the first row's index.
        final int mPosition = mData.indexOf(item);
        View convertView = helper.convertView;
        View pb = helper.getView(R.id.progress_bar);
        // Hidden on every bind; only the download callbacks make it visible.
        pb.setVisibility(View.GONE);
        helper.setText(R.id.name, item.title);

        ImageView icon = helper.getView(R.id.icon);
        // Row 0 shows the off icon when it is selected and the on icon otherwise, and it has no
        // activated state.
        if (mPosition == 0) {
            if (selectedPosition == mPosition) {
                icon.setImageResource(R.mipmap.ic_video_record_beauty_level_off);
            } else {
                icon.setImageResource(R.mipmap.ic_video_record_beauty_level_on);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = 0;
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(null, 0);
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            RequestOptions options = new RequestOptions()
                    .optionalCircleCrop();
            Glide.with(mContext).load(item.imgUrl).apply(options).into((ImageView) helper.getView(R.id.icon));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A downloaded song is selected straight away. Otherwise it is recorded as the
                    // tracked download, so the progress callbacks know which row to update, and
                    // the download starts.
                    if (item.download) {
                        if (itemClickListener != null) {
                            itemClickListener.itemClick(item, mPosition);
                        }
                        selectedPosition = mPosition;
                        notifyDataSetChanged();
                    } else {
                        downloadSougeSong = item;
                        downloadIndex = mPosition;
                        downloadMusic(item, mPosition);
                    }
                }
            });

            // Activated state marks the selected song row.
            if (selectedPosition == mPosition) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
        }
    }


    /**
     * Only one download is tracked. Starting another one overwrites these fields, so callbacks
     * from the earlier task update the newer row, except completion, which finds its row by URL.
     */
    private SougeSong downloadSougeSong;
    private int downloadIndex;

    /*****************************************下载逻辑***************************************************************/
    public void unRegisterAria() {
        // Stops Aria from delivering task events to this adapter.
        Aria.download(this).unRegister();
    }


    void taskStart(DownloadTask task) {
        // The view lookup can return null, for example when the row is not laid out, so each
        // callback checks before touching the bar.
        StrokeOrFillRingProgressBar progress = (StrokeOrFillRingProgressBar) getViewByPosition(downloadIndex, R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    void taskStop(DownloadTask task) {

        StrokeOrFillRingProgressBar progress = (StrokeOrFillRingProgressBar) getViewByPosition(downloadIndex, R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        // The partially written file is removed, so a later tap starts a fresh download.
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }


    void taskCancel(DownloadTask task) {
        StrokeOrFillRingProgressBar progress = (StrokeOrFillRingProgressBar) getViewByPosition(downloadIndex, R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    void taskFail(DownloadTask task) {
        StrokeOrFillRingProgressBar progress = (StrokeOrFillRingProgressBar) getViewByPosition(downloadIndex, R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    void taskComplete(DownloadTask task) {
        // The finished song is found by its URL and falls back to the tracked song and index when
        // no row matches.
        int index = indexOfUrl(task.getDownloadEntity().getUrl());
        SougeSong song = index >= 0 ? mData.get(index) : downloadSougeSong;
        if (index < 0) {
            index = downloadIndex;
        }
        if (itemClickListener != null) {
            itemClickListener.itemClick(song, index);
        }
        selectedPosition = index;
        // Marking the song downloaded makes the next tap select it instead of downloading it
        // again.
        song.download = true;
        StrokeOrFillRingProgressBar progress = (StrokeOrFillRingProgressBar) getViewByPosition(index, R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    private int indexOfUrl(String url) {
        // Starts at 1 because row 0 is the special entry; a null URL never matches and gives -1.
        for (int i = 1; i < mData.size(); i++) {
            if (url != null && url.equals(mData.get(i).url)) {
                return i;
            }
        }
        return -1;
    }

    void running(DownloadTask task) {
        StrokeOrFillRingProgressBar progress = (StrokeOrFillRingProgressBar) getViewByPosition(downloadIndex, R.id.progress_bar);
        if (progress != null) {
            progress.setProgress((int) (task.getCurrentProgress() * 100));
        }
    }

    public void downloadMusic(SougeSong song, int position) {
        // Registers this adapter for task events before each download starts.
        Aria.download(this).register();
        Aria.download(mContext)
                .load(song.url)     //读取下载地址
                .setFilePath(song.path) //设置文件保持的路径
                .ignoreCheckPermissions()
                .create();   //创建并启动下载
    }

    /*****************************************下载逻辑************************************************************************/


    public void releaseMediaPlayer() {
        // Stops, releases and clears each song's player; pauseMediaPlayer only pauses them and
        // keeps them for reuse.
        for (SougeSong song : mData) {
            if (song.mediaPlayer != null) {
                song.mediaPlayer.stop();
                song.mediaPlayer.release();
                song.mediaPlayer = null;
            }
        }
    }

    public void pauseMediaPlayer() {
        for (SougeSong song : mData) {
            if (song.mediaPlayer != null) {
                song.mediaPlayer.pause();
            }
        }
    }

    /**
     * May be null; every call site checks before calling it.
     */
    private IOnItemClickListener itemClickListener;

    public void setOnItemClickListener(IOnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface IOnItemClickListener {
        void itemClick(SougeSong song, int position);
    }


}
