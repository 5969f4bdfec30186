/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push.b;

import java.util.ArrayList;
import java.util.List;

/** The tag-list command: a result code, the tags and the request id. A test builds one to feed a tag list. */
public class m extends v {
    private final int code;
    private final List<String> tags;
    private final String requestId;

    public m(int code, List<String> tags, String requestId) {
        super(2002);
        this.code = code;
        this.tags = tags == null ? new ArrayList<String>() : tags;
        this.requestId = requestId;
    }

    public final int i() {
        return code;
    }

    public final List<String> d() {
        return tags;
    }

    public final String h() {
        return requestId;
    }
}
