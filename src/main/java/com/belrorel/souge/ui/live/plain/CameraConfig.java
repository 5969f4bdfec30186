/*
 * Plain holder of the host's camera choices with no logic of its own; any field left unset keeps
 * the Java default, false or null.
 */
package com.belrorel.souge.ui.live.plain;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;

/**
 * 主播推流的相机设置（由 HostLiveActivity 填写后构建 CameraStreamingSetting）
 */
public class CameraConfig {
    /**
     * 前置摄像头
     */
    public boolean mFrontFacing;
    public CameraStreamingSetting.PREVIEW_SIZE_LEVEL mSizeLevel;
    public CameraStreamingSetting.PREVIEW_SIZE_RATIO mSizeRatio;
    /**
     * Camera.Parameters 的对焦模式
     */
    public String mFocusMode;
    public boolean mContinuousAutoFocus;
    /**
     * 前置摄像头预览 / 推出的画面是否镜像
     */
    public boolean mPreviewMirror;
    /**
     * Independent of mPreviewMirror, so the encoded output can be mirrored differently from the
     * preview.
     */
    public boolean mEncodingMirror;
    /**
     * true：自己用 SurfaceTextureCallback（FBO）处理美颜；false：用 SDK 内置美颜
     */
    public boolean mIsCustomFaceBeauty;
    public boolean mIsFaceBeautyEnabled;
}
