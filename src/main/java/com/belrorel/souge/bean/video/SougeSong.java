/*
 * A music track read from JSON, plus local state. url and imgUrl come from the server, while path,
 * download, playing and selected hold this device's copy and UI state, and mediaPlayer holds a
 * live player. mediaPlayer has no accessors and is reached through the public field.
 */
package com.belrorel.souge.bean.video;

import android.media.MediaPlayer;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 视频配乐; 后三项为本地播放状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SougeSong implements Serializable {

    public String title;
    public String url;
    public String imgUrl;
    /**
     * 秒
     */
    public int time;
    /**
     * Local file location; it stays null until something sets it.
     */
    public String path;
    public boolean download;
    public boolean playing;
    public boolean selected;

    /**
     * JsonIgnore keeps the player out of JSON, and transient keeps it out of Java serialization. A
     * copy made either way arrives with mediaPlayer null.
     */
    @JsonIgnore
    public transient MediaPlayer mediaPlayer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * An int count of seconds: 95 shows as 1:35.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
