package com.belrorel.souge.fileprovider;

import androidx.core.content.FileProvider;

/**
 * 类描述：文件访问
 */
public class ImageFileProvider extends FileProvider {
}
