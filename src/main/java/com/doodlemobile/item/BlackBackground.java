/*
 * Actor that draws one region stretched to 800 by 480 from the origin, with no movement or
 * per-frame logic.
 */
package com.doodlemobile.item;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BlackBackground extends Actor{
	TextureRegion region;
	
	public BlackBackground(TextureRegion region) {
		super();
		this.region = region;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(region, 0, 0, 0, 0, 800, 480, 1, 1, 0);
	}
	
}
