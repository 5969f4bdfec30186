/*
 * Holds one node of a pigeon data distribution: a title, a name, a count and a percent string,
 * plus a child list of the same type, so entries can nest to any depth.
 */
package com.belrorel.souge.bean.loft;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonDataDistribution implements Serializable {

    public String title;
    public String name;
    public int count;
    /**
     * The percent is text as sent. It is not computed from count.
     */
    public String percent;
    /**
     * A recursive child list. A null list ends a branch, and a deeper JSON tree produces a
     * matching depth of objects.
     */
    public List<PigeonDataDistribution> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public List<PigeonDataDistribution> getList() {
        return list;
    }

    public void setList(List<PigeonDataDistribution> list) {
        this.list = list;
    }
}
