/*
 * A pool of copies of one template ParticleEffect. Each ScaledEffect remembers its current scale,
 * so scaleEffect sets an absolute scale. obtain() resets state, including scale, and free()
 * returns an effect to the pool that made it.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

public final class ParticleEffectPool extends Pool<ParticleEffectPool.ScaledEffect> {

  private final ParticleEffect effect;

  public ParticleEffectPool(ParticleEffect effect, int initialCapacity, int max) {
    super(initialCapacity, max);
    this.effect = effect;
  }

  @Override
  protected ScaledEffect newObject() {
    // Each pooled effect is built by copying the template.
    return new ScaledEffect(effect);
  }

  @Override
  public ScaledEffect obtain() {
    // Reset on every obtain so a reused effect restarts at scale 1.
    ScaledEffect effect = super.obtain();
    effect.reset();
    return effect;
  }

  public class ScaledEffect extends ParticleEffect {

    private float scale = 1f;

    ScaledEffect(ParticleEffect effect) {
      super(effect);
    }

    public void free() {
      ParticleEffectPool.this.free(this);
    }

    @Override
    public void reset() {
      super.reset();
      scale = 1f;
    }

    @Override
    public void scaleEffect(float factor) {
      // Undo the previous scale so the new factor is absolute, not cumulative
      super.scaleEffect(1f / scale);
      // Example: at scale 2, calling scaleEffect(3) first scales by 0.5 back to 1, then by 3,
      // ending at 3 rather than 6.
      super.scaleEffect((scale = factor));
    }
  }
}
