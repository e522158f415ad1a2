/*
 * Starts sounds and fills cutscene variables when a cutscene begins in the yard environment. setup
 * builds a two-prisoner list. Each trade-style cutscene shuffles that list, so index 0 becomes the
 * hidden prisoner and index 1 the visible one. After the switch, every cutscene gets trade
 * dialogue keys for the prisoner at index 1, so the order left by the last shuffle carries over
 * into later cutscenes.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;

import com.badlogic.gdx.math.MathUtils;

public final class PrisonYard extends StoryEnvironment {

    /**
     * Null until setup runs, so willStartCutscene needs setup to have been called first. It holds
     * exactly two entries, which keeps get(0) and get(1) distinct.
     */
    private Array<StoryItemCharacter> characters;

    public PrisonYard() {
        super("yard");
    }

    @Override
    protected void setup() {
        super.setup();
        characters = new Array<>();
        characters.addAll(new StoryItemCharacter[]{
                StoryItemCharacter.fat_prisoner,
                StoryItemCharacter.strong_prisoner
        });
    }

    @Override
    protected void willStartCutscene(StoryCutscene cutscene) {
        switch (cutscene.getName()) {
            case "train1":
                getSound("lifting").play(true);
                break;

            case "train2":
                getSound("lifting").play(true);
                getSound("pushups").play(true);
                break;

            case "getCrowbar":
            case "getPickLock":
            case "trade1":
                // With two entries, a shuffle either keeps or swaps them, which picks at random
                // which prisoner is hidden and which one trades.
                characters.shuffle();
                cutscene.setVariableReplacement("hiddenPrisoner1", getCharacter("geek_prisoner"));
                cutscene.setVariableReplacement("hiddenPrisoner2", getCharacter(characters.get(0).name()));
                cutscene.setVariableReplacement("prisoner", getCharacter(characters.get(1).name()));
                break;

            case "trade2":
                getSound("lifting").play(true);
                characters.shuffle();
                cutscene.setVariableReplacement("hiddenPrisoner", getCharacter(characters.get(0).name()));
                cutscene.setVariableReplacement("prisoner", getCharacter(characters.get(1).name()));
                break;
        }

        // Runs for every cutscene name, including names no case matches. If nothing has been
        // shuffled yet, index 1 is strong_prisoner from the setup order.
        StoryItemCharacter character = characters.get(1);
        String name = character.name();
        cutscene.setVariableReplacement("playerTradeAsk", "story.trade.player.ask" + MathUtils.random(1, 3));
        // MathUtils.random is inclusive at both ends, so for a prisoner whose name() is
        // fat_prisoner and a roll of 2 this gives story.trade.fat_prisoner.ask2. Asks have two
        // variants and answers have three.
        cutscene.setVariableReplacement("prisonerTradeAsk", String.format("story.trade.%s.ask%d", name, MathUtils.random(1, 2)));
        cutscene.setVariableReplacement("prisonerTradeAnswer", String.format("story.trade.%s.answer%d", name, MathUtils.random(1, 3)));

    }

}
