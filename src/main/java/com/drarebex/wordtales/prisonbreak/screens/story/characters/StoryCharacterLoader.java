/*
 * Builds Spine skeleton data for story characters, resolving each mesh and region image from one
 * shared environment texture atlas. The atlas is the high- or low-quality version depending on
 * Graphics.hq at construction time. A custom attachment loader prefixes every image path with the
 * current character's name, so callers set the character before each read. Bounding box, clipping,
 * path and point attachments are created from their names alone, since they need no texture.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.characters;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;

import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.drarebex.wordtales.prisonbreak.Graphics;

/**
 * Loads skeleton animation data for story characters.
 */
public final class StoryCharacterLoader {
    /**
     * Shared with skeletonJson, so the character name set here takes effect on the next
     * readSkeletonData call.
     */
    private final Loader loader;
    private final SkeletonJson skeletonJson;

    /**
     * Resolves image attachments against the atlas, scoped by characterName. Any region that is
     * missing fails the whole skeleton read with a RuntimeException.
     */
    private static class Loader implements AttachmentLoader {
        /**
         * Stays set across reads until changed; null means paths are looked up unprefixed.
         */
        private String characterName;
        private final TextureAtlas atlas;

        public Loader() {
            // Picks the atlas folder once; changing Graphics.hq later does not affect an existing
            // loader.
            String atlasPath = String.format("img/%s/env/env.atlas", Graphics.hq ? "hq" : "lq");
            atlas = Assets.getInstance().get(atlasPath, TextureAtlas.class);
        }

        @Override
        public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
            return new BoundingBoxAttachment(name);
        }

        @Override
        public ClippingAttachment newClippingAttachment(Skin skin, String name) {
            return new ClippingAttachment(name);
        }

        @Override
        public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
            // Scope path based on character
            if (characterName != null) path = String.format("%s/%s", characterName, path);

            // For characterName "guard" and path "head", the lookup is "guard/head".
            TextureAtlas.AtlasRegion region = atlas.findRegion(path);
            // Fails fast, with both the scoped path and the attachment name in the message, rather
            // than returning an attachment without a texture.
            if (region == null) {
                throw new RuntimeException("Region not found in atlas: " + path + " (mesh attachment: " + name + ")");
            }
            MeshAttachment mesh = new MeshAttachment(name);
            mesh.setRegion(region);
            return mesh;
        }

        @Override
        public PathAttachment newPathAttachment(Skin skin, String name) {
            return new PathAttachment(name);
        }

        @Override
        public PointAttachment newPointAttachment(Skin skin, String name) {
            return new PointAttachment(name);
        }

        @Override
        public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
            // Scope path based on character
            if (characterName != null) path = String.format("%s/%s", characterName, path);

            TextureAtlas.AtlasRegion region = atlas.findRegion(path);
            if (region == null) {
                throw new RuntimeException("Region not found in atlas: " + path + " (region attachment: " + name + ")");
            }
            RegionAttachment attachment = new RegionAttachment(name);
            attachment.setRegion(region);
            return attachment;
        }

        /**
         * Not synchronized with reads; call it before readSkeletonData, not during one.
         */
        public void setCurrentCharacter(String characterName) {
            this.characterName = characterName;
        }

    }

    /**
     * Creates a new loader.
     */
    public StoryCharacterLoader() {
        loader = new Loader();
        // The loader must exist first, because SkeletonJson resolves every attachment through it.
        skeletonJson = new SkeletonJson(loader);
    }

    /**
     * Reads skeleton animation data.
     *
     * @param file the skeleton file
     * @return the skeleton data
     */
    public SkeletonData readSkeletonData(FileHandle file) {
        // Image paths are prefixed with whichever character name was last set, so set it before
        // each file.
        return skeletonJson.readSkeletonData(file);
    }

    /**
     * Sets the character's name which is used to prefix the regions.
     *
     * @param name the character name
     */
    public void setCurrentCharacter(String name) {
        // Affects only reads started after this call, and stays in effect for all later reads
        // until changed.
        loader.setCurrentCharacter(name);
    }

    /**
     * Sets the scale to apply to any loaded items.
     *
     * @param scale the scale to apply
     */
    public void setScale(float scale) {
        // Applies to skeleton data read after this call; data already returned keeps its old
        // scale.
        skeletonJson.setScale(scale);
    }

}
