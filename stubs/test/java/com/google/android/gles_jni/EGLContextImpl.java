package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * GPU stand-in: an EGL context with no GL behind it. EGL10's constants construct it; the real one
 * loads GLImpl's natives, which the JVM does not have.
 */
public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long context) {
	}

	/**
	 * Null here; Android's returns its GLImpl.
	 */
	@Override
	public GL getGL() {
		return null;
	}
}
