package com.jalbevio.commons.billing;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.account.AuthenticationData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Asks the player for a coupon code and has the server redeem it. A redeemed coupon goes to the
 * app's callback; an unknown code shows "notification.coupon.invalid".
 */
public final class CouponManager {

	private static CouponManager instance;

	private Callback1<Coupon> callback;

	private CouponManager() {
	}

	public static CouponManager getInstance() {
		if (instance == null) {
			instance = new CouponManager();
		}
		return instance;
	}

	public void setCallback(Callback1<Coupon> callback) {
		this.callback = callback;
	}

	/**
	 * onDone runs when the player cancels or the server has answered.
	 */
	public void redeemCoupon(Runnable onDone) {
		boolean german = Localization.getInstance().getLanguage() == Language.DE;
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void input(String text) {
				Gdx.app.postRunnable(() -> redeemCoupon(text.trim(), onDone));
			}

			@Override
			public void canceled() {
				Gdx.app.postRunnable(onDone);
			}
		}, german ? "Gutschein" : "Coupon", "", "Code");
	}

	/**
	 * Redeems the code at once, without asking.
	 */
	public void redeemCoupon(String code, Runnable onDone) {
		Map<String, Object> body = new HashMap<>();
		body.put("code", code);
		body.put("userId", AuthenticationData.getInstance().getUserId());
		FirebaseCloudFunctions.getInstance().postFunction("redeemCoupon", body, Coupon.class, (coupon, response, error) -> {
			if (coupon != null && coupon.getType() != null) {
				if (callback != null) {
					callback.invoke(coupon);
				}
			} else {
				NotificationUtils.showNotification(AppNotification.NotificationType.Warning, Localization.getInstance().get("notification.coupon.invalid"));
			}
			if (onDone != null) {
				onDone.run();
			}
		});
	}
}
