/*
 * Singleton that owns the billing Store. setupStore builds the product catalog from shop.xml and
 * creates the store with PurchaseVerificator as verifier and the inner observer. When setup
 * succeeds it requests product data, restores on Android and starts TransactionList. Purchases and
 * restores each keep one pending completion Runnable, which the observer callbacks run once and
 * clear when the operation ends in success, cancel, pending or error. Successful purchases,
 * whether the store reports them or TransactionList re-verifies them later, go through
 * rewardPurchase, which grants credits or removes ads and shows a notification. Failure notices
 * can be tapped to open a support email with the transaction details.
 */
package com.drarebex.wordtales.prisonbreak.billing;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.SerializationException;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.util.AppUtils;

import java.util.Iterator;
import java.util.List;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.BillingObserver;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.ProductCatalog;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.StoreSetupListener;
import org.robovm.pods.billing.Transaction;

public final class ShopManager extends Manager {

    private static final String          TAG = "ShopManager";
    private static ShopManager           instance;
    private final BillingObserver        observer = new BillingObserver() {
        
        // Shared by both request-failure callbacks: each failure retries while the count is below
        // 20, then resets it to 0 without retrying, and a success also resets it. So the initial
        // failure plus 20 retries run, and the 21st consecutive failure stops the loop.
        private int productRequestRetries;

        @Override
        public void onProductsRequestCancel() {
            Debug.log(TAG, "Products request cancelled!");
            if(productRequestRetries < 20) {
                productRequestRetries++;
                requestProductData();
            } else {
                productRequestRetries = 0;
            }
        }

        @Override
        public void onProductsRequestError(BillingError error) {
            Debug.err(TAG, "Products request failed: " + error);
            // On Android an UNAVAILABLE error shows an update warning instead, with no retry and
            // no change to the retry count.
            if(Gdx.app.getType() == Application.ApplicationType.Android &&
                    error.getErrorType() == BillingError.ErrorType.UNAVAILABLE) {
                String text = "Google Play is outdated! Please update to make purchases.";
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, text);
            } else {
                if(productRequestRetries < 20) {
                    productRequestRetries++;
                    requestProductData();
                } else {
                    productRequestRetries = 0;
                }
            }
        }

        @Override
        public void onProductsRequestSuccess(List<Product> products) {
            Debug.log(TAG, "Products requested: " + products);
            productRequestRetries = 0;
            // The shop dialog is refreshed only if it is open, so newly loaded product data shows
            // without reopening it.
            ThreadUtils.postRunnable(() -> {
                Dialog shopDialog = ShopDialog.get();
                if(null != shopDialog && shopDialog.isShown()) {
                    ShopDialog.update();
                }
            });
        }

        @Override
        public void onPurchaseCancel() {
            Debug.log(TAG, "Purchase cancelled!");
            ThreadUtils.postRunnable(() -> purchaseCompleted());
        }

        @Override
        public void onPurchaseError(Transaction transaction, BillingError error) {
            Debug.err(TAG, "Purchase failed: " + error);
            ThreadUtils.postRunnable(() -> {
                // PRODUCTS_NOT_REQUESTED triggers a fresh product request; the purchase itself is
                // not retried here.
                if(error.getErrorType() == BillingError.ErrorType.PRODUCTS_NOT_REQUESTED) {
                    requestProductData();
                }
                // A network failure with a known transaction queues it, so TransactionList retries
                // verification on its timer and rewards it if valid.
                if(error.getErrorType() == BillingError.ErrorType.NETWORK && null != transaction) {
                    TransactionList.getInstance().addUnverifiedTransaction(transaction);
                }
                // Notifications appear only when AppSkin is set up, but purchaseCompleted at the
                // end runs in every case.
                if(AppSkin.getInstance().isSetup()) {
                    if(transaction != null) {
                        ShopProduct shopProduct = ShopProduct.fromId(
                                transaction.getProduct().getIdentifier());
                        // Already owning NoAds while ads are still on counts as a restore: ads are
                        // removed, success is shown and the error notice is skipped. Any other
                        // already-owned case starts a full restore and still shows the error.
                        if(error.getErrorType() == BillingError.ErrorType.PRODUCT_ALREADY_OWNED) {
                            if(shopProduct == ShopProduct.NoAds && AdManager.getInstance().areAdsOn()) {
                                AdManager.getInstance().removeAds();
                                String text = L.loc("notification.shop.restore.success");
                                NotificationUtils.showNotification(AppNotification.NotificationType.Info, text);
                                purchaseCompleted();
                                return;
                            } else {
                                restoreTransactions(null);
                            }
                        }
                    }
                    String text = L.loc("notification.shop.purchase.error");
                    // Tapping the warning opens a prefilled support email through
                    // writePurchaseFailedMail.
                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning, text, () -> {
                        writePurchaseFailedMail(transaction, error);
                    }, 7f);
                }
                purchaseCompleted();
            });
        }

        @Override
        public void onPurchasePending(Transaction transaction) {
            Debug.log(TAG, "Purchase pending!");
            ThreadUtils.postRunnable(() -> purchaseCompleted());
        }

        @Override
        public void onPurchaseSuccess(Transaction transaction) {
            Debug.log(TAG, "Purchase success!");
            // rewardPurchase posts its own runnable and calls purchaseCompleted itself, so nothing
            // is posted here.
            rewardPurchase(transaction);
        }

        @Override
        public void onRestoreCancel() {
            Debug.log(TAG, "Restore cancelled!");
            ThreadUtils.postRunnable(() -> restoreCompleted());
        }

        @Override
        public void onRestoreError(BillingError error) {
            Debug.err(TAG, "Restore failed: " + error);
            ThreadUtils.postRunnable(() -> {
                String text = L.loc("notification.shop.restore.error");
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, text);
                restoreCompleted();
            });
        }

        @Override
        public void onRestoreSuccess(List<Transaction> transactions) {
            Debug.log(TAG, "Restore success! " + transactions);
            ThreadUtils.postRunnable(() -> {
                // Only NoAds is acted on; restored credit packs grant nothing in this loop.
                for(Transaction transaction : transactions) {
                    ShopProduct product = ShopProduct.fromId(
                            transaction.getProduct().getIdentifier());
                    if(product == ShopProduct.NoAds && AdManager.getInstance().areAdsOn()) {
                        AdManager.getInstance().removeAds();
                        String text = L.loc("notification.shop.restore.success");
                        NotificationUtils.showNotification(AppNotification.NotificationType.Info, text);
                    }
                }
                restoreCompleted();
            });
        }
    };
    /**
     * Single pending callbacks: a new purchase or restore replaces any earlier one not yet run,
     * and purchaseCompleted / restoreCompleted run it once and set it to null.
     */
    private Runnable                     purchaseCompletion;
    private Runnable                     restoreCompletion;
    private Store                        store;
    /**
     * Set only by the setup listener's onSuccess; while false, purchases and restores just run
     * their callback.
     */
    private boolean                      isSetup;

    private ShopManager() {
    }

    public static ShopManager getInstance() {
        if(null == instance) {
            instance = new ShopManager();
        }
        return instance;
    }
    
    private void purchaseCompleted() {
        if(null != purchaseCompletion) {
            purchaseCompletion.run();
            // Cleared after running, so a later store callback for the same flow cannot run the
            // completion a second time.
            purchaseCompletion = null;
        }
    }
    
    private ProductCatalog readProductCatalog(XmlReader.Element shop) {
        ProductCatalog.Builder builder = new ProductCatalog.Builder();
        Iterator iterator = shop.getChildrenByName("product").iterator();
        while(iterator.hasNext()) {
            XmlReader.Element product = (XmlReader.Element) iterator.next();
            String id = product.getAttribute("id");
            builder.newProduct(id);
            builder.setTitle(product.getAttribute("name"));
            // Prices in shop.xml are read as EUR, and consumable defaults to true when the
            // attribute is missing.
            builder.setPrice(product.getFloatAttribute("price"), "EUR");
            builder.setType(product.getBooleanAttribute("consumable", true) ? 
                    ProductType.CONSUMABLE : ProductType.NON_CONSUMABLE);
            
            // Reward credits are stored on the matching enum constant; a product whose id matches
            // no ShopProduct still enters the catalog but carries no credits. E.g. reward="500" on
            // the entry whose id matches Credits5 makes Credits5.getCredits() return 500, and a
            // missing reward gives 0.
            ShopProduct shopProduct = ShopProduct.fromId(id);
            if(null != shopProduct) {
                shopProduct.setCredits(product.getIntAttribute("reward", 0));
            }
        }

        return builder.build();
    }
    
    private void restoreCompleted() {
        if(null != restoreCompletion) {
            restoreCompletion.run();
            restoreCompletion = null;
        }
    }
    
    static void writePurchaseFailedMail(Transaction transaction, BillingError error) {
        String title = AppUtils.getDefaultEmailSubject() + ": Purchase failed!";
        String text;
        // Without a transaction or product the body is just the headline; in both cases any error
        // message is appended on a new line.
        if(transaction != null && transaction.getProduct() != null) {
            text = String.format(
                    "My purchase failed!"
                    + "\n\n\n\n\n"
                    + "==PURCHASE DATA=="
                    + "\nTransaction ID: %s"
                    + "\nProduct ID: %s"
                    + "\nValue: %s"
                    + "\nUser ID: %s",
                    transaction.getIdentifier(), transaction.getProduct().getIdentifier(),
                    transaction.getProduct().getFormattedPrice(),
                    AuthenticationData.getInstance().getUserId());
        } else {
            text = "My purchase failed!";
        }
        if(error != null) {
            text += "\n" + error.getMessage();
        }
        AppUtils.writeEmail("support@shop.example", title, text);
    }
    
    @Override
    public void dispose() {
        // Disposal is skipped when setupStore never ran or the store reports itself unavailable.
        if(null != store && store.isAvailable()) {
            store.dispose();
        }
    }
    
    /**
     * Requires setupStore to have run. A product absent from the catalog throws, and
     * isProductAvailable(ShopProduct) and purchaseProduct(ShopProduct) pass that exception on.
     */
    public Product getProduct(ShopProduct product) throws IllegalArgumentException {
        Product pod = store.getProductCatalog().getProduct(product.getIdentifier());
        if(null == pod) {
            throw new IllegalArgumentException("Product " + product.getIdentifier() + " is not available!");
        }
        return pod;
    }
    
    Store getStore() {
        return store;
    }
    
    public boolean isProductAvailable(ShopProduct product) {
        return isProductAvailable(getProduct(product));
    }
    
    public boolean isSetup() {
        return isSetup;
    }
    
    public void purchaseProduct(ShopProduct product, Runnable callback) {
        purchaseProduct(getProduct(product), callback);
    }
    
    public void requestProductData() {
        // Skipped while a request is in flight, so retries from the observer do not stack up.
        if(!store.isRequestingProductData()) {
            store.requestProductData();
        }
    }
    
    /**
     * Before setup succeeds no restore is attempted, and the callback, if given, runs at once.
     */
    public void restoreTransactions(Runnable callback) {
        if(isSetup) {
            restoreCompletion = callback;
            store.restoreTransactions();
        } else {
            if(callback != null) {
                callback.run();
            }
        }
    }
    
    @Override
    public void resume() {
        // On Android each resume schedules a restore with no callback, after a TimerUtils delay of
        // 20f.
        if(Gdx.app.getType() == Application.ApplicationType.Android) {
            TimerUtils.schedule(() -> {
                restoreTransactions(null);
            }, 20f);
        }
    }
    
    void rewardPurchase(Transaction transaction) {
        ThreadUtils.postRunnable(() -> {
            // Runs for store-reported successes and for transactions re-verified by
            // TransactionList. An unknown identifier gets an UNKNOWN_PRODUCT_IDENTIFIER error
            // notice instead of a reward.
            ShopProduct product = ShopProduct.fromId(transaction.getProduct().getIdentifier());
            if(null != product) {
                Events.purchaseCompleted(transaction);
                AccountData.getInstance().addPurchase();
                
                int credits = product.getCredits();
                // Credits come from the reward attribute in shop.xml; the default of 0 grants
                // nothing.
                if(credits > 0) {
                    PlayerStatus.getInstance().addCredits(credits);
                }
                
                String id;
                if(product == ShopProduct.NoAds) {
                    AdManager.getInstance().removeAds();
                    id = "notification.shop.purchase.removeads.success";
                } else {
                    id = "notification.shop.purchase.credits.success";
                }
                // Both messages get the credit count as argument; for NoAds that is whatever
                // reward shop.xml gave it.
                String text = L.loc(id, Integer.valueOf(product.getCredits()));
                NotificationUtils.showNotification(AppNotification.NotificationType.Credits, text);
            } else {
                BillingError error = new BillingError(BillingError.ErrorType.UNKNOWN_PRODUCT_IDENTIFIER);
                String text = L.loc("notification.shop.purchase.error");
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, text, () -> {
                    writePurchaseFailedMail(transaction, error);
                }, 7f);
            }
            // Runs after both success and unknown product, ending the flow started by
            // purchaseProduct.
            purchaseCompleted();
        });
    }
    
    public void setupStore() {
        // Later calls are ignored once a store exists, even if its setup failed.
        if(store == null) {
            setupStore(Gdx.files.internal("shop.xml"));
        }
    }
        
    public boolean isProductAvailable(Product product) {
        // NoAds availability depends only on the account's premium flag, not on the store's own
        // availability flag.
        if(product.getIdentifier().equals(ShopProduct.NoAds.getIdentifier())) {
            return !AccountData.getInstance().isPremium();
        } else {
            return product.isAvailable();
        }
    }
    
    public void purchaseProduct(Product product, Runnable callback) {
        if(isSetup) {
            // The callback is stored before the purchase starts, so observer callbacks arriving
            // afterwards find it.
            purchaseCompletion = callback;
            store.purchaseProduct(product);
        } else {
            if(callback != null) {
                callback.run();
            }
        }
    }
    
    private void setupStore(FileHandle shop) {
        XmlReader parser = new XmlReader();
        XmlReader.Element xml;
        try {
            xml = parser.parse(shop);
        } catch(SerializationException e) {
            // A malformed shop.xml stops setup with an unchecked exception, and no store is
            // created.
            throw new RuntimeException("Could not read shop.xml", e);
        }

        // Expects a products element whose product children carry id, name, price, consumable and
        // reward attributes.
        ProductCatalog catalog = readProductCatalog(xml.getChildByName("products"));
        
        // Transactions are finished automatically and verified through PurchaseVerificator, and
        // the observer receives every result.
        Store.Builder builder = new Store.Builder()
                .setAutoFinishTransactions(true)
                .setProductCatalog(catalog)
                .setTransactionVerificator(PurchaseVerificator::verifyTransaction, true)
                .addBillingObserver(observer);
        store = builder.build();
        StoreSetupListener listener = new StoreSetupListener() {
            
            @Override
            public void onError(BillingError error) {
                // Failure is only logged: isSetup stays false, so purchases and restores fall back
                // to running their callbacks at once.
                Debug.err(TAG, "Store setup failed: " + error);
            }
            
            @Override
            public void onSuccess() {
                // isSetup must be true before restoreTransactions, which checks it.
                // TransactionList starts only now because its passes verify through this store.
                isSetup = true;
                Debug.log(TAG, "Store correctly setup!");
                requestProductData();
                if(Gdx.app.getType() == Application.ApplicationType.Android) {
                    restoreTransactions(null);
                }
                TransactionList.start();
            }
        };
        store.setup(listener);
    }
}
