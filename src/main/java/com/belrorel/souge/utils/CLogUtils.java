/*
 * Lets callers keep their log calls in place. Each call's arguments are still evaluated at the
 * call site before being discarded.
 */
package com.belrorel.souge.utils;

/**
 * 日志输出已关闭，所有方法均为空实现
 */
public class CLogUtils {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }
}
