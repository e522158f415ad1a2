/*
 * Shows a paged tutorial: a PageScrollPane holds one Page per topic, a Navigation row of circles
 * marks the current page, and the dialog title fades to the current page's title key. setup builds
 * the pane and navigation, registers a page-change listener and then calls setContent to fill the
 * pane. On each page change the listener shows the new page, hides every other page, stores that
 * page's title key and lights the matching circle. The first two pages loop scripted finger
 * animations over disabled game widgets, and the others show static widgets. willShow returns to
 * page 0, and didHide stops the visible page's animation.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.PageScrollPane;
import com.drarebex.wordtales.prisonbreak.scene.TutorialFinger;
import com.drarebex.wordtales.prisonbreak.screens.game.GameButton;
import com.drarebex.wordtales.prisonbreak.screens.game.HintButton;
import com.drarebex.wordtales.prisonbreak.screens.game.Letter;
import com.drarebex.wordtales.prisonbreak.screens.game.ShuffleButton;
import com.drarebex.wordtales.prisonbreak.screens.game.TutorialLetterBox;
import com.drarebex.wordtales.prisonbreak.screens.game.TutorialWordList;
import com.drarebex.wordtales.prisonbreak.status.ExtraWords;
import com.drarebex.wordtales.prisonbreak.util.AppUtils;

public final class TutorialDialog extends DefaultDialog {
    /**
     * Created in setup after the pane's listener is registered; the listener uses it only when a
     * page changes.
     */
    private Navigation navigation;
    private PageScrollPane pane;
    /**
     * Localization key of the visible page's title, resolved by getTitle and updateTitle; setup
     * starts it at the first page's key so the title is right before any page change.
     */
    private String currentTitleKey;

    // Returns the first (five letters) or second (four letters) demo word for the current language
    private static String getTutorialWord(boolean first) {
        // Index 0 feeds PageHowToPlay and index 1 feeds PageCorrectWords; any language without its
        // own case falls through to the default pair.
        final String[] words;
        switch (Localization.getInstance().getLanguage()) {
            case BE:
                words = new String[]{"\u0414\u0420\u042d\u0412\u0410", "\u041a\u0410\u0417\u0410"};
                break;
            case BG:
                words = new String[]{"\u041a\u041e\u0422\u041a\u0410", "\u041a\u0423\u0427\u0415"};
                break;
            case BS:
                words = new String[]{"MA\u010cKA", "DRVO"};
                break;
            case CS:
                words = new String[]{"KO\u010cKA", "OVCE"};
                break;
            case DA:
                words = new String[]{"LAMPE", "HUND"};
                break;
            case DE:
                words = new String[]{"KATZE", "HUND"};
                break;
            case EL:
                words = new String[]{"\u039c\u03a0\u0386\u039b\u0391", "\u0393\u0386\u03a4\u0391"};
                break;
            case ES:
                words = new String[]{"PERRO", "GATO"};
                break;
            case ET:
                words = new String[]{"EESEL", "KASS"};
                break;
            case FI:
                words = new String[]{"KISSA", "PELI"};
                break;
            case FR:
                words = new String[]{"CHIEN", "OURS"};
                break;
            case HR:
                words = new String[]{"MA\u010cKA", "DRVO"};
                break;
            case HU:
                words = new String[]{"KUTYA", "EG\u00c9R"};
                break;
            case IN:
                words = new String[]{"RUMAH", "ATAP"};
                break;
            case IS:
                words = new String[]{"BOLTI", "GEIT"};
                break;
            case IT:
                words = new String[]{"GATTO", "CANE"};
                break;
            case LT:
                words = new String[]{"MEDIS", "KAT\u0116"};
                break;
            case LV:
                words = new String[]{"KA\u0136IS", "SUNS"};
                break;
            case NL:
                words = new String[]{"LICHT", "HOND"};
                break;
            case NO:
                words = new String[]{"SPILL", "KATT"};
                break;
            case PL:
                words = new String[]{"KROWA", "PIES"};
                break;
            case PT:
                words = new String[]{"CABRA", "GATO"};
                break;
            case RO:
                words = new String[]{"MUNTE", "OAIE"};
                break;
            case RU:
                words = new String[]{"\u041b\u0410\u041c\u041f\u0410", "\u041c\u042b\u0428\u042c"};
                break;
            case SK:
                words = new String[]{"MA\u010cKA", "OVCA"};
                break;
            case SL:
                words = new String[]{"MA\u010cKA", "KOZA"};
                break;
            case SR:
                words = new String[]{"\u041c\u0410\u0427\u041a\u0410", "\u0414\u0420\u0412\u041e"};
                break;
            case SV:
                words = new String[]{"LAMPA", "KATT"};
                break;
            case TR:
                words = new String[]{"K\u00d6PEK", "KEDI"};
                break;
            case UK:
                words = new String[]{"\u041a\u0406\u0428\u041a\u0410", "\u041c\u0418\u0428\u0410"};
                break;
            default:
                words = new String[]{"HOUSE", "TREE"};
                break;
        }
        return words[first ? 0 : 1];
    }

    /**
     * Hands the dialog class to DialogManager instead of building an instance here.
     */
    public static void show() {
        DialogManager.getInstance().showDialog(TutorialDialog.class);
    }

    @Override
    protected void didHide() {
        super.didHide();
        ((Page) pane.getPage(pane.getCurrentPage()))
                .hide();
    }

    @Override
    public String getTitle() {
        return L.loc(currentTitleKey);
    }

    @Override
    public void layout() {
        // Sizes and positions are relative factors; the toFront calls run in order, so close ends
        // above title and title ends above the pane.
        super.layout();
        pane.setSizeX(0.9F, 0.8F);
        pane.setPositionX(0.5F, 0.52F, Align.center);

        navigation.setSizeX(0.25F, 0.03F);
        navigation.setPositionX(0.5F, 0.12F, Align.center);

        pane.toFront();
        title.toFront();
        close.toFront();
    }

    public void setContent() {
        // Clearing first lets setContent run again without duplicating pages.
        pane.clearPages();

        pane.addPage(new PageHowToPlay());
        pane.addPage(new PageCorrectWords());
        pane.addPage(new PageHints());
        // With extra words unavailable there are five pages instead of six, so the last two pages
        // move down one index.
        if (ExtraWords.isAvailable())
            pane.addPage(new PageExtraWords());
        pane.addPage(new PageAskFriends());
        pane.addPage(new PageContact());

        // update must follow the addPage calls because it creates one circle per page the pane
        // holds.
        navigation.setVisible(true);
        navigation.update();
    }

    @Override
    protected void setup() {
        super.setup();

        currentTitleKey = "dialog.tutorial.page1.title";
        title.getLabel()
                .setWrap(true);

        pane = new PageScrollPane();
        // This listener reads navigation, which is assigned a few lines below; that works as long
        // as no page change fires before the assignment.
        pane.setOnPageChangeListener((index, actor) -> {
            final Page page = (Page) actor;
            page.show();

            // Hiding every other page clears the finger actions of pages not on screen, so only
            // the visible page keeps looping.
            for (int i = 0; i < pane.getPageCount(); i++) {
                final Page otherPage = (Page) pane.getPage(i);
                if (otherPage != page)
                    otherPage.hide();
            }

            currentTitleKey = page.titleKey;
            updateTitle();
            navigation.setPage(index);
        });
        navigation = new Navigation(pane);

        addActors(pane, navigation);

        // Runs last because it needs both the pane and the navigation.
        setContent();
    }

    @Override
    void updateTitle() {
        // Guards against a null key; the new text fades in over 0.2 seconds.
        if (currentTitleKey != null) {
            title.getLabel()
                    .fadeText(L.loc(currentTitleKey), 0.2F);
        }
    }

    @Override
    protected void willShow() {
        super.willShow();
        // Reopening the dialog always starts on the first page, not on the page where it was
        // closed.
        pane.showPage(0);
        pane.updateVisualScroll();
    }

    /**
     * Shared base for tutorial pages: titleKey is read by the dialog's page-change listener, and
     * the description label is filled from descriptionKey on each language change. Subclasses
     * implement show to start any animation and hide to stop it.
     */
    private abstract static class Page extends BaseWidgetGroup {
        private final String descriptionKey;
        String titleKey;
        Label description;

        public Page(String titleKey, String descriptionKey) {
            this.titleKey = titleKey;
            this.descriptionKey = descriptionKey;

            // Created without text; onLanguageChanged supplies the localized message.
            this.description = new Label(null, Align.center, "popup");
            this.description.setWrap(true);

            addActors(this.description);
        }

        public abstract void hide();

        @Override
        public void layout() {
            super.layout();
            description.setSizeX(0.9F, 0.35F);
            // Font line height is 22% of the label's height, so the text scales with the layout,
            // e.g. a label 200 units high gets a line height of 44.
            description.setFontLineHeight(description.getHeight() * 0.22F);
            description.setLineHeight(0.22F);
            description.setPositionX(0.5F, 0.02F, Align.bottom);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            description.setText(L.loc(descriptionKey, getDescriptionArgs()));
        }

        Object[] getDescriptionArgs() {
            // Null means the description message is used without format arguments; none of the
            // pages here override it.
            return null;
        }

        public abstract void show();
    }

    /**
     * Demonstrates building the first demo word by pressing letters 0 to 4 of the letter box in
     * order, looping until hidden.
     */
    private static class PageHowToPlay extends Page {
        private final TutorialWordList wordList;
        private final TutorialLetterBox letterBox;
        private final TutorialFinger tutorialFinger;

        public PageHowToPlay() {
            super("dialog.tutorial.page1.title",
                    "dialog.tutorial.page1.message");
            // As with any scene2d group, transform makes scale and rotation set on the page also
            // apply to its children.
            setTransform(true);

            wordList = new TutorialWordList();
            // The demo widgets ignore user input; only the scripted finger changes them.
            wordList.setTouchable(Touchable.disabled);

            letterBox = new TutorialLetterBox();
            letterBox.setTouchable(Touchable.disabled);

            tutorialFinger = new TutorialFinger();

            addActors(wordList, letterBox, tutorialFinger);
            // The description was added in the base constructor, before these widgets, so it is
            // brought forward to draw above them.
            description.toFront();
        }

        private void addLetterToWord(int letterIndex) {
            // Moves the letter object itself from the letter box to the word list.
            wordList.addLetter(letterBox.removeLetter(letterIndex));
        }

        private Action pressLetterBoxLetter(final int letterIndex) {
            // The letter and the target point are looked up when the action is built, not when it
            // runs, so the index refers to the box right after startTutorial and layout must
            // already have run.
            final Letter letter = letterBox.getLetter(letterIndex);

            // Box position plus the letter's center gives the point in page coordinates; aligning
            // the finger's top-left there over 0.5 seconds puts the fingertip on the letter before
            // press, select, hand-over of the letter and lift.
            return Actions.sequence(Actions.moveToAligned(
                    letterBox.getX() + letter.getX(Align.center),
                    letterBox.getY() + letter.getY(Align.center),
                    Align.topLeft, 0.5F, Interpolation.sine),
                    Actions.delay(0.1F),
                    TutorialFinger.pressDown(),
                    Actions.run(letter::animateSelect),
                    Actions.delay(0.1F),
                    Actions.run(letter::removeSelection),
                    Actions.run(() -> addLetterToWord(letterIndex)),
                    TutorialFinger.liftUp());
        }

        private void resetTutorial() {
            // Each pass resets both widgets to the same word so the letters the finger removed are
            // back.
            final String tutorialWord = getTutorialWord(true);
            wordList.startTutorial(tutorialWord);
            letterBox.startTutorial(tutorialWord);

            // Clearing first stops any loop already queued, so calling show twice does not run two
            // scripts at once.
            tutorialFinger.clearActions();
            tutorialFinger.setAlpha(0.0F);
            // The finger starts invisible at the bottom center of the page before fading in.
            tutorialFinger.setPositionX(0.5F, 0.0F, Align.top);
            // The final run action restarts the script, so it loops until hide clears the actions;
            // excluding pressDown and liftUp, one pass takes 0.3 + 5 × 0.7 + 5 × 0.3 + 0.5 + 0.5 =
            // 6.3 seconds.
            tutorialFinger.addAction(Actions.sequence(
                    Actions.fadeIn(0.3F),
                    pressLetterBoxLetter(0),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(1),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(2),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(3),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(4),
                    Actions.delay(0.3F),
                    Actions.fadeOut(0.5F),
                    Actions.delay(0.5F),
                    Actions.run(this::resetTutorial)));
        }

        @Override
        public void hide() {
            // Clearing the actions also removes the queued restart, so the loop ends here.
            tutorialFinger.clearActions();
        }

        @Override
        public void layout() {
            super.layout();

            wordList.setSizeX(0.9F, 0.22F);
            wordList.setPositionX(0.5F, 0.80F, Align.center);

            letterBox.setSizeX(0.95F, 0.60F);
            letterBox.setPositionX(0.5F, 0.5F, Align.center);

            tutorialFinger.setSizeX(-1.0F, 0.35F);
        }

        @Override
        public void show() {
            // Layout runs first so the letter positions captured in pressLetterBoxLetter match the
            // current sizes.
            layout();
            resetTutorial();
        }
    }

    /**
     * Demonstrates correcting a pick on the second demo word: the finger presses box letters 0, 1
     * and 3, taps the first letter of the word to return the picked letters, then presses box
     * letters 0 to 3.
     */
    private static class PageCorrectWords extends Page {
        private final TutorialWordList wordList;
        private final TutorialLetterBox letterBox;
        private final TutorialFinger tutorialFinger;

        public PageCorrectWords() {
            super("dialog.tutorial.page2.title",
                    "dialog.tutorial.page2.message");
            setTransform(true);

            wordList = new TutorialWordList();
            wordList.setTouchable(Touchable.disabled);

            letterBox = new TutorialLetterBox();
            letterBox.setTouchable(Touchable.disabled);

            tutorialFinger = new TutorialFinger();

            addActors(wordList, letterBox, tutorialFinger);
            description.toFront();
        }

        private void addLetterToWord(int letterIndex) {
            wordList.addLetter(letterBox.removeLetter(letterIndex));
        }

        private void removeLettersFromWordStartingAt(int index) {
            // Letters from the given word position onward go back to the letter box in one call.
            letterBox.addLetters(wordList.removeLettersStartingAt(index));
        }

        private Action pressLetterBoxLetter(final int letterIndex) {
            final Letter letter = letterBox.getLetter(letterIndex);

            return Actions.sequence(Actions.moveToAligned(
                    letterBox.getX() + letter.getX(Align.center),
                    letterBox.getY() + letter.getY(Align.center),
                    Align.topLeft, 0.5F, Interpolation.sine),
                    Actions.delay(0.1F),
                    TutorialFinger.pressDown(),
                    Actions.run(letter::animateSelect),
                    Actions.delay(0.1F),
                    Actions.run(letter::removeSelection),
                    Actions.run(() -> addLetterToWord(letterIndex)),
                    TutorialFinger.liftUp());
        }

        private Action pressWordLetter(final int letterIndex) {
            final Letter letter = wordList.getLetter(letterIndex);

            // A word letter sits inside a parent inside the word list, so both the list's and the
            // parent's offsets are added to the letter's center.
            return Actions.sequence(Actions.moveToAligned(
                    wordList.getX() +
                            letter.getParent()
                                    .getX() + letter.getX(Align.center),
                    wordList.getY() +
                            letter.getParent()
                                    .getY() + letter.getY(Align.center),
                    Align.topLeft, 0.5F, Interpolation.sine),
                    Actions.delay(0.1F),
                    TutorialFinger.pressDown(),
                    Actions.run(letter::animateSelect),
                    Actions.delay(0.1F),
                    Actions.run(letter::removeSelection),
                    Actions.run(() -> removeLettersFromWordStartingAt(letterIndex)),
                    TutorialFinger.liftUp());
        }

        private void resetTutorial() {
            // As in PageHowToPlay, each pass resets both widgets so the script always starts from
            // the same letters.
            String tutorialWord = getTutorialWord(false);
            wordList.startTutorial(tutorialWord);
            letterBox.startTutorial(tutorialWord);

            tutorialFinger.clearActions();
            tutorialFinger.setAlpha(0.0F);
            tutorialFinger.setPositionX(0.5F, 0.0F, Align.top);
            // The 1.0 second pauses around the word tap set the correction apart; excluding
            // pressDown and liftUp, one pass of eight presses takes 0.3 + 8 × 0.7 + 3.8 of delays
            // + 0.5 + 0.5 = 10.7 seconds before the run action restarts it.
            tutorialFinger.addAction(Actions.sequence(Actions.fadeIn(0.3F),
                    pressLetterBoxLetter(0),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(1),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(3),
                    Actions.delay(1.0F),
                    pressWordLetter(0),
                    Actions.delay(1.0F),
                    pressLetterBoxLetter(0),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(1),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(2),
                    Actions.delay(0.3F),
                    pressLetterBoxLetter(3),
                    Actions.delay(0.3F),
                    Actions.fadeOut(0.5F),
                    Actions.delay(0.5F),
                    Actions.run(this::resetTutorial)));
        }

        @Override
        public void hide() {
            // Clearing the actions also removes the queued restart, ending the loop.
            tutorialFinger.clearActions();
        }

        @Override
        public void layout() {
            super.layout();

            wordList.setSizeX(0.9F, 0.22F);
            wordList.setPositionX(0.5F, 0.80F, Align.center);

            letterBox.setSizeX(0.95F, 0.60F);
            letterBox.setPositionX(0.5F, 0.5F, Align.center);

            tutorialFinger.setSizeX(-1.0F, 0.35F);
        }

        @Override
        public void show() {
            // Layout comes first for the same reason as in PageHowToPlay: positions are captured
            // when the script is built.
            layout();
            resetTutorial();
        }
    }

    /**
     * Shows disabled hint and shuffle buttons side by side; nothing animates, so show and hide do
     * nothing.
     */
    private static class PageHints extends Page {
        private final HintButton hintButton;
        private final ShuffleButton shuffleButton;

        public PageHints() {
            super("dialog.tutorial.page3.title",
                    "dialog.tutorial.page3.message");

            shuffleButton = new ShuffleButton();
            shuffleButton.setTouchable(Touchable.disabled);

            hintButton = new HintButton();
            hintButton.setTouchable(Touchable.disabled);

            addActors(hintButton, shuffleButton);
        }

        @Override
        public void hide() {

        }

        @Override
        public void layout() {
            super.layout();
            hintButton.setSizeX(-1.0F, 0.36F);
            // Right-aligning the hint button at 0.47 and left-aligning the shuffle button at 0.53
            // leaves a gap around the center between them.
            hintButton.setPositionX(0.47F, 0.65F, Align.right);
            shuffleButton.setSizeX(-1.0F, 0.30F);
            shuffleButton.setPositionX(0.53F, 0.67F, Align.left);

        }

        @Override
        public void show() {

        }
    }

    /**
     * Shows one disabled GameButton built with true; PageAskFriends lays out the same way with a
     * button built with false.
     */
    private static class PageExtraWords extends Page {
        private final GameButton button;

        public PageExtraWords() {
            super("dialog.tutorial.page4.title",
                    "dialog.tutorial.page4.message");

            // Touch is disabled after adding, so the button only illustrates and cannot be
            // pressed.
            button = new GameButton(true);
            addActor(button);
            button.setTouchable(Touchable.disabled);
        }

        @Override
        public void hide() {

        }

        @Override
        public void layout() {
            super.layout();
            button.setSizeX(0.6F, 0.3F);
            button.setPositionX(0.5F, 0.65F, Align.center);
        }

        @Override
        public void show() {

        }
    }

    private static class PageAskFriends extends Page {
        private final GameButton button;

        public PageAskFriends() {
            super("dialog.tutorial.page5.title",
                    "dialog.tutorial.page5.message");

            button = new GameButton(false);
            addActor(button);
            button.setTouchable(Touchable.disabled);
        }

        @Override
        public void hide() {

        }

        @Override
        public void layout() {
            super.layout();
            button.setSizeX(0.6F, 0.3F);
            button.setPositionX(0.5F, 0.65F, Align.center);
        }

        @Override
        public void show() {

        }
    }

    /**
     * The one page whose widget takes input: its button opens an email draft through AppUtils with
     * the default subject and a fixed body.
     */
    private static class PageContact extends Page {
        private final AnimatedTextButton button;

        public PageContact() {
            super("dialog.tutorial.page6.title",
                    "dialog.tutorial.page6.message");
            // Created without text; onLanguageChanged sets the localized label.
            button = new AnimatedTextButton(null, "red");
            addActor(button);
            button.addListener(
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Fires on every button change event; no state is kept between
                            // presses.
                            AppUtils.writeEmail("support@app-help.example",
                                    AppUtils.getDefaultEmailSubject(),
                                    "Please write your questions in English.");
                        }
                    });
        }

        @Override
        public void hide() {

        }

        @Override
        public void layout() {
            super.layout();
            button.setSizeX(-1.0F, 0.3F);
            button.setPositionX(0.5F, 0.65F, Align.center);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            button.setText(L.loc("dialog.settings.contact"));
        }

        @Override
        public void show() {

        }
    }

    /**
     * Row of circles, one per pane page, colored onColor for the current page and offColor for the
     * rest. Each circle carries an invisible touch widget, kept as its user object, which enlarges
     * the hit area and jumps the pane to that page when clicked.
     */
    private static class Navigation extends Table {
        private final Array<BaseWidgetGroup> circles;
        private final PageScrollPane pane;
        private final Color onColor;
        private final Color offColor;
        private int currentPage;

        public Navigation(PageScrollPane pane) {
            this.circles = new Array<>();
            this.pane = pane;
            defaults().expand();

            Label.LabelStyle style = skin.get("popup", Label.LabelStyle.class);
            // Both colors come from the popup label style: the font color for the current page,
            // the shadow color for the others.
            onColor = style.fontColor;
            offColor = style.shadowStyle.color;
        }

        private BaseWidgetGroup getCircle(int page) {
            return circles.get(page);
        }

        @Override
        public void layout() {
            super.layout();
            for (BaseWidgetGroup circle : circles) {
                // Each touch widget is sized at 2.5 times its circle and centered on it, so a
                // small dot is easier to tap; the cast relies on update storing a BaseWidget as
                // the user object.
                circle.setSizeX(-1, 1);
                BaseWidget touch = (BaseWidget) circle.getUserObject();
                touch.setSizeRelative(2.5F, 2.5F, circle);
                touch.setPositionX(0.5F, 0.5F, Align.center);
            }
        }

        public void setPage(int page) {
            // Nothing happens when the page is unchanged; otherwise the old circle fades to
            // offColor and the new one to onColor over 0.3 seconds.
            if (currentPage != page) {
                // After a rebuild with fewer pages the old index can be out of range, e.g.
                // currentPage 5 with five circles fails 5 < 5 and is skipped instead of failing in
                // getCircle.
                if (currentPage < circles.size) {
                    getCircle(currentPage).clearActions();
                    getCircle(currentPage).addAction(
                            Actions.color(offColor, 0.3F));
                }
                currentPage = page;
                getCircle(currentPage).clearActions();
                getCircle(currentPage).addAction(
                        Actions.color(onColor, 0.3F));
            }
        }

        public void update() {
            // Both the circle list and the table's cells are cleared so a rebuild does not keep
            // stale circles.
            circles.clear();
            clearChildren();


            for (int i = 0; i < pane.getPageCount(); i++) {
                final BaseWidgetGroup circle = new BaseWidgetGroup();
                circle.setBackground("circle");
                // Colors are set directly here, so page 0 is lit even when the setPage(0) call
                // below does nothing because currentPage is already 0.
                circle.setColor(i == 0 ? onColor : offColor);

                BaseWidget touch = new BaseWidget();
                touch.setTouchable(Touchable.enabled);

                circle.addActor(touch);
                circle.setUserObject(touch);

                // A final copy of the loop index is captured so each listener keeps its own page
                // number.
                final int pageIndex = i;
                touch.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Moves the pane to the tapped page and plays the click sound.
                        pane.showPage(pageIndex);
                        AudioManager.getInstance().playSound("click");
                    }
                });

                add(circle);
                circles.add(circle);
            }
            setPage(0);
        }
    }
}
