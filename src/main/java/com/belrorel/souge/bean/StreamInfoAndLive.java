/*
 * Pairs a StreamInfo with a Live in one Serializable value, with both fields public and also
 * reachable through plain getters and setters; unknown JSON keys are skipped when Jackson reads
 * it.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.StreamInfo;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamInfoAndLive implements Serializable {

    public StreamInfo stream;
    public Live live;

    public StreamInfo getStream() {
        return stream;
    }

    public void setStream(StreamInfo stream) {
        this.stream = stream;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }
}
