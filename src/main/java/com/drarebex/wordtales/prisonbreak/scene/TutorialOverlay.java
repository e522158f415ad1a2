/*
 * Runs step-by-step tutorials as a singleton overlay on the status bar's stage. A dimming
 * spotlight, a looping finger animation and a localized caption point at one target at a time,
 * while a touch listener blocks every other touch. doStartTutorial fills a queue of targets for
 * the chosen type and calls continueTutorial. continueTutorial advances the step counter, resolves
 * the head of the queue to an actor (finding letters in the game screen through reflection) and
 * moves the spotlight, finger and caption onto it. A press and release on that target drops the
 * head and schedules the next step; touches are forwarded to the target's stage when it differs
 * from the overlay's, and once the queue is empty the overlay shows a last caption and hides
 * itself.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.screens.game.LetterBox;
import com.drarebex.wordtales.prisonbreak.screens.game.Word;
import com.drarebex.wordtales.prisonbreak.screens.game.WordList;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

import java.lang.reflect.Field;
import java.util.Locale;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public final class TutorialOverlay extends Overlay {
    /**
     * Selects which queue of targets doStartTutorial builds; its lowercased name also forms the
     * middle part of the caption keys read by updateText.
     */
    public enum TutorialType {
        HowToPlay,
        Hints,
        Decoration,
        Tools,
    }

    /**
     * Created on the first getInstance call and shared by the static hide and startTutorial entry
     * points.
     */
    private static TutorialOverlay instance;
    /**
     * Queue of pending targets, head first. Each entry is either an Actor or a GameLetter, which
     * continueTutorial maps to the Letter actor showing it. Emptying it ends the tutorial.
     */
    private final Array<Object> nextStep = new Array<Object>();
    /**
     * Scratch vector reused by every coordinate conversion, so each use must read its result
     * before the next set call.
     */
    private final Vector2 tempVector = new Vector2();
    private final Label text;
    private final TutorialFinger finger;
    private final Circle circle;
    /**
     * Actor whose subtree is hit-tested for touches: the game stage root for the letter and hint
     * tutorials, otherwise the overlay holding the targets. It stays null until the first tutorial
     * starts.
     */
    private com.badlogic.gdx.scenes.scene2d.Actor hitActor;
    /**
     * Counts continueTutorial calls since the start, so it is 1 on the first target; updateText
     * puts it in the caption key.
     */
    private int currentStep;
    private TutorialType type;

    private TutorialOverlay() {
        setVisible(false);
        circle = new Circle();
        finger = new TutorialFinger();
        text = new Label(Align.center, Color.WHITE);
        text.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.1f, -0.1f));
        text.setWrap(true);
        addActors(circle, finger, text);

        // only the expected next actor of the tutorial receives touches
        addListener(new InputListener() {
            // Actor accepted on touchDown and kept until touchUp, so only a press that began on
            // the target can complete a step.
            private com.badlogic.gdx.scenes.scene2d.Actor tappedActor;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // While a tutorial runs, returning true swallows the touch and makes this listener
                // receive the drag and release that follow. With no steps left it returns false
                // and the touch falls through.
                if(hitActor != null && !nextStep.isEmpty()) {
                    // Adds back the offset that continueTutorial subtracts when placing the
                    // spotlight, so the hit test runs in the target's coordinates.
                    y += StatusBar.getSafeAreaOffset();
                    com.badlogic.gdx.scenes.scene2d.Actor hit = hitActor.hit(x, y, true);
                    if(hit == null) {
                        // touches outside the hit actor are swallowed
                        return true;
                    }
                    Object expected = nextStep.first();
                    // Plain actor steps match by identity with the deepest touchable actor under
                    // the point.
                    if(expected == hit) {
                        tappedActor = hit;
                        // For a target on another stage, the point is converted to screen pixels
                        // and injected there, so that stage runs its own hit test and listeners.
                        if(getStage() != hitActor.getStage()) {
                            hitActor.getStage().stageToScreenCoordinates(tempVector.set(x, y));
                            hitActor.getStage().touchDown((int) tempVector.x, (int) tempVector.y, pointer, button);
                        } else {
                            tappedActor.fire(event);
                            // fire() leaves the tapped actor as the event's listener actor, which
                            // libGDX takes for this listener's touch focus: restored, so touchUp
                            // gets this overlay's coordinates.
                            event.setListenerActor(TutorialOverlay.this);
                        }
                    } else if(expected instanceof GameLetter && hit instanceof Letter && ((Letter) hit).getGameLetter() == expected) {
                        // Letter steps match when the touched Letter shows the queued GameLetter.
                        // The touch is forwarded only when the target is on another stage, so a
                        // same-stage letter is just recorded here.
                        tappedActor = hit;
                        if(getStage() != hitActor.getStage()) {
                            hitActor.getStage().stageToScreenCoordinates(tempVector.set(x, y));
                            hitActor.getStage().touchDown((int) tempVector.x, (int) tempVector.y, pointer, button);
                        }
                    }

                    // A touch on a non-target actor is swallowed too, so nothing but the current
                    // target reacts.
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Only a cross-stage target needs the drag injected, using the same offset and
                // conversion as touchDown.
                if(tappedActor != null && getStage() != hitActor.getStage()) {
                    y += StatusBar.getSafeAreaOffset();
                    hitActor.getStage().stageToScreenCoordinates(tempVector.set(x, y));
                    hitActor.getStage().touchDragged((int) tempVector.x, (int) tempVector.y, pointer);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(tappedActor != null) {
                    y += StatusBar.getSafeAreaOffset();
                    com.badlogic.gdx.scenes.scene2d.Actor hit = hitActor.hit(x, y, true);

                    // The step completes only if the release is over the same actor that was
                    // pressed. Lifting elsewhere keeps the step queued, and the next press tries
                    // again.
                    if (tappedActor == hit) {
                        nextStep.removeIndex(0);
                        // The next step starts 0.3 s later through an action on this overlay.
                        // Reflection errors raised there are printed, not rethrown.
                        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.3f, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                            try {
                                continueTutorial();
                            } catch (ReflectiveOperationException e) {
                                e.printStackTrace();
                            }
                        })));
                    }
                    // The release is forwarded whether or not the step completed, so the other
                    // stage always gets the end of a touch it was given.
                    if(getStage() != hitActor.getStage()) {
                        hitActor.getStage().stageToScreenCoordinates(tempVector.set(x, y));
                        hitActor.getStage().touchUp((int) tempVector.x, (int) tempVector.y, pointer, button);
                    }

                    // Clearing it stops drag forwarding for this touch and marks no press as
                    // pending.
                    tappedActor = null;
                }
            }
        });
    }

    /**
     * Advances to the head of the queue, or finishes when the queue is empty. Every visible change
     * is queued as an action, so nothing moves until later frames.
     */
    private void continueTutorial() throws ReflectiveOperationException {
        currentStep++;

        if (!nextStep.isEmpty()) {
            Object next = nextStep.first();
            com.badlogic.gdx.scenes.scene2d.Actor actor;
            // A GameLetter has no actor of its own, so the Letter showing it is found by reading
            // private fields of the game screen.
            if (next instanceof GameLetter) {
                GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
                LetterBox letterBox = getField(gameScreen, "letterBox");
                // The class is named explicitly because getDeclaredField sees only fields declared
                // on the exact class it is given, and the runtime class could be a subclass.
                Array<Letter> letters = getField(letterBox, "letters", LetterBox.class);
                // grab from letterbox
                actor = null;
                for(Letter letter: letters) {
                    if(letter != null && letter.getGameLetter() == next) {
                        actor = letter;
                        break;
                    }
                }
                // grab in word
                WordList wordList = getField(gameScreen, "wordList");
                Word word = getField(wordList, "word", WordList.class);
                Array<Letter> wordSet = getField(word, "letters");
                for(Letter letter: wordSet) {
                    if(letter != null && letter.getGameLetter() == next) {
                        actor = letter;
                        break;
                    }
                }
            } else {
                actor = (com.badlogic.gdx.scenes.scene2d.Actor) next;
            }

            // Unchecked, so it escapes the catch blocks that handle only reflective errors.
            if (actor == null) {
                throw new RuntimeException("Couldn't find next actor in this tutorial!");
            }

            // Takes the target's center in its stage's coordinates and moves it into the overlay's
            // by subtracting the safe-area offset.
            actor.localToStageCoordinates(tempVector.set(actor.getWidth() / 2f, actor.getHeight() / 2f));
            float nextX = tempVector.x;
            float nextY = tempVector.y - StatusBar.getSafeAreaOffset();
            // Spotlight diameter is twice the target's height; for example, a 60-unit-tall button
            // gets a 120-unit circle.
            float size = actor.getHeight() * 2f;
            // (0,0) marks the first step, set in doStartTutorial: jump straight to the target.
            // Later steps animate from the previous target.
            if (circle.getX() == 0f && circle.getY() == 0f) {
                circle.setSize(size, size);
                circle.setPosition(nextX, nextY, Align.center);
            } else {
                circle.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo(size, size, 0.5f, Interpolation.sine),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(nextX, nextY, Align.center, 0.5f, Interpolation.sine)));
            }
            // The previous loop is cleared first so two finger loops never run together. Each
            // cycle waits, jumps half a finger below-right of the target, fades in, slides until
            // its top-left corner sits on the target center, clicks and fades out. All positions
            // are captured now.
            finger.setAlpha(0);
            finger.clearActions();
            finger.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(nextX + finger.getWidth() * 0.5f, nextY - finger.getHeight() * 0.5f, Align.topLeft),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(nextX, nextY, Align.topLeft, 0.5f, Interpolation.sine),
                    TutorialFinger.animateClick(),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5f)
            )));

            // The caption goes above targets in the lower 70% of the screen and below higher ones,
            // 0.8 spotlight sizes from the center. With a 1000-pixel screen and size 100, a target
            // at y=300 puts it at y=380, and a target at y=800 puts it at y=720.
            boolean isTopPosition = nextY < Gdx.graphics.getHeight() * 0.7f;
            float textOffset = size * 0.8f;
            float actualY = isTopPosition ? (nextY + textOffset) : (nextY - textOffset);
            float actualX = Gdx.graphics.getWidth() * 0.5f;
            // Targets taller than 60% of the screen get the caption centered vertically instead.
            if (actor.getHeight() > Gdx.graphics.getHeight() * 0.6f) {
                actualY = Gdx.graphics.getHeight() * 0.5f;
            }
            // The text changes only while faded out, through updateText, which reads currentStep
            // as it is when the action runs.
            text.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::updateText),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(actualX, actualY, Align.center),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f)
            ));
        } else {
            // Disabling touch lets all input reach the screens below once the last step is done.
            setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            circle.clearActions();
            finger.clearActions();
            finger.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f));
            // Closing sequence: the spotlight dissolves after the previous caption fades out, and
            // the closing message (the next step number) stays centered for 4 s. The overlay then
            // hides itself through an action added to it.
            text.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(circle::hide),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::updateText),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(
                            Gdx.graphics.getWidth() * 0.5f,
                            Gdx.graphics.getHeight() * 0.5f,
                            Align.center),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(4f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false), this)
            ));
        }
    }

    /**
     * Reads a private field declared on the target's runtime class; fields inherited from a
     * superclass need the three-argument form.
     */
    private static <T> T getField(Object target, String name) throws ReflectiveOperationException {
        return getField(target, name, target.getClass());
    }

    /**
     * Lazily creates the singleton and attaches it to the status bar's stage, so the status bar
     * must already have a stage at the first call.
     */
    protected static TutorialOverlay getInstance() {
        if (instance == null) {
            instance = new TutorialOverlay();
            StatusBar.getInstance().getStage().addActor(instance);
        }
        return instance;
    }

    /**
     * Stops a running tutorial. Emptying the queue makes the listener stop intercepting, and the
     * children's animations halt where they are.
     */
    public static void hide() {
        TutorialOverlay overlay = getInstance();
        overlay.setVisible(false);
        overlay.nextStep.clear();
        overlay.circle.clearActions();
        overlay.finger.clearActions();
        overlay.text.clearActions();
    }

    /**
     * Reflective lookup failures are printed, and the call returns normally.
     */
    public static void startTutorial(TutorialType tutorial) {
        try {
            getInstance().doStartTutorial(tutorial);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the target queue for the type, resets the step counter and shows the first step. Each
     * case sets hitActor to the actor that touches are tested against.
     */
    private void doStartTutorial(TutorialType type) throws ReflectiveOperationException {
        this.type = type;
        nextStep.clear();
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        currentStep = 0;
        GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
        switch (type) {
            case HowToPlay:
                hitActor = gameScreen.stage.getRoot();
                Array letterBoxLetters = GamePlayer.getInstance().getLetterBoxLetters(0);
                // The same element is queued twice, so the first letter must be tapped again as
                // the third step.
                nextStep.add(letterBoxLetters.get(0));
                nextStep.add(letterBoxLetters.get(1));
                nextStep.add(letterBoxLetters.get(0));
                break;
            case Hints:
                hitActor = gameScreen.stage.getRoot();
                nextStep.add(getField(gameScreen, "hintButton"));
                break;
            case Decoration: {
                PrisonCellOverlay overlay = PrisonCellOverlay.getInstance();
                hitActor = overlay;
                nextStep.add(getField(overlay, "decorationButton"));
                ScrollingItemSelection selectionShelf = getField(overlay, "decorationSelection");
                // The shelf is reset to its start scroll position before an item is taken from its
                // contents by index.
                selectionShelf.scrollToStart();
                // Two nested lookups: the shelf's private contents, then that object's items
                // array.
                Array selectionItems = getField(getField(selectionShelf, "contents"), "items");
                nextStep.add(selectionItems.get(1));
                nextStep.add(getField(overlay, "topAreaDecoration"));
                nextStep.add(getField(overlay, "playButton"));
                break;
            }
            case Tools: {
                StoryMessageOverlay overlay = StoryMessageOverlay.getInstance();
                hitActor = overlay;
                nextStep.add(getField(overlay, "toolButton"));
                ScrollingItemSelection selectionShelf = getField(overlay, "toolSelection");
                selectionShelf.scrollToStart();
                Array selectionItems = getField(getField(selectionShelf, "contents"), "items");
                nextStep.add(selectionItems.get(2));
                nextStep.add(getField(overlay, "topArea"));
                break;
            }
        }
        setVisible(true);
        // The spotlight fades in to half-opaque black over 0.5 s, starting from the (0,0) marker
        // set next.
        circle.show();
        circle.setPosition(0, 0);
        continueTutorial();
    }

    private void updateText() {
        // The key is built from the lowercased type and the step; for example, Hints on its first
        // step gives tutorial.hints.message1. Locale.ENGLISH keeps the lowercasing the same under
        // any device locale, and a missing key leaves the previous text in place.
        String key = String.format("tutorial.%s.message%d", type.name().toLowerCase(Locale.ENGLISH), currentStep);
        if (Localization.getInstance().contains(key)) {
            text.setText(L.loc(key));
        }
    }

    @Override
    public void layout() {
        // Child sizes are reapplied after the base layout on each pass.
        super.layout();

        finger.setSizeX(-1, 0.15f);
        text.setSizeX(0.8f, 0.2f);
        text.setLineHeight(0.2f);
    }

    private static <T> T getField(Object target, String name, Class<?> clazz) throws ReflectiveOperationException {
        // getDeclaredField sees the private fields of clazz only, not those of its superclasses,
        // and setAccessible lifts the private access check. The cast is unchecked, so a wrong type
        // fails at the caller's assignment.
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Dims the whole screen except a circular window at its bounds; bounds of zero or negative
     * size dim everything.
     */
    private static class Circle extends BaseWidget {
        /**
         * Drawables are fetched when the class loads, so the skin must be loaded before the first
         * Circle is built.
         */
        private static final com.badlogic.gdx.scenes.scene2d.utils.Drawable FILL = AppSkin.getInstance().getDrawable("fill");
        private static final com.badlogic.gdx.scenes.scene2d.utils.Drawable CIRCLE = AppSkin.getInstance().getDrawable("transition-circle");

        public Circle() {
            setVisible(false);
            setColor(Color.BLACK);
        }

        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            if (isVisible()) {
                // The actor's color, black with the alpha set by show and hide, tints every piece
                // drawn below.
                batch.setColor(getColor());

                int screenWidth = Gdx.graphics.getWidth();
                int screenHeight = Gdx.graphics.getHeight();
                // Rounding to whole pixels lets the four strips meet the circle's edges exactly.
                int x = Math.round(getX());
                int y = Math.round(getY());
                int width = Math.round(getWidth());
                int height = Math.round(getHeight());

                if (width <= 0 || height <= 0) {
                    FILL.draw(batch, -7, -7, screenWidth + 14, screenHeight + 14);
                } else {
                    CIRCLE.draw(batch, x, y, width, height);

                    // Four strips cover the rest of the screen, reaching 7 pixels past each edge:
                    // below, above, left and right of the circle. On 1080x1920 with a 200-pixel
                    // circle at (440, 800), they span y -7 to 800 and 1000 to 1934, then x -7 to
                    // 440 and 640 to 1094.
                    if (width < screenWidth || height < screenHeight) {
                        FILL.draw(batch, -7, -7, screenWidth + 14, y + 7);
                        FILL.draw(batch, -7, y + height, screenWidth + 14, screenHeight - y - height + 14);
                        FILL.draw(batch, -7, y, x + 7, height);
                        FILL.draw(batch, x + width, y, screenWidth - x - width + 14, height);
                    }
                }
            }
        }

        public void hide() {
            // Fades out over 1 s while growing over 1.5 s to a square as tall as the screen,
            // aligned on its center, then turns invisible.
            setOrigin(Align.center);

            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(1f),
                            Actions.sizeToAligned(
                                    Gdx.graphics.getHeight(),
                                    Gdx.graphics.getHeight(),
                                    Align.center,
                                    1.5f,
                                    Interpolation.sine)),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
        }

        public void show() {
            // Starts transparent and fades to half opacity, so the dimmed area stays see-through.
            setVisible(true);
            setAlpha(0);
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.5f, 0.5f));
        }
    }
}
