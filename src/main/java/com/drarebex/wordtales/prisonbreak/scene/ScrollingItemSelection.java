/*
 * Shows a dark bottom panel holding a sideways-scrolling row of item tiles, with a left and right
 * arrow. `show()` slides the panel to the origin and fades in the credits overlay, and `hide()`
 * slides it below the screen and then makes it invisible. `setupItems` builds one tile per
 * `StoryItem` by reflection and appends it to the inner scroll pane. `updateItems` asks every tile
 * to refresh, then resets the arrow fades and re-lays out the tiles. Only visible tiles are laid
 * out, side by side, and the arrows fade as the pane nears either end of its scroll range.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ScrollPane;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public final class ScrollingItemSelection extends BaseWidgetGroup {
    
    private final Image    background = new Image("fill");
    private final Image    arrowLeft;
    private final Image    arrowRight;
    private final Contents contents;
    /**
     * Guards `show()` and `hide()` so that a repeated call neither restarts the slide nor toggles
     * the credits overlay a second time.
     */
    private boolean        shown;
    
    public ScrollingItemSelection() {
        background.setColor(0, 0, 0, 0.9f);
        
        arrowLeft = new Image("arrow-left");
        arrowLeft.setTouchable(Touchable.enabled);
        arrowRight = new Image("arrow-right");
        arrowRight.setTouchable(Touchable.enabled);
        // `Contents` adds click listeners to both arrows in its constructor, so it must be built
        // after `arrowLeft` and `arrowRight`, or those fields would still be null.
        contents = new Contents();
        
        addActors(background, contents, arrowLeft, arrowRight);
    }
    
    public void hide() {
        if (shown) {
            shown = false;
            
            // The argument `false` fades the credits overlay without changing the status bar's
            // mode.
            StatusBarCreditsOverlay.hide(false);
            int inset = Gdx.graphics.getSafeInsetBottom();
            
            // Clearing actions cancels a running show slide, so the hide slide starts from
            // wherever the panel currently is.
            clearActions();
            // Aligning the top-left corner to (0, -inset) puts the panel's top edge `inset` below
            // the screen bottom, so it is fully off screen before `visible(false)` runs after 0.3
            // s.
            addAction(Actions.sequence(Actions
                    .moveToAligned(0, -inset, Align.topLeft, 0.3f, Interpolation.sine),
                Actions.visible(false)));
        }
    }
    
    public boolean isShown() { return shown; }
    
    @Override
    public void layout() {
        super.layout();
        
        // Shared vertical centre for the arrows and the pane: halfway between half the bottom
        // inset and 90% of the height. With height 400 and inset 40: 20 + (360 − 20) × 0.5 = 190.
        float y = (Gdx.graphics.getSafeInsetBottom() * 0.5f
            + (0.9f * getHeight() - Gdx.graphics.getSafeInsetBottom() * 0.5f) * 0.5f);
        
        background.setSizeX(1, 1);
        arrowLeft.setSizeX(-1, 0.18f);
        arrowLeft.setPositionX(0.05f, y, Align.center);
        arrowRight.setSizeX(-1, 0.18f);
        arrowRight.setPositionX(0.95f, y, Align.center);
        
        // The pane takes the middle 80% of the width, leaving 10% margins on each side where the
        // arrows sit, centred at 5% and 95%.
        contents.setSizeX(0.8f, 1);
        contents.setPositionX(0.5f, y, Align.center);
    }
    
    public void scrollToStart() { contents.scrollTo(0, 0, 1, 1); }
    
    /**
     * A reflection failure is only printed. It stops the loop at the failing item, and tiles built
     * before it stay in place. Each call appends tiles without removing earlier ones.
     */
    public void setupItems(Array<StoryItem> items, Class<? extends ScrollingItem> clazz) {
        try {
            contents.setupItems(items, clazz);
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
    }
    
    public void show() {
        if (!shown) {
            shown = true;
            
            // The panel is made visible before the slide starts so the movement can be seen, and
            // tiles are refreshed so they show current data while sliding in.
            setVisible(true);
            StatusBarCreditsOverlay.show(false);
            contents.updateItems();
            
            clearActions();
            // Moves the bottom-left corner back to (0, 0), undoing the off-screen position set by
            // `hide()`.
            addAction(Actions.moveTo(0, 0, 0.3f, Interpolation.sine));
        }
    }
    
    public void updateItems() { contents.updateItems(); }
    
    /**
     * Scroll pane that owns the tiles. Horizontal scrolling is enabled and vertical scrolling
     * disabled, with smooth circle-out scrolling over 0.2 s and a 0.1 s fling.
     */
    private class Contents extends ScrollPane {
        private final Array<ScrollingItem> items    = new Array<>();
        private final BaseWidgetGroup      contents = new BaseWidgetGroup();
        
        public Contents() {
            setWidget(contents);
            setScrollingDisabled(false, true);
            setSmoothScrolling(true);
            setSmoothScrollInterpolation(Interpolation.circleOut);
            setSmoothScrollTime(0.2f);
            setFlingTime(0.1f);
            
            arrowLeft.addListener(new ClickListener() {
                
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    // `scrollTo` moves the view only enough to bring the 1×1 target into sight. A
                    // target one width left of the view becomes the new left edge, so the view
                    // moves back by one pane width.
                    scrollTo(amountX - getWidth(), 0, 1, 1);
                }
            });
            arrowRight.addListener(new ClickListener() {
                
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    // A target two widths ahead ends up at the view's right edge, so the view
                    // moves right by about one pane width, clamped at `maxX`.
                    scrollTo(amountX + getWidth() * 2, 0, 1, 1);
                }
            });
        }
        
        // Item classes are instantiated through their (ScrollingItemSelection, StoryItem) constructor.
        private void setupItems(Array<StoryItem> storyItems, Class<? extends ScrollingItem> clazz)
            throws ReflectiveOperationException {
            for (var item : storyItems) {
                // `getConstructor` finds only public constructors with exactly these two
                // parameters. A non-static inner subclass has an extra outer-instance parameter
                // and would throw `NoSuchMethodException` here.
                ScrollingItem scrollingItem = clazz.getConstructor(ScrollingItemSelection.class,
                    StoryItem.class).newInstance(ScrollingItemSelection.this, item);
                items.add(scrollingItem);
                contents.addActor(scrollingItem);
            }
        }
        
        private void updateArrows() {
            // Each arrow fades over the last 20% of the pane width before its end of the scroll
            // range. With width 500 (fade 100) and `amountX` 50, the left alpha is 0.5. With
            // `maxX` 1000 and `amountX` 950, the right alpha is (1000 − 950) / 100 = 0.5. When
            // `maxX` is 0 (no overflow), the right alpha is 0. When `maxX` is below the fade
            // distance, the right arrow never reaches full opacity.
            float fadeDistance = getWidth() * 0.2f;
            
            final float arrowLeftAlpha = MathUtils.clamp(amountX, 0, fadeDistance) / fadeDistance;
            final float arrowRightAlpha = (maxX - MathUtils
                    .clamp(amountX, maxX - fadeDistance, maxX))
                / fadeDistance;
            
            // With zero width both alphas would divide by zero: the left arrow (at the start) is
            // hidden and the right one kept fully opaque.
            arrowLeft.setAlpha(fadeDistance == 0 ? 0 : arrowLeftAlpha);
            arrowRight.setAlpha(fadeDistance == 0 ? 1 : arrowRightAlpha);
        }
        
        private void updateItems() {
            // Tiles update first, so the layout that follows places them by their current
            // visibility.
            for (var item : items) item.update();
            updateArrows();
            layout();
        }
        
        @Override
        public void layout() {
            // Each tile is a third of the outer panel's width, while the pane is 80% of it. With a
            // 1000 px panel, tiles are 330 px wide in an 800 px view, so about 2.4 tiles are
            // visible at once.
            float width = getParent().getWidth() * 0.33f;
            float height = getParent().getHeight();
            
            int visibleItems = 0;
            for (var item : items) {
                // Hidden tiles take no slot. With three tiles and the middle one hidden, the
                // others sit at x = 0 and x = 330.
                if (item.isVisible()) {
                    item.setSize(width, height);
                    item.setX(width * visibleItems++);
                }
            }
            
            contents.setSize(width * visibleItems, height);
            
            // `super.layout()` runs after the widget is resized, so the scroll limits such as
            // `maxX` reflect the new row width.
            super.layout();
        }
        
        @Override
        protected void visualScrollX(float pixelsX) {
            // This runs as the shown scroll position changes, including during smooth scrolling
            // and flings, so the arrow fades follow the motion.
            super.visualScrollX(pixelsX);
            updateArrows();
        }
    }
    
    /**
     * Base tile with icon, checkmark, coin, description and price. Subclasses supply `onClick` and
     * `update`, and must have a public `(ScrollingItemSelection, StoryItem)` constructor for
     * `setupItems`.
     */
    public static abstract class ScrollingItem extends BaseWidgetGroup {
        
        protected StoryItem                item;
        protected Image                    icon;
        protected Image                    checkmark;
        protected Image                    coin;
        protected Label                    description;
        protected Label                    price;
        protected ScrollingItemSelection selection;
        
        public ScrollingItem(ScrollingItemSelection selection, StoryItem item) {
            this.selection = selection;
            this.item = item;
            
            icon = new Image();
            // The child actors are untouchable, so hits land on the tile itself and reach its
            // listener.
            icon.setTouchable(Touchable.disabled);
            
            checkmark = new Image("checkmark");
            checkmark.setTouchable(Touchable.disabled);
            
            coin = new Image("credits-icon");
            coin.setTouchable(Touchable.disabled);
            
            description = new Label(Align.center);
            description.setTouchable(Touchable.disabled);
            
            price = new Label(Align.left, new Color(0xffc600ff));
            price.setTouchable(Touchable.disabled);
            
            addActors(icon, checkmark, coin, description, price);
            
            // `update()` runs here, before any subclass constructor body or field initializer, so
            // an override sees only the fields this constructor has set.
            update();
            
            addListener(new ClickListener() {
                
                @Override
                public void clicked(InputEvent e, float x, float y) { onClick(); }
                
                @Override
                public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                    // A locked item rejects the touch by returning `false`. It then gets no press
                    // animation and no `clicked`, so `onClick` only fires for items unlocked when
                    // pressed.
                    if (PlayerInventory.getInstance().isItemUnlocked(item)) {
                        animateDown();
                        return super.touchDown(e, x, y, pointer, button);
                    } else return false;
                }
                
                @Override
                public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                    animateUp();
                    super.touchUp(e, x, y, pointer, button);
                }
            });
        }
        
        private void animateDown() {
            // Clearing first stops a press and a release scale from running against each other.
            icon.clearActions();
            icon.addAction(Actions.scaleTo(0.9f, 0.9f, 0.3f, Interpolation.swingOut));
        }
        
        private void animateUp() {
            icon.clearActions();
            icon.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
        }
        
        @Override
        public void layout() {
            super.layout();
            
            icon.setSizeX(0.9f, -1);
            // The icon is 90% of the tile width, unless that makes it taller than 43% of the tile
            // height, in which case it is sized by height instead.
            if (icon.getHeight() > getHeight() * 0.43f) icon.setSizeX(-1, 0.43f);
            // The origin is set after sizing so the press scale shrinks the icon around its
            // current centre.
            icon.setOrigin(Align.center);
            icon.setPositionX(0.5f, 0.7f, Align.center);
            
            checkmark.setSizeX(0.3f, -1);
            checkmark.setPositionX(0.8f, 0.6f, Align.center);
            
            description.setSizeX(0.8f, 0.08f);
            description.setPositionX(0.5f, 0.4f, Align.center);
            
            coin.setSizeX(-1, 0.18f);
            // The coin's right edge sits at 45% and the price starts at 50%, both at height 0.18,
            // leaving a gap between them.
            coin.setPositionX(0.45f, 0.18f, Align.right);
            
            price.setSizeX(0.4f, 0.11f);
            price.setPositionX(0.5f, 0.18f, Align.left);
        }
        
        protected abstract void onClick();
        
        protected abstract void update();
    }
}
