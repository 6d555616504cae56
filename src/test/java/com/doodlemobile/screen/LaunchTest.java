/*
 * Launches the app under Robolectric through AndroidHost and polls GameScreen's static stageStatu
 * until the menu is reached. The first launch plays the comic (STAGE_MANHUA). A second launch in
 * the same test goes through STAGE_LOADING instead, because the saved "first" flag outlives
 * host.stop(). Reaching the menu means the screen's multiplexer is Gdx's input processor and holds
 * mainStage.
 */
package com.doodlemobile.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.solvavia.drgrannyjump.AndroidHost;
import com.solvavia.drgrannyjump.MyGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    final AndroidHost host = new AndroidHost();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * MyGame.myGame is static, so after each launch it holds the screen that launch made.
     */
    GameScreen screen() {
        return (GameScreen) MyGame.myGame.getScreen();
    }

    @Test
    public void firstLaunchPlaysTheComicThenShowsTheMenu() {
        host.launch();
        assertEquals(GameScreen.STAGE_MANHUA, GameScreen.stageStatu);
        // The flag is already cleared while the comic is still playing, which is why the second
        // test's relaunch takes the loading path.
        assertFalse(GameScreen.pref.getBoolean("first", true));
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_MAIN, 15000));
        assertSame(screen().inputMultiplexer, Gdx.input.getInputProcessor());
        assertTrue(screen().inputMultiplexer.getProcessors().contains(screen().mainStage, true));
    }

    @Test
    public void laterLaunchShowsTheLoadingScreenThenTheMenu() {
        host.launch();
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_MAIN, 10000));
        host.stop();
        host.launch();
        assertEquals(GameScreen.STAGE_LOADING, GameScreen.stageStatu);
        host.run(5000);
        // After 5000 of running the loading screen is still up. The menu follows within 8000 more.
        assertEquals(GameScreen.STAGE_LOADING, GameScreen.stageStatu);
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_MAIN, 8000));
        assertTrue(screen().inputMultiplexer.getProcessors().contains(screen().mainStage, true));
    }
}
