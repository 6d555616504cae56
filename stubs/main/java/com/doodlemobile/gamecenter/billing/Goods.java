/*
 * Stand-in for the goods type of the maker's billing SDK, which cannot be had here: one item the
 * store sells, named by its SKU, told when a purchase of it has completed.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
    public final String sku;

    public Goods(String sku) {
        this.sku = sku;
    }

    public abstract void onPurchaseSuccess();
}
