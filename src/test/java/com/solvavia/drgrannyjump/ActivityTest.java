/*
 * Launches the activity and checks the pieces around the game loop: FlurryHelper events and the
 * session's start and end, setScreenOn from any thread, MyGame.setScreenDelay, and
 * ResourceManager's two atlases. Work that must run on the GL thread is passed to
 * host.onGameThread. Results that lambdas produce are carried out in one-element arrays.
 */
package com.solvavia.drgrannyjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.badlogic.gdx.Screen;
import com.doodlemobile.screen.BaseScreen;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics, keeping the screen on, the delayed screen switch and ResourceManager. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    final AndroidHost host = new AndroidHost();

    @Before
    public void launch() {
        host.launch();
    }

    @After
    public void stop() {
        host.stop();
    }

    boolean flurryLogged(String message) {
        return host.logged("FlurryAgent", message) > 0;
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void theFlurrySessionFollowsStartAndStopAndEventsCarryTheirParameters() {
        // The session opens at launch with the flurryId string resource and logs "end session"
        // only once the host stops.
        assertTrue(flurryLogged("start session " + host.activity.getString(R.string.flurryId)));
        // fl takes the event name, then key and value pairs, up to three pairs here.
        FlurryHelper.fl("over", "level", "3");
        FlurryHelper.fl("revive", "revive", "yes", "gold", "2");
        FlurryHelper.fl("menu", "a", "1", "b", "2", "c", "3");
        assertTrue(flurryLogged("event over " + map("level", "3")));
        assertTrue(flurryLogged("event revive " + map("revive", "yes", "gold", "2")));
        assertTrue(flurryLogged("event menu " + map("a", "1", "b", "2", "c", "3")));
        assertFalse(flurryLogged("end session"));
        host.stop();
        assertTrue(flurryLogged("end session"));
    }

    @Test
    public void setScreenOnSetsTheFlagFromAnyThread() throws InterruptedException {
        Doodle2DActivity activity = host.activity;
        activity.setScreenOn(true);
        assertTrue(activity.isScreenOn());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Thread other = new Thread(() -> activity.setScreenOn(false));
        other.start();
        other.join();
        // The flag set from the other thread is read only after host.run(50), so the change may
        // land on the main looper first.
        host.run(50);
        assertFalse(activity.isScreenOn());
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void setScreenDelaySwitchesAtTheEndOfTheFrame() {
        Screen before = MyGame.myGame.getScreen();
        Screen next = new BaseScreen();
        host.onGameThread(() -> {
            MyGame.myGame.setScreenDelay(next);
            // Within the same game-thread call, the current screen is still the old one. After 100
            // of running, the new screen is current.
            assertSame(before, MyGame.myGame.getScreen());
        });
        host.run(100);
        assertSame(next, MyGame.myGame.getScreen());
    }

    @Test
    public void resourceManagerLoadsBothAtlasesAndFindsTheMenuRegions() {
        ResourceManager manager = ResourceManager.getInstance();
        // Lambdas capture only effectively final locals, so one-element arrays carry values out of
        // the game-thread blocks.
        boolean[] over = new boolean[1];
        float[] progress = new float[1];
        host.onGameThread(() -> {
            manager.loadMainScreen();
            manager.loadGameScreen();
            progress[0] = manager.getLoadingProcess();
        });
        // Progress is 0 right after both atlases are queued. isLoadingOver is polled on the game
        // thread until it is true, by which point progress is 1.
        assertEquals(0, progress[0], 0.001f);
        assertTrue(host.runUntil(() -> {
            host.onGameThread(() -> over[0] = manager.isLoadingOver());
            return over[0];
        }, 5000));
        assertEquals(1, manager.getLoadingProcess(), 0.001f);
        host.onGameThread(() -> {
            // The regions exist only after both init calls on the game thread. The play button
            // region is 200 wide.
            manager.initMainScreen();
            manager.initGameScreen();
        });
        assertNotNull(manager.mainScreenBackground);
        assertNotNull(manager.mainScreenRate);
        assertNotNull(manager.mainScreenMorgame);
        assertEquals(200, manager.mainScreenPlay.getRegionWidth());
    }
}
