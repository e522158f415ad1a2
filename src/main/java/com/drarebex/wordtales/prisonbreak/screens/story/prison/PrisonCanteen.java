package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.badlogic.gdx.utils.b_2;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;

import v1.f_2;

/**
 * Canteen of the prison.
 */
public final class PrisonCanteen extends StoryEnvironment {
    private HangingLamp lamp1;
    private HangingLamp lamp2;
    /**
     * Three prisoner kinds. willStartCutscene reads indices 0 to 2.
     */
    private b_2<StoryItemCharacter> characters;

    /**
     * Creates the canteen.
     */
    public PrisonCanteen() {
        super("canteen");
    }

    @Override
    public void layout() {
        // lamp1 and lamp2 are null until setup has run.
        super.layout();

        lamp1.setSizeX(-1f, 360);
        lamp2.setSizeX(-1f, 360);

        lamp1.setPositionX(0.24f, 1.055f, 2);
        lamp2.setPositionX(0.5f, 1.05f, 2);
    }

    @Override
    protected void setup() {
        addActor(lamp1 = new HangingLamp());
        addActor(lamp2 = new HangingLamp());

        // Filled once, in setup.
        characters = new b_2<>();
        characters.h(StoryItemCharacter.fat_prisoner, StoryItemCharacter.geek_prisoner, StoryItemCharacter.strong_prisoner);
    }

    @Override
    protected void willShow() {
        super.willShow();

        lamp1.setOff();
        lamp2.setOff();
    }

    @Override
    protected void willStartCutscene(StoryCutscene cutscene) {
        switch (cutscene.getName()) {
            case "trade1":
            case "getSleepingPills":
                // Roles are taken by position after this call.
                characters.F();

                cutscene.setVariableReplacement("hiddenPrisoner1", getCharacter(characters.get(0).name()));
                cutscene.setVariableReplacement("hiddenPrisoner2", getCharacter(characters.get(1).name()));
                cutscene.setVariableReplacement("prisoner", getCharacter(characters.get(2).name()));
                break;
            case "trade2":
                getSound("eat").play(true);

                // Roles are taken by position after this call.
                characters.F();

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
        // "prisoner" above, and the text keys embed its enum name followed by the number f_2.p
        // returns.
        cutscene.setVariableReplacement("playerTradeAsk", "story.trade.player.ask" + f_2.p(1, 3));
        cutscene.setVariableReplacement("prisonerTradeAsk", String.format("story.trade.%s.ask%d", prisoner, f_2.p(1, 2)));
        cutscene.setVariableReplacement("prisonerTradeAnswer", String.format("story.trade.%s.answer%d", prisoner, f_2.p(1, 3)));
    }
}
