package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.c_2;
import com.badlogic.gdx.i_2;
import com.badlogic.gdx.utils.e0_2;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public abstract class ToolEnvironment extends StoryEnvironment {

    protected final e0_2<StoryItem, String> tools;
    private final e0_2.c_2<StoryItem> toolsIterator;

    protected boolean debugTools;
    protected StoryItem usedTool;

    public ToolEnvironment(String yaml) {
        super(yaml);
        tools = new e0_2<>();
        toolsIterator = tools.t();
    }

    public void changeTool(StoryItem tool) {
        this.usedTool = tool;
    }

    public boolean isToolCompatible(StoryItem tool) {
        return tools.h(tool);
    }

    @Override
    protected boolean keyDown(int keycode) {
        if (Debug.isSuperUser()) {
            if (i_2.app.getType() == c_2.a_2.Desktop) {
                // Debug shortcut: cycle through the available tools
                if (keycode == 52) {
                    debugTools = true;
                    if (!toolsIterator.hasNext()) {
                        toolsIterator.k();
                    }
                    changeTool(toolsIterator.next());
                    System.out.println("Changing tools...");
                    return true;
                }
            }
        }

        return false;
    }

    public void setDebugTools(boolean debugTools) {
        this.debugTools = debugTools;
    }
}
