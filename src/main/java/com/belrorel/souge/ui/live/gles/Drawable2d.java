/*
 * Supplies a fixed quad that covers the whole viewport: four 2D corners from -1 to 1 in
 * TRIANGLE_STRIP order, paired by index with texture coordinates from 0 to 1, each held in a
 * direct native-order FloatBuffer built once per instance and passed to GL with the count and
 * strides below.
 */
package com.belrorel.souge.ui.live.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 铺满视口的矩形（两个三角形，TRIANGLE_STRIP）的顶点与纹理坐标
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;
    private static final int TEX_COORDS_PER_VERTEX = 2;

    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // 左下
            1.0f, -1.0f,    // 右下
            -1.0f, 1.0f,    // 左上
            1.0f, 1.0f,     // 右上
    };
    /**
     * Row i pairs with vertex i, so texture (0,0) lands on the bottom-left corner and the image is
     * drawn unflipped.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private final FloatBuffer mVertexArray = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexCoordArray = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        // Rewind after put; otherwise GL would start reading past the data.
        fb.position(0);
        return fb;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        // 8 floats / 2 per vertex = 4 vertices, which the strip turns into two triangles.
        return FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return TEX_COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }
}
