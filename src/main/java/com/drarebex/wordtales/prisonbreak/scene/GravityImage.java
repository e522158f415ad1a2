package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Image that can be animated with gravity.
 */
public class GravityImage extends Image {

    private static Pool<GravityImage> pool;

    private static final Vector2 tempVec = new Vector2();

    private float vx, vy;
    private float bottomY;
    private boolean affectedByGravity;

    private float rotation;

    private float gravity = 3;

    private static Pool<GravityImage> getPool() {
        if (pool == null) {
            pool = Pools.get(GravityImage.class);
        }
        return pool;
    }

    /**
     * Obtains a gravity image from the pool.
     *
     * @param drawable The name of the image to use
     * @return The obtained image
     */
    public static GravityImage obtain(String drawable) {
        GravityImage image = getPool().obtain();
        image.setDrawable(drawable);
        return image;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (affectedByGravity) {
            // vy drops by gravity per second until it reaches -gravity, which caps the fall speed.
            // With gravity 3 and a delta of 0.1, vy goes from 0.9 to 0.6.
            vy -= vy > -gravity ? gravity * delta : 0;
            // Spin is scaled by vy, so it slows near the peak and reverses while falling.
            rotateBy(rotation * vy * delta);

            // Velocities are fractions of the screen per second. For example, vx 0.5 on a screen
            // 1000 wide moves 500 pixels per second.
            moveBy(Gdx.graphics.getWidth() * vx * delta,
                    Gdx.graphics.getHeight() * vy * delta);

            // Once the image is fully below the stage bottom, it leaves the scene and returns to
            // the pool.
            if (getY() < bottomY - getHeight()) {
                affectedByGravity = false;

                remove();
                Pools.get(
                        GravityImage.class).free(this);
            }
        }
    }

    /**
     * Animates an explosion effect.
     */
    public void animateExplosion() {
        applyForce(MathUtils.random(-0.75f, 0.75f),
                MathUtils.random(0.8f) + 0.7f);
    }

    /**
     * Applies a force with the given vx, vy components.
     *
     * @param vx The velocity in the x axis
     * @param vy The velocity in the y axis
     */
    public void applyForce(float vx, float vy) {
        affectedByGravity = true;

        this.vx = vx;
        this.vy = vy;

        rotation = MathUtils.randomSign()
                * MathUtils.random(250f, 500f);

        // The rotation value sets both the starting angle and the spin factor used in act.
        setRotation(rotation);

        toFront();
    }

    /**
     * Sets the gravity effect.
     *
     * @param gravity The gravity to use
     */
    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);

        // bottomY is recomputed on every reparent. Removal passes null and keeps the previous
        // value.
        if (parent != null) {
            // Stage origin converted to the parent's coordinates
            tempVec.x = tempVec.y = 0;
            parent.stageToLocalCoordinates(tempVec);
            this.bottomY = tempVec.y;
        }
    }
}
