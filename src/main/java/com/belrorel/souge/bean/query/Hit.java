/*
 * One scored search hit bound from JSON: an id, a float score, a check code, a HitSource payload
 * and a Highlight block. Unknown keys are skipped.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Hit implements Serializable {
    public long _id;
    public float _score;
    public String checkCode;
    public HitSource _source;
    public Highlight highlight;

    /**
     * Jackson removes get from get_id and keeps the leading underscore, giving the property _id,
     * which matches both the field and the JSON key. The other underscore accessors work the same
     * way.
     */
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public float get_score() {
        return _score;
    }

    public void set_score(float _score) {
        this._score = _score;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public HitSource get_source() {
        return _source;
    }

    public void set_source(HitSource _source) {
        this._source = _source;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }
}
