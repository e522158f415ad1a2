package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;

import java.util.Objects;

import com.badlogic.gdx.math.MathUtils;

/**
 * Progress bar that can animate towards a target progress.
 * <p>The default speed of progress animation is 0.2 per second. This is customizable by
 * {@link ProgressBar#setProgressAnimationSpeed(float)}.</p>
 */
public class ProgressBar extends BaseWidgetGroup
{
    // Current rendered progress
    private float progress;

    // Destination progress
    private float targetProgress;

    // Defines how fast progress is updated if animation is enabled.
    private float progressAnimationSpeed = 0.2f;

    // Contains cached width of progress part.
    private float minWidth;

    /**
     * Contains current progress version style.
     * */
    protected ProgressBarStyle style;

    /**
     * Creates default progress bar using default skin settings.
     * */
    public ProgressBar()
    {
        // Uses the skin style named "default".
        this("default");
    }

    /**
     * Creates progress bar with style of given name found in {@link AppSkin}.
     *
     * @see AppSkin
     */
    public ProgressBar(String styleId)
    {
        this(AppSkin.getInstance().get(styleId, ProgressBarStyle.class));
    }

    /**
     * Creates progress bar with given style.
     * */
    public ProgressBar(ProgressBarStyle style)
    {
        setStyle(style);
    }

    /**
     * Sets the linear speed per second added on top of the interpolated
     * progress animation.
     * */
    public void setProgressAnimationSpeed(float progressAnimationSpeed)
    {
        this.progressAnimationSpeed = progressAnimationSpeed;
    }

    /**
     * Sets progress bar styling.
     * */
    public void setStyle(ProgressBarStyle style)
    {
        Objects.requireNonNull(style, "style");
        // draw uses the progress drawable without a null check, while background and foreground
        // are optional.
        Objects.requireNonNull(style.progress, "progress");
        this.style = style;
        invalidateHierarchy();
    }

    /**
     * Returns current progress style.
     * */
    public ProgressBarStyle getStyle()
    {
        return style;
    }

    /**
     * Caches the minimal width of the progress drawable so its
     * nine patch borders stay visible.
     * */
    @Override public void layout()
    {
        super.layout();
        com.badlogic.gdx.scenes.scene2d.utils.Drawable d = style.progress;
        // Only a ScaledNinePatchDrawable sets minWidth. Any other drawable keeps the previous
        // value, which is 0 initially. Example: borders 6 + 6 at scale 2 give 24.
        if(d instanceof ScaledNinePatchDrawable) {
            ScaledNinePatchDrawable patch = (ScaledNinePatchDrawable)d;
            ScaledNinePatch p = patch.getPatch();
            minWidth = p.getLeftWidth() + p.getRightWidth();
            minWidth *= p.getScale();
        }
    }

    /**
     * Sets progress and doesn't animate it.
     *
     * @see #setProgress(float)
     * */
    public void setProgress(float progress)
    {
        setProgress(progress, false);
    }

    /**
     * Sets the progress to the value between 0 and 1.
     * @param progress progress value
     * @param animate animate progress or not
     *
     * @see #setProgressAnimationSpeed(float)
     */
    public void setProgress(float progress, boolean animate)
    {
        if(progress < 0) progress = 0;
        if(progress > 1) progress = 1;
        this.targetProgress = progress;
        // Without animation the rendered value jumps to the target. Otherwise act moves it there.
        if(!animate) this.progress = targetProgress;
    }

    /**
     * Returns current rendered version of progress
     * value.
     * */
    public float getProgress()
    {
        return progress;
    }

    /**
     * Moves the rendered progress towards the destination progress.
     * */
    @Override public void act(float delta)
    {
        if(!MathUtils.isEqual(progress, targetProgress)) {
            // Each step covers circleOut(delta) of the remaining gap, about 0.178 at a delta of
            // 0.016. The step depends on frame time.
            progress = Interpolation.circleOut.apply(progress, targetProgress, delta);
            // The linear speed adds 0.0032 per 16 ms frame at 0.2/s, so the target is reached
            // rather than only approached. The clamps prevent overshoot.
            if (targetProgress - progress > 0) {
                progress += progressAnimationSpeed * delta;
                if (progress > targetProgress) progress = targetProgress;
            } else {
                progress -= progressAnimationSpeed * delta;
                if (progress < targetProgress) progress = targetProgress;
            }
        }
        super.act(delta);
    }

    /**
     * Draws the progress bar onto the specified batch.
     *
     * @param batch The target batch to draw the progress bar onto.
     * @param parentAlpha The alpha transparency of the progress bar.
     */
    @Override public void draw(Batch batch, float parentAlpha)
    {
        // Takeover progress information
        final float left, right, top, bottom;

        // Compatible with other widgets color setting policy
        Color color = getColor();

        // Draw background
        if(style.background != null) {
            // When the bar ignores parent alpha, 1 replaces parentAlpha here and for the
            // foreground.
            batch.setColor(color.r, color.g, color.b,
                    color.a * (ignoresParentAlpha ? 1 : parentAlpha));
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        // Propagate color to progress
        batch.setColor(color.r, color.g, color.b,
                color.a * (ignoresParentAlpha ? 1 : parentAlpha));

        // Calculate part of progress size occupied by optional drawable borders
        left = getHeight() * style.left;
        // All four insets scale with the height, including left and right. For example, height 20
        // with left 0.1 gives 2.
        top = getHeight() * style.top;
        right = getHeight() * style.right;
        // Progress width is minWidth plus the scaled remainder. Width 200, insets 2 + 2, minWidth
        // 40 at progress 0.5 gives 40 + 0.5 × 156 = 118. Progress 0 draws nothing.
        bottom = getHeight() * style.bottom;

        // Render the progress part only when there is some progress
        if(progress > 0)
            style.progress.draw(
                batch,
                getX() + left,
                getY() + bottom,
                minWidth + progress * (getWidth() - right - left - minWidth),
                getHeight() - top - bottom);

        // Render foreground on top of the progress
        if(style.foreground != null) {
            batch.setColor(color.r, color.g, color.b,
                    color.a * (!ignoresParentAlpha ? parentAlpha : 1));
            // The foreground covers the progress part, and children are drawn last, on top of
            // everything.
            style.foreground.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        // Draw children on top of progress
        super.draw(batch, parentAlpha);
    }

    /**
     * Styling for the progress bar widget. Background and foreground are optional,
     * the progress drawable is required.
     */
    public static class ProgressBarStyle
    {
        /** Optional. */
        public com.badlogic.gdx.scenes.scene2d.utils.Drawable background, foreground;

        /** Painted over background and before foreground. */
        public com.badlogic.gdx.scenes.scene2d.utils.Drawable progress;

        /**
         * Insets of the progress part, as fractions of the bar height.
         */
        public float top, right, bottom, left;

        public ProgressBarStyle()
        {
        }

        public ProgressBarStyle(com.badlogic.gdx.scenes.scene2d.utils.Drawable background,
                                com.badlogic.gdx.scenes.scene2d.utils.Drawable progress,
                                com.badlogic.gdx.scenes.scene2d.utils.Drawable foreground)
        {
            this.background = background;
            this.progress = progress;
            this.foreground = foreground;
        }

        public ProgressBarStyle(ProgressBarStyle style)
        {
            this.background = style.background;
            this.progress = style.progress;
            this.foreground = style.foreground;
            this.top = style.top;
            this.right = style.right;
            this.bottom = style.bottom;
            this.left = style.left;
        }
    }
}
