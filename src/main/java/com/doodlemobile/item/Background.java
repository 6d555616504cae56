/*
 * Scrolls a layered side-view backdrop while speed is nonzero, wrapping each layer so it repeats.
 * act moves the ground by speed times delta, but moves the back trees, trees and clouds by fixed
 * steps each frame. draw paints sky, clouds, back trees, trees and ground in back-to-front order,
 * and draws nothing while GameScreen reports the loading stage.
 */
package com.doodlemobile.item;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.screen.GameScreen;

public class Background extends Actor {
	TextureRegion bg;
	TextureRegion[] shu;
	TextureRegion[] yun;
	TextureRegion shuBeijing;
	TextureRegion tian;
	public float speed;
	float bX;
	/**
	 * Start x for each tree and cloud; the act loop indexes these by shu.length, so shu can have
	 * at most three entries and yun at least as many as shu.
	 */
	float[] shuX = { 0, 400, 800 };
	float[] yunX = { 100, 600, 1000 };
	float[] yunY = { 320, 350, 400 };
	float shuBeijingX;

	public Background(TextureRegion bg, TextureRegion tian,
			TextureRegion[] shu, TextureRegion[] yun,
			TextureRegion shuBeijing, float speed) {
		super();
		this.bg = bg;
		this.tian = tian;
		this.speed = speed;
		this.shuBeijing = shuBeijing;
		this.yun = yun;
		this.shu = shu;
		shuBeijingX = 0;

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (speed != 0) {
			bX -= speed * delta;
			// bX stays in [-200, 0): the ground tile is 200 wide, so stepping back one tile is
			// seamless, e.g. -210 becomes -10.
			if (bX < -200)
				bX += 200;
			shuBeijingX -=0.55f * 4;
			if (shuBeijingX < -400) {
				shuBeijingX += 400;
			}
			for (int i = 0; i < shu.length; i++) {
				shuX[i] -= 1;
				if (shuX[i] + shu[i].getRegionWidth() < 0) {
					shuX[i] = 800 + 1;
				}
				yunX[i] -= 0.5f * 4;
				if (yunX[i] + yun[i].getRegionWidth() < 0) {
					yunX[i] = 800 + 1;
				}
			}

		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(GameScreen.stageStatu==GameScreen.STAGE_LOADING){
			return;
		}
		batch.draw(tian, 0, 0, 0, 0, 800,
				800, 1, 1, 0);
		for (int i = 0; i < yun.length; i++) {
			batch.draw(yun[i], yunX[i], yunY[i]);
		}
		batch.draw(shuBeijing, shuBeijingX, 118);
		batch.draw(shuBeijing, shuBeijingX + 400, 118);
		batch.draw(shuBeijing, shuBeijingX + 800, 118);
		for (int i = 0; i < shu.length; i++) {
			if (i != 1)
				batch.draw(shu[i], shuX[i], 110);

		}
		// Five 200-wide copies starting at bX always cover x 0 to 800.
		batch.draw(bg, bX, 0);
		batch.draw(bg, bX + 200, 0);
		batch.draw(bg, bX + 400, 0);
		batch.draw(bg, bX + 600, 0);
		batch.draw(bg, bX + 800, 0);

	}
}
