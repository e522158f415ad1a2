package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * Button showing an {@link Image} whose drawable and color follow the button state.
 */
public class ImageButton extends Button
{
    /**
     * Contains image widget
     * */
    protected final Image image = new Image();

    /**
     * Creates default image button with default style.
     * */
    public ImageButton()
    {
        this(AppSkin.getInstance().get(ImageButtonStyle.class));
    }

    /**
     * Creates image button with given name of style in application skin.
     *
     * @see AppSkin#get(String, Class)
     * */
    public ImageButton(String styleName)
    {
        this(AppSkin.getInstance().get(styleName, ImageButtonStyle.class));
    }

    /**
     * Creates image button with given button style.
     * */
    public ImageButton(Button.ButtonStyle style)
    {
        super(style);
        // The image field is set only after super(style) returns, so the setStyle call below is
        // the first one that reaches updateImage. Size is taken last, once the child holds its
        // state drawable.
        image.setScaling(Scaling.fit);
        setChild(image);
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Creates image button with single drawable.
     * */
    public ImageButton(Drawable image)
    {
        // The given drawable becomes imageUp, and the button has no background drawables.
        this(new ImageButtonStyle(null, null, null, image, null, null));
    }

    /**
     * Creates image button with up and down drawables.
     * */
    public ImageButton(Drawable imageUp, Drawable imageDown)
    {
        this(new ImageButtonStyle(null, null, null, imageUp, imageDown, null));
    }

    /**
     * Creates image button with initial drawables.
     * */
    public ImageButton(Drawable imageUp, Drawable imageDown, Drawable imageChecked)
    {
        this(new ImageButtonStyle(null, null, null, imageUp, imageDown, imageChecked));
    }

    /**
     * Creates image button with single drawable from the skin loaded.
     * */
    public ImageButton(String drawable, String styleName)
    {
        super(AppSkin.getInstance().get(styleName, ImageButtonStyle.class));
        image.setScaling(Scaling.fit);
        // If the style supplies a drawable for the current state, setStyle below and every draw
        // replace this named drawable. The name persists only when the style gives none.
        image.setDrawable(drawable);
        setChild(image);
        // style is the field assigned by the super constructor.
        setStyle(style);
    }

    /**
     * Return image contained in image button.
     * */
    public Image getImage()
    {
        return image;
    }

    /**
     * Sets drawable for current image.
     * */
    public void setDrawable(Drawable drawable)
    {
        // This is overwritten on the next draw when the style has a drawable for the current
        // state.
        image.setDrawable(drawable);
    }

    /**
     * Sets drawable for current image by name.
     * */
    public void setDrawable(String drawableName)
    {
        image.setDrawable(drawableName);
    }

    /**
     * Sets size of image button and updates size of main image to match up the
     * size in the style to keep scaling.
     * */
    @Override public void setSize(float width, float height)
    {
        super.setSize(width, height);

        // Image is null while the super constructor is still running
        if(image != null && style instanceof ImageButtonStyle)
            image.setSizeX(
                    ((ImageButtonStyle) style).imageWidth,
                    ((ImageButtonStyle) style).imageHeight);
    }

    /**
     * Updates button style and informs Image contained in button about style
     * refresh.
     * */
    @Override public void setStyle(Button.ButtonStyle style)
    {
        super.setStyle(style);
        // The null check skips updateImage while the super constructor is still running.
        if(image != null) updateImage();
    }

    /**
     * Changes image drawable and tint to given according to
     * current button state.
     * */
    protected void updateImage()
    {
        if(!(style instanceof ImageButtonStyle)) return;
        ImageButtonStyle style = (ImageButtonStyle)this.style;

        Drawable image = null;
        // Priority is disabled, pressed, checked (checkedOver while hovered), over, then up. A
        // state without a drawable falls through to the next.
        if (isDisabled() && style.imageDisabled != null) image = style.imageDisabled;
        else if (isPressed() && style.imageDown != null) image = style.imageDown;
        else if (isChecked && style.imageChecked != null) image = (style.imageCheckedOver != null && isOver()) ? style.imageCheckedOver : style.imageChecked;
        else if (isOver() && style.imageOver != null) image = style.imageOver;
        else if (style.imageUp != null) image = style.imageUp;

        // When nothing matches, the image keeps its previous drawable instead of being cleared.
        if(image != null) this.image.setDrawable(image);

        Color color = null;
        if (isDisabled() && style.colorDisabled != null) color = style.colorDisabled;
        else if (isPressed() && style.colorDown != null) color = style.colorDown;
        else if (isChecked && style.colorChecked != null) color = (style.colorCheckedOver != null && isOver()) ? style.colorCheckedOver : style.colorChecked;
        else if (isOver() && style.colorOver != null) color = style.colorOver;
        else if (style.colorUp != null) color = style.colorUp;

        // Likewise, the image color is left unchanged when the style has no matching color.
        if(color != null) this.image.setColor(color);
    }

    /**
     * Draws current main image state before drawing parent button
     * structure.
     * */
    @Override public void draw(Batch batch, float parentAlpha)
    {
        // Runs on every draw, so the image follows the button state without listeners.
        updateImage();
        super.draw(batch, parentAlpha);
    }

    /**
     * Contains specific style for {@link ImageButton}. It contains style of standard button with
     * extra drawable and color fields describing image button state.
     *
     * @see ButtonStyle
     */
    public static class ImageButtonStyle extends ButtonStyle
    {
        /** Optional. */
        public Drawable imageUp, imageDown, imageOver, imageChecked, imageCheckedOver, imageDisabled;

        /** Image color. */
        public Color colorUp, colorDown, colorOver, colorChecked, colorCheckedOver, colorDisabled;

        /** By default <code>-1</code>. Sets image width to fill button size on given axis.
         * Scaling is kept by image itself. */
        public float imageWidth = -1;

        /** By default <code>0.7f</code>. Sets image height to fill button size on given axis.
         * Scaling is kept by image itself. */
        public float imageHeight = 0.7f;

        public ImageButtonStyle()
        {
        }

        public ImageButtonStyle(Drawable up, Drawable down, Drawable checked,
                                Drawable imageUp, Drawable imageDown, Drawable imageChecked)
        {
            super(up, down, checked);
            this.imageUp = imageUp;
            this.imageDown = imageDown;
            this.imageChecked = imageChecked;
        }

        /**
         * Copies only the base button fields. Image drawables and colors stay null, and imageWidth
         * and imageHeight keep their defaults.
         */
        public ImageButtonStyle(Button.ButtonStyle style)
        {
            super(style);
        }

        public ImageButtonStyle(ImageButtonStyle style)
        {
            super(style);
            this.imageUp = style.imageUp;
            this.imageDown = style.imageDown;
            this.imageOver = style.imageOver;
            this.imageChecked = style.imageChecked;
            this.imageCheckedOver = style.imageCheckedOver;
            this.imageDisabled = style.imageDisabled;
            this.colorUp = style.colorUp;
            this.colorDown = style.colorDown;
            this.colorOver = style.colorOver;
            this.colorChecked = style.colorChecked;
            this.colorCheckedOver = style.colorCheckedOver;
            this.colorDisabled = style.colorDisabled;
            this.imageWidth = style.imageWidth;
            this.imageHeight = style.imageHeight;
        }
    }
}
