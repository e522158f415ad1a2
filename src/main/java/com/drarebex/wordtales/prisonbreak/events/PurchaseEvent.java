/*
 * Payload for a completed store purchase. It takes the price, currency code, title and identifier
 * from the transaction's product and adds the country code, app version, level and credit balance.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.localization.Localization;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.billing.Transaction;

final class PurchaseEvent {
    public final String countryCode = Localization.getInstance().getCountryCode();
    public final String appVersion = AppConfig.getInstance().getAppVersion();
    /**
     * These annotations log the product fields as itemPrice, currency, itemName and itemId.
     */
    @EventParameterName("itemPrice")
    public final double price;
    @EventParameterName("currency")
    public final String currency;
    @EventParameterName("itemName")
    public final String productName;
    @EventParameterName("itemId")
    public final String productId;

    public final String level;
    public final int remainingCredits;

    /**
     * Marked transient so serializers that honour the keyword skip it; the product data it holds
     * is already copied into the fields above.
     */
    private final transient Transaction transaction;

    /**
     * The transaction and its product must be non-null, since the product is fetched four times
     * without a check; a null throws and no event is built.
     */
    public PurchaseEvent(Transaction transaction) {
        this.transaction = transaction;
        price = transaction.getProduct().getPrice();
        currency = transaction.getProduct().getCurrencyCode();
        productName = transaction.getProduct().getTitle();
        productId = transaction.getProduct().getIdentifier();

        level = Events.getLevelNameForEvents();
        remainingCredits = PlayerStatus.getInstance().getAvailableCredits();
    }
}
