/*
 * Maps short video SDK error codes to Chinese messages and shows them as short toasts.
 * toastErrorCode takes its text from getErrorMessage.
 */
package com.belrorel.souge.ui.video.utils;

import android.content.Context;
import android.widget.Toast;

import com.qiniu.pili.droid.shortvideo.PLErrorCode;

/**
 * 短视频 SDK 回调错误码的提示。
 */
public class VideoToast {

    public static void toastErrorCode(Context context, int errorCode) {
        Toast.makeText(context, getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
    }

    /** 错误码对应的提示语 */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case PLErrorCode.ERROR_SETUP_CAMERA_FAILED:
                return "摄像头配置错误";
            case PLErrorCode.ERROR_INVALID_ARG:
                return "参数错误";
            case PLErrorCode.ERROR_NO_VIDEO_TRACK:
                return "该文件没有视频信息";
            case PLErrorCode.ERROR_IO:
                return "文件读写错误";
            // Any code without its own case gets a generic message with the number appended, e.g.
            // -1 becomes "视频处理出错：-1".
            default:
                return "视频处理出错：" + errorCode;
        }
    }
}
