/*
 * Implements AppNotificationPopup by showing a notification's text, uppercased for the current
 * locale, on a translucent rounded bar at 45% of the height. show() fades the background to 0.85
 * alpha and the label in over 0.2 s. It holds both for data.duration, fades them out over 0.5 s,
 * then disables touch and runs the callback. The popup takes taps only while a notification with a
 * click action is shown.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.AppNotificationPopup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public final class GameNotificationPopup extends BaseWidgetGroup
        implements AppNotificationPopup {

    private final Image background;
    private final Label label;

    public GameNotificationPopup() {
        setTouchable(Touchable.disabled);
        background = new Image("rounded-rect");
        addActor(background);

        // Starts fully transparent; only show() raises the alpha.
        background.setColor(0, 0, 0, 0);

        label = new Label(Align.center, new Color(0xE8DFBFFF));
        addActor(label);

        label.setWrap(true);
        label.setAlpha(0);
    }

    @Override
    public void layout() {
        super.layout();

        setSizeX(0.75f, 0.055f);
        setPositionX(0.5f, 0.45f, Align.center);

        background.setSizeX(1, 1);

        label.setSizeX(0.7f, 0.75f);
        label.setLineHeight(0.55f);
        label.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void show(AppNotification.NotificationData data, Runnable callback) {
        label.setText(data.text.toUpperCase(
                Localization.getInstance().getLocale()));

        // Removing earlier listeners stops a reused popup from firing a previous notification's
        // click action.
        clearListeners();
        if (data.clickAction != null) {
            setTouchable(Touchable.enabled);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    data.clickAction.run();
                }
            });
        }

        toFront();
        // The callback runs after 0.2 + duration + 0.5 seconds, for example 3.7 s when duration is
        // 3. This matches the label's own sequence, and touch is reset to disabled just before.
        background.addAction(Actions.sequence(Actions.alpha(0.85f, 0.2f),
                Actions.delay(data.duration), Actions.fadeOut(0.5f),
                Actions.addAction(Actions.touchable(Touchable.disabled), this),
                Actions.run(callback)));

        label.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(data.duration),
                Actions.fadeOut(0.5f)));
    }
}
