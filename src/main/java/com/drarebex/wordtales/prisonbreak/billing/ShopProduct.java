/*
 * Products sold in the shop, each identified by the app's package name plus a fixed suffix. fromId
 * maps a store identifier back to a constant, ignoring case and returning null when nothing
 * matches. Credit rewards are filled in from shop.xml by ShopManager.
 */
package com.drarebex.wordtales.prisonbreak.billing;

import com.jalbevio.commons.AppConfig;

import org.robovm.pods.Util;

public enum ShopProduct {

    Credits1(".credits1"),
    Credits3(".credits3"),
    Credits5(".credits5"),
    Credits10(".credits10"),
    Credits20(".credits20"),
    
    NoAds(".noads"),
    ;

    public static ShopProduct fromId(String id) {
        Util.requireNonNull(id, "id");

        for(ShopProduct product : ShopProduct.values()) {
            if(id.equalsIgnoreCase(product.getIdentifier())) {
                return product;
            }
        }
        return null;
    }

    /**
     * Mutable and shared by every user of the constant; it stays 0 until ShopManager sets it from
     * shop.xml.
     */
    private int       credits;
    private final String id;
    
    private ShopProduct(String id) {
        this.id = id;
    }

    public int getCredits() {
        return credits;
    }

    public String getIdentifier() {
        return AppConfig.getInstance().getPackageName() + id;
    }
    
    protected void setCredits(int credits) {
        this.credits = credits;
    }
}
