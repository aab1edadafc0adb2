/*
 * Forwards the renderer callbacks on the GL thread to App: surface creation goes to App.start,
 * size changes go to App.setViewSize, and each frame goes to App.run.
 */
package unbalance;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// OpenGL Renderer
class GLRenderer implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        App.start();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        App.setViewSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        App.run();
    }
}
