/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush / com.xiaomi.channel), which is not served: no MiPush
 * service exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
