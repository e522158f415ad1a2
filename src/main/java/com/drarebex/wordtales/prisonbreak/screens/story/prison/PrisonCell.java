package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.PrisonCellOverlay;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BribeDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.CombineItemsDialog;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryObject;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.drarebex.wordtales.prisonbreak.util.Point;
import com.drarebex.wordtales.prisonbreak.util.UnitLocale;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

/**
 * A prison cell. Player goes here, and starts digging to the wall.
 * Apart from the digging there is another mode, Decoration Mode,
 * allowing the player to decorate the cell.
 */
public final class PrisonCell extends ToolEnvironment {
    /**
     * Wall depth that a progress of 1.0 stands for. The progress message multiplies progress
     * fractions by it.
     */
    private static final float TOTAL_WALL_THICKNESS = 0.8f;

    /**
     * Created in setup. Used as the guard's clip area on "addClip".
     */
    private Rectangle doorRectangle;

    /**
     * Creates the prison cell.
     */
    public PrisonCell() {
        super("cell");

        // Maps each digging tool to the animation name written into the dig cutscene's "tool"
        // variable. Items missing here are not dig tools in this cell.
        tools.put(StoryItem.spoon, "digSpoon");
        tools.put(StoryItem.screwdriver, "digScrewdriver");
        tools.put(StoryItem.crowbar, "digCrowbar");
        tools.put(StoryItem.hammer, "digHammer");
        tools.put(StoryItem.powerdrill, "digDrill");
        tools.put(StoryItem.pickaxe, "digPickaxe");
    }

    /**
     * Starts decoration mode by transitioning from the current environment
     * to the prison cell and showing the decoration overlay.
     */
    public static void startDecorationMode() {
        startSpecialMode(false);
    }

    /**
     * Sets up the cell so the game main menu can be shown.
     */
    public static void startMainMenuMode() {
        startSpecialMode(true);
    }

    // Starts something special, either main menu mode or the decoration mode, in the cell
    private static void startSpecialMode(boolean mainMenu) {
        Transitioner.startTransition(Transitioner.EffectType.Circle, 0.5f, () -> {
            ScreenManager manager = ScreenManager.getInstance();
            // Switches to the story player only when it is not already the active screen, so an
            // active player is reused.
            if (manager.getActiveScreen() == null || manager.getActiveScreen().getClass() != StoryEnvironmentPlayer.class) {
                manager.setActiveScreen(StoryEnvironmentPlayer.class);
            }
            // Debug mode stays on until didHide turns it off.
            StoryEnvironmentPlayer.getInstance().setDebugMode(true);

            StoryEnvironment env = StoryEnvironmentPlayer.getInstance().setActiveEnvironment(PrisonCell.class);
            // The menu cutscene loops in both modes. Only the overlay differs.
            env.startCutscene("mainMenu").setLoop(true);

            // Position camera for the menu
            env.scrollTo(env.getPosition("cameraMenu"), 0);

            // Show overlay on top
            if (mainMenu) {
                PrisonCellOverlay.showMainMenu();
            } else {
                // Create overlay for decoration mode
                PrisonCellOverlay.showCellDecoration(true);
            }
        });
    }

    // Updates decorations based on which ones the player uses
    private void updateDecorations() {
        PlayerInventory inventory = PlayerInventory.getInstance();
        // Each decoration item has a story object of the same name, and its visibility follows the
        // inventory's used flag.
        for (StoryItem item : StoryItem.getItemList(StoryItemType.decoration, null)) {
            StoryObject decoration = getObject(item.name());
            decoration.setVisible(inventory.isDecorationUsed(item));
        }
    }

    // Updates the progress message which contains a distance made since yesterday, and
    // overall distance made.
    private void updateProgressMessage(StoryCutscene cutscene) {
        StoryPlayer.FloatProgress cellProgress = StoryPlayer.getInstance().getCellProgress();
        // Without new progress the variable is set to empty rather than left at its previous
        // value.
        if (cellProgress.newProgress > 0) {
            // For example, progress 0.5 and newProgress 0.1 give 0.08 today and 0.48 overall.
            float todayProgress = cellProgress.newProgress * TOTAL_WALL_THICKNESS;
            float overallProgress = (cellProgress.progress + cellProgress.newProgress) * TOTAL_WALL_THICKNESS;

            String todayString;
            String totalString;
            if (UnitLocale.getDefault() == UnitLocale.Metric) {
                todayString = UnitLocale.getMetric(todayProgress);
                totalString = UnitLocale.getMetric(overallProgress);
            } else {
                todayString = UnitLocale.getImperial(todayProgress);
                totalString = UnitLocale.getImperial(overallProgress);
            }
            cutscene.setVariableReplacement("progress", String.format(
                    "%s: %s\n%s: %s",
                    L.loc("story.progress.today"), todayString,
                    L.loc("story.progress.overall"), totalString));
        } else {
            cutscene.setVariableReplacement("progress", "");
        }
    }

    /**
     * Centers the view on a decoration item.
     *
     * @param decoration the decoration to center on
     *
     * @throws IllegalArgumentException if item is no decoration
     */
    public void centerOnDecoration(StoryItem decoration) {
        if (decoration.getType() != StoryItemType.decoration) {
            throw new IllegalArgumentException("Item is no decoration: " + decoration);
        }
        Actor decorationActor = getObject(decoration.name());

        // Determine position. The teddy bear sits on the shelf if the bookshelf is used, else on the bed.
        Point position;
        if (decoration == StoryItem.teddy) {
            if (PlayerInventory.getInstance().isDecorationUsed(StoryItem.bookshelf)) {
                position = getPosition("teddyShelf");
            } else {
                position = getPosition("teddyBed");
            }
        } else {
            position = getPosition(decoration.name());
        }

        // Scroll to position
        if (position != null) {
            scrollTo(position.x + decorationActor.getWidth() / 2, position.y, 0.3f, Interpolation.sineOut);
        }
    }

    @Override
    public void changeTool(StoryItem item) {
        super.changeTool(item);

        // An item without a dig animation still changes the tool but leaves the dig cutscene's
        // current animation.
        String animation = tools.get(item);
        if (animation != null) {
            getCutscene("dig").setVariableReplacement("tool", animation);
        }
    }

    @Override
    protected void didHide() {
        super.didHide();

        PrisonCellOverlay.hide();
        StoryEnvironmentPlayer.getInstance().setDebugMode(false);
        // The game-over sound is stopped whenever the cell is hidden, in addition to the fade on
        // "stopMusic".
        getSound("gameover").stop();
    }

    @Override
    protected void onCodeTriggered(String code) {
        switch (code) {
            case "addClip":
                // Show guard only in door area
                getCharacter("guard").setClipBounds(doorRectangle);
                break;
            case "removeClip":
                // Reset clip bounds
                getCharacter("guard").setClipBounds(null);
                break;
            case "bribe":
                BribeDialog.show();
                break;
            case "mixCocktail":
                CombineItemsDialog.show(StoryItem.pills, StoryItem.wine);
                break;
            case "stopMusic":
                // Fade out the game over music
                getSound("gameover").fadeOut();
                break;
        }
    }

    /**
     * Removes a decoration item. A popping animation is played first.
     *
     * @param decoration the decoration to remove
     */
    public void removeDecoration(StoryItem decoration) {
        // Takes 0.6 s: the scale and the 0.2 s delay plus 0.4 s color fade end together, then the
        // object is hidden. useDecoration waits the same 0.6 s.
        getObject(decoration.name()).addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1.2f, 1.2f, 0.6f, Interpolation.swingIn),
                        Actions.delay(0.2f, Actions.color(Color.CLEAR, 0.4f))
                ),
                Actions.visible(false)));
        AudioManager.getInstance().playSound("change-item");
    }

    @Override
    protected void setup() {
        // Fixed 269 by 1334 area at the origin, used only to clip the guard.
        doorRectangle = new Rectangle(0, 0, 269, 1334);
    }

    /**
     * Uses a decoration item. Removes the last active decoration or simply
     * changes to the given one, and centers the view on it.
     *
     * @param decoration the decoration to use
     */
    public void useDecoration(StoryItem decoration) {
        StoryItem oldDecoration = PlayerInventory.getInstance().useDecoration(decoration);

        float delay;
        // A replaced decoration is removed first, and the new one waits 0.6 s, the length of the
        // removal animation, so the two do not overlap.
        if (oldDecoration != null) {
            removeDecoration(oldDecoration);
            delay = 0.6f;
        } else {
            AudioManager.getInstance().playSound("change-item");
            delay = 0;
        }

        // Throws for non-decoration items before the actor is touched.
        centerOnDecoration(decoration);
        Actor decorationActor = getObject(decoration.name());
        // Reset to scale 0 and Color.CLEAR before showing, so the grow-in starts from the same state
        // every time.
        decorationActor.setScale(0);
        decorationActor.setColor(Color.CLEAR);
        decorationActor.setVisible(true);
        decorationActor.addAction(Actions.delay(delay, Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1, 1, 0.6f, Interpolation.swingOut),
                        Actions.delay(0.1f, Actions.color(Color.WHITE, 0.2f))
                ))));
    }

    @Override
    protected void willStartCutscene(StoryCutscene cutscene) {
        // Retrieve certain objects
        Actor posterObject = getObject("poster");
        StoryObject wallObject = getObject("hole");
        Actor cakeObject = getObject("cake");

        // Cake should be hidden by default
        cakeObject.setVisible(false);

        StoryPlayer.FloatProgress progress = StoryPlayer.getInstance().getCellProgress();
        switch (cutscene.getName()) {
            // No break: intro also runs the default branch and shows the poster.
            case "intro":
                Settings.getInstance().setGameStarted();
            default:
                // Show poster, hide hole
                posterObject.setVisible(true);
                wallObject.setVisible(false);
                break;
            case "digHands":
            case "dig":
                posterObject.setVisible(false);
                wallObject.setVisible(true);

                // Convert progress to state index and set
                int holeState = MathUtils.round(progress.progress * 5 + 1);
                wallObject.setState("hole" + holeState);
                // States up to hole3 are drawn 15% of the object's height below the stored hole
                // position.
                if (holeState <= 3) {
                    // Shift hole down slightly
                    Point wallPosition = getPosition("hole");
                    wallObject.setPosition(wallPosition.x, wallPosition.y - wallObject.getHeight() * 0.15f);
                }

                // With debugTools set, no tool is chosen here.
                if (!debugTools) {
                    // Use the last used tool if it digs here, else the best compatible one
                    StoryItem lastTool = PlayerInventory.getInstance().getUsedTool();
                    StoryItem tool = tools.containsKey(lastTool) ?
                            lastTool :
                            PlayerInventory.getInstance().useBestCompatibleTool(PrisonCell.class);
                    changeTool(tool);
                }

                // Position player appropriately when using crowbar or pickaxe
                if (cutscene.getName().equals("dig")) {
                    if (usedTool == StoryItem.crowbar || usedTool == StoryItem.pickaxe) {
                        getCharacter("player").setPosition(getPosition("playerCrowbar"));
                    }
                }
                break;
            case "digFinished":
                posterObject.setVisible(false);
                wallObject.setVisible(true);
                wallObject.setState("hole6");
                break;
            case "gameOver":
                if (backgroundMusic != null) {
                    backgroundMusic.stop();
                }
                break;
            case "getKey":
                // Play prison guard sleeping sound
                AudioManager.getInstance().playSound("env/guard-sleep", true);
                break;
            case "birthday":
                cakeObject.setVisible(true);
                if (backgroundMusic != null) {
                    backgroundMusic.stop();
                }
                break;
        }

        // Set progress message
        updateProgressMessage(cutscene);

        // Update decorations
        updateDecorations();
    }
}
