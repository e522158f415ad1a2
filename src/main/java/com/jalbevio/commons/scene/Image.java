package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * <p>Drawable image widget allows use different types of rendering
 * image data like scalable drawables, textures or sprites.</p>
 * <p> Usage of it is very similar like in {@link com.badlogic.gdx.scenes.scene2d.ui.Image}
 * widget.</p>
 * <p> Any image can be faded to given drawable. This feature gives fading effect on
 * drawable changes.</p>
 * <p> Make sure that you always setup valid {@link Scaling}, which provides
 * transformation logic to the image.</p>
 */
public class Image extends BaseWidget
{
    // Contains faded drawable
    protected Drawable fadedDrawable;

    // Contains main drawable for drawing in widget and resolving bounds of
    // drawable change
    protected Drawable drawable;

    // Align of the image inside the widget
    protected int align;

    // Contains calculated X image position
    protected float imageX;

    // Contains calculated Y image position
    protected float imageY;

    // Contains calculated image width
    protected float imageWidth;

    // Contains calculated image height
    protected float imageHeight;

    // Scaling image fill policy
    protected Scaling scaling;

    // Elapsed fade time, -1 when no fade is running
    private float fade = -1;

    // Fade transition time when drawable is changed
    private float fadeDuration;

    /**
     * Creates image with empty drawable.
     * */
    public Image()
    {
        // The cast picks the drawable constructor, because a bare null would match several
        // single-argument constructors.
        this((Drawable) null);
    }

    /**
     * Creates image from parameter drawable.
     * */
    public Image(Drawable drawable)
    {
        // Align.center sets none of the bits that layout tests (top, bottom, left, right), so the
        // image is centered on both axes.
        this(drawable, Scaling.stretch, Align.center);
    }

    /**
     * Creates image from parameter drawable and scaling.
     * */
    public Image(Drawable drawable, Scaling scaling)
    {
        this(drawable, scaling, Align.center);
    }

    /**
     * Creates image from initial parameters.
     * */
    public Image(Drawable drawable, Scaling scaling, int align)
    {
        // The drawable is set before scaling and align, and setSize then sizes the widget to the
        // drawable's minimal size, or 0 x 0 when it is null.
        setDrawable(drawable);
        this.scaling = scaling;
        this.align = align;
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Creates image with parameter name of registered
     * drawable.
     *
     * @see #setDrawable(String)
     * */
    public Image(String drawableName)
    {
        this(AppSkin.getInstance().getDrawable(drawableName), Scaling.stretch, Align.center);
    }

    /**
     * Creates an image using the specified sprite.
     * @param sprite the sprite
     */
    public Image(TextureRegion sprite)
    {
        this(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(sprite), Scaling.stretch, Align.center);
    }

    /**
     * Creates an image using the specified {@link NinePatch}.
     * @param region the region
     */
    public Image(NinePatch region)
    {
        this(new NinePatchDrawable(region), Scaling.stretch, Align.center);
    }

    /**
     * Creates an image using the specified {@link com.badlogic.gdx.graphics.Texture}.
     * @param texture the texture
     */
    public Image(Texture texture)
    {
        // Goes through the single-argument constructor, so it gets the same default scaling and
        // Align.center.
        this(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new TextureRegion(texture)));
    }

    /**
     * Draws parameter drawable.
     *
     * @param batch batch to draw on
     * @param drawable drawable that contains drawing information
     * */
    private void drawDrawable(Batch batch, Drawable drawable)
    {
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // Only TransformDrawable drawables receive origin, scale and rotation. Other drawables ignore rotation
        // and are drawn with their size multiplied by the scale.
        if (drawable instanceof TransformDrawable) {
            float rotation = getRotation();
            // The origin is shifted by the image offset, so rotation pivots on the actor's origin
            // rather than the image corner. An unscaled, unrotated TransformDrawable falls through to the plain
            // call below.
            if (scaleX != 1 || scaleY != 1 || rotation != 0) {
                ((TransformDrawable)drawable).draw(batch, x + imageX, y + imageY,
                        getOriginX() - imageX, getOriginY() - imageY,
                        imageWidth, imageHeight, scaleX, scaleY, rotation);
                return;
            }
        }

        // A null drawable draws nothing, and during a fade the same holds for a null target.
        if(drawable != null)
            drawable.draw(batch,
                    x + imageX,
                    y + imageY,
                    imageWidth * scaleX,
                    imageHeight * scaleY);
    }

    // ======================================================================
    // Overrides
    // ======================================================================

    /**
     * Image has zero minimal size.
     * */
    @Override public float getMinWidth()
    {
        return 0;
    }

    /**
     * Image has zero minimal size.
     * */
    @Override public float getMinHeight()
    {
        return 0;
    }

    /**
     * Returns width matching the given height with the drawable's aspect ratio.
     *
     * @param height fixed height passed by parameters
     *
     * @return the given value when there is no drawable.
     * */
    @Override public float getAutoWidth(float height)
    {
        // Keeps the drawable's aspect ratio. For example, a 64 x 32 drawable at height 16 gives
        // width 32. With no drawable the result stays square.
        if(drawable == null) return height;
        return (height / drawable.getMinHeight()) * drawable.getMinWidth();
    }

    /**
     * Returns height matching the given width with the drawable's aspect ratio.
     *
     * @param width fixed width passed by parameters
     *
     * @return the given value when there is no drawable.
     * */
    @Override public float getAutoHeight(float width)
    {
        if(drawable == null) return width;
        return (width / drawable.getMinWidth()) * drawable.getMinHeight();
    }

    /**
     * Calculates location and size of image drawable due to
     * assigned {@link Scaling} and view size.
     * */
    @Override public void layout()
    {
        Drawable drawable = this.drawable;
        // Without a drawable the previous image bounds stay as they were.
        if(drawable == null) return;

        float regionWidth = drawable.getMinWidth();
        float regionHeight = drawable.getMinHeight();
        float width = getWidth();
        float height = getHeight();

        // Calculate image current sizes
        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        imageWidth = size.x;
        imageHeight = size.y;

        // Calculate image position
        if ((align & Align.left) != 0) imageX = 0;
        else if ((align & Align.right) != 0) imageX = (int)(width - imageWidth);
        else imageX = (int)(width / 2 - imageWidth / 2);
        // Like X above, Align.top pins the image to the top and Align.bottom to the bottom (Y grows
        // upward), and otherwise it is centered. The int cast drops fractions: widget 101, image 50
        // gives (int)25.5 = 25.
        if ((align & Align.top) != 0) imageY = (int)(height - imageHeight);
        else if ((align & Align.bottom) != 0) imageY = 0;
        else imageY = (int)(height / 2 - imageHeight / 2);
    }

    /**
     * Advances the fade animation and swaps in the faded drawable when it ends.
     * */
    @Override public void act(float delta)
    {
        super.act(delta);
        // fade is -1 while idle. Otherwise it holds the seconds elapsed since fadeDrawable was
        // called.
        if(fade >= 0) {
            // When elapsed time reaches the duration, the pending drawable becomes the main one,
            // and the layout is redone if its size differs. If that target is null, the image is
            // cleared at that point, because no overlay was drawn.
            if((fade += delta) >= fadeDuration) {
                fade = -1;
                setDrawable(fadedDrawable);
                fadedDrawable = null;
            }
        }
    }

    /**
     * Draws widget on batch.
     * */
    @Override public void draw(Batch batch, float parentAlpha)
    {
        // Validating first ensures imageX, imageY and the image size match the current widget size
        // before drawing.
        validate();

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Draw main drawable
        drawDrawable(batch, drawable);

        // Draw fading drawable on top of main drawable
        if(fadedDrawable != null) {
            // The overlay's alpha rises with fade / fadeDuration. At 0.3 s of a 0.6 s fade the
            // pending drawable is at half alpha over the fully drawn main one.
            batch.setColor(color.r, color.g, color.b,
                    color.a * parentAlpha * (fade / fadeDuration));
            drawDrawable(batch, fadedDrawable);
        }
    }

    // ======================================================================
    // Getters
    // ======================================================================

    /**
     * Returns current draw align.
     * */
    public int getAlign()
    {
        return align;
    }

    /**
     * Returns main image drawable
     * */
    public Drawable getDrawable()
    {
        return drawable;
    }

    /**
     * Returns calculated image height
     * */
    public float getImageHeight()
    {
        return imageHeight;
    }

    /**
     * Returns calculated image width
     * */
    public float getImageWidth()
    {
        return imageWidth;
    }

    /**
     * Returns calculated image X
     * */
    public float getImageX()
    {
        return imageX;
    }

    /**
     * Returns calculated image Y
     * */
    public float getImageY()
    {
        return imageY;
    }

    /**
     * Returns drawable minimal height.
     * */
    @Override public float getPrefHeight()
    {
        // Preferred size equals the drawable's minimal size, and is 0 when there is none.
        return drawable != null ? drawable.getMinHeight() : 0;
    }

    /**
     * Returns drawable minimal width.
     * */
    @Override public float getPrefWidth()
    {
        return drawable != null ? drawable.getMinWidth() : 0;
    }

    // ======================================================================
    // Drawable setters
    // ======================================================================

    /**
     * Setups fading drawable between old and parameter one,
     * with default fading time of 0.6 seconds.
     *
     * @see #setDrawable(Drawable)
     * */
    public void fadeDrawable(String drawableName)
    {
        fadeDrawable(drawableName, 0.6f);
    }

    /**
     * Setups fading drawable between old and parameter one,
     * with default fading time of 0.6 seconds.
     *
     * @see #fadeDrawable(Drawable, float)
     * */
    public void fadeDrawable(Drawable drawable)
    {
        fadeDrawable(drawable, 0.6f);
    }

    /**
     * Setups faded drawable with passed name and fade duration.
     *
     * @see #setDrawable(String)
     * @see #fadeDrawable(String)
     * @see #fadeDrawable(Drawable)
     * */
    public void fadeDrawable(String drawableName, float fadeDuration)
    {
        // A null name fades toward no drawable.
        if(drawableName == null) fadeDrawable((Drawable)null, fadeDuration);
        else fadeDrawable(AppSkin.getInstance().getDrawable(drawableName), fadeDuration);
    }

    /**
     * Setups faded drawable with passed parameters duration.
     *
     * @see #fadeDrawable(Drawable)
     * @see #fadeDrawable(String, float)
     * @see #fadeDrawable(String)
     */
    public void fadeDrawable(Drawable drawable, float fadeDuration)
    {
        // Drawable not changes
        if(this.drawable == drawable) return;

        // Enqueue faded drawable and setup fade animation
        this.fadedDrawable = drawable;
        this.fadeDuration = fadeDuration;
        // Restarting at 0 means a second call during a running fade replaces the pending drawable
        // and starts the ramp over.
        this.fade = 0;
    }

    /**
     * Sets drawable by name found in {@link AppSkin}.
     * */
    public void setDrawable(String drawableName)
    {
        if(drawableName == null) setDrawable((Drawable)null);
        else setDrawable(AppSkin.getInstance().getDrawable(drawableName));
    }

    /**
     * Sets main drawable switching it from current
     * one without animation.
     * */
    public void setDrawable(Drawable drawable)
    {
        // Setting the same drawable again does not invalidate anything.
        if (this.drawable == drawable) return;
        if (drawable != null) {
            // getPrefWidth still reads the old drawable here, so this comparison must run before
            // the assignment. The hierarchy is invalidated only when the minimal size changes, and
            // always when the drawable is cleared.
            if (getPrefWidth() != drawable.getMinWidth()
                    || getPrefHeight() != drawable.getMinHeight()) invalidateHierarchy();
        } else invalidateHierarchy();
        this.drawable = drawable;
    }

    // ======================================================================
    // Setters
    // ======================================================================

    /**
     * Assigns drawable alignment which will be used
     * on actor to fill it's view.
     * */
    public void setAlign(int align)
    {
        // Takes effect on the next layout pass.
        this.align = align;
        invalidate();
    }

    /**
     * Sets image scaling policy.
     * */
    public void setScaling(Scaling scaling)
    {
        // layout calls the scaling policy on every pass, so it cannot be null.
        if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
        this.scaling = scaling;
        invalidate();
    }
}
