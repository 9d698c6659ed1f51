// Stand-in for AndEngine's VertexBufferObjectManager (game engine, not rebuilt; no GL): an empty type.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
