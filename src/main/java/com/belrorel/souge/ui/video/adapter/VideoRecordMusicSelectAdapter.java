/*
 * Binds a list of songs where row 0 is a fixed choice that only reports a click, and every other
 * row either downloads its song through Aria or plays and pauses a looping MediaPlayer kept on the
 * song. Starting one song pauses every other song's player and clears its playing and selected
 * flags, then rebinds the whole list so icons and title colours follow those flags. Download
 * callbacks arrive through the listener proxy and swap the row's button for a progress ring and
 * back. On completion the adapter builds the player, marks the song downloaded, and 100 ms later
 * clicks the row's button so the song starts and is reported as chosen.
 */
package com.belrorel.souge.ui.video.adapter;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.video.SougeSong;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoRecordMusicSelectAdapter extends BaseQuickAdapter<SougeSong, BaseViewHolder> {

    /**
     * May stay null; clicks then still play and pause, but row 0 does nothing and no choice is
     * reported.
     */
    private VideoEditMusicSelectAdapter.IOnItemClickListener itemClickListener;

    /**
     * The row whose download is in flight. Each new download click overwrites it and
     * downloadIndex. The Aria callbacks use these fields to find the row; completion first
     * looks the row up by the task's URL.
     */
    private SougeSong downloadSong;

    /**
     * Position captured at click time; stop, cancel, fail and progress updates use it directly, so
     * they always touch the most recently clicked row.
     */
    private int downloadIndex;


    public VideoRecordMusicSelectAdapter(List<SougeSong> data) {
        super(R.layout.item_video_record_souge_music, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SougeSong item) {
        // A player is built on bind only for a song whose file exists and that has none yet; if
        // setDataSource throws, mediaPlayer stays null and the next bind tries again.
        if (item.mediaPlayer == null && !TextUtils.isEmpty(item.path) && new File(item.path).exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                File file = new File(item.path);
                try (FileInputStream fis = new FileInputStream(file)) {
                    mediaPlayer.setDataSource(fis.getFD());
                }
                mediaPlayer.setLooping(true);
                // Asynchronous preparation means the player cannot start until Android has
                // finished preparing it.
                mediaPlayer.prepareAsync();
                item.mediaPlayer = mediaPlayer;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Position of the first equal element, or -1 if absent; the click handlers below keep this
        // bind-time value.
        final int index = this.mData.indexOf(item);
        View container = helper.convertView;

        TextView tv = (TextView) helper.getView(R.id.title);
        tv.setText(item.title);
        if (item.selected) {
            tv.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        ImageView imageView = helper.getView(R.id.btn);
        imageView.setVisibility(View.VISIBLE);
        StrokeOrFillRingProgressBar ringProgressBar = helper.getView(R.id.progress_bar);
        // Every bind hides the ring, so rebinding during a download shows the button until the
        // next start callback.
        ringProgressBar.setVisibility(View.GONE);
        if (index == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        // A download icon until downloaded, then pause while playing and play otherwise.
        if (item.download) {
            if (item.playing) {
                imageView.setImageResource(R.mipmap.ic_video_music_pause);
            } else {
                imageView.setImageResource(R.mipmap.ic_video_music_play);
            }
        } else {
            imageView.setImageResource(R.mipmap.ic_video_music_download);
        }

        helper.getView(R.id.btn).setOnClickListener(v -> {

            if (index == 0) {
                //第一个专门处理 不下载
                if (itemClickListener != null) {
                    item.selected = true;
                    itemClickListener.itemClick(item, index);
                }
            } else {
                // A pause only changes this row and reports nothing; a start also resets every row
                // and reports the choice.
                if (item.download) {
                    //如果已经下载了
                    if(item.mediaPlayer != null) {
                        if (item.mediaPlayer.isPlaying()) {
                            item.mediaPlayer.pause();
                            imageView.setImageResource(R.mipmap.ic_video_music_play);
                            item.playing = false;
                        } else {
                            item.mediaPlayer.start();
                            imageView.setImageResource(R.mipmap.ic_video_music_pause);
                            item.playing = true;
                            // All selected flags, this row's included, are cleared; this row is
                            // reselected only when a listener is set.
                            for (SougeSong s : mData) {
                                s.selected = false;
                                if (s != item) {
                                    s.playing = false;
                                    if (s.mediaPlayer != null) {
                                        if (s.mediaPlayer.isPlaying()) {
                                            s.mediaPlayer.pause();
                                        }
                                    }
                                }
                            }

                            if (itemClickListener != null) {
                                item.selected = true;
                                itemClickListener.itemClick(item, index);
                            }
                            notifyDataSetChanged();
                        }
                    }else {
                        // Builds the player in place without rebinding or changing the icon, so
                        // playback begins on the next click.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            File file = new File(item.path);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                mediaPlayer.setDataSource(fis.getFD());
                            }
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepareAsync();
                            item.mediaPlayer = mediaPlayer;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Recorded before the download starts so the callbacks can find this row.
                    downloadSong = item;
                    downloadIndex = index;
                    downloadMusic(item, index);
                }
            }
        });

        // Unlike the button, a row click never pauses: it always calls start, and clears selected
        // only on the other rows.
        container.setOnClickListener(v -> {
            if (index == 0) {
                //第一个专门处理 不下载
                if (itemClickListener != null) {
                    item.selected = true;
                    itemClickListener.itemClick(item, index);
                }
            } else {
                if (item.download) {
                    if (item.mediaPlayer == null) {
                        // As with the button, this click only prepares the player (binding the
                        // row builds it); a later click plays it.
                        notifyItemChanged(index);
                        return;
                    }
                    item.mediaPlayer.start();
                    imageView.setImageResource(R.mipmap.ic_video_music_pause);
                    item.playing = true;
                    for (SougeSong s : mData) {
                        if (s != item) {
                            s.playing = false;
                            s.selected =false;
                            if (s.mediaPlayer != null) {
                                if (s.mediaPlayer.isPlaying()) {
                                    s.mediaPlayer.pause();
                                }
                            }

                        }
                    }
                    // The list is rebound both before and after the listener runs.
                    notifyDataSetChanged();

                    if (itemClickListener != null) {
                        item.selected = true;
                        itemClickListener.itemClick(item, index);
                    }
                    notifyDataSetChanged();
                } else {
                    downloadSong = item;
                    downloadIndex = index;
                    downloadMusic(item, index);
                }
            }
        });
    }

    public void unRegisterAria() {
        // Undoes the registration that each downloadMusic call makes.
        Aria.download(this).unRegister();
    }


    void taskStart(DownloadTask task) {
        // Looks the row up by the song's current position rather than by downloadIndex.
        int index = mData.indexOf(downloadSong);
        getViewByPosition(index, R.id.btn).setVisibility(View.GONE);
        getViewByPosition(index, R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    void taskStop(DownloadTask task) {
        getViewByPosition(downloadIndex, R.id.btn).setVisibility(View.VISIBLE);
        getViewByPosition(downloadIndex, R.id.progress_bar).setVisibility(View.GONE);
        // Deletes the partial file, so the song stays marked not downloaded and a later click
        // downloads it again from the start.
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Handled exactly like a stop.
     */
    void taskCancel(DownloadTask task) {
        getViewByPosition(downloadIndex, R.id.btn).setVisibility(View.VISIBLE);
        getViewByPosition(downloadIndex, R.id.progress_bar).setVisibility(View.GONE);
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Handled like a stop; the cause of the failure is not used.
     */
    void taskFail(DownloadTask task) {
        getViewByPosition(downloadIndex, R.id.btn).setVisibility(View.VISIBLE);
        getViewByPosition(downloadIndex, R.id.progress_bar).setVisibility(View.GONE);
        File file = new File(task.getDownloadEntity().getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    void taskComplete(DownloadTask task) {
        // The finished song is found by its URL, since a download started meanwhile overwrites
        // downloadSong and downloadIndex.
        int index = indexOfUrl(task.getDownloadEntity().getUrl());
        // With no URL match (index -1), falls back to the last clicked song and position.
        final SougeSong downloadSong = index >= 0 ? mData.get(index) : this.downloadSong;
        final int downloadIndex = index >= 0 ? index : this.downloadIndex;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            File file = new File(downloadSong.path);
            try (FileInputStream fis = new FileInputStream(file)) {
                mediaPlayer.setDataSource(fis.getFD());
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            downloadSong.mediaPlayer = mediaPlayer;

            // Set only after setDataSource succeeds; on IOException the row stays marked not
            // downloaded though the file is on disk.
            downloadSong.download = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView imageView = (ImageView) getViewByPosition(downloadIndex, R.id.btn);
        // The row may be scrolled off screen, in which case no view is returned and only the
        // song's flags change.
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_video_music_play);
        }
        View progressView = getViewByPosition(downloadIndex, R.id.progress_bar);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        // After 100 ms on the main thread the button is clicked; with download now true and a
        // player present, that click toggles playback, and the listener is then called again
        // directly, so it can fire twice for one download.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        View btn = getViewByPosition(downloadIndex, R.id.btn);
                        if (btn != null) {
                            btn.performClick();
                        }
                        if (itemClickListener != null) {
                            downloadSong.selected = true;
                            itemClickListener.itemClick(downloadSong, downloadIndex);
                        }
                    }
                });
    }

    private int indexOfUrl(String url) {
        // Starts at 1 because row 0 is never downloaded; returns -1 for a null URL or no match,
        // and the first row wins when URLs repeat.
        for (int i = 1; i < mData.size(); i++) {
            if (url != null && url.equals(mData.get(i).url)) {
                return i;
            }
        }
        return -1;
    }

    void running(DownloadTask task) {
        StrokeOrFillRingProgressBar barPb = (StrokeOrFillRingProgressBar) getViewByPosition(downloadIndex, R.id.progress_bar);
        // The task's progress value is scaled by 100 and truncated to an int before it is passed
        // to the ring.
        int p = (int) (task.getCurrentProgress() * 100);
        if (barPb != null) {
            barPb.setProgress(p);
        }
    }

    public void downloadMusic(SougeSong song, int index) {
        // Registers this adapter on every call so Aria delivers the task callbacks to it through
        // the proxy.
        Aria.download(this).register();
        // The file is written to song.path, which is where convert and taskComplete later read it
        // from.
        Aria.download(mContext)
                .load(song.url)
                .setFilePath(song.path)
                .ignoreCheckPermissions()
                .create();
    }

    /**
     * Nulling each player lets convert build a fresh one the next time the row is bound.
     */
    public void releaseMediaPlayer() {
        for (SougeSong songs : mData) {
            if (songs.mediaPlayer != null) {
                songs.mediaPlayer.stop();
                songs.mediaPlayer.release();
                songs.mediaPlayer = null;
            }
        }
    }

    /**
     * The playing flags are left as they are, so icons keep showing pause until the row's next
     * click.
     */
    public void pauseMediaPlayer() {
        for (SougeSong songs : mData) {
            if (songs.mediaPlayer != null) {
                songs.mediaPlayer.pause();
            }
        }
    }

    /**
     * Takes the edit adapter's listener type, which is also the type of the stored field.
     */
    public void setOnItemClickListener(VideoEditMusicSelectAdapter.IOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface IOnItemClickListener {
        /**
         * Same signature as the listener type the adapter actually stores.
         */
        void itemClick(SougeSong item, int index);
    }

}
