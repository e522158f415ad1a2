package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.utils.h0_2;
import com.badlogic.gdx.utils.i0_2;

public class PoolableAction extends a_2 {
	private h0_2<Object> pool;
	private Object poolable;

	/**
	 * This completes in a single act. Without a poolable it frees the actor, and a null pool
	 * routes through i0_2.a.
	 */
	public boolean act(float delta) {
		if (poolable == null) 
			poolable = getActor();
		
		if (pool == null)
			i0_2.a(poolable);
		else
			pool.free(poolable);
		return true;
	}

	public void setPoolable(h0_2<?> pool, Object poolable) {
		this.pool = (h0_2<Object>) pool;
		this.poolable = poolable;
	}
}
