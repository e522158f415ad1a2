/*
 * Verification hook handed to the billing store: when RemoteConfig enables verification the
 * transaction goes to TransactionVerificator, otherwise the callback at once reports it valid with
 * no error.
 */
package com.drarebex.wordtales.prisonbreak.billing;

import com.jalbevio.commons.billing.TransactionVerificator;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;

import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

public final class PurchaseVerificator {

    public static void verifyTransaction(Transaction transaction, VerificationCallback callback) {
        if (RemoteConfig.getInstance().shouldVerifyTransactions()) {
            TransactionVerificator.verifyTransaction(transaction, callback);
        } else {
            callback.onResult(transaction, true, null);
        }
    }
}
