/*
 * Adds factories for this package's actions to the libgdx Actions helpers. Each factory gets an
 * instance through the inherited action(Class), which takes it from the libgdx pools, and sets its
 * fields before returning it for the caller to add to an actor.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {
	/**
	 * With no pool and no poolable set, the action frees its own actor through Pools.free.
	 */
	public static PoolableAction freePool() {
		return action(PoolableAction.class);
	}

	/**
	 * The pool is picked from the poolable's runtime class, so at act time the object goes back to
	 * the shared pool for that class.
	 */
	public static PoolableAction freePool(Pool.Poolable poolable) {
		PoolableAction action = action(PoolableAction.class);
		action.setPoolable(Pools.get(poolable.getClass()), poolable);
		return action;
	}

	/**
	 * With a null poolable, the action frees its own actor into this pool when it acts.
	 */
	public static PoolableAction freePool(Pool<?> pool) {
		PoolableAction action = action(PoolableAction.class);
		action.setPoolable(pool, null);
		return action;
	}

	public static PoolableAction freePool(Pool<?> pool, Pool.Poolable poolable) {
		PoolableAction action = action(PoolableAction.class);
		action.setPoolable(pool, poolable);
		return action;
	}

	public static OriginAction origin(int originAlign) {
		OriginAction a = action(OriginAction.class);
		a.setOrigin(originAlign);
		return a;
	}

	public static OriginAction origin(float x, float y) {
		OriginAction a = action(OriginAction.class);
		a.setOrigin(x, y);
		return a;
	}

	public static SoundAction playSound(String track) {
		SoundAction a = action(SoundAction.class);
		a.setTrack(track);
		return a;
	}

	public static SoundAction playSound(String track, float volume) {
		SoundAction a = action(SoundAction.class);
		a.setTrack(track);
		a.setVolume(volume);
		return a;
	}

	public static SizeToAlignedAction sizeToAligned(float width, float height, int align) {
		// A zero duration completes on the first act, and a null interpolation leaves progress
		// linear.
		return sizeToAligned(width, height, align, 0.0f, null);
	}

	public static SizeToAlignedAction sizeToAligned(float width, float height, int align, float duration) {
		return sizeToAligned(width, height, align, duration, null);
	}

	public static SizeToAlignedAction sizeToAligned(float width, float height, int align, float duration,
			Interpolation interpolation) {
		SizeToAlignedAction action = action(SizeToAlignedAction.class);
		action.setSize(width, height);
		action.setAlignment(align);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/**
	 * The wrapped action must already have its targets set, because RelativeAction reads them as
	 * fractions when it receives the action.
	 */
	public static RelativeAction relative(com.badlogic.gdx.scenes.scene2d.Action action, Actor relativeActor) {
		RelativeAction a = action(RelativeAction.class);
		a.setAction(action);
		a.setRelativeActor(relativeActor);
		return a;
	}

	/**
	 * The listener receives the actor the returned action is attached to.
	 */
	public static CodeAction run(CodeAction.ActionListener runnable) {
		CodeAction codeAction = action(CodeAction.class);
		codeAction.setRunnable(runnable);
		return codeAction;
	}

	public static TransformAction transform(boolean transform) {
		TransformAction action = action(TransformAction.class);
		action.setTransform(transform);
		return action;
	}
}
