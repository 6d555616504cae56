/*
 * Each test reaches the menu in @Before and then acts as a user would: host.tap at screen
 * coordinates and host.back for the back key. It checks GameScreen fields, saved prefs, music
 * state and lines logged under a tag. menuShown() is the settled-menu condition: every main-stage
 * actor is visible apart from the two music toggles, the status is STAGE_MAIN, and the screen's
 * multiplexer is installed and holds mainStage. Store's purchase outcome is static state, so
 * @After puts it back.
 */
package com.doodlemobile.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.gamecenter.billing.Store;
import com.solvavia.drgrannyjump.AndroidHost;
import com.solvavia.drgrannyjump.Doodle2DActivity;
import com.solvavia.drgrannyjump.MyGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu's buttons, the shop, the back key and focus, by taps as a user. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    final AndroidHost host = new AndroidHost();
    GameScreen screen;

    @Before
    public void toTheMenu() {
        host.launch();
        screen = (GameScreen) MyGame.myGame.getScreen();
        assertTrue(host.runUntil(this::menuShown, 10000));
    }

    @After
    public void stop() {
        // Without this reset, a test that turned completed purchases on would leave the next
        // test's purchases paid.
        Store.setPurchasesComplete(false);
        host.stop();
    }

    boolean menuShown() {
        Array<Actor> actors = screen.mainStage.getActors();
        for (int i = 0; i < actors.size; i++)
            if (!actors.get(i).isVisible() && actors.get(i) != screen.musicOff
                    && actors.get(i) != screen.musicOn)
                return false;
        return GameScreen.stageStatu == GameScreen.STAGE_MAIN
                && Gdx.input.getInputProcessor() == screen.inputMultiplexer
                && screen.inputMultiplexer.getProcessors().contains(screen.mainStage, true);
    }

    @Test
    public void theShopAsksTheBillingServiceAndCreditsOnlyCompletedPurchases() {
        // This tap opens the shop and hides the main stage's first actor.
        host.tap(732, 48);
        assertTrue(screen.isShopShow);
        assertFalse(screen.mainStage.getActors().first().isVisible());
        // While purchases are not completed, the buy tap logs one "not paid" line, and gold and
        // its counter stay at the starting 3.
        host.tap(290, 270);
        assertEquals(1, host.logged("Store", "purchase of sku_199 not paid"));
        assertEquals(3, Doodle2DActivity._instance.gold);
        assertEquals(3, screen.shopInMainNumberRender.n);

        Store.setPurchasesComplete(true);
        host.tap(290, 270);
        // Once purchases complete, the same tap adds 20 (3 to 23), and adFree stays false.
        assertEquals(23, Doodle2DActivity._instance.gold);
        assertFalse(Doodle2DActivity._instance.adFree);
        host.tap(400, 160);
        // The tap at 400,160 adds 500 (23 to 523) and turns adFree on. Both values are saved to
        // prefs and shown in the shop counter.
        assertEquals(523, Doodle2DActivity._instance.gold);
        assertTrue(Doodle2DActivity._instance.adFree);
        assertEquals(523, GameScreen.pref.getInteger("gold", 0));
        assertTrue(GameScreen.pref.getBoolean("adfree", false));
        assertEquals(523, screen.shopInMainNumberRender.n);

        // The shop closes either with its close button here or with the back key below, and both
        // bring back the full menu.
        host.tap(591, 350);
        assertFalse(screen.isShopShow);
        assertTrue(menuShown());
        host.tap(732, 48);
        assertTrue(screen.isShopShow);
        host.back();
        assertFalse(screen.isShopShow);
        assertTrue(menuShown());
    }

    @Test
    public void theMusicSwitchStopsAndStartsTheTrackAndHoldsAtTheNextLaunch() {
        assertTrue(screen.musicMain.isPlaying());
        // Each tap at 620,48 flips the music. Turning it off stops both tracks and saves "music"
        // as false.
        host.tap(620, 48);
        assertFalse(screen.isMusicOn);
        assertFalse(screen.musicMain.isPlaying());
        assertFalse(screen.music.isPlaying());
        assertFalse(GameScreen.pref.getBoolean("music", true));
        assertTrue(screen.musicOff.isVisible());
        host.tap(620, 48);
        assertTrue(screen.isMusicOn);
        assertTrue(screen.musicMain.isPlaying());
        assertTrue(GameScreen.pref.getBoolean("music", false));
        // A third tap leaves music off before the relaunch, so the new screen must read the saved
        // setting.
        host.tap(620, 48);
        host.stop();
        host.launch();
        GameScreen next = (GameScreen) MyGame.myGame.getScreen();
        assertFalse(next.isMusicOn);
        // menuShown() reads the field, so it must point at the relaunched screen.
        screen = next;
        assertTrue(host.runUntil(this::menuShown, 10000));
        assertFalse(next.musicMain.isPlaying());
        assertTrue(next.musicOff.isVisible());
        assertFalse(next.musicOn.isVisible());
    }

    @Test
    public void storyReplaysTheComicThenTheMenuReturns() {
        host.tap(180, 48);
        assertEquals(GameScreen.STAGE_MANHUA, GameScreen.stageStatu);
        // The back key does nothing during the replayed comic, and the menu returns when the comic
        // ends.
        host.back();
        assertEquals(GameScreen.STAGE_MANHUA, GameScreen.stageStatu);
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_MAIN, 12000));
        assertTrue(menuShown());
    }

    @Test
    public void rateOpensTheStorePageOrSaysTheMarketDoesNotWork() {
        host.tap(70, 48);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.solvavia.drgrannyjump", intent.getDataString());
        // From here Robolectric rejects activity starts that no activity resolves, so the second
        // tap takes the failure path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host.tap(70, 48);
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreGamesOnTheMenuAndInTheQuitDialogSendsMessageTwo() {
        host.tap(400, 113);
        assertEquals(1, host.logged("Platform", "message 2 "));
        host.back();
        // The quit dialog's tap at 400,228 logs message 2 again, plus message 16 once, and returns
        // to the menu.
        host.tap(400, 228);
        assertEquals(2, host.logged("Platform", "message 2 "));
        assertEquals(1, host.logged("Platform", "message 16 "));
        assertTrue(menuShown());
    }

    @Test
    public void backOpensTheQuitDialogWhoseButtonsReturnOrExit() {
        // The first back opens the quit dialog with yes at y 200 and its stage in the multiplexer.
        // Tapping 200,228 returns, and two more backs open and close the dialog, each return
        // logging message 16. A final back opens it again, and 600,228 finishes the activity.
        host.back();
        assertEquals(GameScreen.STAGE_QUIT, GameScreen.stageStatu);
        assertEquals(200, screen.yes.getY(), 0.001f);
        assertTrue(screen.inputMultiplexer.getProcessors().contains(screen.quitStage, true));
        host.tap(200, 228);
        assertTrue(menuShown());
        assertEquals(1, host.logged("Platform", "message 16 "));
        host.back();
        host.back();
        assertTrue(menuShown());
        assertEquals(2, host.logged("Platform", "message 16 "));
        host.back();
        assertFalse(host.activity.isFinishing());
        host.tap(600, 228);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void backIsIgnoredWhileLoading() {
        // Relaunching after the @Before launch starts with the loading screen, during which back
        // neither moves on nor finishes the activity.
        host.stop();
        host.launch();
        assertEquals(GameScreen.STAGE_LOADING, GameScreen.stageStatu);
        host.back();
        assertEquals(GameScreen.STAGE_LOADING, GameScreen.stageStatu);
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void pausingWithoutFocusStopsTheTrackAndResumingWithFocusPlaysIt() {
        assertTrue(screen.musicMain.isPlaying());
        host.controller.windowFocusChanged(false);
        host.controller.pause();
        // The GL thread takes the pause in a frame and pauses the game at that frame's end.
        host.run(50);
        assertFalse(screen.musicMain.isPlaying());
        host.controller.windowFocusChanged(true);
        host.controller.resume();
        assertTrue(host.runUntil(() -> screen.musicMain.isPlaying(), 3000));
        // The quit dialog keeps the menu track: pausing stops it, resuming plays it again.
        host.back();
        host.controller.windowFocusChanged(false);
        host.controller.pause();
        host.run(50);
        assertFalse(screen.musicMain.isPlaying());
        host.controller.windowFocusChanged(true);
        host.controller.resume();
        assertTrue(host.runUntil(() -> screen.musicMain.isPlaying(), 3000));
        // The game track stays silent through both pauses; only the menu track resumes.
        assertFalse(screen.music.isPlaying());
    }
}
