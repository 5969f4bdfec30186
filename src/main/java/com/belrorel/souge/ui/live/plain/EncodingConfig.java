/*
 * Plain holder of encoding defaults: portrait video at the 480 preset, medium audio and video
 * quality, quality-priority rate control with automatic bitrate adjustment, and a medium, fully
 * set-up top-right watermark. The fields are public and are read directly.
 */
package com.belrorel.souge.ui.live.plain;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.WatermarkSetting;

/**
 * 主播推流的编码设置（StreamingBaseActivity 建立，HostLiveActivity 读取）
 */
public class EncodingConfig {
    /**
     * Hardware video encoding fed from an input surface, together with hardware audio encoding.
     */
    public AVCodecType mCodecType = AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC;

    /**
     * 竖屏推流
     */
    public boolean mVideoOrientationPortrait = true;

    /**
     * 用预设的编码尺寸等级 mVideoSizePreset（预览尺寸据此挑选）
     */
    public boolean mIsVideoSizePreset = true;
    public int mVideoSizePreset = StreamingProfile.VIDEO_ENCODING_HEIGHT_480;

    public int mVideoQualityPreset = StreamingProfile.VIDEO_QUALITY_MEDIUM2;
    public int mAudioQualityPreset = StreamingProfile.AUDIO_QUALITY_MEDIUM2;

    public StreamingProfile.EncoderRCModes mVideoRateControl = StreamingProfile.EncoderRCModes.QUALITY_PRIORITY;
    public StreamingProfile.BitrateAdjustMode mBitrateAdjustMode = StreamingProfile.BitrateAdjustMode.Auto;

    /**
     * 水印：预设位置（mWatermarkLocationPreset）或自定义位置（0~1 的比例）
     */
    public boolean mIsWatermarkEnabled = true;
    public int mWatermarkAlpha = 100;
    public WatermarkSetting.WATERMARK_SIZE mWatermarkSize = WatermarkSetting.WATERMARK_SIZE.MEDIUM;
    public boolean mIsWatermarkLocationPreset = true;
    public WatermarkSetting.WATERMARK_LOCATION mWatermarkLocationPreset = WatermarkSetting.WATERMARK_LOCATION.NORTH_EAST;
    /**
     * Both start at 0 until set.
     */
    public float mWatermarkLocationCustomX;
    public float mWatermarkLocationCustomY;
}
