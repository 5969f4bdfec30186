/*
 * Carries an auction project detail response: a status string, the project, and the project's
 * auction pigeons.
 */
package com.belrorel.souge.bean.bo;

import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 拍卖专场详情接口的返回: 专场和它的拍卖鸽
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionProjectDetail implements Serializable {

    public String status;
    public AuctionProject project;
    /**
     * list is null rather than empty when the key is absent; its declared element type lets
     * Jackson bind each item as an AuctionPigeon.
     */
    public List<AuctionPigeon> list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AuctionProject getProject() {
        return project;
    }

    public void setProject(AuctionProject project) {
        this.project = project;
    }

    public List<AuctionPigeon> getList() {
        return list;
    }

    public void setList(List<AuctionPigeon> list) {
        this.list = list;
    }
}
