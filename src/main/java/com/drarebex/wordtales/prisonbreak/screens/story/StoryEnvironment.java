/*
 * Builds a story scene from a ".env" script read when it is constructed: the dimensions, named
 * positions, characters, objects, drawing order and cutscenes go into maps keyed by lower-cased
 * names. willShow loads the background, looping music and this scene's sounds through the shared
 * asset manager, then places the characters, resets every entity to its defaults and restacks
 * them. startCutscene resets the scene the same way and starts a cutscene, which act then advances
 * each frame until it stops running. didHide fades the music, stops sounds and the running
 * cutscene, and may unload assets. fixCamera and unfixCamera tie the group's position and scale to
 * the stage camera.
 */
package com.drarebex.wordtales.prisonbreak.screens.story;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.MusicTrack;
import com.jalbevio.commons.audio.SoundTrack;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.Graphics;
import com.drarebex.wordtales.prisonbreak.scene.StoryMessageOverlay;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryActions;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacters;
import com.drarebex.wordtales.prisonbreak.util.Point;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RegExUtils;

/**
 * Subclasses customise it through the hooks setup, keyDown, onCodeTriggered, willStartCutscene and
 * shouldKeepLoaded, whose defaults do nothing, return false or return true.
 */
public abstract class StoryEnvironment extends BaseWidgetGroup {

    /**
     * All four maps use toKey, so lookups ignore case, and a second entry under the same name
     * replaces the first.
     */
    private final ObjectMap<String, Point> positions = new ObjectMap<>();
    private final ObjectMap<String, StoryCharacter> characters = new ObjectMap<>();
    private final ObjectMap<String, StoryObject> objects = new ObjectMap<>();
    /**
     * Entities from the zorder section, in file order; orderEntities brings each to the front in
     * turn, so the last one listed is drawn on top.
     */
    private final Array<StoryEntity> zOrder = new Array<>();
    private final ArrayMap<String, StoryCutscene> cutscenes = new ArrayMap<>();

    /**
     * Camera position and zoom captured by fixCamera; draw measures the camera's current values
     * against these.
     */
    private float fixedX;
    private float fixedY;
    private float fixedZoom;

    protected MusicTrack backgroundMusic;
    private Texture backgroundTexture;

    private OrthographicCamera camera;

    /**
     * Last cutscene started; act clears it once that cutscene reports it is no longer running.
     */
    private StoryCutscene runningCutscene;

    private String name;
    private int width;
    private int height;

    /**
     * Parsing runs inside the constructor, so a missing or malformed script fails construction
     * with the loader's exception.
     */
    public StoryEnvironment(final String environmentName) {
        load(environmentName);
    }

    /**
     * Called from willShow, so characters join the scene only when it is about to be shown, not
     * while the script is parsed.
     */
    private void addCharacters() {
        for (final StoryCharacter character : characters.values()) {
            character.addToEnvironment(this);
        }
    }

    public void addCharacter(final String charName, final StoryCharacter definition) {
        characters.put(toKey(charName), definition);
    }

    public void addCutscene(final String cutsceneName, final StoryCutscene definition) {
        cutscenes.put(toKey(cutsceneName), definition);
    }

    /**
     * Unlike characters, objects become child actors as soon as they are registered.
     */
    public void addObject(final String objName, final StoryObject definition) {
        objects.put(toKey(objName), definition);
        addActor(definition);
    }

    public void addPosition(final String pos, final Point point) {
        positions.put(toKey(pos), point);
    }

    public void addPosition(final String pos, final int x, final int y) {
        addPosition(pos, new Point(x, y));
    }

    /**
     * Scrolls to half the scene width at height 0 with speed 0; for a width of 1600 the target is
     * (800, 0).
     */
    public void centerCamera() {
        scrollTo(getWidth() / 2F, 0, 0);
    }

    /**
     * Music fades over 0.3 seconds, and sounds and the running cutscene are stopped before assets
     * may be unloaded.
     */
    protected void didHide() {
        if (backgroundMusic != null) {
            backgroundMusic.fadeOut(0.3F);
        }

        AudioManager.getInstance().stopAllSounds(true);

        if (runningCutscene != null) {
            runningCutscene.stop();
        }

        unloadAssets();
    }

    /**
     * While fixed, the group moves by the camera's drift from the stored point and scales by
     * fixedZoom times the current zoom. Example: fixedX 400 and camera x 500 give a group x of
     * 100; fixedZoom 1 and zoom 0.5 give a scale of 0.5, pivoting on the stored point.
     */
    @Override
    public void draw(final com.badlogic.gdx.graphics.g2d.Batch batch, final float parentAlpha) {
        if (camera != null) {
            final float offsetX = camera.position.x;
            final float offsetY = camera.position.y;
            final float offsetZoom = camera.zoom;

            setPosition(offsetX - fixedX, offsetY - fixedY);
            setOrigin(fixedX, fixedY);
            setScale(fixedZoom / (1 / offsetZoom));
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Tints with the actor colour times parentAlpha and stretches the background over the group's
     * full size.
     */
    @Override
    protected void drawBackground(final com.badlogic.gdx.graphics.g2d.Batch batch, final float parentAlpha,
            final float x, final float y) {

        if (getBackground() != null) {
            final Color color = getColor();
            batch.setColor(color.r * parentAlpha, color.g * parentAlpha, color.b * parentAlpha,
                    color.a * parentAlpha);

            getBackground().draw(batch, x, y, getWidth(), getHeight());
        }
    }

    /**
     * Needs the actor to be on a stage whose camera is an OrthographicCamera, or the cast fails.
     * Transform is switched on so the scale and origin set in draw affect the children.
     */
    public void fixCamera() {
        camera = (OrthographicCamera) getStage().getCamera();

        fixedX = camera.position.x;
        fixedY = camera.position.y;
        fixedZoom = camera.zoom;

        setTransform(true);
    }

    /**
     * Same as the overload above, but with the stored values given by the caller instead of read
     * from the camera.
     */
    public void fixCamera(final float fixedX, final float fixedY, final float fixedZoom) {
        camera = (OrthographicCamera) getStage().getCamera();

        this.fixedX = fixedX;
        this.fixedY = fixedY;
        this.fixedZoom = fixedZoom;

        setTransform(true);
    }

    public StoryCharacter getCharacter(final String charName) {
        return characters.get(toKey(charName));
    }

    public StoryCutscene getCutscene(final String cutsceneName) {
        return cutscenes.get(toKey(cutsceneName));
    }

    protected ArrayMap<String, StoryCutscene> getCutscenes() {
        return cutscenes;
    }

    /**
     * Min width and height come from the script's dimensions section.
     */
    @Override
    public float getMinHeight() {
        return height;
    }

    @Override
    public float getMinWidth() {
        return width;
    }

    @Override
    public String getName() {
        return name;
    }

    public StoryObject getObject(final String objectName) {
        return objects.get(toKey(objectName));
    }

    public Point getPosition(final String pos) {
        return positions.get(toKey(pos));
    }

    /**
     * The key is built as "snd/env/<environment>-<sound>"; for environment "cell" and sound "door"
     * it is "snd/env/cell-door".
     */
    public SoundTrack getSound(final String sound) {
        return AudioManager.getInstance()
                .getSound(String.format("snd/env/%s-%s", name, sound));
    }

    public boolean isCameraFixed() {
        return camera != null;
    }

    protected boolean keyDown(final int keyCode) {
        return false;
    }

    /**
     * The script is the internal file "story/<name>.env".
     */
    private void load(final String environmentName) {
        name = environmentName;
        new EnvironmentLoader().load(Gdx.files.internal(String.format("story/%s.env", name)));
    }

    /**
     * A null backgroundTexture marks the assets as not loaded, so repeated calls do nothing until
     * unloadAssets clears it. Loading is synchronous and blocks until every queued asset is ready.
     */
    private void loadAssets() {
        if (backgroundTexture == null) {
            final String backgroundPath = getBackgroundFilePath();
            final String musicPath = getMusicFilePath();
            final AssetManager manager = Assets.getInstance();

            final TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.magFilter = Texture.TextureFilter.Linear;
            param.minFilter = Texture.TextureFilter.Linear;

            manager.load(backgroundPath, Texture.class, param);
            manager.load(musicPath, Music.class);

            // Environment sounds are named "<environment>-<sound>"
            final FileHandle[] soundFiles =
                    Gdx.files.internal("snd/env").list(new FilenameFilter() {

                        @Override
                        public boolean accept(final File dir, final String name) {
                            // The trailing hyphen leaves out the music file "<name>.m4a" and the
                            // sounds of environments whose names merely start the same, such as
                            // "cellblock-x" for "cell".
                            return name != null && name.startsWith(StoryEnvironment.this.name + "-");
                        }
                    });

            for (final FileHandle soundFile : soundFiles) {
                manager.load(soundFile.path(), Sound.class);
            }

            // Blocks until the texture, music and sounds are loaded, so the get below can return
            // them.
            manager.finishLoading();

            backgroundTexture = manager.get(backgroundPath, Texture.class);

            if (backgroundTexture == null) {
                throw new IllegalStateException(
                        "Background texture at " + backgroundPath + " cannot be found!");
            }

            // Music is registered at volume 0.7 and loops; each sound is registered at volume 1.
            final AudioManager audioManager = AudioManager.getInstance();
            backgroundMusic = audioManager.registerMusic(musicPath, 0.7F);
            backgroundMusic.setLooping(true);

            for (final FileHandle soundFile : soundFiles) {
                audioManager.registerSound(soundFile.path(), 1.0F);
            }

            final TextureRegion drawable = new TextureRegion(backgroundTexture);
            setBackground(new TextureRegionDrawable(drawable));
        }
    }

    private String getBackgroundFilePath() {
        // Graphics.hq chooses the "hq" or "lq" image folder.
        return String.format("img/%s/env/%s.png", Graphics.hq ? "hq" : "lq", name);
    }

    private String getMusicFilePath() {
        return String.format("snd/env/%s.m4a", name);
    }

    private void orderEntities() {
        for (final StoryEntity entity : zOrder) {
            entity.toFront();
        }
    }

    /**
     * Character defaults are stored per environment class by setDefaults, so each character is
     * reset to the values this scene gave it.
     */
    private void resetEntities() {
        for (final StoryCharacter c : characters.values()) {
            c.resetToDefault(getClass());
        }

        for (final StoryObject o : objects.values()) {
            o.resetToDefault();
        }
    }

    /**
     * The action is added to the stage root, not to this group.
     */
    public void runAction(final com.badlogic.gdx.scenes.scene2d.Action act) {
        getStage().getRoot().addAction(act);
    }

    public final void runCode(final String code) {
        onCodeTriggered(code);
    }

    public void scrollTo(final Point point, final float speed) {
        scrollTo((float) point.x, (float) point.y, speed);
    }

    public void scrollTo(final Point point, final float speed, final Interpolation interpolation) {
        scrollTo((float) point.x, (float) point.y, speed, interpolation);
    }

    public void scrollTo(final float offsetX, final float offsetY, final float speed) {
        scrollTo(offsetX, offsetY, speed, Interpolation.sine);
    }

    /**
     * Scrolling is an action from StoryActions.moveCamera added to this group; speed and
     * interpolation are passed through unchanged.
     */
    public void scrollTo(final float offsetX, final float offsetY, final float speed,
            final Interpolation interpolation) {
        addAction(StoryActions.moveCamera(offsetX, offsetY, 1F, speed, interpolation, this));
    }

    protected void setup() {
    }

    /**
     * The name must be registered, since the lookup result is used without a check. Entities are
     * reset and restacked and sounds and the message overlay are cleared before the subclass hook
     * and the start, so every cutscene begins from the script's defaults.
     */
    public StoryCutscene startCutscene(final String cutsceneName) {
        resetEntities();
        orderEntities();

        AudioManager.getInstance().stopAllSounds();

        StoryMessageOverlay.hideImmediately();

        final StoryCutscene cutscene = getCutscene(cutsceneName);

        centerCamera();
        // Fades the music in over 0.5 seconds only if it is not already playing, so a running
        // track is not restarted.
        if (backgroundMusic != null && !backgroundMusic.isPlaying()) {
            backgroundMusic.fadeIn(0.5F);
        }

        willStartCutscene(cutscene);

        cutscene.start();
        // Replaces any earlier running cutscene without stopping it.
        runningCutscene = cutscene;

        return cutscene;
    }

    /**
     * Leaves runningCutscene set; act clears it once that cutscene stops running.
     */
    public void stopAllCutscenes() {
        for (final StoryCutscene cs : cutscenes.values()) {
            cs.stop();
        }
    }

    /**
     * Like startCutscene, expects a registered name and does not check the lookup.
     */
    public StoryCutscene stopCutscene(final String cutsceneName) {
        final StoryCutscene cutscene = getCutscene(cutsceneName);
        cutscene.stop();

        return cutscene;
    }

    /**
     * Returning true keeps assets loaded, so unloadAssets does nothing unless a subclass overrides
     * this.
     */
    protected boolean shouldKeepLoaded() {
        return true;
    }

    /**
     * The camera is put back at the stored point with zoom 1 before the reference is dropped; the
     * group's scale, position and transform then return to their defaults.
     */
    public void unfixCamera() {
        if (camera != null) {
            camera.position.x = fixedX;
            camera.position.y = fixedY;
            camera.zoom = 1F;
        }

        camera = null;
        fixedX = 0;
        fixedY = 0;
        fixedZoom = 0;

        setScale(1);
        setPosition(0, 0);

        setTransform(false);
    }

    protected void onCodeTriggered(final String code) {
    }

    /**
     * Assets load first because the background and music are used by the steps after it.
     */
    protected void willShow() {
        loadAssets();

        centerCamera();
        addCharacters();
        resetEntities();
        orderEntities();

        if (backgroundMusic != null && !backgroundMusic.isPlaying()) {
            backgroundMusic.fadeIn(0.5F);
        }
    }

    protected void willStartCutscene(final StoryCutscene cutscene) {
    }

    /**
     * Clears the background and music references, so the next willShow loads them again.
     */
    private void unloadAssets() {
        if (!shouldKeepLoaded()) {
            final AssetManager manager = Assets.getInstance();

            final String backgroundPath = getBackgroundFilePath();

            if (manager.isLoaded(backgroundPath)) {
                manager.unload(backgroundPath);
            }

            final String musicPath = getMusicFilePath();
            if (manager.isLoaded(musicPath)) {
                manager.unload(musicPath);
            }

            backgroundTexture = null;
            backgroundMusic = null;

            setBackground((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null);
        }
    }

    /**
     * The local copy and the identity check keep a cutscene started during update from being
     * cleared when the old one finishes.
     */
    @Override
    public void act(final float delta) {
        super.act(delta);

        final StoryCutscene cutscene = runningCutscene;
        if (cutscene != null) {
            cutscene.update(delta);
            if (!cutscene.isRunning() && cutscene == runningCutscene) {
                runningCutscene = null;
            }
        }
    }

    /**
     * Lower-casing with Locale.ENGLISH keeps keys the same whatever the default locale is, for
     * example under Turkish rules for "I".
     */
    private String toKey(final String key) {
        return key.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parses the script text into this environment's maps; load must be called, and it reads the
     * sections in a fixed order.
     */
    private class EnvironmentLoader {

        /**
         * Attributes are "name: value" on one line; groups are "id: { body }", with a body that
         * cannot contain "}"; coordinates are "(x,y)" and are split at the last comma.
         */
        private final Pattern attributePattern = Pattern.compile("([\\w-]+): *(.*)");
        private final Pattern groupPattern = Pattern.compile("([\\w-]*): *\\{([^}]*)\\}");
        private final Pattern coordinatePattern = Pattern.compile("\\((.*),(.*)\\)");

        private String fileName;

        /**
         * An empty part becomes -1, so "(,5)" gives (-1, 5). Text with no parentheses gives null,
         * and a part that is not an integer raises a syntax error.
         */
        private Point convertValueToPoint(final String value) {
            final Matcher m = coordinatePattern.matcher(value);
            if (m.find()) {
                try {
                    final String rawX = m.group(1).trim();
                    final String rawY = m.group(2).trim();
                    final int x;
                    final int y;

                    if (rawX.isEmpty()) {
                        x = -1;
                    }
                    else {
                        x = Integer.parseInt(rawX);
                    }

                    if (rawY.isEmpty()) {
                        y = -1;
                    }
                    else {
                        y = Integer.parseInt(rawY);
                    }

                    return new Point(x, y);
                }
                catch (final NumberFormatException ex) {
                    throwSyntaxError("Coordinate has no valid format: " + value);
                }
            }

            return null;
        }

        /**
         * Characters come from the shared StoryCharacters registry rather than being created here;
         * an unknown id raises a syntax error.
         */
        private void readCharacters(final String[] entries) {
            if (entries == null) {
                return;
            }

            for (final String entry : entries) {
                final Matcher groupMatcher = groupPattern.matcher(entry);
                while (groupMatcher.find()) {
                    final String charId = groupMatcher.group(1).trim();
                    final StoryCharacter character =
                            StoryCharacters.getInstance().getCharacter(charId);

                    if (character == null) {
                        throwSyntaxError("No character registered with name: " + charId);
                    }

                    final String val = groupMatcher.group(2).trim();

                    Point charPosition = null;
                    Point charSize = null;

                    final Matcher charMatcher = attributePattern.matcher(val);
                    while (charMatcher.find()) {
                        final String param = charMatcher.group(1).trim().toLowerCase(Locale.ENGLISH);
                        // The trailing comma is removed because attributes in a group are
                        // separated by commas and the value pattern runs to the end of the line.
                        final String rawValue =
                                org.apache.commons.lang3.StringUtils.removeEnd(charMatcher.group(2).trim(), ",");
                        final Point value = convertValueToPoint(rawValue);

                        switch (param) {
                            case "position":
                                if (value != null) {
                                    charPosition = value;
                                    // Script y counts down from the top; with height 720, "(100,
                                    // 200)" becomes y 520. Named positions were already flipped,
                                    // so they are used as they are.
                                    charPosition.y = StoryEnvironment.this.height - charPosition.y;
                                }
                                else {
                                    charPosition = getPosition(rawValue);

                                    if (charPosition == null) {
                                        throwSyntaxError("No position registered with name: " + rawValue);
                                    }
                                }
                                break;

                            case "size":
                                // Size is not flipped; a value that is not a coordinate leaves it
                                // null.
                                charSize = value;
                                break;
                        }
                    }

                    // Defaults are stored under this environment's class, which is also the key
                    // resetEntities uses later.
                    character.setDefaults(
                            StoryEnvironment.this.getClass(), charPosition, charSize);
                    addCharacter(charId, character);
                }
            }
        }

        /**
         * Cutscenes are read last, so this environment already holds its positions, characters and
         * objects when fromScript receives it.
         */
        private void readCutscenes(final String[] entries) {
            if (entries == null) {
                return;
            }

            for (final String entry : entries) {
                final Matcher groupMatcher = groupPattern.matcher(entry);
                while (groupMatcher.find()) {
                    final String csId = groupMatcher.group(1).trim();
                    final StoryCutscene definition =
                            StoryCutscene.fromScript(
                                    csId, groupMatcher.group(2).trim(), StoryEnvironment.this);
                    addCutscene(csId.toLowerCase(Locale.ENGLISH), definition);
                }
            }
        }

        /**
         * Objects are created here; the image name is the object id unless a "state" attribute
         * replaces it.
         */
        private void readObjects(final String[] entries) {
            if (entries == null) {
                return;
            }

            for (final String entry : entries) {
                final Matcher groupMatcher = groupPattern.matcher(entry);
                while (groupMatcher.find()) {
                    final String objId = groupMatcher.group(1).trim();

                    String objImage = objId;
                    Point objPosition = null;
                    Point objSize = null;
                    boolean objFlip = false;

                    final Matcher objMatcher = attributePattern.matcher(groupMatcher.group(2).trim());
                    while (objMatcher.find()) {
                        final String param = objMatcher.group(1).trim().toLowerCase(Locale.ENGLISH);
                        final String rawValue =
                                org.apache.commons.lang3.StringUtils.removeEnd(objMatcher.group(2).trim(), ",");

                        switch (param) {
                            case "state":
                                objImage = rawValue;
                                break;

                            case "position":
                                objPosition = convertValueToPoint(rawValue);
                                if (objPosition != null) {
                                    objPosition.y = StoryEnvironment.this.height - objPosition.y;
                                }
                                else {
                                    objPosition = getPosition(rawValue);

                                    if (objPosition == null) {
                                        throwSyntaxError("No position registered with name: " + rawValue);
                                    }
                                }
                                break;

                            case "size":
                                objSize = convertValueToPoint(rawValue);
                                break;

                            case "flipx":
                                // Boolean.parseBoolean gives true only for "true" in any case;
                                // anything else is false.
                                objFlip = Boolean.parseBoolean(rawValue);
                                break;
                        }
                    }

                    final StoryObject definition = new StoryObject(StoryEnvironment.this.name, objImage);
                    definition.setDefaults(objPosition, objSize);
                    definition.setFlipX(objFlip);

                    addObject(objId, definition);
                }
            }
        }

        /**
         * Named positions must be literal coordinates, and their y is flipped like inline ones.
         */
        private void readPositions(final String[] positions) {
            if (positions == null) {
                return;
            }

            for (final String entry : positions) {
                final Matcher entryMatcher = attributePattern.matcher(entry);
                if (entryMatcher.find()) {
                    final String posName = entryMatcher.group(1).trim();
                    final String rawValue = entryMatcher.group(2).trim();
                    final Point value = convertValueToPoint(rawValue);

                    if (value == null) {
                        throwSyntaxError(
                                "Position value can only be a coordinate!");
                    }

                    value.y = StoryEnvironment.this.height - value.y;
                    addPosition(posName, value);
                }
            }
        }

        /**
         * An id is looked up first among this scene's objects, then in the shared character
         * registry, so a character listed only here is still found.
         */
        private void readZOrder(final String[] objects) {
            if (objects == null) {
                return;
            }

            for (final String entry : objects) {
                final String id = entry.trim().toLowerCase(Locale.ENGLISH);

                StoryEntity entity = getObject(id);
                if (entity == null) {
                    entity = StoryCharacters.getInstance().getCharacter(id);

                    if (entity == null) {
                        throwSyntaxError("No zOrder entity found with name: " + id);
                    }
                }

                zOrder.add(entity);
            }
        }

        /**
         * Always throws, with the script's file name in the message.
         */
        private void throwSyntaxError(final String msg) {
            throw new IllegalArgumentException(
                    String.format("Syntax error in %s: %s", fileName, msg));
        }

        public void load(final FileHandle file) {
            fileName = file.name();

            // Strip line comments and tabs before parsing
            String lines = new Coder().decodeFile(file);
            lines = RegExUtils.removeAll(lines, "\\/\\/.*");
            lines = RegExUtils.removeAll(lines, "\t");

            // The dimensions section is required and case-insensitive; it is read first because
            // height is needed to flip every y coordinate.
            final Matcher dimensionMatcher =
                    Pattern.compile("(?i)dimensions: *(\\(.*\\))").matcher(lines);

            if (dimensionMatcher.find()) {
                final Point value = convertValueToPoint(dimensionMatcher.group(1));
                if (value != null) {
                    width = value.x;
                    height = value.y;
                    setSize(width, height);
                }
                else {
                    throwSyntaxError("Error in 'dimensions' section!");
                }
            }
            else {
                throwSyntaxError("Missing 'dimensions' section!");
            }

            final ObjectMap<String, String[]> sections = new ObjectMap<>();

            // A section is "id: [ ... ]" with whitespace just inside both brackets; its body
            // cannot contain "]".
            final Pattern sectionPattern =
                    Pattern.compile("(\\w*):\\s*\\[\\s+([^]]*)\\s+]");

            final Matcher sectionMatcher = sectionPattern.matcher(lines);
            while (sectionMatcher.find()) {
                final String id = sectionMatcher.group(1).toLowerCase(Locale.ENGLISH);
                final String val = sectionMatcher.group(2);

                // Splits only on commas outside braces and parentheses, so "a: (1, 2), b: (3, 4)"
                // gives two entries.
                sections
                        .put(id, val.split(",(?![^{]*\\})(?![^(]*\\))"));

                // An unknown section id raises a syntax error; a repeated section replaces the
                // earlier one.
                switch (id) {
                    case "positions":
                    case "characters":
                    case "objects":
                    case "cutscenes":
                    case "zorder":
                        break;

                    default:
                        throwSyntaxError("No section with this id known: " + id);
                }
            }

            // Positions come before characters and objects, which may refer to them by name, and
            // objects come before zorder, which looks them up.
            readPositions(sections.get("positions"));
            readCharacters(sections.get("characters"));
            readObjects(sections.get("objects"));
            readZOrder(sections.get("zorder"));
            readCutscenes(sections.get("cutscenes"));
        }
    }
}
