/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push;

/** A push command: a type code that it writes to and reads from a d_2 bundle. */
public abstract class v {
    private final int command;

    public v(int command) {
        this.command = command;
    }

    public final int b() {
        return command;
    }

    protected void c(d_2 bundle) {
        bundle.a("command", String.valueOf(command));
    }

    protected void d(d_2 bundle) {
    }
}
