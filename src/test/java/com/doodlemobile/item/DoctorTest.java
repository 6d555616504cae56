/*
 * Drives Doctor.checkCollide against a one-obstacle Array built by one(), with every tile on the
 * 118 ground line and a height count of 1. Tests then read isDead, deadType, canJump, velocity and
 * y. fallOnto() sets up a landing by placing the doctor 2 above the tile's top and falling at
 * -600. JUnit makes a new instance for each test, so every test starts with a fresh doctor.
 */
package com.doodlemobile.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/** How the doctor lands on and dies from obstacles. */
public class DoctorTest {
    /**
     * One frame at 60 frames per second, passed as the step to checkCollide and act.
     */
    static final float DELTA = 1 / 60f;
    /**
     * The array holds one null region, so the doctor is built with no art.
     */
    final Doctor doctor = new Doctor(new TextureRegion[1]);

    Array<Obstacle> one(int index, float x) {
        Obstacle o = new Obstacle();
        // The index chooses the tile's type and size, the same mapping ObstacleTest checks.
        o.init(index, null, x, 118, 1);
        Array<Obstacle> array = new Array<Obstacle>();
        array.add(o);
        return array;
    }

    /** Places the doctor just above the top, falling onto it. */
    void fallOnto(Obstacle o) {
        doctor.setY(o.getTop() + 2);
        doctor.velocity = -600;
    }

    @Test
    public void landsOnASafeTileAndStands() {
        Array<Obstacle> obstacles = one(5, 190);
        Obstacle o = obstacles.first();
        // Index 5 starts with type -1, so the test forces it safe before landing.
        o.type = o.safe;
        fallOnto(o);
        doctor.checkCollide(obstacles, DELTA);
        assertFalse(doctor.isDead);
        assertEquals(o.getTop(), doctor.getY(), 0.001f);
        assertTrue(doctor.canJump());
        assertEquals(0, doctor.velocity, 0.001f);
    }

    @Test
    public void anUnknownTileTurnsSafeWhenLandedOnAndNeverKillsFromTheSideAgain() {
        Array<Obstacle> obstacles = one(7, 190);
        Obstacle o = obstacles.first();
        fallOnto(o);
        doctor.checkCollide(obstacles, DELTA);
        // Index 7 also starts at -1, and landing on it turns it safe.
        assertEquals(o.safe, o.type);
        assertTrue(doctor.canJump());
        doctor.reset();
        o.setX(220);
        // Moving the tile to 220 puts it where a frontal hit kills (see the frontal test), yet a
        // safe tile no longer does.
        doctor.checkCollide(obstacles, DELTA);
        assertFalse(doctor.isDead);
    }

    @Test
    public void landingOnADangerousTopKills() {
        // Index 1 kills with deadType 0 on landing, while index 9 kills with deadType 1.
        Array<Obstacle> obstacles = one(1, 190);
        fallOnto(obstacles.first());
        doctor.checkCollide(obstacles, DELTA);
        assertTrue(doctor.isDead);
        assertEquals(0, doctor.deadType);
        assertFalse(doctor.canJump());

        Doctor other = new Doctor(new TextureRegion[1]);
        Array<Obstacle> high = one(9, 190);
        other.setY(high.first().getTop() + 2);
        other.velocity = -600;
        other.checkCollide(high, DELTA);
        assertTrue(other.isDead);
        assertEquals(1, other.deadType);
    }

    @Test
    public void aDangerousTopOutsideTheSpikeDoesNotKill() {
        // Only the spike's triangle counts: a body over its right slope, still clear of it, lives.
        Array<Obstacle> obstacles = one(1, 170);
        fallOnto(obstacles.first());
        doctor.checkCollide(obstacles, DELTA);
        assertFalse(doctor.isDead);
    }

    @Test
    public void aFrontalHitKillsButAnObstacleBehindDoesNot() {
        // Index 5 at 220 hits the doctor's front and kills with deadType 1. Index 4 at 180 lies
        // behind and is harmless, but at 210 it kills with deadType 0.
        Array<Obstacle> ahead = one(5, 220);
        doctor.checkCollide(ahead, DELTA);
        assertTrue(doctor.isDead);
        assertEquals(1, doctor.deadType);

        Doctor other = new Doctor(new TextureRegion[1]);
        other.checkCollide(one(4, 180), DELTA);
        assertFalse(other.isDead);
        Doctor third = new Doctor(new TextureRegion[1]);
        third.checkCollide(one(4, 210), DELTA);
        assertTrue(third.isDead);
        assertEquals(0, third.deadType);
    }

    @Test
    public void walkingOffATileFallsAndTheGroundStopsTheFall() {
        // 158 is 118 + 40, the top of a 40-high tile. With no obstacles under it, the doctor loses
        // canJump, and 60 frames of act bring it down to START_Y, where it can jump again.
        doctor.setY(158);
        doctor.setCanJump();
        doctor.checkCollide(new Array<Obstacle>(), DELTA);
        assertFalse(doctor.canJump());
        for (int i = 0; i < 60; i++)
            doctor.act(DELTA);
        assertEquals(doctor.START_Y, doctor.getY(), 0.001f);
        assertTrue(doctor.canJump());
    }
}
