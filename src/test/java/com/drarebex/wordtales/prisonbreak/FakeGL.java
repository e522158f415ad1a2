/*
 * Builds java.lang.reflect.Proxy objects for the GL20 and GL10 interfaces, with one handler that
 * answers by method name. Shader compile and program link queries report success, the maximum
 * texture size reads 4096, and framebuffers are complete. glGen and glCreate calls draw increasing
 * ids from one shared counter. Every other call returns the zero value of its return type, an
 * empty string, or null.
 */
package com.drarebex.wordtales.prisonbreak;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;

/** A do-nothing GPU for tests: shaders compile and link, ids are handed out, every other call is a no-op. */
final class FakeGL {
	/**
	 * The counter is shared by every proxy and never reset, so ids keep rising across tests in one
	 * JVM. It starts at 1, so no id is 0.
	 */
	static final AtomicInteger ids = new AtomicInteger(1);

	static <T> T make(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(FakeGL.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
			String n = m.getName();
			Class<?> r = m.getReturnType();
			switch (n) {
			case "toString": return "FakeGL";
			case "hashCode": return System.identityHashCode(p);
			case "equals": return p == a[0];
			case "glGetString": return (Integer) a[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 FakeGL" : "FakeGL";
			case "glGetShaderiv": case "glGetProgramiv": {
				int pname = (Integer) a[1];
				((IntBuffer) a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			case "glGetIntegerv": {
				((IntBuffer) a[1]).put(0, (Integer) a[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
				return null;
			}
			case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
			default:
				if (r == int.class && (n.startsWith("glGen") || n.startsWith("glCreate"))) return ids.getAndIncrement();
				// In the buffer form, a[0] is the count and ids are written at absolute positions
				// without moving the buffer. For example, a count of 2 at position 0 with the
				// counter at 5 writes 5 and 6 and leaves the counter at 7.
				if (n.startsWith("glGen") && a != null && a.length == 2 && a[1] instanceof IntBuffer) {
					IntBuffer b = (IntBuffer) a[1];
					for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ids.getAndIncrement());
					return null;
				}
				if (r == int.class) return 0;
				if (r == boolean.class) return false;
				if (r == float.class) return 0f;
				if (r == long.class) return 0L;
				if (r == String.class) return "";
				return null;
			}
		}));
	}

	static GL20 gl20() { return make(GL20.class); }
	static GL10 gl10() { return make(GL10.class); }
}
