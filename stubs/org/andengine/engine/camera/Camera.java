// Stand-in for AndEngine's Camera (game engine, not rebuilt): the stand-in engine draws the scene at
// the view's own size, so the visible rectangle is taken and not used.
package org.andengine.engine.camera;

public class Camera {
	public Camera(float pX, float pY, float pWidth, float pHeight) {
	}
}
