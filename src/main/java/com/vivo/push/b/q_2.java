/*
 * Carries an InsideNotificationItem in field a and a String built from it in b, and moves them
 * through a d_2 bundle under the key notification_v1. c stores the string from u.b(a). d reads
 * that string back and, when it is non-empty, rebuilds a with u.a and sets the item's message id
 * from g().
 */
package com.vivo.push.b;

import android.text.TextUtils;

import com.vivo.push.d_2;
import com.vivo.push.model.InsideNotificationItem;

/**
 * 通知栏消息到达事件
 */
public final class q_2 extends v {

    protected InsideNotificationItem a;
    private String b;

    public q_2() {
        super(4);
    }


    public final boolean f() {
        // False whenever no item is held.
        return a != null && a.isNoShowOnForeground();
    }

    public final InsideNotificationItem d() {
        return a;
    }

    @Override
    protected final void c(d_2 bundle) {
        super.c(bundle);
        b = com.vivo.push.util.u.b(a);
        bundle.a("notification_v1", b);
    }

    @Override
    protected final void d(d_2 bundle) {
        super.d(bundle);
        b = bundle.a("notification_v1");
        if (!TextUtils.isEmpty(b)) {
            a = com.vivo.push.util.u.a(b);
            if (a != null) {
                a.setMsgId(g());
            }
        }
    }

    public final String e() {
        // Prefers the string cached by c or d. Otherwise it builds one from a on each call without
        // storing it, or returns null when there is no item.
        if (TextUtils.isEmpty(b)) {
            if (a == null) {
                return null;
            }
            return com.vivo.push.util.u.b(a);
        }
        return b;
    }

    @Override
    public final String toString() {
        return "OnNotifyArrivedCommand";
    }
}
