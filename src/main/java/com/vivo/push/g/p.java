/*
 * Handles a command by casting it to com.vivo.push.b.m and passing a q_2 runnable that wraps both
 * the handler and the message to com.vivo.push.t.b.
 */
package com.vivo.push.g;

final class p extends aa {
    //tag列表指令处理器
    p(com.vivo.push.v command) {
        super(command);
    }

    @Override
    protected final void a(com.vivo.push.v command) {
        //tag列表指令
        com.vivo.push.b.m message = (com.vivo.push.b.m) command;
        com.vivo.push.t.b(new q_2(this, message));
    }
}
