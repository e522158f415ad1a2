/*
 * A consent dialog that can only be left by tapping accept, because the close button and key
 * hiding are both disabled. Every text comes from PrivacyManager properties and is refreshed in
 * willShow on each opening. Two tappable rounded boxes open the privacy policy and the terms.
 * Accept records PERSONALIZED_ADS, hides the dialog, then calls the callback given to show, once.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;

import org.robovm.pods.Callback1;

public final class PrivacyConsentDialog extends DefaultDialog {

    private static final Color LINK_COLOR = new Color(0x00164bff);
    private static final Color BACKGROUND_COLOR = new Color(0xd3e5e9ff);

    private Label message;

    private BaseWidgetGroup ppBackground;
    private Label ppLink;

    private BaseWidgetGroup tosBackground;
    private Label tosLink;

    private TextButton acceptButton;

    /**
     * One-shot: it is cleared after use so a later accept without a new show does not call it
     * again.
     */
    private Callback1<ConsentStatus> callback;

    public static void show(Callback1<ConsentStatus> closeCb) {
        // The callback replaces any earlier one.
        PrivacyConsentDialog dialog = DialogManager.getInstance().showDialog(PrivacyConsentDialog.class);
        // It is set after showDialog returns; it is only read when accept is tapped.
        dialog.callback = closeCb;
    }

    @Override
    public String getTitle() {
        return PrivacyManager.getInstance().getPrivacyProperty(PrivacyProperty.CONSENT_TITLE);
    }

    @Override
    public void layout() {
        super.layout();

        title.setSizeX(.8f, .32f);
        title.setPositionX(.5f, 1.13f, Align.bottom);
        // The title may run over several lines, hence wrapping and a taller box.
        title.getLabel().setWrap(true);

        message.setSizeX(.9f, .38f);
        message.setLineHeight(.34f);
        message.setPositionX(.5f, .75f, Align.center);

        ppBackground.setSizeX(.6f, .07f);
        ppBackground.setPositionX(.5f, .5f, Align.center);
        // The link label is a child of its box, so these fractions are relative to the box, not
        // the dialog.
        ppLink.setSizeX(.9f, .5f);
        ppLink.setPositionX(.5f, .5f, Align.center);

        tosBackground.setSizeX(.6f, .07f);
        tosBackground.setPositionX(.5f, .4f, Align.center);
        tosLink.setSizeX(.9f, .5f);
        tosLink.setPositionX(.5f, .5f, Align.center);

        acceptButton.setSizeX(-1f, .23f);
        acceptButton.setPositionX(.5f, .22f, Align.center);
    }

    @Override
    protected void setup() {
        super.setup();

        message = new Label(null, Align.center, "popup-dark");
        message.setWrap(true);

        ppLink = new Label(null, Align.center, LINK_COLOR);

        ppBackground = new BaseWidgetGroup();
        ppBackground.setBackground("rounded-rect");
        ppBackground.setColor(BACKGROUND_COLOR);
        // Lets the box itself take touches, so tapping anywhere on it fires its click listener.
        ppBackground.setTouchable(Touchable.enabled);
        ppBackground.addActor(ppLink);

        tosLink = new Label(null, Align.center, LINK_COLOR);

        tosBackground = new BaseWidgetGroup();
        tosBackground.setBackground("rounded-rect");
        tosBackground.setColor(BACKGROUND_COLOR);
        tosBackground.setTouchable(Touchable.enabled);
        tosBackground.addActor(tosLink);

        acceptButton = new AnimatedTextButton(null, "green");

        ppBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showPrivacyPolicy();
            }
        });

        tosBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showTermsOfService();
            }
        });

        acceptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The only consent status this dialog can record.
                ConsentStatus status = ConsentStatus.PERSONALIZED_ADS;
                PrivacyManager.getInstance().setConsentStatus(status);

                // The dialog is hidden before the callback runs, so the callback sees it closed.
                DialogManager.getInstance().hideDialog(PrivacyConsentDialog.this);

                if (callback != null) {
                    callback.invoke(status);
                    callback = null;
                }
            }
        });

        addActors(ppBackground, tosBackground, message, acceptButton);
    }

    @Override
    protected void willShow() {
        super.willShow();

        PrivacyManager manager = PrivacyManager.getInstance();

        message.setText(manager.getPrivacyProperty(PrivacyProperty.CONSENT_MESSAGE));

        ppLink.setText(manager.getPrivacyProperty(PrivacyProperty.CONSENT_POLICY_LINK));
        tosLink.setText(manager.getPrivacyProperty(PrivacyProperty.CONSENT_TERMS_LINK));
        acceptButton.setText(manager.getPrivacyProperty(PrivacyProperty.CONSENT_ACCEPT));

        // The title is also a privacy property, so it is refreshed with the other texts.
        updateTitle();
    }


    /**
     * With no close button and no key hiding, accept is the only way out.
     */
    @Override
    protected boolean isCloseEnabled() {
        return false;
    }

    @Override
    protected boolean canHideByKey() {
        return false;
    }
}
