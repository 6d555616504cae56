/*
 * Launches the game and inspects GameScreen's map tables and run state directly. Code that changes
 * a run is run on the game thread with host.onGameThread, and each such block starts with
 * restart(). The tests cover how maps are read into ItemData, the revive price and score rollback,
 * and how addObstacles ends one map and picks the next.
 */
package com.doodlemobile.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.item.ItemData;
import com.doodlemobile.item.Obstacle;
import com.solvavia.drgrannyjump.AndroidHost;
import com.solvavia.drgrannyjump.MyGame;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a run rests on, in the launched game: maps, revive price, next map. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final AndroidHost host = new AndroidHost();
    GameScreen screen;

    @Before
    public void launch() {
        host.launch();
        screen = (GameScreen) MyGame.myGame.getScreen();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void readMapMergesStackedSixesAndPlacesTilesOnTheGround() {
        boolean merged = false;
        // Ten maps are checked, and each one's item count must match the size of its list.
        for (int m = 0; m < 10; m++) {
            ArrayList<ItemData> map = screen.mapData[m];
            assertEquals(map.size(), screen.mapItemNumber[m]);
            for (int k = 0; k < map.size(); k++) {
                ItemData d = map.get(k);
                assertEquals(d.i * 40, d.x, 0.001f);
                // Grid column i and row j map to x = 40·i and y = (11 − j)·40 + 118. Row 11 lands
                // on the 118 ground line and row 10 at 158.
                assertEquals((11 - d.j) * 40 + 118, d.y, 0.001f);
                // A 6 with height count 2 stands for two stacked 6s merged into one item. The item
                // after it must not be another 6 in the same column.
                if (d.index == 6 && d.heightNumber == 2) {
                    merged = true;
                    ItemData next = map.get(k + 1);
                    assertTrue(next.i != d.i || next.index != 6);
                }
            }
        }
        assertTrue("the maps hold a stack of two 6s", merged);
        assertEquals(11, screen.mapData[0].get(0).j);
    }

    @Test
    public void theRevivePriceDoublesEveryThirdReviveUpToSixteen() {
        // The price starts at 1 and doubles after every third revive, then stays at 16 from the
        // 13th on. Sixteen revives are checked.
        int[] prices = {1, 1, 1, 2, 2, 2, 4, 4, 4, 8, 8, 8, 16, 16, 16, 16};
        host.onGameThread(() -> {
            screen.restart();
            for (int price : prices) {
                assertEquals(price, screen.revivePrice);
                screen.revive();
            }
            screen.stopMove();
        });
    }

    @Test
    public void reviveRollsTheScoreBackToTheStartOfTheMap() {
        host.onGameThread(() -> {
            screen.restart();
            screen.totalDistance = 5000;
            screen.backDistance = 1200;
            screen.currentItemIndex = 3;
            screen.revive();
            // Revive subtracts backDistance from the total (5000 − 1200 = 3800) and zeroes both
            // distances. It then places one obstacle and leaves currentItemIndex at 1.
            assertEquals(3800, screen.totalDistance, 0.001f);
            assertEquals(0, screen.backDistance, 0.001f);
            assertEquals(0, screen.distance, 0.001f);
            assertEquals(1, screen.currentItemIndex);
            assertEquals(1, screen.obstacles.size);
            screen.stopMove();
        });
    }

    @Test
    public void aMapsLastItemPlacesTheFlagAndTheNextMapIsNeverTheFirstOrTheSame() {
        host.onGameThread(() -> {
            screen.restart();
            screen.stopMove();
            // Pointing at map 0's last item with distance at its x makes addObstacles place that
            // item and show startPoint 400 past it. A second call still stays on map 0.
            screen.currentItemIndex = screen.mapItemNumber[0] - 1;
            screen.distance = screen.mapData[0].get(screen.currentItemIndex).x;
            screen.addObstacles();
            Obstacle last = screen.obstacles.peek();
            assertTrue(screen.startPoint.isVisible());
            assertEquals(last.getX() + 400, screen.startPoint.getX(), 0.001f);
            screen.addObstacles();
            assertEquals(0, screen.currentMapIndex);
            screen.clearObstacles();
            int previous = 0;
            for (int k = 0; k < 500; k++) {
                // Setting the index to the previous map's item count marks that map as used up, so
                // addObstacles must pick a new map. Over 500 rounds it never picks map 0 or the
                // map just used, and it resets the item index and distance to 0.
                screen.currentItemIndex = screen.mapItemNumber[previous];
                screen.addObstacles();
                assertNotEquals(0, screen.currentMapIndex);
                assertNotEquals(previous, screen.currentMapIndex);
                assertEquals(0, screen.currentItemIndex);
                assertEquals(0, screen.distance, 0.001f);
                previous = screen.currentMapIndex;
            }
        });
    }
}
