/*
 * One purchasable pack; on success it adds its gold increment to the live activity, sets adFree if
 * the pack carries it, and saves both to GameScreen.pref.
 */
package com.solvavia.drgrannyjump;

import android.app.Activity;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.screen.GameScreen;

public class HintGoods extends Goods {
    private Activity mainActivity;
    private int increment;
    private boolean adFree;
    
    public HintGoods(Activity mainActivity, String SKU_ID, int increment, boolean adFree) {
        super(SKU_ID);
        this.mainActivity = mainActivity;
        this.increment = increment;
        this.adFree = adFree;
    }

    @Override
    public final void onPurchaseSuccess() {
        // Relies on Doodle2DActivity._instance, which is set in that activity's onCreate.
        Doodle2DActivity._instance.gold +=  increment;
        GameScreen.pref.putInteger("gold", Doodle2DActivity._instance.gold);
        if (adFree) {
            Doodle2DActivity._instance.adFree = true;
        }
        // Written every time, but a pack without the flag never clears an earlier true; flush then
        // commits both keys.
        GameScreen.pref.putBoolean("adfree", Doodle2DActivity._instance.adFree);
         GameScreen.pref.flush();
    }
    
    
}
