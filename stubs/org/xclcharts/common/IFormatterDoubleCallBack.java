/*
 * Stand-in for XCL-Charts' IFormatterDoubleCallBack (org.xclcharts.common), a library the Maven
 * registry does not serve: formats the label drawn on a bar from its value.
 */
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
