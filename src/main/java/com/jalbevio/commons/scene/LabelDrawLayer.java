package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.math.Vector2;

/**
 * Used with {@link Label} to draw registered labels together on one layer.
 * <p>Make sure that you have this layer on top of each stage layer to be sure that labels are always
 * seen.</p>
 */
public class LabelDrawLayer extends Actor
{
    /**
     * Contains map of label widgets info.
     * */
    private final ObjectMap<Label, LabelInfo> labels = new ObjectMap<>();

    /**
     * Calculates and updates current stage position for given label.
     * Label location is shifted by the content offset of the button
     * it is attached to.
     *
     * @param label label to update position
     * @param labelInfo label info to base on during recalculations
     * */
    private void calculateLabelPosition(Label label, LabelInfo labelInfo)
    {
        Button button = labelInfo.button;

        // Get proper and updated position
        Vector2 position = labelInfo.position;
        label.localToStageCoordinates(position.setZero());

        // If attached to a button apply it's content offset
        if(button != null) {
            // Disabled takes precedence over pressed. Offsets are fractions of the button size: a
            // 200-wide button with offset 0.05 shifts the label by 10.
            if(button.isPressed() && !button.isDisabled())
                position.add(button.getWidth() * button.style.pressedOffsetX,
                        button.getHeight() * button.style.pressedOffsetY);
            else if(button.isDisabled())
                position.add(button.getWidth() * button.style.disabledOffsetX,
                        button.getHeight() * button.style.disabledOffsetY);
            else
                position.add(button.getWidth() * button.style.unpressedOffsetX,
                        button.getHeight() * button.style.unpressedOffsetY);
        }
    }

    /**
     * Calculates all labels based on their button position.
     * */
    private void calculateLabelPositions()
    {
        for(ObjectMap.Entry<Label, LabelInfo> e : labels) {
            calculateLabelPosition(e.key, e.value);
        }
    }

    // ======================================================================
    // Overrides
    // ======================================================================

    /**
     * Recalculates label positions on every act.
     * */
    @Override public void act(float delta)
    {
        super.act(delta);
        // Runs every frame after children act, so labels follow buttons that moved.
        calculateLabelPositions();
    }

    /**
     * Draws each contained label one after another on current layer.
     * */
    @Override public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
    {
        // Calculate root coordinates for descending label position
        Group parent = getParent();
        // The layer must have a parent when drawn.
        float rootX = parent.getX();
        float rootY = parent.getY();

        boolean transform = parent.isTransform();

        for (ObjectMap.Entry<Label, LabelInfo> e : labels) {
            Label label = e.key;

            // No need to draw invisible data
            if (!label.isVisible()) continue;
            if (label.getAlpha() == 0 || parentAlpha == 0) continue;

            // Draw proper content relative to attached root
            float oldX = label.getX();
            float oldY = label.getY();
            // Without a transformed parent, the label is moved to its tracked stage position
            // relative to the parent and restored afterwards, so its own position is unchanged.
            // With a transform it is drawn where it stands.
            if(!transform) label.setPosition(e.value.position.x - rootX, e.value.position.y - rootY);
            // Labels that ignore parent alpha are drawn at full alpha.
            if (label.ignoresParentAlpha()) label.drawFromLayer(batch, 1);
            else label.drawFromLayer(batch, parentAlpha);
            if(!transform) label.setPosition(oldX, oldY);
        }
    }

    // ======================================================================
    // Labels management
    // ======================================================================

    /**
     * Assigns label to be drawn by this layer.
     * */
    public void addLabel(Label label)
    {
        labels.put(label, new LabelInfo(-label.getWidth(), -label.getHeight()));
        label.setLayer(this);
    }

    /**
     * Removes label from current layer.
     * */
    public void removeLabel(Label label)
    {
        labels.remove(label);
        label.setLayer(null);
    }

    /**
     * Clear label from current layer
     * */
    public void clearLabels()
    {
        // Each label is detached before the map is cleared, so none keeps its link to this layer.
        for(Label label : labels.keys()) label.setLayer(null);
        labels.clear();
    }

    /**
     * Looks up the first button among the label's parents, so the label
     * follows that button's content offset.
     * */
    protected void updatedLayout(Label label)
    {
        // Labels not registered here are ignored. Once a button is found it is cached and never
        // searched again. A label with no Button ancestor is searched again on every call.
        LabelInfo labelInfo = labels.get(label);

        // Label info not found or button already resolved
        if (labelInfo == null || labelInfo.button != null) return;

        // Calculate first parent that is button and minimize searched for other times
        Group parent = label.getParent();
        while (parent != null) {
            if (parent instanceof Button) {
                labelInfo.button = (Button)parent;
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Used to track information about drawn labels.
     * */
    private static class LabelInfo
    {
        // Contains label stage position
        public final Vector2 position;

        // Contains reference to parent button or null when not assigned
        public Button button;

        /**
         * Creates label info at given position.
         * */
        public LabelInfo(float x, float y)
        {
            this.position = new Vector2(x, y);
        }
    }
}
