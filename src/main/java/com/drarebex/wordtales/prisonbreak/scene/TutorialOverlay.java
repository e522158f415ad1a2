package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.i_2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.a_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.g_2;
import com.badlogic.gdx.utils.b_2;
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

import v1.l_2;

/**
 * Singleton overlay that dims the screen around one target actor at a time and accepts touches
 * only on that target. Each queued step is a target actor, or a GameLetter that is looked up as
 * its Letter.
 */
public final class TutorialOverlay extends Overlay {
    public enum TutorialType {
        HowToPlay,
        Hints,
        Decoration,
        Tools,
    }

    private static TutorialOverlay instance;
    private final b_2<Object> nextStep = new b_2<Object>();
    private final l_2 tempVector = new l_2();
    private final Label text;
    private final TutorialFinger finger;
    private final Circle circle;
    private com.badlogic.gdx.scenes.scene2d.b_2 hitActor;
    private int currentStep;
    private TutorialType type;

    private TutorialOverlay() {
        setVisible(false);
        circle = new Circle();
        finger = new TutorialFinger();
        text = new Label(1, Color.e);
        text.setShadowStyle(new Label.LabelShadowStyle(Color.i, 0.1f, -0.1f));
        text.setWrap(true);
        addActors(circle, finger, text);

        // only the expected next actor of the tutorial receives touches
        addListener(new g_2() {
            private com.badlogic.gdx.scenes.scene2d.b_2 tappedActor;

            @Override
            public boolean touchDown(f_2 event, float x, float y, int pointer, int button) {
                // With no step pending, returning false lets touches pass through. hide() clears
                // the queue to get this effect.
                if(hitActor != null && !nextStep.isEmpty()) {
                    // Touch y is shifted by the safe-area offset so it is in the same space as
                    // hitActor, reversing the subtraction in continueTutorial.
                    y += StatusBar.getSafeAreaOffset();
                    com.badlogic.gdx.scenes.scene2d.b_2 hit = hitActor.hit(x, y, true);
                    if(hit == null) {
                        // touches outside the hit actor are swallowed
                        return true;
                    }
                    Object exp = nextStep.first();
                    if(exp == hit) {
                        tappedActor = hit;
                        // When the target lives on another stage, the touch is converted and
                        // injected into that stage. That stage then sees a full down/drag/up
                        // sequence.
                        if(getStage() != hitActor.getStage()) {
                            hitActor.getStage().h0(tempVector.d(x, y));
                            hitActor.getStage().touchDown((int) tempVector.b, (int) tempVector.c, pointer, button);
                        } else {
                            tappedActor.fire(event);
                        }
                    } else if(exp instanceof GameLetter && hit instanceof Letter && ((Letter) hit).getGameLetter() == exp) {
                        tappedActor = hit;
                        if(getStage() != hitActor.getStage()) {
                            hitActor.getStage().h0(tempVector.d(x, y));
                            hitActor.getStage().touchDown((int) tempVector.b, (int) tempVector.c, pointer, button);
                        }
                    }

                    // Returning true keeps this listener receiving the drag and up of the touch.
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void touchDragged(f_2 event, float x, float y, int pointer) {
                if(tappedActor != null && getStage() != hitActor.getStage()) {
                    y += StatusBar.getSafeAreaOffset();
                    hitActor.getStage().h0(tempVector.d(x, y));
                    hitActor.getStage().touchDragged((int) tempVector.b, (int) tempVector.c, pointer);
                }
            }

            @Override
            public void touchUp(f_2 event, float x, float y, int pointer, int button) {
                // The tutorial advances only when the release lands on the same actor that was
                // pressed. The up event is still forwarded either way, so the other stage never
                // keeps a dangling touch.
                if(tappedActor != null) {
                    y += StatusBar.getSafeAreaOffset();
                    com.badlogic.gdx.scenes.scene2d.b_2 hit = hitActor.hit(x, y, true);

                    if (tappedActor == hit) {
                        nextStep.v(0);
                        // The 0.3 s delay lets the tapped actor react before the highlight moves
                        // on.
                        addAction(a_2.delay(0.3f, a_2.run(() -> {
                            try {
                                continueTutorial();
                            } catch (ReflectiveOperationException e) {
                                e.printStackTrace();
                            }
                        })));
                    }
                    if(getStage() != hitActor.getStage()) {
                        hitActor.getStage().h0(tempVector.d(x, y));
                        hitActor.getStage().touchUp((int) tempVector.b, (int) tempVector.c, pointer, button);
                    }

                    tappedActor = null;
                }
            }
        });
    }

    private void continueTutorial() throws ReflectiveOperationException {
        // Incremented before use, so the first message is message1. HowToPlay queues three steps:
        // messages 1 to 3 for the steps, then message4 as the closing text.
        currentStep++;

        if (!nextStep.isEmpty()) {
            Object next = nextStep.first();
            com.badlogic.gdx.scenes.scene2d.b_2 actor;
            if (next instanceof GameLetter) {
                GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
                // Private fields are read by name. Renaming letterBox, letters, wordList, word or
                // the other looked-up fields makes startTutorial print a stack trace and stop.
                LetterBox letterBox = getField(gameScreen, "letterBox");
                // LetterBox.class is passed explicitly because the two-argument getField looks
                // only in the runtime class, not its superclasses.
                b_2<Letter> letters = getField(letterBox, "letters", LetterBox.class);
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
                b_2<Letter> wordSet = getField(word, "letters");
                for(Letter letter: wordSet) {
                    if(letter != null && letter.getGameLetter() == next) {
                        actor = letter;
                        break;
                    }
                }
            } else {
                actor = (com.badlogic.gdx.scenes.scene2d.b_2) next;
            }

            if (actor == null) {
                throw new RuntimeException("Couldn't find next actor in this tutorial!");
            }

            actor.localToStageCoordinates(tempVector.d(actor.getWidth() / 2f, actor.getHeight() / 2f));
            float nextX = tempVector.b;
            // Stored without the safe-area offset, because this overlay's coordinates differ from
            // the target's by that amount.
            float nextY = tempVector.c - StatusBar.getSafeAreaOffset();
            float size = actor.getHeight() * 2f;
            // (0,0) marks the first step, set in startTutorialI: jump straight to the target.
            // Later steps animate from the previous target.
            if (circle.getX() == 0f && circle.getY() == 0f) {
                circle.setSize(size, size);
                circle.setPosition(nextX, nextY, 1);
            } else {
                circle.addAction(a_2.parallel(
                        a_2.sizeTo(size, size, 0.5f, Interpolation.sine),
                        a_2.moveToAligned(nextX, nextY, 1, 0.5f, Interpolation.sine)));
            }
            finger.setAlpha(0);
            finger.clearActions();
            // Each loop starts the finger half its own size right of and below the target, fades
            // it in, slides it onto the target and clicks.
            finger.addAction(a_2.forever(a_2.sequence(
                    a_2.delay(0.5f),
                    a_2.moveToAligned(nextX + finger.getWidth() * 0.5f, nextY - finger.getHeight() * 0.5f, 10),
                    a_2.fadeIn(0.5f),
                    a_2.moveToAligned(nextX, nextY, 10, 0.5f, Interpolation.sine),
                    TutorialFinger.animateClick(),
                    a_2.delay(0.5f),
                    a_2.fadeOut(0.5f),
                    a_2.delay(0.5f)
            )));

            // Text goes above targets in the lower 70% of the screen, otherwise below. Example:
            // screen 1000 high, nextY 300, size 100 gives text at y 380.
            boolean isTopPosition = nextY < i_2.graphics.getHeight() * 0.7f;
            float textOffset = size * 0.8f;
            float actualY = isTopPosition ? (nextY + textOffset) : (nextY - textOffset);
            float actualX = i_2.graphics.getWidth() * 0.5f;
            // Targets taller than 60% of the screen leave no room above or below, so the text is
            // centred vertically.
            if (actor.getHeight() > i_2.graphics.getHeight() * 0.6f) {
                actualY = i_2.graphics.getHeight() * 0.5f;
            }
            // The text is swapped and moved only while faded out.
            text.addAction(a_2.sequence(
                    a_2.fadeOut(0.5f),
                    a_2.run(this::updateText),
                    a_2.moveToAligned(actualX, actualY, 1),
                    a_2.fadeIn(0.5f)
            ));
        } else {
            // Touch is disabled at once so taps reach the game while the closing message shows.
            // The message stays 4 s, then the overlay hides itself.
            setTouchable(com.badlogic.gdx.scenes.scene2d.i_2.disabled);
            circle.clearActions();
            finger.clearActions();
            finger.addAction(a_2.fadeOut(0.5f));
            text.addAction(a_2.sequence(
                    a_2.fadeOut(0.5f),
                    a_2.run(circle::hide),
                    a_2.run(this::updateText),
                    a_2.moveToAligned(
                            i_2.graphics.getWidth() * 0.5f,
                            i_2.graphics.getHeight() * 0.5f,
                            1),
                    a_2.fadeIn(0.5f),
                    a_2.delay(4f),
                    a_2.fadeOut(0.5f),
                    a_2.addAction(a_2.visible(false), this)
            ));
        }
    }

    private static <T> T getField(Object target, String name) throws ReflectiveOperationException {
        // Finds only fields declared directly on the runtime class of target.
        return getField(target, name, target.getClass());
    }

    protected static TutorialOverlay getInstance() {
        if (instance == null) {
            instance = new TutorialOverlay();
            StatusBar.getInstance().getStage().y(instance);
        }
        return instance;
    }

    public static void hide() {
        TutorialOverlay overlay = getInstance();
        overlay.setVisible(false);
        overlay.nextStep.clear();
        overlay.circle.clearActions();
        overlay.finger.clearActions();
        overlay.text.clearActions();
    }

    public static void startTutorial(TutorialType tutorial) {
        try {
            getInstance().startTutorialI(tutorial);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private void startTutorialI(TutorialType type) throws ReflectiveOperationException {
        this.type = type;
        nextStep.clear();
        setTouchable(com.badlogic.gdx.scenes.scene2d.i_2.enabled);
        currentStep = 0;
        GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
        switch (type) {
            case HowToPlay:
                hitActor = gameScreen.stage.X();
                b_2 auxiliaryLetters = GamePlayer.getInstance().getLetterBoxLetters(0);
                // The first letter is queued twice, so the same letter is tapped again as the
                // third step.
                nextStep.a(auxiliaryLetters.get(0));
                nextStep.a(auxiliaryLetters.get(1));
                nextStep.a(auxiliaryLetters.get(0));
                break;
            case Hints:
                hitActor = gameScreen.stage.X();
                nextStep.a(getField(gameScreen, "hintButton"));
                break;
            case Decoration: {
                PrisonCellOverlay overlay = PrisonCellOverlay.getInstance();
                hitActor = overlay;
                nextStep.a(getField(overlay, "decorationButton"));
                ScrollingItemSelection selectionShelf = getField(overlay, "decorationSelection");
                // Scrolled to the start before the items are queued, so the indexed item's
                // position is read from the reset shelf.
                selectionShelf.scrollToStart();
                b_2 selectionItems = getField(getField(selectionShelf, "contents"), "items");
                nextStep.a(selectionItems.get(1));
                nextStep.a(getField(overlay, "topAreaDecoration"));
                nextStep.a(getField(overlay, "playButton"));
                break;
            }
            case Tools: {
                StoryMessageOverlay overlay = StoryMessageOverlay.getInstance();
                hitActor = overlay;
                nextStep.a(getField(overlay, "toolButton"));
                ScrollingItemSelection selectionShelf = getField(overlay, "toolSelection");
                selectionShelf.scrollToStart();
                b_2 selectionItems = getField(getField(selectionShelf, "contents"), "items");
                nextStep.a(selectionItems.get(2));
                nextStep.a(getField(overlay, "topArea"));
                break;
            }
        }
        setVisible(true);
        circle.show();
        // Resets to the (0,0) marker so continueTutorial places the circle without animating.
        circle.setPosition(0, 0);
        continueTutorial();
    }

    private void updateText() {
        // Locale.ENGLISH keeps lowercasing independent of the device locale, e.g.
        // tutorial.howtoplay.message2. A missing key leaves the previous text showing.
        String key = String.format("tutorial.%s.message%d", type.name().toLowerCase(Locale.ENGLISH), currentStep);
        if (Localization.getInstance().contains(key)) {
            text.setText(L.loc(key));
        }
    }

    @Override
    public void layout() {
        super.layout();

        finger.setSizeX(-1, 0.15f);
        text.setSizeX(0.8f, 0.2f);
        text.setLineHeight(0.2f);
    }

    private static <T> T getField(Object target, String name, Class<?> clazz) throws ReflectiveOperationException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    private static class Circle extends BaseWidget {
        private static final com.badlogic.gdx.scenes.scene2d.utils.f_2 FILL = AppSkin.getInstance().getDrawable("fill");
        private static final com.badlogic.gdx.scenes.scene2d.utils.f_2 CIRCLE = AppSkin.getInstance().getDrawable("transition-circle");

        public Circle() {
            setVisible(false);
            setColor(Color.i);
        }

        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            if (isVisible()) {
                batch.f(getColor());

                int screenWidth = i_2.graphics.getWidth();
                int screenHeight = i_2.graphics.getHeight();
                int x = Math.round(getX());
                int y = Math.round(getY());
                int width = Math.round(getWidth());
                int height = Math.round(getHeight());

                // With no size the whole screen is dimmed. Fills run 7 px past every edge so
                // rounding leaves no gaps.
                if (width <= 0 || height <= 0) {
                    FILL.draw(batch, -7, -7, screenWidth + 14, screenHeight + 14);
                } else {
                    CIRCLE.draw(batch, x, y, width, height);

                    // The four fills frame the circle: below, above, left and right of its bounds.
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
            // Growing about the centre keeps the hole over the last target while it opens and
            // fades.
            setOrigin(1);

            addAction(a_2.sequence(
                    a_2.parallel(
                            a_2.fadeOut(1f),
                            Actions.sizeToAligned(
                                    i_2.graphics.getHeight(),
                                    i_2.graphics.getHeight(),
                                    1,
                                    1.5f,
                                    Interpolation.sine)),
                    a_2.visible(false)));
        }

        public void show() {
            setVisible(true);
            setAlpha(0);
            // Fades from 0 to half opacity over 0.5 s.
            addAction(a_2.alpha(0.5f, 0.5f));
        }
    }
}
