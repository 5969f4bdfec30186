/*
 * Describes one exhibition hall directory with its id, its name and a count of items.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 展厅目录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionDir implements Serializable {

    public long id;
    public String name;
    /**
     * 展品数
     */
    public int quantity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * quantity is the count the server reports; nothing here recounts it when items change, and it
     * reads 0 when the key is absent.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
