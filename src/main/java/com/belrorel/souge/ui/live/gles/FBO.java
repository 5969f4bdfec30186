/*
 * Redraws an incoming texture into an offscreen RGBA texture and returns that texture's id, so the
 * pusher encodes the redrawn frame instead of the input texture. initialize builds the copy
 * program, updateSurfaceSize recreates the texture and framebuffer at the output size, drawFrame
 * does the per-frame draw, and release frees everything. All of them issue GL calls and so need
 * the same current context. Until both initialize and updateSurfaceSize have run, drawFrame passes
 * the input id straight through.
 */
package com.belrorel.souge.ui.live.gles;

import android.content.Context;
import android.opengl.GLES20;

import com.belrorel.souge.ui.live.filter.IFilter;

import java.nio.FloatBuffer;

/**
 * 自定义美颜（CameraConfig.mIsCustomFaceBeauty）时推流 SDK 的 SurfaceTextureCallback 用到的离屏帧缓冲：
 * 把相机纹理经滤镜画进自己的纹理，返回该纹理给 SDK 编码。全部调用都在 SDK 的 GL 线程。
 */
public class FBO {

    /**
     * Output size from the last updateSurfaceSize; drawFrame sets the viewport to it, so the input
     * is stretched to fill it whatever texWidth and texHeight are.
     */
    private int mWidth;
    private int mHeight;
    /**
     * -1 means "not created"; generated GL names are positive, which the sign tests in drawFrame
     * and deleteFramebuffer rely on.
     */
    private int mFramebufferId = -1;
    private int mTextureId = -1;
    private FullFrameRect mFullScreen;

    /**
     * Compiles and links the copy shaders, so it must run on the thread holding the GL context.
     */
    public void initialize(Context context) {
        mFullScreen = new FullFrameRect(new CopyFilter());
    }

    public void updateSurfaceSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Each call discards the previous texture and framebuffer, so a size change never leaves
        // an attachment of the old size.
        deleteFramebuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // Null data only reserves storage: for 720×1280 that is 720*1280*4 = 3,686,400 bytes,
        // undefined until drawn into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering without mipmaps is needed; the default minification filter expects
        // mipmaps and would leave this texture incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 samples non-power-of-two textures only with clamp-to-edge wrapping, and sizes
        // such as 720×1280 are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFramebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferId);
        // Attaches the texture as colour attachment 0, so anything drawn while this framebuffer is
        // bound lands in mTextureId.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 把 texId 画进帧缓冲，返回帧缓冲的纹理；尚未建立时原样返回 texId
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        // Pass-through when initialize or updateSurfaceSize has not run yet, or release has.
        if (mFramebufferId < 0 || mFullScreen == null) {
            return texId;
        }
        mFullScreen.getFilter().setTextureSize(texWidth, texHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferId);
        // The viewport is left at the framebuffer size afterwards; code drawing elsewhere must set
        // its own.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mFullScreen.drawFrame(texId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTextureId;
    }

    /**
     * Frees the GL objects, then the program; nulling mFullScreen makes later drawFrame calls pass
     * texId through.
     */
    public void release() {
        deleteFramebuffer();
        if (mFullScreen != null) {
            mFullScreen.release(true);
            mFullScreen = null;
        }
    }

    private void deleteFramebuffer() {
        if (mFramebufferId >= 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFramebufferId}, 0);
            mFramebufferId = -1;
        }
        if (mTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }

    /**
     * 原样复制 GL_TEXTURE_2D 纹理的着色程序
     */
    private static class CopyFilter implements IFilter {
        private static final String VERTEX_SHADER =
                "uniform mat4 uMVPMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "    gl_Position = uMVPMatrix * aPosition;\n" +
                        "    vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n";
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n";

        private int mProgram;
        private final int maPositionLoc;
        private final int maTextureCoordLoc;
        private final int muMVPMatrixLoc;

        /**
         * Shader locations are looked up once here and reused on every draw.
         */
        CopyFilter() {
            mProgram = createProgram();
            maPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
            maTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private static int createProgram() {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            return program;
        }

        /**
         * No-op: a straight copy samples 0..1 coordinates and does not depend on the source size.
         */
        @Override
        public void setTextureSize(int width, int height) {
        }

        @Override
        public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                           int coordsPerVertex, int vertexStride, FloatBuffer texBuffer, int textureId, int texStride) {
            GLES20.glUseProgram(mProgram);
            // sTexture is never set, so it keeps its default of 0 and samples unit 0, the unit
            // bound here.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
            GLES20.glEnableVertexAttribArray(maPositionLoc);
            GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
            GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
            // Texture coordinates are always read as two floats, whatever coordsPerVertex is.
            GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
            // Disables the arrays and unbinds the texture and program, so this draw leaves no
            // state behind for the next GL user.
            GLES20.glDisableVertexAttribArray(maPositionLoc);
            GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
        }

        @Override
        public void releaseProgram() {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }
}
