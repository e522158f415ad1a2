/*
 * Draws and animates one letter tile of the word game: a background tile, a centred label inside a
 * container and, for fixed tiles, a box that marks the slot. The label is shown in three designs:
 * filled with the game letter, hint with the hint letter on a hidden background, and empty with
 * everything transparent. Each animation first takes the label out of the shared draw layer,
 * scales or rotates the background and label container with scene2d actions, and puts the label
 * back when the last action runs. A completion particle effect from the pool is drawn over the
 * tile in draw until it ends.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarebex.wordtales.prisonbreak.Graphics;
import com.drarebex.wordtales.prisonbreak.scene.ParticleEffectPool;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;

import java.util.regex.Pattern;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public final class Letter extends BaseWidgetGroup {

    /**
     * Colours are packed RGBA ints. The shadow styles offset straight down by a small fraction of
     * the label size.
     */
    private static final Color LABEL_COLOR = new Color(0x21201eff);
    private static final Color LABEL_SHADOW_COLOR = new Color(0xffda94ff);
    private static final Color HINT_LABEL_SHADOW_COLOR = new Color(0xbbae8aff);
    private static final Label.LabelShadowStyle LABEL_SHADOW_STYLE = new Label.LabelShadowStyle(LABEL_SHADOW_COLOR, 0f, -0.025f);
    private static final Label.LabelShadowStyle HINT_LABEL_SHADOW_STYLE = new Label.LabelShadowStyle(HINT_LABEL_SHADOW_COLOR, 0f, -0.025f);
    private static final Color CORRECT_HINT_BACKGROUND_COLOR = new Color(0xffcc00ff);
    /**
     * Lazily loaded from the skin by the static getters and shared by every tile.
     */
    private static Drawable DRAWABLE;
    private static Drawable POSITION_DRAWABLE;
    /**
     * Fixed tiles sit in a slot. They get the slot box, start empty, and animate only their
     * background and label container, while other tiles move or scale as a whole.
     */
    private final boolean fixed;
    private final ParticleEffectPool effectPool;
    private final BaseWidgetGroup background;
    private final Label label;
    private final BaseWidgetGroup labelContainer;
    private GameLetter gameLetter;
    /**
     * Pooled effect started by animateCompletion. It is returned to the pool when it completes,
     * when a new completion starts, or on reset.
     */
    private ParticleEffectPool.ScaledEffect effect;
    private boolean effectAnimating;
    /**
     * Guards animateSelect and animateDeselect so that repeated calls do not restart the pop
     * animation.
     */
    private boolean selected;
    /**
     * Label height and vertical centre as fractions of the tile, set by updateLabel and reapplied
     * in layout. Both stay 0 until a letter has been shown.
     */
    private float labelHeight;
    private float labelY;
    private LabelDrawLayer labelDrawLayer;
    /**
     * Only created for fixed tiles, so layout checks it for null.
     */
    private Image positionBackground;
    private Status status = Status.Empty;
    /**
     * Zero means no hint. setFilledDesign compares it with the game letter to colour a correct
     * hint.
     */
    private char hintLetter;

    public Letter(boolean fixed, ParticleEffectPool effectPool) {
        this.fixed = fixed;
        this.effectPool = effectPool;
        setTouchable(Touchable.enabled);

        // The background and label container are separate children, so their scale and alpha can
        // be animated while the tile itself keeps its size.
        background = new BaseWidgetGroup();
        addActor(background);
        background.setBackground(getLetterDrawable());
        background.setTouchable(Touchable.disabled);

        // The label is nested in its own container so animations can scale and rotate it around
        // the tile centre, using the origin set in layout.
        label = new Label(null, Align.center, LABEL_COLOR, "letter");
        label.setTouchable(Touchable.disabled);
        label.setShadowStyle(new Label.LabelShadowStyle(LABEL_SHADOW_STYLE));

        labelContainer = new BaseWidgetGroup();
        addActor(labelContainer);
        labelContainer.setTouchable(Touchable.disabled);
        labelContainer.addActor(label);

        if (fixed) {
            positionBackground = new Image(getPositionDrawable());
            addActor(positionBackground);
            positionBackground.setTouchable(Touchable.disabled);

            // Brings the background and label in front of the slot box added just before, so the
            // box only shows through when they are transparent.
            background.toFront();
            labelContainer.toFront();

            setEmptyDesign();
        }

        // The draw layer is only attached later through setLabelDrawLayer. Until then addLabel and
        // removeLabel do nothing.
        addLabel();
    }

    public static Drawable getLetterDrawable() {
        if (DRAWABLE == null) {
            DRAWABLE = AppSkin.getInstance().getDrawable("letter");
        }
        return DRAWABLE;
    }

    private static Drawable getPositionDrawable() {
        if (POSITION_DRAWABLE == null) {
            POSITION_DRAWABLE = AppSkin.getInstance().getDrawable("letter-box");
        }
        return POSITION_DRAWABLE;
    }

    /**
     * Upper-cases with the app locale and picks the label box from the glyph. Letters with marks
     * above use height 0.53 at y 0.51, letters with marks below use 0.53 at 0.59, and all others
     * use 0.58 at 0.54. Under a Turkish locale, 'i' becomes 'İ', which falls in the first class.
     */
    private void updateLabel(char character) {
        String text = String.valueOf(character).toUpperCase(Localization.getInstance().getLocale());
        // Letters with marks above or below the base glyph get a smaller, shifted label
        if (Pattern.matches(".*[ÁÀÂÄÅĀÃĂČĆĎÉÈÊĚĖËĒĞÍÌÎÏİĪĹĽŃŇÑÓÒÔÖŐÕŔŘŚŠŤÚÙÛÜŰŮŪÝŸŹǄŽŻЁЇЙЍЎҐΆΈΉΊΪΐΌΎΫ].*", text)) {
            labelHeight = 0.53f;
            labelY = 0.51f;
        } else if (Pattern.matches(".*[ÇĄĘĮŲĢĶĻŅŞȘŢȚДЦЩЂ].*", text)) {
            labelHeight = 0.53f;
            labelY = 0.59f;
        } else {
            labelHeight = 0.58f;
            labelY = 0.54f;
        }
        label.setSizeX(0.85f, labelHeight);
        label.setPositionX(0.5f, labelY, Align.center);
        label.setText(text);
    }

    /**
     * Puts the label back into the shared draw layer and raises the layer so labels draw above the
     * tiles. Each animation calls this from its final run action.
     */
    public void addLabel() {
        if (labelDrawLayer != null) {
            labelDrawLayer.addLabel(label);
            labelDrawLayer.toFront();
        }
    }

    /**
     * Pops the tile in from nothing. It grows to 110% over 0.5 s with a swing-out, settles to 100%
     * over 0.1 s, then turns off transform and restores the label.
     */
    public void animateAlreadyFound(Runnable callback) {
        removeLabel();
        setFilledDesign();
        background.clearActions();
        background.setTransform(true);
        // Scale 0 is set right away, so the tile is hidden before the first animation frame.
        background.setScale(0f);
        labelContainer.clearActions();
        labelContainer.setTransform(true);
        labelContainer.setScale(0f);
        background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.swingOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine), Actions.transform(false)));
        labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.swingOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            addLabel();
            if (callback != null) callback.run();
        })));
    }

    /**
     * Fixed tiles shrink their background and label over 0.3 s, fade out and end in the empty
     * design. Other tiles shrink as a whole and become invisible. In both cases the callback runs
     * after the last step.
     */
    public void animateBomb(Runnable callback) {
        removeLabel();
        if (fixed) {
            background.clearActions();
            background.setTransform(true);
            labelContainer.clearActions();
            labelContainer.setTransform(true);
            // A fixed tile is left at scale 0 after this. animateAlreadyFound and animateHint set
            // the scale back from 0, and removeSelection sets it to 1.
            background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0f, 0f, 0.3f, Interpolation.swingIn), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f), Actions.transform(false)));
            labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0f, 0f, 0.3f, Interpolation.swingIn), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                setEmptyDesign();
                if (callback != null) callback.run();
            })));
        } else {
            // Transform must be on before the scale action, or the group draws without its scale.
            setTransform(true);
            clearActions();
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0f, 0f, 0.3f, Interpolation.swingIn), com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                addLabel();
                if (callback != null) callback.run();
            })));
        }
    }

    /**
     * Uses the same 110% pop as animateAlreadyFound but starts from the current scale, and also
     * starts a particle burst centred on the tile.
     */
    public void animateCompletion(Runnable callback) {
        removeLabel();
        setFilledDesign();
        background.clearActions();
        background.setTransform(true);
        labelContainer.clearActions();
        labelContainer.setTransform(true);
        background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.swingOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine), Actions.transform(false)));
        labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.swingOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            addLabel();
            if (callback != null) callback.run();
        })));

        if (effectPool != null) {
            // A still running effect from an earlier completion goes back to the pool first.
            if (effect != null) effect.free();
            effect = effectPool.obtain();
            Sprite sprite = effect.getEmitters().get(0).getSprites().first();
            // Scales the effect to a share of screen height: 8% on high quality, 5.5% otherwise.
            // On a 1000 px tall screen with hq, that is 80 divided by sprite.getRegionHeight().
            float scale = (com.badlogic.gdx.Gdx.graphics.getHeight() * (Graphics.hq ? 0.08f : 0.055f)) / sprite.getRegionHeight();
            effect.scaleEffect(scale);
            // Converts the tile centre to stage coordinates, because the effect is drawn with the
            // stage batch rather than as a child actor.
            Vector2 position = localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
            effect.setPosition(position.x, position.y);
            effectAnimating = true;
        }
    }

    /**
     * Shrinks to 92% and back to 100% over 0.18 s, then restores the label. Fixed tiles animate
     * their children, whose transform was turned on by animateSelect, while other tiles animate
     * themselves.
     */
    public void animateDeselect() {
        if (selected) {
            selected = false;
            if (fixed) {
                background.clearActions();
                labelContainer.clearActions();
                background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.92f, 0.92f, 0.09f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.09f, Interpolation.sine), Actions.transform(false)));
                labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.92f, 0.92f, 0.09f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.09f, Interpolation.sine), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::addLabel)));
            } else {
                clearActions();
                addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.92f, 0.92f, 0.09f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.09f, Interpolation.sine), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::addLabel)));
            }
        }
    }

    /**
     * Shakes the tile. Five rotations of -6, 11, -9, 7 and -3 degrees add up to 0, so the tile
     * ends at its start angle. Each step lasts about 0.071 s, about 0.36 s in all, while the scale
     * returns to 1 over 0.09 s.
     */
    public void animateFail(Runnable callback) {
        removeLabel();
        background.clearActions();
        background.setTransform(true);
        labelContainer.clearActions();
        labelContainer.setTransform(true);
        // Transform is turned off inside the rotation sequence, so it stays on for the whole shake
        // even though the parallel scale ends earlier.
        background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.09f, Interpolation.sine),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-6f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(11f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-9f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(7f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-3f, 0.07142857142857142857142857142857f, Interpolation.swingOut), Actions.transform(false))));
        labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.09f, Interpolation.sine),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-6f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(11f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-9f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(7f, 0.07142857142857142857142857142857f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-3f, 0.07142857142857142857142857142857f, Interpolation.swingOut),
                        Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                            addLabel();
                            if (callback != null) callback.run();
                        }))));
    }

    /**
     * Switches to the hint design, then grows the background and label from 0 to full size over
     * 0.4 s. The background stays transparent, since setHintDesign set its alpha to 0.
     */
    public void animateHint(Runnable callback) {
        removeLabel();
        setHintDesign();
        background.clearActions();
        background.setTransform(true);
        // Must come after setHintDesign, because that method resets both scales to 1.
        background.setScale(0f);
        labelContainer.clearActions();
        labelContainer.setTransform(true);
        labelContainer.setScale(0f);
        background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.transform(false)));
        labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            addLabel();
            if (callback != null) callback.run();
        })));
    }

    /**
     * Plays the select sound and pops the tile to 118% and then rests at 110%. Transform is left
     * on, so animateDeselect can scale back without enabling it again.
     */
    public void animateSelect() {
        if (!selected) {
            selected = true;
            AudioManager.getInstance().playSound("letter-select");
            // Raises this tile above its siblings so the enlarged tile is not covered by its
            // neighbours.
            toFront();
            removeLabel();
            if (fixed) {
                setFilledDesign();
                background.clearActions();
                background.setTransform(true);
                labelContainer.clearActions();
                labelContainer.setTransform(true);
                background.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1800001f, 1.1800001f, 0.09f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.09f, Interpolation.sine)));
                labelContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1800001f, 1.1800001f, 0.09f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.09f, Interpolation.sine)));
            } else {
                clearActions();
                setTransform(true);
                addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1800001f, 1.1800001f, 0.09f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.09f, Interpolation.sine)));
            }
        }
    }

    /**
     * Moves the tile to x, y over 0.5 s. At the same time it spins 720 degrees, two full turns,
     * over 0.3 s, so it ends upright. The label returns when the move ends.
     */
    public void animateShuffle(float x, float y, Runnable callback) {
        removeLabel();
        setFilledDesign();
        clearActions();
        // Transform is switched on as the first action rather than directly, so it only applies
        // while this sequence runs.
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(Actions.transform(true),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(x, y, 0.5f, Interpolation.circleOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(720f, 0.3f, Interpolation.circleOut)),
                Actions.transform(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                    addLabel();
                    if (callback != null) callback.run();
                })));
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // A flag set with no effect is cleared here, so draw does not check it again each frame.
        if (effectAnimating) {
            if (effect != null) {
                float delta = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
                effect.draw(batch, delta);
                if (effect.isComplete()) {
                    effect.free();
                    effect = null;
                    effectAnimating = false;
                }
            } else effectAnimating = false;
        }
    }

    @Override
    public float getAutoHeight(float parentSize) {
        return background.getAutoHeight(parentSize);
    }

    @Override
    public float getAutoWidth(float parentSize) {
        return background.getAutoWidth(parentSize);
    }

    public GameLetter getGameLetter() {
        return gameLetter;
    }

    Status getStatus() {
        return status;
    }

    @Override
    public void layout() {
        super.layout();
        background.setSizeX(1f, 1f);
        background.setPositionX(0.5f, 0.5f, Align.center);
        background.setOrigin(Align.center);
        labelContainer.setSizeX(1f, 1f);
        labelContainer.setPositionX(0.5f, 0.5f, Align.center);
        labelContainer.setOrigin(Align.center);
        label.setSizeX(0.85f, labelHeight);
        label.setPositionX(0.5f, labelY, Align.center);
        if (positionBackground != null) {
            // The slot box is 95% of the tile height and hangs from the top edge, so 5% is left
            // below it.
            positionBackground.setSizeX(1f, 0.95f);
            positionBackground.setPositionX(0.5f, 1f, Align.top);
        }
    }

    /**
     * Takes the label out of the shared layer while the tile animates. addLabel puts it back.
     */
    public void removeLabel() {
        if (labelDrawLayer != null) {
            labelDrawLayer.removeLabel(label);
            labelDrawLayer.toFront();
        }
    }

    /**
     * Stops any animation at once and puts the tile and both children back to scale 1 with
     * transform off. Unlike animateDeselect, it does not restore the label.
     */
    public void removeSelection() {
        selected = false;
        clearActions();
        setTransform(false);
        setScale(1f);
        background.clearActions();
        background.setTransform(false);
        background.setScale(1f);
        labelContainer.clearActions();
        labelContainer.setTransform(false);
        labelContainer.setScale(1f);
    }

    @Override
    public void reset() {
        super.reset();
        hintLetter = 0;
        gameLetter = null;
        label.setText("");
        if (effect != null) {
            effect.free();
            effect = null;
            effectAnimating = false;
        }
        background.setColor(Color.WHITE);
        background.setRotation(0f);
        labelContainer.setRotation(0f);
        // With gameLetter now null, this only sets the status, colour, shadow and alpha. The label
        // text stays empty.
        setFilledDesign();
    }

    /**
     * Hides the background and label by alpha only, so a fixed tile shows its slot box. Scale and
     * actions are left as they are.
     */
    public void setEmptyDesign() {
        status = Status.Empty;
        background.setAlpha(0f);
        labelContainer.setAlpha(0f);
    }

    public void setFilledDesign() {
        setFilledDesign(false);
    }

    /**
     * The background turns to the correct-hint colour only when hints are on and the hint letter
     * equals the game letter. For example, hint 'A' on game letter 'A' turns gold, while hint 'B'
     * stays white.
     */
    public void setFilledDesign(boolean hints) {
        status = Status.Filled;
        if (hints && gameLetter != null && hintLetter == gameLetter.character) {
            background.setColor(CORRECT_HINT_BACKGROUND_COLOR);
        } else {
            background.setColor(Color.WHITE);
        }
        label.setShadowStyle(LABEL_SHADOW_STYLE);
        background.setAlpha(1f);
        labelContainer.setAlpha(1f);
        // Without a game letter the previous label text is kept.
        if (gameLetter != null) updateLabel(gameLetter.character);
    }

    public void setGameLetter(GameLetter gameLetter) {
        this.gameLetter = gameLetter;
    }

    /**
     * Shows the hint letter on a transparent background with the lighter hint shadow. It stops
     * running actions and resets both scales to 1.
     */
    public void setHintDesign() {
        status = Status.Hint;
        label.setShadowStyle(HINT_LABEL_SHADOW_STYLE);
        background.clearActions();
        background.setAlpha(0f);
        background.setScale(1f);
        labelContainer.clearActions();
        labelContainer.setAlpha(1f);
        labelContainer.setScale(1f);
        // With no hint set, hintLetter is 0 and the label shows that character.
        updateLabel(hintLetter);
    }

    /**
     * Only read by setHintDesign and setFilledDesign(true), so set it before calling those.
     */
    public void setHintLetter(char hintLetter) {
        this.hintLetter = hintLetter;
    }

    /**
     * The layer draws the labels of all tiles above the tiles themselves, and addLabel and
     * removeLabel move this label in and out of it.
     */
    public void setLabelDrawLayer(LabelDrawLayer labelDrawLayer) {
        this.labelDrawLayer = labelDrawLayer;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        layout();
    }

    /**
     * Tracks which design was last applied. It is read through getStatus within the package.
     */
    enum Status {
        Filled, Hint, Empty
    }
}
