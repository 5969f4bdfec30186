package com.belrorel.souge.ui.live.gles;

import android.opengl.Matrix;

import com.belrorel.souge.ui.live.filter.IFilter;

/**
 * This class essentially represents a viewport-sized sprite that will be rendered with a texture,
 * usually from an external source like the camera or video decoder.
 */
public class FullFrameRect {
    private final Drawable2d mRectDrawable = new Drawable2d();
    private IFilter mFilter;
    /**
     * Passed as the matrix argument on every draw, so the rectangle is always drawn untransformed.
     * Constructor fills it once. The field is final but its contents can still be written from
     * outside.
     */
    public final float[] IDENTITY_MATRIX = new float[16];

    public FullFrameRect(IFilter texId) {
        mFilter = texId;
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Releases resources.
     *
     * This must be called with the appropriate EGL context current (i.e. the one that was
     * current when the constructor was called). If we're about to destroy the EGL context,
     * there's no value in having the caller make it current just to do this cleanup, so you
     * can pass a flag that will tell this function to skip any EGL-context-specific cleanup.
     */
    public void release(boolean doEglCleanup) {
        if (mFilter != null) {
            if (doEglCleanup) {
                mFilter.releaseProgram();
            }
            // Cleared even when EGL cleanup is skipped. After release, getFilter returns null and
            // drawFrame or changeProgram must not be called.
            mFilter = null;
        }
    }

    /// Returns the program currently in use.
    public IFilter getFilter() {
        return mFilter;
    }

    /**
     * Changes the program.  The previous program will be released.
     *
     * The appropriate EGL context must be current.
     */
    public void changeProgram(IFilter program) {
        // Releases the old filter before swapping, so the EGL context it was built in must be
        // current. A filter must be set when this is called.
        mFilter.releaseProgram();
        mFilter = program;
    }

    public void drawFrame(int textureId) {
        // Always draws the whole vertex array, starting at index 0.
        mFilter.onDraw(IDENTITY_MATRIX, mRectDrawable.getVertexArray(), 0, mRectDrawable.getVertexCount(),
                mRectDrawable.getCoordsPerVertex(), mRectDrawable.getVertexStride(),
                mRectDrawable.getTexCoordArray(), textureId, mRectDrawable.getTexCoordStride());
    }
}
