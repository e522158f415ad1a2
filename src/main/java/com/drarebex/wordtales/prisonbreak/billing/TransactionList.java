/*
 * Persisted queue of purchases whose verification failed on the network, re-checked on a timer one
 * minute apart. ShopManager adds entries and calls start once the store is set up. Each onVerify
 * pass sends every idle entry to the store, rewards and finishes valid ones, keeps transient
 * failures for the next pass, drops rejected ones with an error notice, and purges entries older
 * than three days. Access is guarded by synchronizing on the list, and each change is written back
 * with storeNow.
 */
package com.drarebex.wordtales.prisonbreak.billing;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.drarebex.wordtales.prisonbreak.localization.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.Transaction;

public final class TransactionList extends Storage<TransactionList> {

    private static final String  TAG                   = "TransactionList";
    /**
     * The int product is 259,200,000 ms, which fits in an int before widening to long.
     */
    private static final long    TRANSACTION_LIFETIME  = 1000 * 60 * 60 * 24 * 3; // 3 days
    private static final long    VERIFY_INTERVAL       = 1000 * 60;               // 1 minute
    private static TransactionList        instance;
    private final List<UnverifiedTransaction> unverifiedTransactions = new ArrayList<>();

    private static class UnverifiedTransaction {

        /**
         * Marks an entry whose verification call is in flight, so later passes do not send it
         * again; it is declared transient.
         */
        transient boolean verifying;
        Transaction transaction;
        long            creationTime = System.currentTimeMillis();

        private UnverifiedTransaction() {
        }
        
        private UnverifiedTransaction(Transaction transaction) {
            this.transaction = transaction;
        }
    }
    
    private void finishTransactionIfNecessary(Transaction transaction) {
        Store store = ShopManager.getInstance().getStore();
        // On Android non-consumable purchases are left unfinished
        if(Gdx.app.getType() == Application.ApplicationType.Android
                && transaction.getProduct().getType() != ProductType.CONSUMABLE) {
            return;
        }
        store.finishTransaction(transaction);
    }
    
    public static TransactionList getInstance() {
        if(null == instance) {
            // Obtained from StorageManager rather than constructed, so this is the stored
            // instance.
            instance = StorageManager.getInstance().get(TransactionList.class);
        }
        return instance;
    }
    
    private void onVerify() {
        synchronized(unverifiedTransactions) {
            // Without consent nothing is verified or purged, but the next pass is still scheduled
            // below.
            if(PrivacyManager.getInstance().hasConsent()) {
                List<UnverifiedTransaction> toRemove = new ArrayList<>();
                int count = unverifiedTransactions.size();
                if(count > 0) {
                    Debug.log(TAG, "Trying to verify %d unverified transactions...", count);
                }
                Store store = ShopManager.getInstance().getStore();
                for(UnverifiedTransaction unverified : unverifiedTransactions) {
                    // Entries already awaiting a result are skipped here but still checked for
                    // expiry below.
                    if(!unverified.verifying) {
                        unverified.verifying = true;
                        store.verifyTransaction(unverified.transaction, (transaction, valid, error) -> {
                            // For a valid result the reward is granted first, then the entry is
                            // removed and stored, then the transaction is finished.
                            if(valid) {
                                ShopManager.getInstance().rewardPurchase(transaction);
                                removeUnverifiedTransaction(unverified);
                                finishTransactionIfNecessary(transaction);
                            } else {
                                // Transient errors keep the transaction for the next attempt
                                if(error == null || (error.getErrorType() == BillingError.ErrorType.NETWORK
                                        || error.getErrorType() == BillingError.ErrorType.PRODUCTS_NOT_REQUESTED
                                        || error.getErrorType() == BillingError.ErrorType.UNAVAILABLE
                                        || error.getErrorType() == BillingError.ErrorType.DISCONNECT)) {
                                    unverified.verifying = false;
                                } else {
                                    removeUnverifiedTransaction(unverified);
                                    String text = L.loc("notification.shop.purchase.error");
                                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning,
                                            text, () -> {
                                                ShopManager.writePurchaseFailedMail(transaction, error);
                                             }, 7f);
                                }
                            }
                        });
                    }
                    // Expiry applies even to entries still verifying; an entry created at time t
                    // is dropped on the first pass at or after t + 259,200,000 ms.
                    if(System.currentTimeMillis() >= unverified.creationTime + TRANSACTION_LIFETIME) {
                        toRemove.add(unverified);
                    }
                }
                // Expired entries are removed after the loop, so the list is not changed while it
                // is being iterated.
                if(toRemove.size() > 0) {
                    unverifiedTransactions.removeAll(toRemove);
                    storeNow();
                }
            }
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel(); // its thread ends after this pass, which schedules the next
                    onVerify();
                }
            }, VERIFY_INTERVAL);
        }
    }
        
    private void removeUnverifiedTransaction(UnverifiedTransaction toRemove) {
        synchronized(unverifiedTransactions) {
            unverifiedTransactions.remove(toRemove);
            storeNow();
        }
    }
    
    /**
     * The first pass runs after VERIFY_INTERVAL; each call starts its own chain of passes, so two
     * calls would run two chains.
     */
    public static void start() {
        Debug.log(TAG, "Starting transaction verifying service with %d unverified transactions...",
                getInstance().unverifiedTransactions.size());
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel(); // its thread ends after this pass, which schedules the next
                TransactionList.getInstance().onVerify();
            }
        }, VERIFY_INTERVAL);
    }
    
    public void addUnverifiedTransaction(Transaction transaction) {
        synchronized(unverifiedTransactions) {
            for(UnverifiedTransaction unverified : unverifiedTransactions) {
                // Matching by identifier or equals means a transaction added again after another
                // network error is not queued twice.
                if(unverified.transaction.getIdentifier().equals(transaction.getIdentifier())
                        || unverified.transaction.equals(transaction)) {
                    return;
                }
            }
            unverifiedTransactions.add(new UnverifiedTransaction(transaction));
            storeNow();
        }
    }
}
