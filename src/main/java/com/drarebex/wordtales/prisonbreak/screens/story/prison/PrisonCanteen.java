/*
 * Sets up the canteen environment with two hanging lamps, both switched off whenever it is shown.
 * It also has a roster of three prisoners that cutscenes assign to roles. Trade cutscenes shuffle
 * the roster in place and bind its entries to named cutscene variables. Every cutscene then gets
 * randomly chosen trade text keys built from whichever prisoner is at index 2.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

/**
 * Canteen of the prison.
 */
public final class PrisonCanteen extends StoryEnvironment {
    private HangingLamp lamp1;
    private HangingLamp lamp2;
    /**
     * One shared, reordered list; its order after the last shuffle decides the roles in every
     * later cutscene.
     */
    private Array<StoryItemCharacter> characters;

    /**
     * Creates the canteen.
     */
    public PrisonCanteen() {
        super("canteen");
    }

    @Override
    public void layout() {
        super.layout();

        lamp1.setSizeX(-1f, 360);
        lamp2.setSizeX(-1f, 360);

        lamp1.setPositionX(0.24f, 1.055f, Align.top);
        lamp2.setPositionX(0.5f, 1.05f, Align.top);
    }

    @Override
    protected void setup() {
        addActor(lamp1 = new HangingLamp());
        addActor(lamp2 = new HangingLamp());

        characters = new Array<>();
        // Before any shuffle, index 2 is strong_prisoner. A cutscene that never shuffles will
        // therefore use it as the trading prisoner.
        characters.addAll(StoryItemCharacter.fat_prisoner, StoryItemCharacter.geek_prisoner, StoryItemCharacter.strong_prisoner);
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Lamps start dark on every show; nothing in this class turns them on.
        lamp1.setOff();
        lamp2.setOff();
    }

    @Override
    protected void willStartCutscene(StoryCutscene cutscene) {
        switch (cutscene.getName()) {
            case "trade1":
            case "getSleepingPills":
                // Shuffles in place, so each of the three prisoners fills exactly one of the three
                // roles.
                characters.shuffle();

                cutscene.setVariableReplacement("hiddenPrisoner1", getCharacter(characters.get(0).name()));
                cutscene.setVariableReplacement("hiddenPrisoner2", getCharacter(characters.get(1).name()));
                cutscene.setVariableReplacement("prisoner", getCharacter(characters.get(2).name()));
                break;
            case "trade2":
                // The eat sound starts before the reshuffle, alongside the "eatingPrisoner" role
                // bound below.
                getSound("eat").play(true);

                characters.shuffle();

                cutscene.setVariableReplacement("hiddenPrisoner", getCharacter(characters.get(0).name()));
                cutscene.setVariableReplacement("eatingPrisoner", getCharacter(characters.get(1).name()));
                cutscene.setVariableReplacement("prisoner", getCharacter(characters.get(2).name()));
                break;
            case "eat":
            case "getSpoon":
                getSound("eat").play(true);
                break;
        }

        // Setup trading
        String prisoner = characters.get(2).name();
        // Runs for every cutscene. Index 2 is the trading prisoner, the same one bound to
        // "prisoner" above, and the text keys embed its enum name followed by the number MathUtils.random
        // returns.
        cutscene.setVariableReplacement("playerTradeAsk", "story.trade.player.ask" + MathUtils.random(1, 3));
        // For geek_prisoner and a random value of 2, this yields "story.trade.geek_prisoner.ask2".
        // Answers range over 1 to 3 and asks over 1 to 2.
        cutscene.setVariableReplacement("prisonerTradeAsk", String.format("story.trade.%s.ask%d", prisoner, MathUtils.random(1, 2)));
        cutscene.setVariableReplacement("prisonerTradeAnswer", String.format("story.trade.%s.answer%d", prisoner, MathUtils.random(1, 3)));
    }
}
