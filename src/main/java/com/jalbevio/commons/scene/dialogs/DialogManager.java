/*
 * Manages modal dialogs that draw on their own scene2d Stage above the active screen. Dialogs
 * registered by class are built once by reflection and kept in a map. Alerts and confirms come
 * from a pool and go back to it when hidden. A stack records shown dialogs, with the last entry on
 * top. While the stack is non-empty, Gdx input goes to a multiplexer of the stage and this
 * manager; when it empties, input returns to the active screen. Keys are offered to dialogs from
 * the top of the stack down, and resize and language changes are forwarded to them.
 */
package com.jalbevio.commons.scene.dialogs;

import com.badlogic.gdx.utils.viewport.ScreenViewport;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Align;

import java.util.Iterator;

import com.badlogic.gdx.math.Rectangle;

public class DialogManager extends Manager implements Localizable, InputProcessor {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static DialogManager instance;

    /**
     * New alerts have setup() run before their first use. Shown alerts are not held here;
     * AlertDialog.didHide hands them back with free.
     */
    private final Pool<AlertDialog> alertDialogPool = new Pool<AlertDialog>() {

        @Override
        protected AlertDialog newObject() {
            AlertDialog dialog = new AlertDialog();
            dialog.setup();
            return dialog;
        }
    };
    /**
     * Holds one instance per registered class, keyed by the exact class passed to registerDialog.
     * Pooled alerts are never stored here.
     */
    private final ObjectMap<Class<? extends Dialog>, Dialog> dialogs = new ObjectMap<Class<? extends Dialog>, Dialog>();
    /**
     * Holds the shown dialogs, pooled alerts included, in show order. The top is the last element.
     * When the size changes between 0 and 1, input is switched to or from the dialogs.
     */
    private final Array<Dialog> dialogStack = new Array<Dialog>();
    private final Stage stage;
    /**
     * The stage comes first, so its actors get events before this manager's key handling.
     */
    private final InputMultiplexer input;

    private DialogManager() {
        stage = new Stage(new ScreenViewport(), AppBatch.getInstance());
        // Sizes the stage for the current window at once. resize's null check passes because stage
        // was assigned on the line before.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        input = new InputMultiplexer(stage, this);
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Tells each shown dialog the new size, in stack order. Registered dialogs that are hidden are
     * not told. Also relays out the notification popup if one exists.
     */
    private void layout(int width, int height) {
        Iterator<Dialog> iterator = dialogStack.iterator();
        while (iterator.hasNext()) {
            iterator.next().onScreenResize(width, height);
        }
        if (AppNotification.getInstance().getPopup() != null) {
            AppNotification.getInstance().getPopup().layout();
        }
    }

    /**
     * Recurses into groups before laying out the group itself, so children are laid out first. It
     * is only reached through the debug L key.
     */
    private void layoutActors(Array<com.badlogic.gdx.scenes.scene2d.Actor> actors) {
        Iterator<com.badlogic.gdx.scenes.scene2d.Actor> iterator = actors.iterator();
        while (iterator.hasNext()) {
            com.badlogic.gdx.scenes.scene2d.Actor actor = iterator.next();
            if (actor instanceof Group) {
                layoutActors(((Group) actor).getChildren());
            }
            if (actor instanceof com.badlogic.gdx.scenes.scene2d.utils.Layout) {
                ((com.badlogic.gdx.scenes.scene2d.utils.Layout) actor).layout();
            }
        }
    }

    private void limitInputToDialogs() {
        Gdx.input.setInputProcessor(input);
    }

    /**
     * If there is no active screen, the dialog multiplexer stays installed as the input processor.
     */
    private void removeInputLimit() {
        AbstractScreen screen = ScreenManager.getInstance().getActiveScreen();
        if (screen != null) {
            Gdx.input.setInputProcessor(screen.input);
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public <T extends Dialog> T getDialog(Class<T> type) {
        // Unchecked cast. Returns null for any type that was never registered, AlertDialog.class
        // included.
        return (T) dialogs.get(type);
    }

    public Stage getStage() {
        return stage;
    }

    public <T extends Dialog> void hideDialog(Class<T> type) {
        // An unregistered type yields null, and hideDialog(T) ignores null.
        hideDialog(getDialog(type));
    }

    public boolean isDialogShown() {
        return dialogStack.size > 0;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // After the top dialog is hidden, the key still falls through to the loop below. The
            // loop then offers it to the dialogs that remain.
            if (isDialogShown() && dialogStack.peek().canHideByKey()) {
                hideDialog();
            }
        } else if (Debug.isDebugMode()) {
            if (keycode == Input.Keys.L) {
                layoutActors(stage.getActors());
                Debug.log("Refreshed layout!");
            } else if (keycode == Input.Keys.D) {
                stage.getRoot().setDebug(!stage.getRoot().getDebug(), true);
                Debug.log("Debug drawing toggled!");
            }
        }
        // Walks from the top of the stack down. The first dialog to return true consumes the key,
        // so lower dialogs never see it.
        for (int i = dialogStack.size - 1; i >= 0; --i) {
            if (dialogStack.get(i).keyDown(keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        for (int i = dialogStack.size - 1; i >= 0; --i) {
            if (dialogStack.get(i).keyTyped(character)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        for (int i = dialogStack.size - 1; i >= 0; --i) {
            if (dialogStack.get(i).keyUp(keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Only registered dialogs get the new language. Clearing the pool drops the idle alerts,
        // so later alerts are built fresh by newObject. Alerts shown at this moment are not
        // updated.
        Iterator<Dialog> iterator = dialogs.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onLanguageChanged(language);
        }
        alertDialogPool.clear();
    }

    public <T extends Dialog> void registerDialog(Class<T> type) {
        // Registering a type twice does nothing. The type needs a no-argument constructor. If
        // reflection fails, the stack trace is printed and the type stays unregistered, so
        // getDialog keeps returning null for it.
        if (getDialog(type) == null) {
            try {
                Dialog dialog = type.getDeclaredConstructor().newInstance();
                dialog.setup();
                dialog.onLanguageChanged(Localization.getInstance().getLanguage());
                dialogs.put(type, dialog);
                // The dialog stays on the stage for the manager's lifetime. Its visibility is left
                // to its own show and hide.
                stage.addActor(dialog);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    @SafeVarargs
    public final void registerDialogs(Class<? extends Dialog>... types) {
        for (Class<? extends Dialog> type : types) {
            registerDialog(type);
        }
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
        // The notification update runs after the stage has drawn in each frame.
        AppNotification.getInstance().update();
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            stage.getRoot().setSize(width, height);
            // The culling area is the screen doubled in size and centered on it. For an 800x600
            // window it starts at (-400, -300) and measures 1600x1200, so actors up to half a
            // screen outside the edges still draw.
            stage.getRoot().setCullingArea(new Rectangle(-width * 0.5f, -height * 0.5f, width * 2.0f, height * 2.0f));
            layout(width, height);
            // The true argument centers the camera on the new viewport.
            stage.getViewport().update(width, height, true);
        }
    }

    public AlertDialog showAlert(String title, String message) {
        return showAlert(title, message, null, null);
    }

    public AlertDialog showConfirm(String title, String message) {
        return showConfirm(title, message, null, null, null, null);
    }

    public <T extends Dialog> T showDialog(Class<T> type) {
        // Pooled alerts have no registered instance and must be shown through showAlert or
        // showConfirm.
        if (type == AlertDialog.class) {
            throw new RuntimeException("Should call showAlert()!");
        }
        Dialog dialog = getDialog(type);
        if (dialog != null) {
            try {
                int index;

                // A dialog already on the stack is moved to the top: it is taken out, brought to
                // the front of the draw order and added again, with no second show() call.
                // Otherwise show() runs.
                if ((index = dialogStack.indexOf(dialog, true)) >= 0) {
                    dialogStack.removeIndex(index);
                    dialog.toFront();
                } else {
                    dialog.show();
                }
                if (dialogStack.size == 0) {
                    limitInputToDialogs();
                }
                dialogStack.add(dialog);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return (T) dialog;
    }

    public AlertDialog showAlert(String title, String message, ButtonClickListener rightButtonClickListener) {
        return showAlert(title, message, null, rightButtonClickListener);
    }

    public AlertDialog showConfirm(String title, String message, ButtonClickListener leftButtonClickListener, ButtonClickListener rightButtonClickListener) {
        return showConfirm(title, message, null, null, leftButtonClickListener, rightButtonClickListener);
    }

    public <T extends Dialog> void hideDialog(T dialog) {
        if (dialog != null) {
            try {
                // Removal compares by identity. hide() runs even if the dialog was not on the
                // stack. Input is restored only when the stack ends up empty.
                dialogStack.removeValue(dialog, true);
                dialog.hide();
                if (dialogStack.size == 0) {
                    removeInputLimit();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public AlertDialog showAlert(String title, String message, String rightButtonText) {
        return showAlert(title, message, rightButtonText, null);
    }

    public AlertDialog showConfirm(String title, String message, String leftButtonText, String rightButtonText) {
        return showConfirm(title, message, leftButtonText, rightButtonText, null, null);
    }

    public AlertDialog showAlert(String title, String message, String rightButtonText, ButtonClickListener rightButtonClickListener) {
        // Every call takes an alert from alertDialogPool. A null text or listener leaves the
        // default in place.
        AlertDialog dialog = alertDialogPool.obtain();
        // Hides the left button and runs layout() for the single-button arrangement before any
        // text is set.
        dialog.setConfirm(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (rightButtonText != null) {
            dialog.setRightButtonText(rightButtonText);
        }
        if (rightButtonClickListener != null) {
            dialog.setRightButtonListener(rightButtonClickListener);
        }
        // show() adds the pooled alert to the stage, because didHide removed it the last time it
        // was hidden.
        dialog.show();
        if (dialogStack.size == 0) {
            limitInputToDialogs();
        }
        dialogStack.add(dialog);
        return dialog;
    }

    /**
     * Same flow as showAlert, but both buttons are visible. A null text or listener keeps the
     * reset defaults, Cancel or OK with the default hide listener.
     */
    public AlertDialog showConfirm(String title, String message, String leftButtonText, String rightButtonText, ButtonClickListener leftButtonClickListener,
            ButtonClickListener rightButtonClickListener) {
        AlertDialog dialog = alertDialogPool.obtain();
        dialog.setConfirm(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (leftButtonText != null) {
            dialog.setLeftButtonText(leftButtonText);
        }
        if (rightButtonText != null) {
            dialog.setRightButtonText(rightButtonText);
        }
        if (leftButtonClickListener != null) {
            dialog.setLeftButtonListener(leftButtonClickListener);
        }
        if (rightButtonClickListener != null) {
            dialog.setRightButtonListener(rightButtonClickListener);
        }
        dialog.show();
        if (dialogStack.size == 0) {
            limitInputToDialogs();
        }
        dialogStack.add(dialog);
        return dialog;
    }

    /**
     * Hides the topmost dialog. An empty stack makes this a no-op.
     */
    public void hideDialog() {
        try {
            if (dialogStack.size > 0) {
                dialogStack.pop().hide();
                if (dialogStack.size == 0) {
                    removeInputLimit();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        // All pointer and scroll events return false, so they are handled only by the stage, which
        // sits ahead of this manager in the multiplexer.
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public boolean touchCancelled(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    /**
     * An inner class, so each alert is tied to this manager's stage and pool. Its life cycle:
     * obtained from the pool, configured, shown (added to the stage), then hidden, at which point
     * didHide removes it from the stage and frees it to the pool.
     */
    public class AlertDialog extends Dialog {

        private TextButton buttonLeft;
        private TextButton buttonRight;
        private Label messageLabel;
        private com.badlogic.gdx.scenes.scene2d.utils.ChangeListener defaultButtonListener;
        private String title;

        @Override
        protected void didHide() {
            super.didHide();
            // The alert is removed from the stage before it returns to the pool, so an idle alert
            // is never drawn.
            remove();
            alertDialogPool.free(this);
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * show() makes the close control visible again, so this must be called after the alert is
         * shown.
         */
        public void hideClose() {
            close.setVisible(false);
        }

        @Override
        public void layout() {
            super.layout();
            messageLabel.setSizeX(0.9f, 0.5f);
            // The line height scales with the window height through style.messageHeight.
            messageLabel.setLineHeight(Gdx.graphics.getHeight() * style.messageHeight);
            messageLabel.setPositionX(0.5f, 0.55f, Align.center);
            // With two buttons, the left one is anchored bottom-right at 0.48 and the right one
            // bottom-left at 0.52, which leaves a gap centered on 0.5. A single button is centered
            // at 0.5.
            if (buttonLeft.isVisible()) {
                buttonLeft.setSizeX(0.4f, 0.22f);
                buttonLeft.setPositionX(0.48f, 0.08f, Align.bottomRight);
                buttonRight.setSizeX(0.4f, 0.22f);
                buttonRight.setPositionX(0.52f, 0.08f, Align.bottomLeft);
            } else {
                buttonRight.setSizeX(0.4f, 0.22f);
                buttonRight.setPositionX(0.5f, 0.08f, Align.bottom);
            }
        }

        @Override
        public void reset() {
            super.reset();
            // Drops the previous caller's listeners and texts so a reused alert shows none of them.
            // Both buttons go back to the default hide-on-click listener and text.
            buttonLeft.clearListeners();
            buttonRight.clearListeners();
            buttonLeft.addListener(defaultButtonListener);
            buttonRight.addListener(defaultButtonListener);
            buttonLeft.setText("Cancel");
            buttonRight.setText("OK");
        }

        public void setConfirm(boolean confirm) {
            // layout() runs at once because it chooses the one-button or two-button arrangement
            // from the left button's visibility.
            buttonLeft.setVisible(confirm);
            layout();
        }

        public void setLeftButtonListener(ButtonClickListener buttonClickListener) {
            // Clearing removes the default hide listener, so a click no longer hides the alert
            // unless the supplied listener hides it itself.
            buttonLeft.clearListeners();
            buttonLeft.addListener(new ButtonClickListenerImpl(buttonClickListener));
        }

        public void setLeftButtonText(String text) {
            buttonLeft.setText(text);
        }

        public void setMessage(String message) {
            messageLabel.setText(message);
        }

        public void setRightButtonListener(ButtonClickListener buttonClickListener) {
            // As with the left button, the default hide listener is dropped.
            buttonRight.clearListeners();
            buttonRight.addListener(new ButtonClickListenerImpl(buttonClickListener));
        }

        public void setRightButtonText(String text) {
            buttonRight.setText(text);
        }

        public void setTitle(String title) {
            this.title = title;
            titleLabel.setText(title);
        }

        @Override
        protected void setup() {
            // Runs once per alert, from the pool's newObject. Both buttons share one default
            // listener.
            messageLabel = new Label(null, Align.center, style.messageColor, style.messageStyle);
            messageLabel.setWrap(true);
            addActor(messageLabel);
            defaultButtonListener = new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {

                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    // Hides this particular alert through the manager, so it is removed from the
                    // stack even if it is not on top.
                    DialogManager.this.hideDialog(AlertDialog.this);
                }
            };
            buttonLeft = new TextButton("Cancel", style.leftButtonStyle);
            buttonLeft.addListener(defaultButtonListener);
            addActor(buttonLeft);
            buttonRight = new TextButton("OK", style.rightButtonStyle);
            buttonRight.addListener(defaultButtonListener);
            addActor(buttonRight);
        }

        @Override
        public void show() {
            // Added to the stage again on each show, since didHide removes it. hideClose settings
            // from an earlier use are undone on the next line.
            DialogManager.this.stage.addActor(this);
            close.setVisible(true);
            super.show();
        }

        /**
         * Adapts a ButtonClickListener to a scene2d ChangeListener and passes it the owning alert.
         */
        private class ButtonClickListenerImpl extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener {

            private final ButtonClickListener listener;

            public ButtonClickListenerImpl(ButtonClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                listener.onClick(AlertDialog.this);
            }
        }

        @Override
        public float getDialogHeight() {
            return 0.4f;
        }
    }

    /**
     * The callback receives the alert so it can hide or inspect the dialog that was clicked.
     */
    public interface ButtonClickListener {

        void onClick(AlertDialog dialog);
    }
}
