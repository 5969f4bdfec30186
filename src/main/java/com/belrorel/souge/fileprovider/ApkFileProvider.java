package com.belrorel.souge.fileprovider;

import androidx.core.content.FileProvider;

/**
 * 类描述：文件访问者
 */
public class ApkFileProvider extends FileProvider {
}
