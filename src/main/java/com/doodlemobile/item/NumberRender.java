/*
 * Actor that draws integer n as digit regions, where numbers[d] is the image for digit d, followed
 * by an optional suffix region m.
 */
package com.doodlemobile.item;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NumberRender extends Actor {
	public int n;
	TextureRegion[] numbers;
	TextureRegion m;

	public NumberRender(TextureRegion[] numbers, TextureRegion m, float x, float y) {
		super();
		this.numbers = numbers;
		n = 0;
		setPosition(x, y);
		this.m = m;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (n == 0) {
			batch.draw(numbers[n], getX(), getY());
		} else {
			// draw digits from right to left
			float space = 0;
			int nn = n;
			// The units digit lands at x and each higher digit 20 further left, e.g. 305 draws 5
			// at x, 0 at x-20 and 3 at x-40.
			int digit = n % 10;
			while (nn != 0) {
				batch.draw(numbers[digit], getX() - space, getY());
				space += 20;
				nn /= 10;
				digit = nn % 10;

			}
		}
		// The suffix is drawn 25 right of x.
		if (m != null) {
			batch.draw(m, getX() + 25, getY());
		}
	}
}
