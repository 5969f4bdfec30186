/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), a library the Maven
 * registry does not serve. The stand-in parses no animation files: an entity has no frames, and
 * keeps only where it came from.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String source;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(String source) {
        this.source = source;
        this.fps = 20;
        this.frames = 0;
    }

    /** The asset name (or address) the entity was made for. */
    public String getSource() {
        return source;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
