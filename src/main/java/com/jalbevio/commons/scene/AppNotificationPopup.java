/*
 * Declares a popup that shows notification data and takes a callback, plus two style holders.
 * NotificationStyle groups an icon drawable name with icon, front and back colors.
 * AppNotificationPopupStyle gives credits, warning and info styles. Its validate fills any null
 * field of those three styles from the matching built-in default, so a caller can set only
 * frontColor, for example, and keep the other defaults.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;

import org.robovm.pods.Util;

public interface AppNotificationPopup {

	public void show(AppNotification.NotificationData data, Runnable callback);
	
	public static class NotificationStyle {

		public String iconDrawable;
		/**
		 * Defaults to white; the no-argument constructor leaves the other three fields null until
		 * validate fills them.
		 */
		public Color iconColor = Color.WHITE;
		public Color frontColor;
		public Color backColor;

		public NotificationStyle() {
		}

		public NotificationStyle(String iconDrawable, Color iconColor, Color front, Color back) {
			super();
			this.iconDrawable = iconDrawable;
			this.iconColor = iconColor;
			this.frontColor = front;
			this.backColor = back;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NotificationStyle) {
				NotificationStyle s = (NotificationStyle) obj;
				// All four fields must match pairwise for two styles to be equal.
				return equals(iconDrawable, s.iconDrawable) && equals(iconColor, s.iconColor) && equals(frontColor, s.frontColor) && equals(backColor, s.backColor);
			}

			return false;
		}

		private static boolean equals(Object o1, Object o2) {
			return Util.equals(o1, o2);
		}
	}

	public static class AppNotificationPopupStyle{
		
		/**
		 * Channels are written as 0–255 values divided by 255 because libGDX Color takes floats
		 * from 0 to 1; an alpha of 1 is opaque.
		 */
		private static final Color ORANGE_FRONT = new Color(249f / 255f, 190f / 255f, 11f / 255f, 1);
		private static final Color ORANGE_BACK = new Color(146f / 255f, 111f / 255f, 6f / 255f, 1);

		private static final Color GREEN_FRONT = new Color(139f / 255f, 223f / 255f, 0f / 255f, 1);
		private static final Color GREEN_BACK = new Color(76f / 255f, 122f / 255f, 0f / 255f, 1);

		private static final Color WHITE_FRONT = new Color(238f / 255f, 238f / 255f, 238f / 255f, 1);
		private static final Color WHITE_BACK = new Color(135f / 255f, 135f / 255f, 135f / 255f, 1);

		private static final NotificationStyle DEFAULT_CREDITS = new NotificationStyle("notification-credits-icon", Color.WHITE, GREEN_FRONT, GREEN_BACK);
		private static final NotificationStyle DEFAULT_WARNING = new NotificationStyle("notification-warning-icon", Color.WHITE, ORANGE_FRONT, ORANGE_BACK);
		private static final NotificationStyle DEFAULT_INFO = new NotificationStyle("notification-info-icon", Color.WHITE, WHITE_FRONT, WHITE_BACK);

		/**
		 * Until replaced, these point at the shared static default objects, so setting a field on
		 * one of them changes that default for every instance.
		 */
		public NotificationStyle credits = DEFAULT_CREDITS;
		public NotificationStyle warning = DEFAULT_WARNING;
		public NotificationStyle info = DEFAULT_INFO;

		/**
		 * Copies each null field of style from defaultStyle, in place, and leaves set fields
		 * alone; style must not be null because its fields are read directly.
		 */
		private void fixStyle(NotificationStyle style, NotificationStyle defaultStyle) {
			if (style.iconDrawable == null) {
				style.iconDrawable = defaultStyle.iconDrawable;
			}

			if (style.iconColor == null) {
				style.iconColor = defaultStyle.iconColor;
			}

			if (style.frontColor == null) {
				style.frontColor = defaultStyle.frontColor;
			}

			if (style.backColor == null) {
				style.backColor = defaultStyle.backColor;
			}
		}

		/**
		 * credits, warning and info must each be non-null here, since fixStyle reads their fields.
		 */
		protected void validate() {
			fixStyle(credits, DEFAULT_CREDITS);
			fixStyle(warning, DEFAULT_WARNING);
			fixStyle(info, DEFAULT_INFO);
		}
		
	}
}
