/*
 * Answers EGL10 calls without a GPU. Display queries return one shared display, config queries
 * hand out one shared config, and initialize, terminate, wait and release calls report success.
 * Context and surface creation return the EGL_NO_ constants. Make-current, swap, copy and
 * attribute queries return false, so code that gets past choosing a config stops when it tries to
 * make a context current.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test-only replacement for android-all's EGLImpl, whose natives are unlinked under Robolectric.
 * Robolectric never loads javax.* into its sandbox, so EGLContext.getEGL() resolves on the plain class
 * path, where target/test-classes comes before android-all. libGDX needs one config for
 * AndroidGraphics.checkGL20() and onSurfaceCreated().
 */
public class EGLImpl implements EGL10 {
	/**
	 * One display and one config per instance, so repeated calls hand back the same objects.
	 */
	private final EGLDisplay display = new EGLDisplay() {};
	private final EGLConfig config = new EGLConfig() {};

	/**
	 * Fills only slot 0, and only when the array exists and size > 0, yet always reports one
	 * match. For example, a count query with configs null and size 0 still sets num[0] to 1.
	 */
	public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if (configs != null && size > 0) configs[0] = config;
		if (num != null) num[0] = 1;
		return true;
	}
	/**
	 * Gives the same answer as eglChooseConfig, with no attribute list.
	 */
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(d, null, configs, size, num); }
	/**
	 * Returns false and leaves value untouched.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) { return false; }
	public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
	public EGLDisplay eglGetCurrentDisplay() { return display; }
	/**
	 * Reports version 1.4 through majorMinor[0] and majorMinor[1].
	 */
	public boolean eglInitialize(EGLDisplay d, int[] majorMinor) { if (majorMinor != null) { majorMinor[0] = 1; majorMinor[1] = 4; } return true; }
	public boolean eglTerminate(EGLDisplay d) { return true; }
	public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
	public int eglGetError() { return EGL_SUCCESS; }
	public String eglQueryString(EGLDisplay d, int name) { return ""; }
	// no real contexts or surfaces: a GL thread that tries to make one fails on its own
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return EGL_NO_CONTEXT; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object win, int[] attribs) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
	/**
	 * Always fails, so no context ever becomes current.
	 */
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return false; }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return false; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return false; }
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object target) { return false; }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
