/*
 * Stand-in for ShadowHelper's ShadowConfig (cn.davidsu.library), a library the Maven registry does
 * not serve. Written from the project's callers: only the Builder setters they chain.
 */
package cn.davidsu.library;

public class ShadowConfig {

    /** Colours and corner radius of the shadowed background that ShadowHelper draws. */
    public static class Builder {
        int color = 0xFFFFFFFF;
        int shadowColor = 0x66000000;
        int radius;
        int shadowRadius = 12;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        /** Corner radius in pixels. */
        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }
    }
}
