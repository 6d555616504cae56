/*
 * Stand-in for the maker's billing service, which cannot be had here. Its handler takes the index
 * of the goods as the message's what. It answers unpaid and credits nothing; only a test's own
 * call to setPurchasesComplete(true) makes purchases complete, and then the goods are told.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {
    static final String TAG = "Store";
    private static boolean purchasesComplete;
    private final Goods[] goods;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Goods item = goods[msg.what];
            if (purchasesComplete) {
                Log.i(TAG, "purchase of " + item.sku + " complete");
                item.onPurchaseSuccess();
            } else {
                Log.i(TAG, "purchase of " + item.sku + " not paid");
            }
        }
    };

    public Store(String publicKey, Goods[] goods) {
        this.goods = goods;
    }

    /** For tests alone: lets the purchases that follow complete. */
    public static void setPurchasesComplete(boolean complete) {
        purchasesComplete = complete;
    }

    public Handler getBillingHandler() {
        return handler;
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
