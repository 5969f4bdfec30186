/*
 * Bundles a red-packet detail response: one claim record, the packet it belongs to, and a page of
 * claim records. Jackson builds each part from the JSON key of the same name and skips unknown
 * keys, and any part the JSON omits stays null.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.NewPage;

import java.io.Serializable;

/**
 * 红包记录详情
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPacketRecordDetail implements Serializable {

    /**
     * 红包领取记录信息
     */
    public RedPacketRecord redEnvelopeRecordDTO;

    /**
     * 红包信息
     */
    public RedPacket redEnvelopeTask;

    /**
     * 领取记录
     */
    public NewPage<RedPacketRecord> page;

    public RedPacketRecord getRedEnvelopeRecordDTO() {
        return redEnvelopeRecordDTO;
    }

    public void setRedEnvelopeRecordDTO(RedPacketRecord redEnvelopeRecordDTO) {
        this.redEnvelopeRecordDTO = redEnvelopeRecordDTO;
    }

    public RedPacket getRedEnvelopeTask() {
        return redEnvelopeTask;
    }

    public void setRedEnvelopeTask(RedPacket redEnvelopeTask) {
        this.redEnvelopeTask = redEnvelopeTask;
    }

    /**
     * The declared element type RedPacketRecord lets Jackson bind each page entry as a record
     * instead of a generic map.
     */
    public NewPage<RedPacketRecord> getPage() {
        return page;
    }

    public void setPage(NewPage<RedPacketRecord> page) {
        this.page = page;
    }
}
