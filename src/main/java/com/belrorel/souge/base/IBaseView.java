/*
 * Empty marker interface for view types; it declares no methods.
 */
package com.belrorel.souge.base;

public interface IBaseView {
}
