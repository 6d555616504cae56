/*
 * Player character at fixed x 200 that jumps, falls along y and dies on obstacles. act advances
 * the looping animation and moves y by velocity, applying gravity and stopping at the floor
 * START_Y. checkCollide uses the same delta to predict the next y: it lands the character on safe
 * or unknown tops, tests dangerous tops with polygons and kills it on side hits. isStandOnObstacle
 * links the two, since it gates both jumping and gravity.
 */
package com.doodlemobile.item;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.screen.GameScreen;

public class Doctor extends Actor {
	String TAG = "Doctor";
	final float X = 200;
	public final float START_Y = 118;
	final float JUMP_POWER = 540;
	final float GRAVITY = -38;
	float stateTime;
	Animation animation;
	TextureRegion body;
	public float velocity;
	public boolean isDead;
	public int deadType;
	Polygon polygon = new Polygon();
	float[] vertices = new float[12];
	boolean isStandOnObstacle;
	boolean isCollideWithOther = false;
	public Doctor(TextureRegion[] r) {
		animation = new Animation(0.05f, r);
		body = animation.getKeyFrame(0, true);
		setSize(26, 40);
		// The origin sits 4 below centre; draw rotates about it.
		setOrigin(getWidth() / 2, getHeight() / 2 - 4);
		reset();
	}

	public void jump() {
		velocity = JUMP_POWER;
		isStandOnObstacle = false;
	}

	public boolean canJump() {
		return isStandOnObstacle && !isDead;
	}

	void setCanJump() {
		isStandOnObstacle = true;
		velocity = 0;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
		body = animation.getKeyFrame(stateTime, true);
		fall(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(GameScreen.stageStatu==GameScreen.STAGE_GAME)
		batch.draw(body, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
				getHeight(), 1, 1, getRotation());
	}

	void fall(float delta) {
		if (!isDead) {
			// Standing cancels downward speed so the character does not sink through a top it has
			// landed on.
			if (isStandOnObstacle && velocity < 0) {
				velocity = 0;
			}
			float y = getY() + velocity * delta;
			// Clamped to the floor; gravity of 2280 per second squared applies only while
			// airborne. For example, a jump at 540 from 118 reaches about 127 after 1/60 s, with
			// velocity near 502.
			if (y <= START_Y) {
				y = START_Y;
			} else if (!isStandOnObstacle) {
				velocity += -2280 * delta;
			}
			setY(y);
			if (getY() <= START_Y) {
				isStandOnObstacle = true;
			}
		}
	}

	public void checkCollide(Array<Obstacle> array, float delta) {
		isCollideWithOther = false;
		for (Obstacle o : array) {
			// Only obstacles whose span reaches the window from x 100 to 260 are tested.
			if (o.getX() <= X + 60 && o.getRight() >= X - 100) {
				// landing on top of the obstacle
				if (getRight() >= o.getX() && getX() <= o.getRight()
						&& getY() >= o.getTop()
						&& nextPositionY(delta) <= o.getTop()
						&& getTop() > o.getTop()) {
					switch (o.type) {
					case 0: // dangerous
						// A six-point outline with trimmed corners at the next position, tested
						// against the obstacle's triangle.
						float y = nextPositionY(delta);
						vertices[0] = getX() + 2;
						vertices[1] = y;
						vertices[2] = getX();
						vertices[3] = y + 5;
						vertices[4] = getX();
						vertices[5] = y + getHeight();
						vertices[6] = getRight() - 3;
						vertices[7] = y + getHeight();
						vertices[8] = getRight() - 3;
						vertices[9] = y + 6;
						vertices[10] = getRight() - 4;
						vertices[11] = y;
						polygon.setVertices(vertices);
						isDead = o.handleCollide(polygon);
						if (isDead) {
							// Indices up to 4 give death type 0, higher ones type 1.
							if (o.index <= 4) {
								deadType = 0;
							} else {
								deadType = 1;
							}
						} else {
							isCollideWithOther = false;
						}
						break;
					case 1: // safe
						setY(o.getTop());
						setCanJump();
						isCollideWithOther = true;
						break;
					case -1: // unknown
						setCanJump();
						// An unknown obstacle turns safe on its first landing, so later frames
						// take the safe branch.
						o.type = o.safe;
						setY(o.getTop());
						isCollideWithOther = true;
						break;
					}
				}

				// Safe obstacles are skipped by the side-hit test below.
				if (o.type == o.safe) {
					continue;
				}
				// A side hit needs vertical overlap now or at the predicted y, with the character
				// spanning the obstacle's left edge; the first hit ends the scan.
				if (getY() < o.getTop() && getTop() > o.getY()
						|| (nextPositionY(delta) < o.getTop() && (nextPositionY(delta) + getHeight() > o
								.getY()))) {
					if (getRight() >= o.getX() && getX() <= o.getX()) {
						isDead = true;
						if (o.index <= 4) {
							deadType = 0;
						} else {
							deadType = 1;
						}
						return;
					}
				}
			}
		}
		// Off the floor, standing follows whether a top was landed on this frame, so passing an
		// obstacle's edge lets gravity resume.
		if (getY() != START_Y) {
			isStandOnObstacle = isCollideWithOther;
		}
	}

	float nextPositionY(float delta) {
		return getY() + velocity * delta;
	}

	public void reset() {
		setPosition(X, START_Y);
		setRotation(0);
		isStandOnObstacle = true;
		velocity = 0;
		isDead = false;
	}
}
