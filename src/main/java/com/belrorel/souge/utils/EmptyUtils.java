/*
 * Checks, in order, for null, an empty char sequence, collection, map or array. Every other
 * object, including numbers, counts as non-empty, and " " has length 1, so it is not empty.
 */
package com.belrorel.souge.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空：null、空串、空集合、空 Map、空数组都算空
 */
public final class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            // Array.getLength also handles primitive arrays, so new int[0] counts as empty.
            return java.lang.reflect.Array.getLength(obj) == 0;
        }
        return false;
    }
}
