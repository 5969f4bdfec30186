/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which the Maven registry does not serve.
 * Written from the app's callers: the answer to XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some permissions were granted; {@code all} tells whether every requested one was. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions were denied; {@code never} tells whether one of them may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
