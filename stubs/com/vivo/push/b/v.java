/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push.b;

import com.vivo.push.d_2;

/** A command that carries a message id. */
public abstract class v extends com.vivo.push.v {
    private long msgId = -1;

    public v(int command) {
        super(command);
    }

    @Override
    protected void c(d_2 bundle) {
        super.c(bundle);
        bundle.a("msg_id", String.valueOf(msgId));
    }

    @Override
    protected void d(d_2 bundle) {
        super.d(bundle);
        String id = bundle.a("msg_id");
        if (id != null) {
            try {
                msgId = Long.parseLong(id);
            } catch (NumberFormatException e) {
                msgId = -1;
            }
        }
    }

    public final long g() {
        return msgId;
    }

    public final void a(long msgId) {
        this.msgId = msgId;
    }
}
