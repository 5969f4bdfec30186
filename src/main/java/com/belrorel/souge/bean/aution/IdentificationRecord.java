/*
 * Stores one identification entry for a found record, with its own id, the user id, the member
 * degree, a result flag and an upOrDown flag, as parsed from JSON. It shares foundRecordId,
 * memberDegree and result with AuctionBidIdentify but has no link to a bid or a pigeon.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentificationRecord implements Serializable{

    /**
     * The ids are primitive longs, so missing keys become 0, not null.
     */
    public long id;
    public long userId;
    public String memberDegree;
    public long foundRecordId;
    /**
     * Both flags are primitive booleans, so a missing key reads as false, exactly like an explicit
     * false.
     */
    public boolean result;
    public boolean upOrDown;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(String memberDegree) {
        this.memberDegree = memberDegree;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isUpOrDown() {
        return upOrDown;
    }

    public void setUpOrDown(boolean upOrDown) {
        this.upOrDown = upOrDown;
    }
}
