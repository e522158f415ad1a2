/*
 * Shows a dimmed full-screen overlay with a localized title and up to six book covers, each
 * labelled with one of the books Books reports as still to read. getInstance builds the single
 * overlay lazily and adds it to the status bar's stage. show() fills the covers in shuffled order,
 * lays them out in one or two rows and animates them in. Tapping a cover reads its book and calls
 * hide(), which shrinks the other covers, fades the chosen one and finally makes the overlay
 * invisible.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.Books;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton overlay used to show the books available to read.
 */
public final class BooksOverlay extends Overlay {

    /**
     * Each cover keeps two numbers: id is fixed at construction and picks the "book"+id drawable,
     * while bookId is reassigned by setBook on every show.
     */
    private class Book extends BaseWidgetGroup {

        private final float PRESSED_SCALE = 0.9f;
        private final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1.0f);
        private final float ANIMATION_DURATION = 0.3f;

        private final int id;
        private final Label label;

        /**
         * Stays 0 until setBook is called, and the click handler reads whatever value it holds at
         * tap time.
         */
        private int bookId;

        public Book(final int id) {
            this.id = id;
            setTransform(true);
            setBackground("book" + id);

            label = new Label(Align.center, "bold");
            addActor(label);
            label.setWrap(true);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Books.getInstance().readBook(bookId);
                    // Passes the cover's id rather than bookId, so hide can tell which cover stays
                    // on screen.
                    hide(id);
                }
            });

            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    // Covers hidden by show() get no press animation.
                    if (isVisible()) {
                        animateDown();
                    }
                    // Returning true claims the touch, so this listener also receives the matching
                    // touchUp.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    if (isVisible()) {
                        animateUp();
                    }
                }
            });
        }

        protected void animateDown() {
            setColor(PRESSED_COLOR);
            label.setColor(PRESSED_COLOR);
            addAction(Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE,
                    ANIMATION_DURATION, Interpolation.swingOut));
        }

        protected void animateUp() {
            setColor(Color.WHITE);
            label.setColor(Color.WHITE);
            addAction(Actions.scaleTo(1, 1, ANIMATION_DURATION,
                    Interpolation.swingOut));
        }

        @Override
        public void layout() {
            super.layout();
            label.setSizeX(0.8f, 0.7f);
            label.setPositionX(0.55f, 0.55f, Align.center);
            label.setLineHeight(0.3f);
        }

        /**
         * Sets the book.
         *
         * @param book
         *            The new book id
         */
        public void setBook(int book) {
            this.bookId = book;
            label.setText(Books.getInstance().getBookTitle(bookId));
        }
    }

    private static BooksOverlay instance;

    private final Image background;
    private final Array<Book> books = new Array<>();
    private final Label title;

    private BooksOverlay() {
        // The group itself ignores hits, while its children can still receive them.
        setTouchable(Touchable.childrenOnly);
        setVisible(false);

        background = new Image("fill");
        addActor(background);
        background.setColor(0, 0, 0, 0.5f);

        title = new Label(Align.center);
        addActor(title);

        title.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK,
                0.08f,
                -0.08f));
        title.setWrap(true);

        // Six covers are created once and reused on every show, so at most six books are offered
        // at a time.
        for (int i = 1; i <= 6; i++) {
            Book book = new Book(i);
            addActor(book);
            books.add(book);
        }
    }

    /**
     * Gets the single instance of BooksOverlay.
     *
     * @return The instance
     */
    protected static BooksOverlay getInstance() {
        if (instance == null) {
            instance = new BooksOverlay();
            // The stage is joined only on first creation, so later calls return the same attached
            // actor.
            StatusBar.getInstance().getStage().addActor(instance);
        }
        return instance;
    }

    /**
     * Timing: the title fades at once and the background fades after 0.4 s. Other covers shrink
     * one after another, 0.1 s apart by index. The chosen cover waits 2.5 s, fades for 1 s, and
     * only then is the whole overlay set invisible, about 3.5 s after the tap.
     */
    private void hide(int id) {
        background.addAction(Actions.delay(0.4f, Actions.fadeOut(0.5f)));
        title.addAction(Actions.fadeOut(0.5f));

        for (int i = 0; i < books.size; i++) {
            Book book = books.get(i);
            if (book.id != id) {
                book.addAction(Actions.delay(i * 0.1f,
                        Actions.scaleTo(0, 0, 0.5f, Interpolation.swingIn)));
            } else {
                book.addAction(Actions.sequence(Actions.delay(2.5f), Actions.fadeOut(1f),
                        Actions.addAction(Actions.visible(false), this)));
            }
        }
    }

    /**
     * Tells if the books overlay is shown.
     *
     * @return {@code true} if shown
     */
    public static boolean isShown() {
        // Calling this builds the overlay if it does not exist yet.
        return getInstance().isVisible();
    }

    /**
     * Shows the overlay.
     */
    public static void show() {
        List<Integer> toRead = new ArrayList<>(
                Books.getInstance().getBooksToRead());
        // With nothing to read, the method returns before the overlay is built or shown.
        if (toRead.size() == 0) {
            return;
        }

        BooksOverlay instance = getInstance();
        // Refreshes the title text for the current language before layout sizes it.
        instance.onLanguageChanged(Localization.getInstance().getLanguage());
        instance.layout();
        instance.setVisible(true);

        // Animates the background from 0 back to the 0.5 alpha set in the constructor, undoing
        // hide's fade-out.
        instance.background.setAlpha(0);
        instance.background.addAction(Actions.alpha(0.5f, 0.5f));

        instance.title.setAlpha(0);
        instance.title.addAction(Actions.delay(0.4f, Actions.fadeIn(1f)));

        // Setup the books
        instance.books.shuffle();

        // count is capped at six covers, so count / 2 never exceeds 3 and every cell is a third of
        // the overlay width.
        int count = Math.min(toRead.size(), instance.books.size);
        float cellWidth = instance.getWidth() / Math.max(count / 2f, 3);
        // Covers left over show no book and take no taps.
        for (int i = 0; i < instance.books.size; i++) instance.books.get(i).setVisible(i < count);
        for (int i = 0; i < count; i++) {
            Book book = instance.books.get(i);
            // The shuffled order means each book lands on a random cover drawable.
            book.setBook(toRead.get(i));

            book.setSizeX(0.3f, -1);
            book.setOrigin(Align.center);

            // The first three covers form the top row and the rest form the second. For count 5,
            // the second row holds 2 covers, so initialX = (W - 2W/3) / 2 = W/6. Those covers then
            // sit at W/3 and 2W/3, because i % 3 gives the column.
            int rowWidth = i < 3 ? Math.min(3, count) : count - 3;
            float initialX = (instance.getWidth() - rowWidth * cellWidth) / 2f;
            // A single row is centred at 0.5 of the height; otherwise the rows sit at 0.62 and
            // 0.38.
            book.setPositionX(initialX + (i % 3 + 0.5f) * cellWidth,
                    count <= 3 ? 0.5f : (i < 3 ? 0.62f : 0.38f),
                            1);
            // Restores alpha and starts at scale 0, undoing the fade and shrink left by the
            // previous hide.
            book.setAlpha(1);
            book.setScale(0);
            book.addAction(Actions.delay(i * 0.1f,
                    Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut)));
        }
    }

    @Override
    public void layout() {
        super.layout();

        // The height is the full screen height in pixels, anchored at the top-left, so the dim
        // covers the whole screen.
        background.setSizeX(1, com.badlogic.gdx.Gdx.graphics.getHeight());
        background.setPositionX(0, 1, Align.topLeft);

        title.setSizeX(0.8f, 0.15f);
        title.setLineHeight(0.5f);
        title.setPositionX(0.5f, 0.85f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        title.setText(L.loc("story.library.books"));
    }
}
