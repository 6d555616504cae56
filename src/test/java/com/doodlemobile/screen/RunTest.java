/*
 * Each test starts at the menu and taps Play at 400,215. With no further input, the doctor runs
 * until it dies on map 1's first spike. Death leads to STAGE_OVER and the revive panel, whose
 * reviveTime counts 3, 2, 1. From there, taps on revive (490,194), skip (310,194), retry
 * (500,190), menu (300,190) and the shop close (591,350) are checked against GameScreen fields,
 * saved prefs, logged lines and started intents. The helper playUntilTheRevivePanel() is the
 * shared start.
 */
package com.doodlemobile.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.solvavia.drgrannyjump.AndroidHost;
import com.solvavia.drgrannyjump.Doodle2DActivity;
import com.solvavia.drgrannyjump.MyGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A run and its end, played by taps and the back key from the menu. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    final AndroidHost host = new AndroidHost();
    GameScreen screen;

    @Before
    public void toTheMenu() {
        host.launch();
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_MAIN, 10000));
        screen = (GameScreen) MyGame.myGame.getScreen();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Play from the menu; the doctor runs into map 1's first spike and the revive panel opens. */
    void playUntilTheRevivePanel() {
        host.tap(400, 215);
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_GAME, 3000));
        assertTrue(host.runUntil(() -> screen.doctor.isDead, 15000));
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_OVER, 8000));
        assertTrue(host.runUntil(() -> screen.isReviveShow && screen.reviveTime.n == 3, 3000));
    }

    @Test
    public void aRunScoresSpawnsJumpsAndEndsInTheRevivePanel() {
        host.tap(400, 215);
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_GAME, 3000));
        assertTrue(screen.distanceNumberRender.isVisible());
        assertTrue(screen.music.isPlaying());
        assertFalse(screen.musicMain.isPlaying());
        assertTrue(host.runUntil(() -> screen.obstacles.size > 0, 3000));
        assertEquals(0, screen.currentMapIndex);
        // A tap during the run makes the doctor jump at once: its y is above START_Y right after
        // the tap.
        host.tap(400, 300);
        assertTrue(screen.doctor.getY() > screen.doctor.START_Y);
        assertTrue(host.runUntil(() -> screen.doctor.isDead, 15000));
        int score = screen.distanceNumberRender.n;
        // The score is the total distance divided by 10 and truncated, so 1234.5 shows as 123.
        assertEquals((int) (screen.totalDistance / 10), score);
        assertTrue(score > 0);
        assertTrue(host.runUntil(
                () -> host.logged("FlurryAgent", "event deadType {deadType=0}") > 0, 3000));
        // After death the score stays frozen and the doctor rotates. It then falls below y 0
        // before STAGE_OVER.
        host.run(300);
        assertEquals(score, screen.distanceNumberRender.n);
        assertTrue(screen.doctor.getRotation() != 0);
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_OVER, 8000));
        assertTrue(screen.doctor.getY() < 0);
        assertTrue(host.runUntil(() -> screen.isReviveShow && screen.reviveTime.n == 3, 3000));
        // Each step of the countdown arrives within 4000 of running.
        assertTrue(host.runUntil(() -> screen.reviveTime.n == 2, 4000));
        assertTrue(host.runUntil(() -> screen.reviveTime.n == 1, 4000));
    }

    @Test
    public void reviveWithGoldPaysAndReplaysTheMap() {
        playUntilTheRevivePanel();
        assertEquals(1, screen.reviveLifePriceNumber.n);
        // The first revive costs 1, so gold drops from 3 to 2 and is saved. Play resumes on map 0
        // with the score rolled back to near zero.
        host.tap(490, 194);
        assertEquals(GameScreen.STAGE_GAME, GameScreen.stageStatu);
        assertEquals(2, Doodle2DActivity._instance.gold);
        assertEquals(2, GameScreen.pref.getInteger("gold", -1));
        assertFalse(screen.doctor.isDead);
        assertEquals(0, screen.currentMapIndex);
        assertTrue(screen.distanceNumberRender.n < 30);
        assertTrue(host.runUntil(() -> screen.doctor.isDead, 15000));
    }

    @Test
    public void reviveWithoutGoldOpensTheShopAndClosingItRestartsTheCountdown() {
        // With no gold the revive tap opens the in-game shop instead. The status stays STAGE_OVER
        // and the countdown freezes at 2.
        Doodle2DActivity._instance.gold = 0;
        playUntilTheRevivePanel();
        assertTrue(host.runUntil(() -> screen.reviveTime.n == 2, 4000));
        host.tap(490, 194);
        assertTrue(screen.isGameShopShow);
        assertEquals(GameScreen.STAGE_OVER, GameScreen.stageStatu);
        host.run(1500);
        assertEquals(2, screen.reviveTime.n);
        host.tap(591, 350);
        assertFalse(screen.isGameShopShow);
        assertTrue(screen.isReviveShow);
        // Closing the shop, with its button or with back, restarts the countdown at 3.
        assertEquals(3, screen.reviveTime.n);
        host.tap(490, 194);
        assertTrue(screen.isGameShopShow);
        host.back();
        assertFalse(screen.isGameShopShow);
        assertEquals(3, screen.reviveTime.n);
    }

    @Test
    public void skipShowsTheScoreAndSavesTheBest() {
        // playTime is static, so it is set before the run, and the platform lines checked after
        // the skip come from that run.
        GameScreen.playTime = 2;
        playUntilTheRevivePanel();
        int score = screen.distanceNumberRender.n;
        // Skipping shows the game-over panel with the score equal to the best. That best is saved
        // under "best" and, as the first best, marked as a new record.
        host.tap(310, 194);
        host.run(300);
        assertFalse(screen.isReviveShow);
        assertEquals(score, screen.gameOverScore.n);
        assertEquals(score, screen.gameOverBestScore.n);
        assertEquals(score, GameScreen.pref.getInteger("best", 0));
        assertTrue(screen.newRecord.isVisible());
        assertTrue(screen.inputMultiplexer.getProcessors().contains(screen.gameOverStage, true));
        assertTrue(host.runUntil(() -> host.logged("Platform", "message 5 arg1=14 arg2=12") > 0, 3000));
        assertTrue(host.logged("Platform", "message 9") > 0);
        // Retry starts a new run from score 0 on map 1.
        host.tap(500, 190);
        assertEquals(GameScreen.STAGE_GAME, GameScreen.stageStatu);
        assertEquals(0, screen.currentMapIndex);
        assertTrue(screen.distanceNumberRender.n < 30);
        assertTrue(host.runUntil(() -> screen.doctor.isDead, 15000));
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_OVER, 8000));
        // The countdown's end shows the panel too; the same score is no new record.
        assertTrue(host.runUntil(() -> !screen.isReviveShow, 12000));
        assertFalse(screen.newRecord.isVisible());
        // Leaving to the menu reinstalls the multiplexer with mainStage and clears every obstacle.
        host.tap(300, 190);
        assertTrue(host.runUntil(() -> GameScreen.stageStatu == GameScreen.STAGE_MAIN, 3000));
        assertSame(screen.inputMultiplexer, Gdx.input.getInputProcessor());
        assertTrue(screen.inputMultiplexer.getProcessors().contains(screen.mainStage, true));
        assertEquals(0, screen.obstacles.size);
    }

    @Test
    public void theThirdNewBestShowsTheRatePromptOnce() {
        // The preset makes this run's best the third, so the rate prompt shows and "rate" is saved
        // as true.
        screen.bestScoreTime = 2;
        playUntilTheRevivePanel();
        host.tap(310, 194);
        host.run(300);
        assertTrue(screen.isRateStageShow);
        assertTrue(GameScreen.pref.getBoolean("rate", false));
        host.tap(500, 190);
        assertFalse(screen.isRateStageShow);
        assertTrue(screen.inputMultiplexer.getProcessors().contains(screen.gameOverStage, true));
        // With the prompt closed, the back key on the game-over panel goes straight to the menu.
        host.back();
        assertEquals(GameScreen.STAGE_MAIN, GameScreen.stageStatu);
    }

    @Test
    public void ratingFromThePromptClosesItInTheGameThreadAndOpensTheStorePage() throws Exception {
        screen.bestScoreTime = 2;
        playUntilTheRevivePanel();
        host.tap(310, 194);
        host.run(300);
        assertTrue(screen.isRateStageShow);
        // The main looper is left alone here: the prompt must close without the UI thread.
        host.touch(MotionEvent.ACTION_DOWN, 300, 190);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !screen.inputMultiplexer.getProcessors().contains(screen.gameOverStage, true);)
            Thread.sleep(5);
        assertFalse(screen.isRateStageShow);
        assertTrue(screen.inputMultiplexer.getProcessors().contains(screen.gameOverStage, true));
        host.touch(MotionEvent.ACTION_UP, 300, 190);
        host.run(240);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.solvavia.drgrannyjump", intent.getDataString());
        assertFalse(screen.isRateStageShow);
    }
}
