package com.drarebex.wordtales.prisonbreak.screens.story.characters;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Gives access to all story characters.
 */
public final class StoryCharacters {
    /**
     * Created eagerly. The map stays empty until readCharacters runs.
     */
    private static final StoryCharacters instance = new StoryCharacters();

    private final ObjectMap<String, StoryCharacter> characters;

    private StoryCharacters() {
        characters = new ObjectMap<>();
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
        return characters.get(name);
    }

    /**
     * Reads character information such as available animations.
     */
    public void readCharacters() {
        SkeletonRenderer renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);

        // One loader serves all characters. Its character name is reset on every iteration so
        // region lookups stay scoped to the current character.
        StoryCharacterLoader loader = new StoryCharacterLoader();
        JsonReader reader = new JsonReader();
        // Read character info from file
        FileHandle characterList = Gdx.files.internal("story/characters.dat");
        for (JsonValue characterNode : reader.parse(new Coder().decodeFile(characterList))) {
            // Get character name and set it for scoping of mesh region names in the loader
            String characterName = characterNode.name;
            // Must come before readSkeletonData, because regions are resolved during the read.
            loader.setCurrentCharacter(characterName);

            // Load skeleton data for character
            FileHandle skeletonFile = Gdx.files.internal(String.format("img/characters/%s.json", characterName));
            SkeletonData skeletonData = loader.readSkeletonData(skeletonFile);

            // Create character
            StoryCharacter character = new StoryCharacter(characterName, renderer, skeletonData);
            character.setOriginalSize(characterNode.getFloat("width"), characterNode.getFloat("height"));

            // Add animations to character
            for (JsonValue animation : characterNode.get("animations")) {
                String name = animation.name;
                String alias;
                // An entry without a name uses the same value as both name and alias. Otherwise
                // the name maps to that value.
                if (name == null) {
                    alias = animation.asString();
                    name = alias;
                } else {
                    alias = animation.asString();
                }
                character.addAnimation(name, alias);
            }

            characters.put(characterName, character);
        }
    }
}
