/*
 * Each filter owns a GL program: setTextureSize passes the texture dimensions, onDraw draws one
 * frame from the given buffers, and releaseProgram frees the program.
 */
package com.belrorel.souge.ui.live.filter;

import java.nio.FloatBuffer;

/**
 * 一个 GL 着色程序（滤镜）：把纹理 textureId 按给定顶点画到当前帧缓冲。须在建立它的 EGL 上下文中调用。
 */
public interface IFilter {

    void setTextureSize(int width, int height);

    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                int coordsPerVertex, int vertexStride, FloatBuffer texBuffer, int textureId, int texStride);

    void releaseProgram();
}
