/*
 * Plain mutable pair with no checks; SpanUtils skips users whose name is null or empty.
 */
package com.belrorel.souge.widget.at.bean;

import java.io.Serializable;

/**
 * 被 @ 的用户：id 与昵称。内容里的格式是 "…@昵称@id@…"。
 */
public class AtUser implements Serializable {

    public String id;
    public String name;

    public AtUser() {
    }

    public AtUser(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
