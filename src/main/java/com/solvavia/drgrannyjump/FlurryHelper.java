/*
 * Wraps Flurry event logging in overloads that put one to three name/value pairs into a new map
 * and pass it to the map overload. That overload sends to Flurry only when libGDX reports an
 * Android application, and it writes a debug line every time.
 */
package com.solvavia.drgrannyjump;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryHelper {
    public static void fl(String eventName, String paraName, String paraValue) {
        HashMap<String, String>map = new HashMap<String, String>();
        map.clear();
        map.put(paraName, paraValue);
        fl(eventName, map);
    }
    public static void fl(String eventName, String paraName, String paraValue, String paraName2, String paraValue2) {
        HashMap<String, String>map = new HashMap<String, String>();
        map.clear();
        map.put(paraName, paraValue);
        // A repeated parameter name replaces the earlier value, so the event then carries fewer
        // pairs.
        map.put(paraName2, paraValue2);
        fl(eventName, map);
    }
    public static void fl(String eventName, String paraName, String paraValue, String paraName2, String paraValue2,
            String paraName3, String paraValue3) {
        HashMap<String, String>map = new HashMap<String, String>();
        map.clear();
        map.put(paraName, paraValue);
        map.put(paraName2, paraValue2);
        map.put(paraName3, paraValue3);
        fl(eventName, map);
    }
    public static void fl(String eventName, Map<String, String>map) {
        if (Gdx.app.getType() == Application.ApplicationType.Android)
            FlurryAgent.logEvent(eventName, map);
        // Runs on every platform and logs the event name followed by the map's toString, such as
        // level{score=10}.
        Gdx.app.debug(FlurryHelper.class.getSimpleName(), eventName+map.toString());
    }
}
