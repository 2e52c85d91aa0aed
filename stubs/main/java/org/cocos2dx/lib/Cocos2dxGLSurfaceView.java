/*
 * Stand-in for cocos2d-x's GL view (the engine's renderer is not rebuilt): a plain GLSurfaceView
 * that keeps the EGL sizes it was asked for.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    /** red, green, blue, alpha, depth, stencil */
    public int[] eglConfigSizes;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        eglConfigSizes = new int[]{red, green, blue, alpha, depth, stencil};
        super.setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
    }
}
