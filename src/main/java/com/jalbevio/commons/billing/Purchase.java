/*
 * Snapshot of a completed store transaction: product and transaction details, app and user info,
 * and game-specific data from AppConfig. The public constructor builds all parts in one call.
 * PurchaseReporter turns the final public fields into a Firestore map. The private no-argument
 * constructors leave every field null or zero.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.events.AppInfo;
import com.jalbevio.commons.events.UserInfo;

import java.util.Date;

import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Transaction;

@SuppressWarnings("unused")
public final class Purchase
{
    public static class ProductInfo
    {
        public final String id;
        public final float price;
        public final String currency;

        private ProductInfo()
        {
            id = null;
            price = 0;
            currency = null;
        }

        public ProductInfo(Product product)
        {
            id = product.getIdentifier();
            // Casting the price to float drops digits beyond float precision.
            price = (float) product.getPrice();
            currency = product.getCurrencyCode();
        }
    }

    public static class TransactionInfo
    {
        public final String id;
        public final long date;
        public final String receipt;
        public final String signature;
        public final String token;

        private TransactionInfo()
        {
            id = null;
            date = 0;
            receipt = null;
            signature = null;
            token = null;
        }

        public TransactionInfo(Transaction transaction)
        {
            id = transaction.getIdentifier();
            Date transDate = transaction.getDate();
            // Epoch milliseconds; a missing date becomes 0.
            date = transDate != null ? transDate.getTime() : 0;
            receipt = transaction.getReceipt();
            signature = transaction.getSignature();
            token = transaction.getToken();
        }
    }

    public final ProductInfo product;
    public final TransactionInfo transaction;
    public final AppInfo app;
    public final UserInfo user;
    /**
     * Whatever AppConfig returns for custom game info, of any type.
     */
    public final Object game;

    private Purchase()
    {
        product = null;
        transaction = null;
        app = null;
        user = null;
        game = null;
    }

    public Purchase(Transaction transaction)
    {
        product = new ProductInfo(transaction.getProduct());
        this.transaction = new TransactionInfo(transaction);
        this.app = new AppInfo();
        this.user = new UserInfo();
        this.game = AppConfig.getInstance().getCustomGameInfo();
    }
}
