/*
 * Declares a single no-argument, no-result dispose method for implementers to provide.
 */
package com.belrorel.souge.widget.imageEdit.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
