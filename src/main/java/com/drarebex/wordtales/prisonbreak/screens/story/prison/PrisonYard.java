package com.drarebex.wordtales.prisonbreak.screens.story.prison;

import com.badlogic.gdx.utils.b_2;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;

import v1.f_2;

public final class PrisonYard extends StoryEnvironment {

    private b_2<StoryItemCharacter> characters;

    public PrisonYard() {
        super("yard");
    }

    @Override
    protected void setup() {
        super.setup();
        characters = new b_2<>();
        characters.h(new StoryItemCharacter[]{
                StoryItemCharacter.fat_prisoner,
                StoryItemCharacter.strong_prisoner
        });
    }

    @Override
    protected void willStartCutscene(StoryCutscene story) {
        switch (story.getName()) {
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
                characters.F();
                story.setVariableReplacement("hiddenPrisoner1", getCharacter("geek_prisoner"));
                story.setVariableReplacement("hiddenPrisoner2", getCharacter(characters.get(0).name()));
                story.setVariableReplacement("prisoner", getCharacter(characters.get(1).name()));
                break;

            case "trade2":
                getSound("lifting").play(true);
                characters.F();
                story.setVariableReplacement("hiddenPrisoner", getCharacter(characters.get(0).name()));
                story.setVariableReplacement("prisoner", getCharacter(characters.get(1).name()));
                break;
        }

        StoryItemCharacter character = characters.get(1);
        String name = character.name();
        story.setVariableReplacement("playerTradeAsk", "story.trade.player.ask" + f_2.p(1, 3));
        story.setVariableReplacement("prisonerTradeAsk", String.format("story.trade.%s.ask%d", name, f_2.p(1, 2)));
        story.setVariableReplacement("prisonerTradeAnswer", String.format("story.trade.%s.answer%d", name, f_2.p(1, 3)));

    }

}
