package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Test-only replacement: the real one makes a GLImpl, whose natives are unlinked (EGL10.EGL_NO_CONTEXT is one). */
public class EGLContextImpl extends EGLContext {
	final long mEGLContext;
	public EGLContextImpl(long ctx) { mEGLContext = ctx; }
	@Override public GL getGL() { return null; }
}
