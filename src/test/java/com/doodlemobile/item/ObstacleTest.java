/*
 * make() initialises a tile at x 100 on the 118 ground line with a chosen height count. The tests
 * read back the type, width, height and y that init derives from the map index. Indices 1, 2, 3,
 * 4, 6 and 9 give type 0, and 5, 7, 8, 10 and 11 give -1.
 */
package com.doodlemobile.item;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The size, place and type each map tile index gives an obstacle. */
public class ObstacleTest {
    Obstacle make(int index, int heightNumber) {
        Obstacle o = new Obstacle();
        o.init(index, null, 100, 118, heightNumber);
        return o;
    }

    @Test
    public void typesByIndex() {
        for (int index : new int[] {1, 2, 3, 4, 6, 9})
            assertEquals("index " + index, 0, make(index, 1).type);
        for (int index : new int[] {5, 7, 8, 10, 11})
            assertEquals("index " + index, -1, make(index, 1).type);
    }

    @Test
    public void sizesAndPlacesByIndex() {
        // Every tile is 40 wide. Indices 3 and 8 are lifted off the ground line, to 138 and 140.
        float[][] expected = { // index, height, y
                {1, 40, 118}, {2, 20, 118}, {3, 20, 138}, {7, 18, 118}, {8, 18, 140}, {9, 36, 118}};
        for (float[] e : expected) {
            Obstacle o = make((int) e[0], 1);
            assertEquals("width of " + e[0], 40, o.getWidth(), 0.001f);
            assertEquals("height of " + e[0], e[1], o.getHeight(), 0.001f);
            assertEquals("y of " + e[0], e[2], o.getY(), 0.001f);
        }
        // With a height count of 3, index 6 is 120 tall while index 9 stays 36, so only some
        // indices grow with the count.
        assertEquals(120, make(6, 3).getHeight(), 0.001f);
        assertEquals(36, make(9, 3).getHeight(), 0.001f);
    }
}
