package com.jalsavel.game.client.hmi.components.CharacterCreation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The swatch of the character creation screen: a plain rectangle showing the colour chosen for
 * the part being edited (hair, skin or stuff). It starts white, like the gray picker.
 */
public class GameMenuCharacterCreationColor extends Actor {

	private final Pixmap colorPixmap;
	private final Texture texture;

	public GameMenuCharacterCreationColor(int width, int height) {
		setSize(width, height);
		colorPixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		texture = new Texture(colorPixmap);
		changeColor(Color.WHITE);
	}

	/**
	 * Fills the swatch with the given colour.
	 */
	public void changeColor(Color c) {
		colorPixmap.setColor(c);
		colorPixmap.fill();
		// The texture keeps its size and is refilled in place.
		texture.draw(colorPixmap, 0, 0);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(texture, getX(), getY(), getWidth(), getHeight());
	}
}
