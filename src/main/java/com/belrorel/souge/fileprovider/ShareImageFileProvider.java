/*
 * Inherits all its behaviour from FileProvider; as a separate class it can be declared as its own
 * provider.
 */
package com.belrorel.souge.fileprovider;

import androidx.core.content.FileProvider;

public class ShareImageFileProvider extends FileProvider {
}
