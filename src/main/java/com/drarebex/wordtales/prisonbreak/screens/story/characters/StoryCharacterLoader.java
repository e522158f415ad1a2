package com.drarebex.wordtales.prisonbreak.screens.story.characters;

import b2.o_2;
import b2.p_2;
import b2.r_2;

import c2.b_2;
import c2.d_2;
import c2.e_2;
import c2.f_2;
import c2.g_2;
import c2.h_2;
import c2.i_2;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.files.a_2;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.drarebex.wordtales.prisonbreak.Graphics;

/**
 * Loads skeleton animation data for story characters.
 */
public final class StoryCharacterLoader {
    /**
     * Shared with skeletonJson, so the character name set on it applies to every attachment
     * resolved by the next read.
     */
    private final Loader loader;
    private final p_2 skeletonJson;

    /**
     * Resolves attachments against one environment atlas. Only mesh and region attachments need a
     * texture region; the other kinds are created from their name alone.
     */
    private static class Loader implements b_2 {
        /**
         * Null means region paths are looked up without a character prefix.
         */
        private String characterName;
        private final TextureAtlas atlas;

        public Loader() {
            // The quality folder is chosen once, at construction. Later changes to Graphics.hq do
            // not affect this loader.
            String texturePath = String.format("img/%s/env/env.atlas", Graphics.hq ? "hq" : "lq");
            atlas = Assets.getInstance().get(texturePath, TextureAtlas.class);
        }

        @Override
        public d_2 newBoundingBoxAttachment(r_2 skeleton, String name) {
            return new d_2(name);
        }

        @Override
        public e_2 newClippingAttachment(r_2 skeleton, String name) {
            return new e_2(name);
        }

        @Override
        public f_2 newMeshAttachment(r_2 skeleton, String name, String path) {
            // Scope path based on character
            if (characterName != null) path = String.format("%s/%s", characterName, path);

            TextureAtlas.a_2 region = atlas.l(path);
            // A missing region fails the whole skeleton read instead of leaving an attachment
            // without a texture.
            if (region == null) {
                throw new RuntimeException("Region not found in atlas: " + path + " (mesh attachment: " + name + ")");
            }
            f_2 mesh = new f_2(name);
            mesh.u(region);
            return mesh;
        }

        @Override
        public g_2 newPathAttachment(r_2 skeleton, String name) {
            return new g_2(name);
        }

        @Override
        public h_2 newPointAttachment(r_2 skeleton, String name) {
            return new h_2(name);
        }

        @Override
        public i_2 newRegionAttachment(r_2 skeleton, String name, String path) {
            // Scope path based on character
            if (characterName != null) path = String.format("%s/%s", characterName, path);

            TextureAtlas.a_2 region = atlas.l(path);
            if (region == null) {
                throw new RuntimeException("Region not found in atlas: " + path + " (region attachment: " + name + ")");
            }
            i_2 attachment = new i_2(name);
            attachment.n(region);
            return attachment;
        }

        public void setCurrentCharacter(String characterName) {
            this.characterName = characterName;
        }

    }

    /**
     * Creates a new loader.
     */
    public StoryCharacterLoader() {
        loader = new Loader();
        skeletonJson = new p_2(loader);
    }

    /**
     * Reads skeleton animation data.
     *
     * @param file the skeleton file
     * @return the skeleton data
     */
    public o_2 readSkeletonData(a_2 file) {
        // Uses the character name and scale set most recently, so set both before each call.
        return skeletonJson.e(file);
    }

    /**
     * Sets the character's name which is used to prefix the regions.
     *
     * @param name the character name
     */
    public void setCurrentCharacter(String name) {
        loader.setCurrentCharacter(name);
    }

    /**
     * Sets the scale to apply to any loaded items.
     *
     * @param scale the scale to apply
     */
    public void setScale(float scale) {
        skeletonJson.g(scale);
    }

}
