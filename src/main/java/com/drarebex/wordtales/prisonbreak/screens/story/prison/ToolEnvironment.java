/*
 * Base for environments where the player uses a tool from a set that subclasses register in the
 * tools map. changeTool records the current tool without checking it against the map, and
 * isToolCompatible answers by key membership. On desktop, for super users, the X key cycles
 * usedTool through the map's keys and sets debugTools.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public abstract class ToolEnvironment extends StoryEnvironment {

    protected final ObjectMap<StoryItem, String> tools;
    /**
     * Created once in the constructor while the map is still empty. keyDown resets it when it runs
     * out, so cycling wraps back to the first key in the map's iteration order.
     */
    private final ObjectMap.Keys<StoryItem> toolsIterator;

    protected boolean debugTools;
    protected StoryItem usedTool;

    public ToolEnvironment(String environmentName) {
        super(environmentName);
        tools = new ObjectMap<>();
        toolsIterator = tools.keys();
    }

    public void changeTool(StoryItem tool) {
        this.usedTool = tool;
    }

    public boolean isToolCompatible(StoryItem tool) {
        return tools.containsKey(tool);
    }

    @Override
    protected boolean keyDown(int keycode) {
        if (Debug.isSuperUser()) {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // Debug shortcut: cycle through the available tools
                if (keycode == Input.Keys.X) {
                    debugTools = true;
                    if (!toolsIterator.hasNext()) {
                        toolsIterator.reset();
                    }
                    changeTool(toolsIterator.next());
                    System.out.println("Changing tools...");
                    return true;
                }
            }
        }

        // Returning false leaves every other key unhandled here, and so is X outside the
        // super-user desktop case.
        return false;
    }

    public void setDebugTools(boolean debugTools) {
        this.debugTools = debugTools;
    }
}
