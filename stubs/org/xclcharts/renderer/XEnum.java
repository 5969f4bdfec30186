/*
 * Stand-in for XCL-Charts' XEnum (org.xclcharts.renderer), a library the Maven registry does not
 * serve: the style enums the project's chart uses.
 */
package org.xclcharts.renderer;

public class XEnum {

    /** FILL: solid bars; OUTLINE: translucent fill (outline alpha) with a solid border. */
    public enum BarStyle {
        FILL, OUTLINE
    }

    /** TICKMARKS: each bar centred on its category's tick mark; SPACE: bars fill the slot. */
    public enum BarCenterStyle {
        TICKMARKS, SPACE
    }
}
