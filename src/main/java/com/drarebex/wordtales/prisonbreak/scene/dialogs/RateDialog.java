/*
 * Asks the player to rate the app, or skips the dialog and opens the native review flow where that
 * is available. Confirming runs doAppRate. When SpecialEventManager accepts the rating mark, it
 * logs the event and, outside iOS, registers a listener that on the next resume calls
 * Earnable.Rate.earn() and shows a credits notification. The store page opens either way. The
 * reward line appears in the message only outside iOS and when remote config enables it.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.AppRater;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;
import com.drarebex.wordtales.prisonbreak.util.AppUtils;

public final class RateDialog extends AlertDialog {

    private Table starTable;
    private Image[] stars;

    /**
     * It removes itself on the first resume, so one registration yields one reward notification.
     */
    private static final LifecycleListener RATE_LISTENER = new LifecycleListener() {
        @Override
        public void dispose() { }

        @Override
        public void pause() { }

        @Override
        public void resume() {
            NotificationUtils.showCreditsNotification(Earnable.Rate.earn());
            Gdx.app.removeLifecycleListener(RATE_LISTENER);
        }
    };

    private void doAppRate(){
        // The event and reward path runs only when setAppRated returns true. The store still opens
        // otherwise.
        if (SpecialEventManager.setAppRated()) {
            Events.ratedApp();

            if (Gdx.app.getType()!=Application.ApplicationType.iOS) {
                Gdx.app.addLifecycleListener(RATE_LISTENER);
            }
        }
        AppRater.rateApp(AppUtils.getAppUrl());
    }

    public static void show(){
        // The native review path bypasses the dialog, the event and the reward.
        if (AppRater.isNativeReviewAvailable()) {
            AppRater.rateApp(AppUtils.getAppUrl());
        }
        else {
            DialogManager.getInstance().showDialog(RateDialog.class);
        }
    }

    @Override
    public void layout() {
        // Title and star settings come before super.layout and the message settings after it.
        // Moving them across that call changes which values win if the base layout sets the same
        // properties.
        title.getLabel().setLineHeight(.4f);

        starTable.setSizeX(.8f, .16f);
        starTable.setPositionX(.5f, .75f, Align.center);

        for (Image star : stars) {
            star.setSizeX(-1f, 1);
        }

        super.layout();

        message.setSizeX(.85f, .22f);
        message.setLineHeight(.4f);
        message.setPositionX(.5f, .5f, Align.center);
    }

    @Override
    protected void setup() {
        super.setup();

        // Five decorative star images spread evenly by the table's expanding cells.
        stars = new Image[5];
        addActor(starTable = new Table());
        starTable.defaults().expand();
        for (int i=0; i<5; i++) {
            Image star = new Image("level-star");
            starTable.add(star);
            stars[i] = star;
        }

        title.getLabel().setWrap(true);
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Matches doAppRate, which registers the reward listener only outside iOS.
        final boolean showReward = Gdx.app.getType()!= Application.ApplicationType.iOS && RemoteConfig.getInstance().isRewardingRate();

        String text = L.loc("dialog.rate.message");
        if (showReward) {
            text += " "+L.loc("dialog.rate.reward", RemoteConfig.getInstance().getReward(Earnable.Rate));
        }

        // A single button wired to doAppRate; the remaining arguments are left null.
        setContent(L.loc("dialog.rate.title"), text,
                L.loc("dialog.rate.button"), this::doAppRate, null, null, null);
    }
}
