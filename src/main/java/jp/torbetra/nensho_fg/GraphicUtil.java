package jp.torbetra.nensho_fg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.x helpers for MyRenderer and its parts: load a bitmap as a texture, and draw a
 * texture as a quad centred on (x, y). The bitmap's bottom row goes to y - height / 2; the
 * renderer's projection has y growing downward and the parts pass a negative height, so that is
 * the lower edge and images come out upright.
 */
public class GraphicUtil {

	public static void drawTexture(GL10 gl, float x, float y, float width, float height, int texture,
			float r, float g, float b, float a) {
		float left = x - width / 2, right = x + width / 2;
		float top = y - height / 2, bottom = y + height / 2;
		float[] vertices = { left, top, right, top, left, bottom, right, bottom };
		float[] coords = { 0, 1, 1, 1, 0, 0, 1, 0 };
		float[] colors = { r, g, b, a, r, g, b, a, r, g, b, a, r, g, b, a };

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer(vertices));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer(coords));
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, buffer(colors));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/** Loads a drawable; returns the texture name, or 0 when it cannot be decoded. */
	public static int loadTexture(GL10 gl, Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return loadTexture(gl, BitmapFactory.decodeResource(resources, resId, options));
	}

	/** Loads an image file; textureNo is the caller's running count. Returns 0 on failure. */
	public static int loadTexture(GL10 gl, String filePath, int textureNo) {
		return loadTexture(gl, BitmapFactory.decodeFile(filePath));
	}

	private static int loadTexture(GL10 gl, Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return textures[0];
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}
}
