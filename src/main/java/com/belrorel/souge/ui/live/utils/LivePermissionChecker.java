/*
 * Checks and requests the camera, microphone and storage permissions needed to start a live
 * stream. checkPermission collects the missing permissions, asks for them under one request code
 * (after a dialog in one case), and returns whether all were already granted. The hosting activity
 * must pass its permission result to onRequestPermissionsResult, which shows a toast on refusal.
 */
package com.belrorel.souge.ui.live.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class LivePermissionChecker {
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private Activity mActivity ;
    public LivePermissionChecker(Activity activity){
        this.mActivity = activity;
    }

    /**
     * An empty result array counts as refused; otherwise every entry must be granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
    public boolean checkPermission(){
        List<String> denyedList = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();
        // addPermission appends each missing permission to permissionsList and returns false, so
        // denyedList gets the matching label. Both lists therefore keep the same length and order.
        boolean isPermissinOk = addPermission(permissionsList, Manifest.permission.CAMERA);
        if(!isPermissinOk){
            denyedList.add("摄像头");
        }
        isPermissinOk = addPermission(permissionsList,Manifest.permission.RECORD_AUDIO);
        if(!isPermissinOk){
            denyedList.add("麦克风");
        }
        isPermissinOk = addPermission(permissionsList,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!isPermissinOk){
            denyedList.add("存储器");
        }
        if (denyedList.size() > 0) {
            // Labels are joined with ", " in checking order, so with camera and storage missing
            // the message names both, separated by a comma.
            String message = "您需要允许打开" + denyedList.get(0);
            for (int i = 1; i < denyedList.size(); i++) {
                message += (", " + denyedList.get(i));
            }
            message += "等相关功能的权限,才能进行直播";

            // permissionsList is non-empty here because it grew along with denyedList. When
            // shouldShowRequestPermissionRationale returns false for the first missing permission,
            // the request is made only after the dialog's positive button is tapped, and
            // cancelling skips it.
            if (!mActivity.shouldShowRequestPermissionRationale(permissionsList.get(0))) {
                showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                });
            } else {
                mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            // A false result means a request is pending or was declined, and its outcome arrives
            // later through the activity callback.
            return false;
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("好的", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (!verifyPermissions(grantResults)) {
                Util.showToast(mActivity, "您拒绝了打开相关功能的权限");
            }
        }
    }

}
