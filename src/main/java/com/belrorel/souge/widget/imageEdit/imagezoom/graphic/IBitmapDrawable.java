/*
 * Declares one accessor through which an implementer hands out its Bitmap.
 */
package com.belrorel.souge.widget.imageEdit.imagezoom.graphic;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	Bitmap getBitmap();
}
