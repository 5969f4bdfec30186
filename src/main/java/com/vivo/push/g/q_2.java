/*
 * Runnable built by p that, when run, calls onListTags on the handler's b with its a_4 and the
 * message's i(), d() and h().
 */
package com.vivo.push.g;

final class q_2 implements Runnable {
    //tag列表指令
    final com.vivo.push.b.m a;
    //tag列表指令处理器
    final p b;

    q_2(p handler, com.vivo.push.b.m message) {
        this.b = handler;
        this.a = message;
    }

    @Override
    public final void run() {
        //执行tag列表指令回调
        this.b.b.onListTags(this.b.a_4, this.a.i(), this.a.d(), this.a.h());
    }
}
