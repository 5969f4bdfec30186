/*
 * Empty class with no fields or methods, so it adds no behavior.
 */
package com.belrorel.souge.view.impl.rongim.im;

public class MyExtensionModule {
}
