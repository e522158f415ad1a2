package com.drarebex.wordtales.prisonbreak.screens.story.characters;

import b2.o_2;
import b2.q_2;

import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.files.a_2;
import com.badlogic.gdx.i_2;
import com.badlogic.gdx.utils.e0_2;
import com.badlogic.gdx.utils.w_2;
import com.badlogic.gdx.utils.x_2;

/**
 * Gives access to all story characters.
 */
public final class StoryCharacters {
    /**
     * Created eagerly. The map stays empty until readCharacters runs.
     */
    private static final StoryCharacters instance = new StoryCharacters();

    private final e0_2<String, StoryCharacter> characters;

    private StoryCharacters() {
        characters = new e0_2<>();
    }

    /**
     * Gets a singleton instance
     *
     * @return the instance
     */
    public static StoryCharacters getInstance() {
        return instance;
    }

    /**
     * Gets a character by name.
     *
     * @param name the name of the character
     *
     * @return the character or null
     */
    public StoryCharacter getCharacter(String name) {
        // Returns null for names not listed in characters.dat, or for any name before
        // readCharacters has run.
        return characters.o(name);
    }

    /**
     * Reads character information such as available animations.
     */
    public void readCharacters() {
        q_2 drawer = new q_2();
        drawer.c(true);

        // One loader serves all characters. Its character name is reset on every iteration so
        // region lookups stay scoped to the current character.
        StoryCharacterLoader loader = new StoryCharacterLoader();
        w_2 reader = new w_2();
        // Read character info from file
        a_2 characterList = i_2.files.internal("story/characters.dat");
        for (x_2 characterNode : reader.q(new Coder().decodeFile(characterList))) {
            // Get character name and set it for scoping of mesh region names in the loader
            String characterName = characterNode.f;
            // Must come before readSkeletonData, because regions are resolved during the read.
            loader.setCurrentCharacter(characterName);

            // Load skeleton data for character
            a_2 skeletonFile = i_2.files.internal(String.format("img/characters/%s.json", characterName));
            o_2 skeletonData = loader.readSkeletonData(skeletonFile);

            // Create character
            StoryCharacter character = new StoryCharacter(characterName, drawer, skeletonData);
            character.setOriginalSize(characterNode.E("width"), characterNode.E("height"));

            // Add animations to character
            for (x_2 animation : characterNode.A("animations")) {
                String name = animation.f;
                String alias;
                // An entry without a name uses the same value as both name and alias. Otherwise
                // the name maps to that value.
                if (name == null) {
                    alias = animation.v();
                    name = alias;
                } else {
                    alias = animation.v();
                }
                character.addAnimation(name, alias);
            }

            characters.y(characterName, character);
        }
    }
}
