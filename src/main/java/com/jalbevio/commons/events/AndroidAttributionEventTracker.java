/*
 * Passes purchase events to two optional tracking SDKs, and does so only with privacy consent. It
 * calls them through reflection, so the app runs without them. Every failure is caught inside
 * trackEvent.
 */
package com.jalbevio.commons.events;

import com.android.billingclient.api.SkuDetails;
import com.jalbevio.commons.privacy.PrivacyManager;

import java.util.Map;

import org.robovm.pods.Log;
import org.robovm.pods.analytics.EventTracking;
import org.robovm.pods.billing.AndroidTransaction;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Transaction;

public final class AndroidAttributionEventTracker implements EventTracking
{
    @Override
    public void trackEvent(final String type, Map<String, ?> params, Map<String, ?> extras)
    {
        try {
            // Other event types are ignored; the type check is case-insensitive.
            if (!PrivacyManager.getInstance().hasConsent() || !type.equalsIgnoreCase("Purchase")) {
                return;
            }
            if (extras == null || !extras.containsKey("transaction")) {
                Log.err("Cannot track Android purchase attribution event without transaction!");
            } else {
                // A value of another type makes this cast throw, which the outer catch prints.
                Transaction transaction = (Transaction) extras.get("transaction");
                if (transaction != null) {
                    Product product = transaction.getProduct();
                    try {
                        // Only a missing class is ignored silently here; other failures are
                        // printed.
                        Class.forName("com.chartboost.sdk.Tracking.CBAnalytics").getDeclaredMethod(
                                "trackInAppGooglePlayPurchaseEvent", String.class, String.class, String.class, String.class, String.class,
                                String.class, String.class
                        ).invoke(null,
                                product.getTitle(), product.getDescription(), String.valueOf(product.getPrice()), product.getCurrencyCode(),
                                product.getIdentifier(), transaction.getReceipt(), transaction.getSignature()
                        );
                    } catch (ClassNotFoundException ignored) {
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    try {
                        // Empty unless an Android transaction has SKU details.
                        String inAppId = "";
                        if (transaction instanceof AndroidTransaction) {
                            SkuDetails details = ((AndroidTransaction) transaction).getSkuDetails();
                            if (details != null) {
                                inAppId = details.getSku();
                            }
                        }

                        // Here a missing class is printed like any other failure.
                        Class.forName("com.tapjoy.Tapjoy").getDeclaredMethod(
                                "trackPurchase", String.class, String.class, String.class, String.class
                        ).invoke(null, inAppId, transaction.getReceipt(), transaction.getSignature(), null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
