package com.prisanex.hai.windmill;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

/**
 * GPU stand-in: the GLES20 calls whose answers libGDX reads. An OpenGL ES 2.0 with no
 * extensions, where every shader compiles, every program links and every texture gets a new
 * handle; other calls do nothing.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

	private static int ids;

	@Implementation
	protected static String glGetString(int name) {
		// Any name but GL_VERSION gets an empty string.
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return ++ids;
	}

	@Implementation
	protected static int glCreateProgram() {
		return ++ids;
	}

	/**
	 * Only textures[offset] is filled, whatever n is; GL writes n names.
	 */
	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		textures[offset] = ++ids;
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_LINK_STATUS ? 1 : 0);
	}
}
