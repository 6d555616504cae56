/*
 * Hosts the libGDX game on Android and ties it to the Doodle platform, the billing Store and
 * Flurry analytics across the activity lifecycle. The static _instance exposes the live activity,
 * so purchase callbacks can change gold and adFree. The screen-on helpers use the thread id
 * recorded in onCreate to move window flag changes onto the UI thread, so onCreate must run before
 * setScreenOn.
 */
package com.solvavia.drgrannyjump;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.doodlemobile.screen.GameScreen;
import com.flurry.android.FlurryAgent;

public class Doodle2DActivity extends AndroidApplication {
    public final Handler billHandler;
    private long uiThreadId;
    public static Doodle2DActivity _instance;
    
    // IAP  param
    private static final String[] SKU_ID = {
        "sku_199", "sku_499", "sku_999",
        "sku_1999", "sku_4999", "sku_9999"
    };
    /**
     * Matches SKU_ID by index: the product at SKU_ID[i] grants SKU_NUM[i] gold, so sku_499 grants
     * 50.
     */
    private static final int[] SKU_NUM = {
        20, 50, 100,
        200, 500, 1000
    };
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * The first pack leaves adFree as it is, and every larger pack also turns adFree on.
     */
    private Goods[] goodsArray = {  
            new HintGoods(this, SKU_ID[0], SKU_NUM[0], false),
            new HintGoods(this, SKU_ID[1], SKU_NUM[1], true),
            new HintGoods(this, SKU_ID[2], SKU_NUM[2], true),
            new HintGoods(this, SKU_ID[3], SKU_NUM[3], true),
            new HintGoods(this, SKU_ID[4], SKU_NUM[4], true),
            new HintGoods(this, SKU_ID[5], SKU_NUM[5], true)
    };
    /**
     * Field initialisers run in textual order, so the key and goodsArray are already set when this
     * Store is built, and the constructor can then read its billing handler.
     */
    private Store store = new Store(base64EncodedPublicKey, goodsArray);
    
    // Flurry
    private static String FLURRY_ID;
    
    public Doodle2DActivity() {
        billHandler = store.getBillingHandler();
    }
    
    public int gold;
    public boolean adFree;
    boolean isScreenOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Taken here because onCreate runs on the UI thread; isUIThread compares against it, and
        // before this line the stored id is still 0.
        uiThreadId = Thread.currentThread().getId();
        
        // FLURRY_ID is static and set only here, so onStart, which follows onCreate, reads the
        // resource value.
        FLURRY_ID = getResources().getString(R.string.flurryId);
        
        _instance = this;
        
        Platform.onCreate(this, true);
        store.onCreate(this);
        
        Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

            @Override
            public void onServerTimeRecived(long servertime) {
            }
            
        });
        
        Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
            @Override
            public void onFullSCreenClosed() {

            }
            
        });
    }
    
    public boolean isUIThread() {
        return Thread.currentThread().getId() == uiThreadId;
    }
    
    /**
     * On the UI thread the flag is applied at once; from any other thread the same change is
     * posted with runOnUiThread, so the caller returns before it takes effect.
     */
    public void setScreenOn(final boolean screenOn) {
        if (isUIThread())
            doSetScreenOn(screenOn);
        else 
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSetScreenOn(screenOn);
            }
        });
    }
    
    private void doSetScreenOn(boolean screenOn) {
        if (screenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Written only after the window flag has changed, so it reflects the last applied state,
        // not a request still queued from another thread.
        isScreenOn = screenOn;
    }
    
    public boolean isScreenOn() {
        return isScreenOn;
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, FLURRY_ID);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Platform.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Platform.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the Flurry session opened in onStart.
        FlurryAgent.onEndSession(this);
        Platform.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();
        store.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Publishes window focus through the static GameScreen.hasFocus, where the game screen can
        // read it.
        GameScreen.hasFocus = hasFocus;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store gets the first chance at the result, and only results it does not report as
        // handled reach the superclass.
        if (!store.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
    
}
