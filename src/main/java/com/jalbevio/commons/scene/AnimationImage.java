/*
 * Plays a list of TextureRegion animations one after another as an image actor. act only moves
 * stateTime forward while running, and draw handles every change between animations, so the
 * sequence advances only while the actor is drawn. When the current animation runs out, draw
 * restarts it if it loops, moves to the next one with didEnd and didStart, or, on the last one,
 * reports didFinish once and calls stop after resetDelay more seconds. layout sizes and aligns the
 * current animation's first key frame inside the actor bounds. With an empty list the superclass
 * draws its drawable instead.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class AnimationImage extends Image {

    public static interface AnimationListener {

        public void didStart(Animation<TextureRegion> animation);

        public void didEnd(Animation<TextureRegion> animation);

        public void didFinish();
    }

    /**
     * Optional; every callback below is guarded by a null check.
     */
    private AnimationListener listener;

    private boolean running;

    /**
     * Index into animations of the entry being shown. stop and every setter put it back to 0.
     */
    private int animationCounter;

    private int frameIndex;

    /**
     * stateTime is seconds into the current entry only. resetDelay is how long the last
     * non-looping entry is held after its end before stop runs.
     */
    private float stateTime, resetDelay;

    /**
     * Keeps didFinish to one call per run while the last entry is held. play and stop clear it.
     */
    private boolean completed;

    private final Array<Animation<TextureRegion>> animations = new Array<Animation<TextureRegion>>();

    public AnimationImage() {
    }

    public AnimationImage(Animation<TextureRegion> animation) {
        // No layout here; the image bounds are set at the first layout call.
        animations.add(animation);
    }

    @SafeVarargs
    public AnimationImage(Animation<TextureRegion>... animations) {
        this.animations.addAll(animations);
    }

    public AnimationImage(Array<Animation<TextureRegion>> animations) {
        this.animations.addAll(animations);
    }

    /**
     * Returns null once animationCounter reaches animations.size, for example after play(number)
     * with a number that is too large, so every caller must handle null.
     */
    private Animation<TextureRegion> getCurrentAnimation() {
        return animations.size > animationCounter ? animations.get(animationCounter) : null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While paused, draw still shows the frame for the frozen stateTime.
        if (running) {
            stateTime += delta;
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        if (animations.size != 0) {
            float x = getX();
            float y = getY();
            float rotation = getRotation();
            float sx = getScaleX();
            float sy = getScaleY();

            Animation<TextureRegion> animation = getCurrentAnimation();
            if (animation != null) {
                float duration = animation.getAnimationDuration();

                // Only PlayMode.LOOP restarts. Every other mode ends after one duration. For
                // example, with duration 0.5 and stateTime 0.52, LOOP goes back to 0 and the 0.02
                // overshoot is dropped.
                if (stateTime >= duration) {
                    if (animation.getPlayMode() == Animation.PlayMode.LOOP) {
                        stateTime = 0f;
                        frameIndex = 0;
                    } else if (animationCounter < animations.size - 1) {
                        if (listener != null) {
                            // didEnd gets the entry that just ran out, before the counter moves
                            // on.
                            listener.didEnd(getCurrentAnimation());
                        }

                        ++animationCounter;
                        stateTime = 0f;
                        frameIndex = 0;

                        animation = getCurrentAnimation();
                        // The next entry's first frame may have a different size, so the image box
                        // is recomputed.
                        layout();

                        if (listener != null) {
                            listener.didStart(animation);
                        }
                    } else {
                        // Without the completed flag, didFinish would fire on every draw while the
                        // last entry is held.
                        if (!completed && listener != null) {
                            listener.didFinish();
                        }

                        completed = true;

                        // With duration 1 and resetDelay 0.5, stop runs once stateTime reaches
                        // 1.5. After that the first frame of the first entry is shown and nothing
                        // advances.
                        if (stateTime >= duration + resetDelay) {
                            stop();
                        }
                    }
                }

                // The frame index is always taken from stateTime, so the resets of frameIndex above
                // last only until this line.
                frameIndex = animation.getKeyFrameIndex(stateTime);

                TextureRegion region = animation.getKeyFrames()[frameIndex];
                // The actor's alpha is multiplied by the parent alpha, as in the draw call's
                // contract.
                batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
                // The cheap draw is used when there is no scale or rotation. Otherwise the origin
                // is given relative to the image offset.
                if (sx == 1.0f && sy == 1.0f && rotation == 0.0f)
                    batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
                else
                    batch.draw(region, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, sx, sy, rotation);
            }
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    public Animation<TextureRegion> getAnimation() {
        return getCurrentAnimation();
    }

    @Override
    public float getAutoHeight(float autoSize) {
        Animation<TextureRegion> current = getCurrentAnimation();
        // Keeps the first frame's aspect ratio. For example, a 64x32 frame with autoSize 100 gives
        // height 50.
        if (current != null && current.getKeyFrames().length > 0) {
            TextureRegion t = current.getKeyFrame(0f);
            return autoSize / t.getRegionWidth() * t.getRegionHeight();
        }

        if (drawable == null) {
            // With neither an animation nor a drawable, the result is square.
            return autoSize;
        }

        return autoSize / drawable.getMinWidth() * drawable.getMinHeight();
    }

    @Override
    public float getAutoWidth(float autoSize) {
        Animation<TextureRegion> current = getCurrentAnimation();
        if (current != null && current.getKeyFrames().length > 0) {
            TextureRegion t = current.getKeyFrame(0f);
            // The same frame of 64x32 with autoSize 50 gives width 100.
            return autoSize / t.getRegionHeight() * t.getRegionWidth();
        }

        if (drawable == null) {
            return autoSize;
        }

        return autoSize / drawable.getMinHeight() * drawable.getMinWidth();
    }

    /**
     * Only the current entry's length, not the whole sequence.
     */
    public float getDuration() {
        if (getCurrentAnimation() != null) {
            return getCurrentAnimation().getAnimationDuration();
        }

        return 0f;
    }

    public float getStateTime() {
        return stateTime;
    }

    public boolean isAnimating() {
        return running;
    }

    public boolean isAnimation() {
        return animations.size > 0;
    }

    public boolean isFinished() {
        // Also true before play, after stop, and right after play until the first positive delta,
        // because then stateTime and frameIndex are both 0.
        return animations.size != 0 && (completed || (stateTime == 0f && frameIndex == 0));
    }

    @Override
    public void layout() {
        float regionWidth = 0f;
        float regionHeight = 0f;

        Animation<TextureRegion> current = getCurrentAnimation();
        // Only the first key frame is measured, so every frame of the entry is drawn into that one
        // box.
        if (current != null && current.getKeyFrames().length > 0) {
            regionWidth = current.getKeyFrame(0f).getRegionWidth();
            regionHeight = current.getKeyFrame(0f).getRegionHeight();
        } else if (drawable != null) {
            regionWidth = drawable.getMinWidth();
            regionHeight = drawable.getMinHeight();
        } else {
            // Nothing to show: as in Image, the previous image bounds stay as they were.
            return;
        }

        float width = getWidth(), height = getHeight();
        // The scaling mode maps the region size into the actor's width and height.
        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        imageWidth = size.x;
        imageHeight = size.y;

        // Left wins if both left and right are set; with neither, the image is centred. For
        // example, width 100 and imageWidth 60 give imageX 20.
        if ((align & Align.left) != 0) {
            imageX = 0;
        } else if ((align & Align.right) != 0) {
            imageX = width - imageWidth;
        } else {
            imageX = (width - imageWidth) / 2;
        }
        // y grows upward, so top alignment puts imageY at height minus imageHeight.
        if ((align & Align.top) != 0) {
            imageY = height - imageHeight;
        } else if ((align & Align.bottom) != 0) {
            imageY = 0;
        } else {
            imageY = (height - imageHeight) / 2;
        }
    }

    public void pause() {
        running = false;
    }

    public void play() {
        play(0);
    }

    /**
     * number is used unchecked. A value at or above animations.size leaves no current entry, so
     * nothing is drawn and didStart receives null.
     */
    public void play(int number) {
        // Clears the time and completion state so the sequence starts fresh, then lays out the
        // chosen entry before didStart fires.
        running = true;
        stateTime = 0f;
        frameIndex = 0;
        completed = false;
        animationCounter = number;

        layout();

        if (listener != null) {
            listener.didStart(getCurrentAnimation());
        }
    }

    @Override
    public void reset() {
        // Used when the actor is pooled: the entries are dropped and the playback state goes back
        // to its start.
        super.reset();

        animations.clear();

        stop();

        resetDelay = 0f;
    }

    public void resume() {
        // Unlike play, this keeps stateTime and the current entry.
        running = true;
    }

    public void setAnimation(Animation<TextureRegion> animation) {
        // Only the index is reset; running, stateTime and completed keep their values. A null
        // argument leaves the list empty, so draw falls back to the superclass.
        animationCounter = 0;
        animations.clear();

        if (animation != null) {
            animations.add(animation);
            layout();
        }
    }

    @SafeVarargs
    public final void setAnimations(Animation<TextureRegion>... animations) {
        animationCounter = 0;
        this.animations.clear();

        if (animations != null && animations.length > 0) {
            this.animations.addAll(animations);

            layout();
        }
    }

    public void setAnimations(Array<Animation<TextureRegion>> animations) {
        animationCounter = 0;
        this.animations.clear();

        if (animations != null && animations.size > 0) {
            this.animations.addAll(animations);

            layout();
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setResetDelay(float value) {
        resetDelay = value;
    }

    /**
     * A time past the current duration triggers the change between entries at the next draw.
     */
    public void setStateTime(float time) {
        stateTime = time;
    }

    /**
     * Returns to the first frame of the first entry; draw keeps showing it.
     */
    public void stop() {
        running = false;
        stateTime = 0f;
        frameIndex = 0;
        completed = false;
        animationCounter = 0;
    }
}
