package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PoolableAction extends Action {
	private Pool<Object> pool;
	private Object poolable;

	/**
	 * This completes in a single act. Without a poolable it frees the actor, and a null pool
	 * routes through Pools.free.
	 */
	public boolean act(float delta) {
		if (poolable == null) 
			poolable = getActor();
		
		if (pool == null)
			Pools.free(poolable);
		else
			pool.free(poolable);
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		pool = null;
		poolable = null;
	}

	public void setPoolable(Pool<?> pool, Object poolable) {
		this.pool = (Pool<Object>) pool;
		this.poolable = poolable;
	}
}
