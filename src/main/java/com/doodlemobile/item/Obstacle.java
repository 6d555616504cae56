/*
 * Pooled obstacle actor that init configures from an index, setting its kind, height and vertical
 * offset. Every instance scrolls left at the shared static speed and is drawn only while its x is
 * below 801. Doctor reads type and calls handleCollide for a triangle overlap test.
 */
package com.doodlemobile.item;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class Obstacle extends Actor implements Pool.Poolable {
	String TAG = "Obstacle";
	public TextureRegion region;
	public static float speed;
	int index;
	public int type;
	public final int dangerous = 0;
	public final int unKnown = -1;
	public final int safe = 1;
	public TextureRegion lian, lian2;
	public float heightSize = 1;
	/**
	 * Only entries 0 and 1 are read, so width is 40 and height is 40 times heightSize, e.g.
	 * heightNumber 2 gives 80 and index 2 gives 20.
	 */
	float[] size = { 40, 40, 40, 24, 40, 50, 40, 80, 40, 120 };
	Polygon polygon;
	float[] vertices = new float[6];

	public Obstacle() {
		polygon = new Polygon();
	}

	public void init(int index, TextureRegion region, float x, float y,
			int heightNumber) {
		// Indices 5, 7, 8 and above 9 start unknown; 0 to 4, 6 and 9 start dangerous.
		if (index > 4 && index != 9 && index != 6) {
			type = unKnown;
		} else {
			type = dangerous;
		}
		this.index = index;
		this.region = region;
		if (index == 2 || index == 3) {
			heightSize = 0.5f;
		} else if (index == 7 || index == 8) {
			heightSize = 0.45f;
		} else if (index == 9) {
			heightSize = 0.9f;
		} else {
			heightSize = heightNumber;
		}
		setSize(size[0], heightSize * size[1]);
		setPosition(x, y);
		if (index == 3) {
			translate(0, 20);
		} else if (index == 8) {
			translate(0, 22);
		}
	}

	void move(float delta) {
		translate(-delta * speed, 0);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		move(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		if (getX() < 800 + 1) {
			batch.draw(region, getX(), getY(), 0, 0, getWidth(), getHeight(),
					1, 1, 0);
			// Index 10 stacks two extra regions above itself, each as tall as the obstacle.
			if (index == 10) {
				batch.draw(lian, getX() + 14, getY() + getHeight(), 0, 0,
						lian.getRegionWidth(), getHeight(), 1, 1, 0);
				batch.draw(lian2, getX() + 14, getY() + getHeight() * 2, 0, 0,
						lian2.getRegionWidth(), getHeight(), 1, 1, 0);
			}
		}
	}

	@Override
	public void reset() {
	}

	boolean handleCollide(Polygon p) {
		boolean isCollide = false;
		if (polygon != null) {
			// The triangle's base runs from x+3 to right-2 at the bottom, with its apex at x+22, 3
			// below the top; it is tested against the character's polygon by convex overlap.
			vertices[0] = getX() + 3;
			vertices[1] = getY();
			vertices[2] = getX() + 22;
			vertices[3] = getTop() - 3;
			vertices[4] = getRight() - 2;
			vertices[5] = getY();
			polygon.setVertices(vertices);
			isCollide = Intersector.overlapConvexPolygons(polygon, p);
		}
		return isCollide;
	}
}
