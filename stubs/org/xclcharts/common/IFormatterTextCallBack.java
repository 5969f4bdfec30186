/*
 * Stand-in for XCL-Charts' IFormatterTextCallBack (org.xclcharts.common), a library the Maven
 * registry does not serve: formats an axis tick label from its value as text.
 */
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
