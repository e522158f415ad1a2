/*
 * Wraps another action and fills in its properties from the owning cutscene just before its first
 * act. Each registered entry maps a cutscene variable name to the property of the wrapped action
 * it sets. Setup runs once per run, then the wrapped action acts; when that action finishes, setup
 * is cleared so a rerun reads the variables again. The cutscene must be set before the first act.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;
import com.drarebex.wordtales.prisonbreak.util.Point;

public final class VariableAction extends DelegateAction {

    /**
     * Keyed by cutscene variable name, valued by the property it fills; adding the same name again
     * replaces its earlier property.
     */
    private final ObjectMap<String, String> 
                variables;
    private StoryCutscene cutscene;
    /**
     * True once the variables have been applied for the current run of the wrapped action.
     */
    private boolean setup;

    public VariableAction() {
        this.variables = new ObjectMap<>();
    }

    private void setupVariable(final String name, final String field) {
        // The value is looked up on every setup, so a value changed in the cutscene applies on the
        // next run.
        final Object val = cutscene.getVariableReplacement(name);

        if (val == null) {
            throw new IllegalArgumentException("No variable replacement found: " + name);
        }

        // A property name with no case is skipped silently, as is a matching name when the wrapped
        // action is of another type.
        switch (field) {
            case "duration":
                // Values are turned into text and parsed, so both a Float and the string "1.5"
                // give 1.5; unparsable text throws NumberFormatException.
                final float duration = Float.parseFloat(String.valueOf(val));

                if (action instanceof TemporalAction) {
                    ((TemporalAction) action).setDuration(duration);
                } else if (action instanceof MessageAction) {
                    ((MessageAction) action).setDuration(duration);
                }

                break;
            case "progress":
                if (action instanceof MessageAction) {
                    ((MessageAction) action).setMessage(String.valueOf(val));
                }
                break;
            case "direction":
                // Boolean.parseBoolean gives true only for "true" in any letter case; every other
                // value gives false.
                final boolean direction = Boolean.parseBoolean(String.valueOf(val));

                if (action instanceof LookDirectionAction) {
                    ((LookDirectionAction) action).setDirection(direction);
                }
                break;
            case "target":
                // The value must already be a Actor; any other type throws ClassCastException.
                action.setTarget((Actor) val);
                break;
            case "partner":
                // The text must match a StoryItemCharacter constant name exactly, or valueOf
                // throws IllegalArgumentException.
                if (action instanceof TradeAction) {
                    ((TradeAction) action).setTradePartner(
                            StoryItemCharacter.valueOf(String.valueOf(val)));
                }
                break;
            case "size":
                // The cast runs before the type check, so the value must be a Point whatever the
                // wrapped action is.
                final Point size = (Point) val;
                if (action instanceof SizeToAction) {
                    ((SizeToAction) action).setSize(size.x, size.y);
                }
                break;
            case "text":
            case "message":
                // "text" and "message" share this branch, and the value is passed on as a message
                // id.
                final String text = String.valueOf(val);
                if (action instanceof MessageAction) {
                    ((MessageAction) action).setMessageId(text);
                } else if (action instanceof TalkAction) {
                    ((TalkAction) action).setMessageId(text);
                } else if (action instanceof ThinkAction) {
                    ((ThinkAction) action).setMessageId(text);
                }
                break;
            case "align":
                // The parsed int goes to the message action as its position value.
                final int align = Integer.parseInt(String.valueOf(val));
                if (action instanceof MessageAction) {
                    ((MessageAction) action).setPosition(align);
                }
                break;
            case "index":
                final int index = Integer.parseInt(String.valueOf(val));
                if (action instanceof ZIndexAction) {
                    ((ZIndexAction) action).setZIndex(index);
                }
                break;
            case "visible":
                final boolean visible = Boolean.parseBoolean(String.valueOf(val));
                if (action instanceof VisibleAction) {
                    ((VisibleAction) action).setVisible(visible);
                }
                break;
            case "item":
                final String item = String.valueOf(val);
                // As with partner, the name must match a StoryItem constant or valueOf throws.
                if (action instanceof GetItemAction) {
                    ((GetItemAction) action).setItem(StoryItem.valueOf(item));
                }
                break;
            case "position":
                // As with size, the value has to be a Point before the action type is checked.
                final Point pos = (Point) val;
                if (action instanceof MoveToAction) {
                    ((MoveToAction) action).setPosition(pos.x, pos.y);
                }
                break;
            case "animation":
                final String animation = String.valueOf(val);
                if (action instanceof AnimateAction) {
                    ((AnimateAction) action).setAnimation(animation);
                }
                break;
        }
    }

    public void addVariable(final String name, final String field) {
        variables.put(name, field);
    }

    @Override
    protected boolean delegate(final float delta) {
        if (!setup) {
            setup = true;

            // ObjectMap iteration has no fixed order; if two names fill the same property,
            // whichever is applied last wins.
            for (final ObjectMap.Entry<String, String> entry : variables) {
                setupVariable(entry.key, entry.value);
            }
        }

        final boolean done = action.act(delta);

        // Setup is cleared only when the wrapped action reports done, so a fresh run fetches the
        // values again.
        if (done) {
            setup = false;
        }

        return done;
    }

    @Override
    public void reset() {
        super.reset();
        setup = false;
    }

    @Override
    public void restart() {
        super.restart();
        setup = false;
    }

    @Override
    public void setActor(final Actor actor) {
        // Only this wrapper's actor is set here; the wrapped action's actor is not touched.
        this.actor = actor;

        // A target set earlier is kept; the actor becomes the target only when none exists.
        if (target == null)
            setTarget(actor);

        // A null actor means removal: the action returns itself to its pool and drops the pool
        // reference, so it is freed only once.
        if (actor == null && getPool() != null) {
            getPool().free(this);
            setPool(null);
        }
    }

    public void setCutscene(final StoryCutscene cutscene) {
        this.cutscene = cutscene;
    }

    @Override
    public void setTarget(Actor target) {
        // Only this wrapper's target is stored; the wrapped action's target is left as it is.
        this.target = target;
    }

    public void setVariables(ObjectMap<String, String> variables) {
        // Entries are merged into the existing map rather than replacing it, and a name already
        // present takes the new property.
        this.variables.putAll(variables);
    }

}
