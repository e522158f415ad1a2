package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.actions.a0_2;
import com.badlogic.gdx.scenes.scene2d.actions.d0_2;
import com.badlogic.gdx.scenes.scene2d.actions.h_2;
import com.badlogic.gdx.scenes.scene2d.actions.l_2;
import com.badlogic.gdx.scenes.scene2d.actions.z_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.utils.e0_2;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;
import com.drarebex.wordtales.prisonbreak.util.Point;

/**
 * Wraps another action and fills that action's fields from the cutscene's variable replacements.
 * Each entry maps a variable name to a field keyword.
 */
public final class VariableAction extends h_2 {

    private final e0_2<String, String> 
                variables;
    private StoryCutscene cutscene;
    private boolean setup;

    public VariableAction() {
        this.variables = new e0_2<>();
    }

    /**
     * Throws IllegalArgumentException when the cutscene has no replacement for name. The cutscene
     * must be set before the first act. Unknown keywords, and fields that do not fit the wrapped
     * action's type, are ignored.
     */
    private void setupVariable(final String name, final String field) {
        final Object val = cutscene.getVariableReplacement(name);

        if (val == null) {
            throw new IllegalArgumentException("No variable replacement found: " + name);
        }

        switch (field) {
            case "duration":
                // A value that does not parse as a float throws NumberFormatException.
                final float duration = Float.parseFloat(String.valueOf(val));

                if (action instanceof a0_2) {
                    ((a0_2) action).setDuration(duration);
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
                // Any text other than "true", ignoring case, gives false.
                final boolean direction = Boolean.parseBoolean(String.valueOf(val));

                if (action instanceof LookDirectionAction) {
                    ((LookDirectionAction) action).setDirection(direction);
                }
                break;
            case "target":
                // The value must already be a b_2; any other type throws ClassCastException.
                action.setTarget((b_2) val);
                break;
            case "partner":
                if (action instanceof TradeAction) {
                    ((TradeAction) action).setTradePartner(
                            StoryItemCharacter.valueOf(String.valueOf(val)));
                }
                break;
            case "size":
                // Size and position values must already be Point instances, not text.
                final Point size = (Point) val;
                if (action instanceof z_2) {
                    ((z_2) action).setSize(size.x, size.y);
                }
                break;
            // "text" and "message" are aliases for the same field.
            case "text":
            case "message":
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
                if (action instanceof d0_2) {
                    ((d0_2) action).a(visible);
                }
                break;
            case "item":
                final String item = String.valueOf(val);
                if (action instanceof GetItemAction) {
                    ((GetItemAction) action).setItem(StoryItem.valueOf(item));
                }
                break;
            case "position":
                final Point pos = (Point) val;
                if (action instanceof l_2) {
                    ((l_2) action).setPosition(pos.x, pos.y);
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
        variables.y(name, field);
    }

    @Override
    protected boolean delegate(final float delta) {
        // Replacements are applied on the first act, not when added, so values are read when the
        // action actually runs.
        if (!setup) {
            setup = true;

            for (final e0_2.b_2<String, String> entry : variables) {
                setupVariable(entry.a, entry.b);
            }
        }

        final boolean done = action.act(delta);

        // Cleared on completion so the next run reads the replacements again.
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
    public void setActor(final b_2 actor) {
        // The target defaults to the actor only when none was set, so an explicit target wins. A
        // null actor returns this action to its pool, and the pool is then cleared so it is freed
        // only once.
        this.actor = actor;

        if (target == null)
            setTarget(actor);

        if (actor == null && getPool() != null) {
            getPool().free(this);
            setPool(null);
        }
    }

    public void setCutscene(final StoryCutscene cutscene) {
        this.cutscene = cutscene;
    }

    @Override
    public void setTarget(b_2 target) {
        // The superclass is not called, so the wrapped action's target is not changed here.
        this.target = target;
    }

    public void setVariables(e0_2<String, String> variables) {
        this.variables.A(variables);
    }

}
