/*
 * Holds one shared queue of notifications and shows them one at a time through a registered popup.
 * show turns a request into NotificationData with a style chosen by type. It drops the request if
 * it equals the one being shown, or the last one queued less than a second ago. update, called
 * repeatedly, hands the oldest entry to the popup only when nothing is showing, and passes a
 * callback that clears currentData so the next entry can follow. Nothing is shown until setPopup
 * has been called; until then entries only pile up. The popup style is loaded from AppSkin the
 * first time it is needed.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.utils.Array;

import org.robovm.pods.Util;

public class AppNotification implements Localizable {
    
    public static class NotificationData {
        
        public Runnable clickAction;
        public float duration;
        public AppNotificationPopup.NotificationStyle style;
        public String text;
        
        /**
         * Lets the instance equals compare each field through Util.equals; the float duration is
         * boxed to Float for this.
         */
        private static boolean equals(Object a, Object b) {
            return Util.equals(a, b);
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NotificationData) {
                NotificationData data = (NotificationData) obj;
                // clickAction is compared with the Runnable's own equals, so two separately built
                // actions are only equal if that method says so.
                return equals(style, data.style) && equals(duration, data.duration) && equals(text, data.text) && equals(clickAction, data.clickAction);
            }
            
            return false;
        }
        
    }
    
    public static enum NotificationType {
        Credits,
        Info,
        Warning
    }
    
    /**
     * Created on the first getInstance call.
     */
    private static AppNotification instance;
    
    public static AppNotification getInstance() {
        if (instance == null) {
            instance = new AppNotification();
        }
        
        return instance;
    }
    
    private void clearData() {
        currentData = null;
    }
    
    /**
     * The entry the popup is showing now; null means the popup is free.
     */
    private NotificationData currentData;
    
    /**
     * Time in milliseconds of the last enqueue, used for the one-second duplicate window.
     */
    private long lastNewNotificationTime;
    
    private AppNotificationPopup popup;
    
    private AppNotificationPopup.AppNotificationPopupStyle popupStyle;
    
    private final Array<NotificationData> notificationData = new Array<NotificationData>();
    
    private AppNotification() {
    }
    
    public <T extends BaseWidgetGroup & AppNotificationPopup> T getPopup() {
        // Unchecked cast to whatever type the caller asks for.
        return (T) popup;
    }

    public AppNotificationPopup.AppNotificationPopupStyle getPopupStyle() {
        if (popupStyle == null) {
            popupStyle = AppSkin.getInstance().get(AppNotificationPopup.AppNotificationPopupStyle.class);
            // When the skin yields null, a default-constructed style is used and validate is not
            // called on it.
            if (popupStyle == null) {
                popupStyle = new AppNotificationPopup.AppNotificationPopupStyle();
            } else {
                popupStyle.validate();
            }
        }
        
        return popupStyle;
    }
    
    @Override
    public void onLanguageChanged(Language language) {
        // Assumes the popup is also a BaseGroup, since the cast would fail otherwise.
        if (popup != null) {
            ((BaseGroup) popup).onLanguageChanged(language);
        }
    }
    
    public <T extends BaseWidgetGroup & AppNotificationPopup> void setPopup(T source) {
        popup = source;
        // The popup lives on the dialog stage and is registered so it receives language changes.
        DialogManager.getInstance().getStage().addActor(source);
        
        Localization.getInstance().registerLocalizable(source);
    }
    
    public void setPopupStyle(AppNotificationPopup.AppNotificationPopupStyle style) {
        popupStyle = style;
        popupStyle.validate();
    }
    
    public void show(NotificationType type, String text, Runnable clickAction, float duration) {
        // Null or empty text is ignored without queuing anything.
        if (text == null || text.isEmpty()) {
            return;
        }
        
        final NotificationData data = new NotificationData();
        data.text = text;
        data.duration = duration;
        data.clickAction = clickAction;
        
        switch (type) {
            case Credits:
                data.style = getPopupStyle().credits;
                break;
            case Warning:
                data.style = getPopupStyle().warning;
                break;
            // Info and any other type use the info style.
            default:
                data.style = getPopupStyle().info;
                break;
        }
        
        // An entry equal to the one on screen is dropped whatever the time.
        if (data.equals(currentData)) {
            return;
        }

        // skip the same notification queued again within a second
        if (notificationData.size > 0 && data.equals(notificationData.peek()) && System.currentTimeMillis() - lastNewNotificationTime <= 1000) {
            return;
        }

        // For example, A queued at 0 ms, A again at 800 ms is dropped, and A at 1500 ms is queued.
        // Only a successful enqueue moves the timestamp.
        notificationData.add(data);

        lastNewNotificationTime = System.currentTimeMillis();
    }
    
    public void update() {
        if (popup != null && currentData == null && notificationData.size > 0) {
            // First in, first out.
            currentData = notificationData.removeIndex(0);
            
            // Until the popup runs this callback, currentData stays set and update shows nothing
            // else.
            popup.show(currentData, () -> clearData());
        }
    }
}
