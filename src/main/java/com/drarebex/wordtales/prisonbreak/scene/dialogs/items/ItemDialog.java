/*
 * Base for large dialogs that show scrollable lists of item boxes grouped into sections, with one
 * tab per section. setSections replaces the sections and rebuilds the tab strip, then shows the
 * first section. Tab clicks call showSection, which shows exactly the section at that index and
 * marks the matching tab. setup must have run before setSections, because it creates the
 * navigation that setSections fills. Each section lays out its boxes in a vertical column and
 * scales them by their distance from the visible centre as it scrolls.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ScrollPane;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.LargeDialog;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

public abstract class ItemDialog extends LargeDialog {
    private final Array<ItemSection<?>> sections;
    private Navigation navigation;
    private Image navigationFront;
    private int activeSection;

    public ItemDialog() {
        sections = new Array<ItemSection<?>>();
    }

    @Override
    public void layout() {
        super.layout();
        layoutNavigation();
        layoutSections();
    }

    @Override
    protected void setup() {
        super.setup();
        addActor(navigation = new Navigation());
        // The front image is added after the tab strip, so it draws over it; sections added later
        // by setSections draw above both.
        addActor(navigationFront = new Image("dialog-bg-large"));
    }

    public void setSections(final ItemSection<?>... sections) {
        // Old sections are detached before the array is cleared, so they leave the dialog too.
        for (final ItemSection<?> section : this.sections) {
            section.remove();
        }
        this.sections.clear();
        this.sections.addAll(sections);
        for (final ItemSection<?> section : this.sections) {
            addActor(section);
        }
        navigation.setup(sections);
        // Tab indices match array positions, so index 0 is the first section passed in. With no
        // sections, nothing is shown.
        showSection(0);
    }

    public void showSection(final int index) {
        // If the index matches no section, every section is hidden and no tab is selected.
        activeSection = index;
        for (int i = 0; i < sections.size; i++) {
            final ItemSection<?> section = sections.get(i);
            section.setVisible(i == index);
        }
        navigation.selectButton(index);
    }

    Array<ItemSection<?>> getSections() {
        return sections;
    }

    int getActiveSection() {
        return activeSection;
    }

    @Override
    public String getTitle() {
        return null;
    }

    private void layoutNavigation() {
        navigation.setSizeX(0.85f, 0.1f);
        // Anchoring the strip by its bottom at the top edge (y = 1) places the tabs above the
        // dialog body.
        navigation.setPositionX(0.5f, 1, Align.bottom);
        navigationFront.setSizeX(1, 1);
        navigationFront.setPositionX(0.5f, 0.5f, Align.center);
    }

    private void layoutSections() {
        for (final ItemSection<?> section : sections) {
            section.setSizeX(0.87f, 0.9f);
            section.setPositionX(0.5f, 0.5f, Align.center);
        }
    }

    /**
     * Tints a box light gray while it is pressed and back to white when released.
     */
    public abstract static class ItemBox extends BaseWidgetGroup {
        public ItemBox() {
            this.addListener(new InputListener() {
                @Override
                public boolean touchDown(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y,
                                         final int pointer, final int button) {
                    animateDown();
                    // Returning true claims the touch, which is what makes scene2d deliver the
                    // matching touchUp to this listener.
                    return true;
                }

                @Override
                public void touchUp(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y,
                                    final int pointer, final int button) {
                    animateUp();
                }
            });
        }

        protected void animateUp() {
            setColor(Color.WHITE);
        }

        protected void animateDown() {
            setColor(Color.LIGHT_GRAY);
        }
    }

    /**
     * A vertically scrolling pane holding one column of boxes, with horizontal scrolling disabled.
     * The title and icon are only read to build the section's tab.
     */
    public static class ItemSection<T extends ItemBox> extends ScrollPane {
        private final String title;
        private final String icon;
        private final Array<T> boxes;
        private final BaseWidgetGroup list;

        public ItemSection(final String title, final String icon) {
            super("default");
            this.boxes = new Array<T>();
            this.title = title;
            this.icon = icon;
            this.list = new BaseWidgetGroup();
            this.setWidget(this.list);
            this.setScrollingDisabled(true, false);
        }

        private void layoutItemBoxes() {
            final float width = getWidth() * 0.9f;
            // boxes keep a 454:300 aspect ratio
            final float height = width / 454.0f * 300.0f;
            // Example: with a pane 500 wide, boxes are 450 wide and about 297.4 tall, with about
            // 14.9 of spacing.
            final float spacing = height * 0.05f;
            final float listWidth = getWidth();
            // The column needs n boxes plus n + 1 gaps, and it is never shorter than the pane, so
            // a few boxes still start at the top.
            final float listHeight = Math.max(boxes.size * height + (boxes.size + 1) * spacing, getHeight());
            list.setSize(listWidth, listHeight);
            float x = (getWidth() - width) / 2.0f;
            // Positions run from the top down because y grows upward; the first box sits one gap
            // below the list's top edge.
            float y = listHeight - spacing - height;
            for (final T box : boxes) {
                box.setSize(width, height);
                box.setOrigin(Align.center);
                box.setPosition(x, y);
                y -= height + spacing;
            }
            scaleItemBoxes();
        }

        // boxes closer to the visible center are drawn slightly larger
        private void scaleItemBoxes() {
            // The visible window covers list-space y from listHeight - amountY - paneHeight up to
            // listHeight - amountY, and this is its midpoint.
            final float centerY = list.getHeight() - (getHeight() + this.amountY) + getHeight() / 2.0f;
            for (int i = 0; i < boxes.size; i++) {
                final T box = boxes.get(i);
                final float distance = Math.abs(centerY - box.getY() - box.getHeight() / 2.0f);
                // The scale falls from 1.1 at the centre to 1.0 at half a pane height away or
                // further. For example, a box 200 off-centre in an 800-tall pane gets 1.1 - 0.5 *
                // 0.1 = 1.05.
                final float scale = 1.1f - Math.min(1.0f, distance / (getHeight() / 2.0f)) * 0.1f;
                // Transform is enabled only when the scale differs from 1, because a scene2d group
                // applies its scale to its children only with transform on.
                box.setTransform(!MathUtils.isEqual(1.0f, scale));
                box.setScale(scale);
            }
        }

        public void addBox(final T box) {
            boxes.add(box);
            // Boxes join the scrolled list and are not added to the pane directly; their size and
            // position are set on the next layout.
            list.addActor(box);
        }

        public void clearBoxes() {
            for (final T box : boxes) {
                box.remove();
            }
            boxes.clear();
        }

        public Array<T> getBoxes() {
            return boxes;
        }

        @Override
        public void layout() {
            // The list and its boxes are sized before the base layout runs, and scaling is
            // computed from those new positions.
            layoutItemBoxes();
            super.layout();
        }

        @Override
        protected void visualScrollY(final float y) {
            super.visualScrollY(y);
            // The scale is recomputed on every visual scroll step, so boxes grow and shrink as
            // they pass the centre.
            scaleItemBoxes();
        }
    }

    /**
     * A tab whose title is a localization key, resolved on each language change. Its icon sits at
     * the left and its label is right-aligned at 88% of the width.
     */
    private class NavigationButton extends BaseWidgetGroup {
        private final String title;
        private Label titleLabel;
        private Image icon;
        private boolean selected;

        public NavigationButton(final String title, final String iconName,
                                final int buttonIndex) {
            this.title = title;
            setBackground("dialog-tab-unselected");
            if (title != null) {
                this.titleLabel = new Label(title, Align.right);
                this.addActor(this.titleLabel);
                this.titleLabel.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.0f, -0.08f));
                this.titleLabel.setWrap(true);
            }
            if (iconName != null) {
                this.icon = new Image(iconName);
                this.addActor(this.icon);
            }
            this.addListener(new ClickListener() {
                @Override
                public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                    // buttonIndex is the section's position at the time the tabs were built, and
                    // the inner class calls the enclosing dialog's showSection.
                    showSection(buttonIndex);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();
            if (this.titleLabel != null) {
                titleLabel.setSizeX(0.5f, 0.5f);
                titleLabel.setPositionX(0.88f, 0.5f, Align.right);
                titleLabel.setLineHeight(0.5f);
            }
            if (this.icon != null) {
                icon.setSizeX(-1, 0.65f);
                icon.setPositionX(0.09f, 0.5f, Align.left);
            }
        }

        @Override
        public void onLanguageChanged(final Language language) {
            super.onLanguageChanged(language);
            if (this.titleLabel != null) {
                titleLabel.setText(L.loc(title));
            }
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(final boolean selected) {
            this.selected = selected;
            setBackground(selected ? "dialog-tab-selected" : "dialog-tab-unselected");
        }
    }

    private class Navigation extends BaseWidgetGroup {
        private final Array<NavigationButton> buttons;

        public Navigation() {
            this.buttons = new Array<NavigationButton>();
        }

        @Override
        public void layout() {
            super.layout();
            layoutButtons();
        }

        private void layoutButtons() {
            final float buttonWidth = getWidth() * 0.4f;
            // Example: a strip 1000 wide gives tabs 400 wide with gaps of 4, so the first two
            // start at x = 4 and x = 408.
            final float buttonSpacing = buttonWidth * 0.01f;
            float x = buttonSpacing;
            for (final NavigationButton button : buttons) {
                button.setSizeX(buttonWidth, -1);
                button.setX(x);
                // Unselected tabs sink by a tenth of their height, and the selected one sits at 0.
                button.setY(button.isSelected() ? 0.0f : (-button.getHeight() * 0.1f));
                x += buttonWidth + buttonSpacing;
            }
        }

        public void selectButton(final int buttonIndex) {
            for (int i = 0; i < buttons.size; i++) {
                final NavigationButton button = buttons.get(i);
                button.setSelected(buttonIndex == i);
                // The offset is also applied here, so a selection change moves the tabs without
                // waiting for the next layout.
                button.setY(buttonIndex == i ? 0.0f : (-button.getHeight() * 0.1f));
            }
        }

        public void setup(final ItemSection<?>... sections) {
            // Only the tab buttons take touches; the strip itself lets them pass.
            this.setTouchable(Touchable.childrenOnly);
            // The buttons of earlier sections go.
            this.clearChildren();
            buttons.clear();
            for (int i = 0; i < sections.length; i++) {
                final ItemSection<?> section = sections[i];
                // Each tab reads its section's title and icon directly, which the outer class can
                // do with the nested class's private fields.
                final NavigationButton button = new NavigationButton(section.title, section.icon, i);
                buttons.add(button);
                this.addActor(button);
            }
        }
    }
}
