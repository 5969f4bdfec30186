package com.belrorel.souge.fileprovider;

import androidx.core.content.FileProvider;

/**
 * 类描述：短视频文件访问者
 */
public class ShortVideoFileProvider extends FileProvider {
}
