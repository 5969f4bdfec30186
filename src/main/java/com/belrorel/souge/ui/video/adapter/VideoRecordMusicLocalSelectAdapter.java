/*
 * Binds a list of Song entries to music rows, showing only each song's title, with no click or
 * selection handling of its own.
 */
package com.belrorel.souge.ui.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.video.Song;

import java.util.List;

public class VideoRecordMusicLocalSelectAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {


    public VideoRecordMusicLocalSelectAdapter(List<Song> data) {
        super(R.layout.item_video_record_music, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.title, item.title);
    }
}
