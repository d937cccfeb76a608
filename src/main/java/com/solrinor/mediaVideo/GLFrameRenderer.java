/*
 * update(int, int) must be called before update(byte[], byte[], byte[]), because it sizes the
 * plane buffers, which are null until then. The update methods run on the caller's thread and
 * onDrawFrame on the GL thread; both lock this object, so buffers, size and hasFrame change
 * together. Each drawn frame uploads all three planes as whole textures and draws a two-triangle
 * strip over the viewport.
 */
package com.solrinor.mediaVideo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames (Y, U, V planes) on a GLSurfaceView: each plane goes into its own luminance
 * texture and an ES 2.0 fragment shader converts YUV to RGB.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "    gl_Position = vPosition;\n"
            + "    tc = a_texCoord;\n"
            + "}\n";

    /**
     * Luma is offset by 0.0625 and scaled by 1.1643, and chroma is centred on 0.5. For example,
     * Y=0.0625 with U=V=0.5 gives black (0,0,0), and Y=235/255 with the same chroma gives about
     * 1.0 in each channel.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "    float y = 1.1643 * (texture2D(tex_y, tc).r - 0.0625);\n"
            + "    float u = texture2D(tex_u, tc).r - 0.5;\n"
            + "    float v = texture2D(tex_v, tc).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.5958 * v, y - 0.39173 * u - 0.8129 * v, y + 2.017 * u, 1.0);\n"
            + "}\n";

    /**
     * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * t runs from 1 at the bottom to 0 at the top, so the plane's first row, uploaded at t=0,
     * shows at the top.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private GLSurfaceView mTargetSurface;
    /**
     * -1 makes the first update(w, h) always allocate.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    /**
     * True only once planes of the current size are copied; reset when the size changes so a stale
     * frame is not drawn.
     */
    private boolean hasFrame;

    private int program;
    private int positionHandle;
    private int coordHandle;
    /**
     * Index equals texture unit: 0 for Y, 1 for U, 2 for V.
     */
    private int[] textures = new int[3];
    /**
     * glVertexAttribPointer reads from direct, native-order buffers in client memory.
     */
    private FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private FloatBuffer coordBuffer = floatBuffer(TEX_COORDS);

    public GLFrameRenderer(GLSurfaceView surface) {
        mTargetSurface = surface;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // LINEAR filtering without mipmaps and CLAMP_TO_EDGE let ES 2.0 sample textures whose
            // sizes are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Cleared to the black set in onSurfaceCreated, which is all that shows until a frame
        // arrives.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (!hasFrame) {
                return;
            }
            GLES20.glUseProgram(program);
            // Rows are tightly packed; for example, a 350-wide frame has 175-byte chroma rows,
            // which the default 4-byte alignment would misread.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            loadTexture(0, "tex_y", mVideoWidth, mVideoHeight, y);
            loadTexture(1, "tex_u", mVideoWidth / 2, mVideoHeight / 2, u);
            loadTexture(2, "tex_v", mVideoWidth / 2, mVideoHeight / 2, v);
        }
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Sets the frame size and allocates the plane buffers (Y w*h, U and V w*h/4 each).
     */
    public void update(int w, int h) {
        synchronized (this) {
            if (w != mVideoWidth || h != mVideoHeight) {
                mVideoWidth = w;
                mVideoHeight = h;
                // For example, 640x480 gives a 307200-byte Y plane and 76800 bytes each for U and
                // V.
                y = ByteBuffer.allocateDirect(w * h);
                u = ByteBuffer.allocateDirect(w * h / 4);
                v = ByteBuffer.allocateDirect(w * h / 4);
                hasFrame = false;
            }
        }
    }

    /**
     * Copies one frame's I420 planes and asks the surface to draw it.
     */
    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        synchronized (this) {
            y.clear();
            // Copies exactly capacity bytes, so each array needs at least that many; position(0)
            // rewinds so glTexImage2D reads from the start.
            y.put(ydata, 0, y.capacity()).position(0);
            u.clear();
            u.put(udata, 0, u.capacity()).position(0);
            v.clear();
            v.put(vdata, 0, v.capacity()).position(0);
            hasFrame = true;
        }
        // Runs outside the lock; with a when-dirty render mode, this is what triggers the next
        // onDrawFrame.
        mTargetSurface.requestRender();
    }

    private void loadTexture(int unit, String name, int w, int h, ByteBuffer plane) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        // A sampler uniform takes the unit number, not the texture name.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
