package com.jalsavel.game.client.hmi.components.GameMenuNotification;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

/**
 * Fenêtre contenant le texte de notification du joueur.
 *
 * A modifier à chaque notification
 */

public class GameMenuNotification extends Group {

	/**
	 * Label affichant la notification
	 */
	private UILabel textLabel;

	/**
	 * Contenu de la notification
	 */
	private String content;
	/**
	 * Constructeur de la fenêtre de notification de l'utilisateur
	 */
	public GameMenuNotification() {

		//Taille de l'image
		this.setWidth(UIImageManager.uiTextureNotificationBackground.getRegionWidth());
		this.setHeight(UIImageManager.uiTextureNotificationBackground.getRegionHeight());

		//Label de notification
		this.content = "";
		this.textLabel = new UILabel(this.content);
		// layout() refreshes the label's preferred size so the centering below uses the size of
		// the current text.
		this.textLabel.getLabel().layout();
		// Centers the label inside the background, lifted 15 units upward in the constructor only.
		this.textLabel.getLabel().setPosition(this.getWidth() / 2 - this.textLabel.getLabel().getPrefWidth() / 2,
				this.getHeight() / 2 - this.textLabel.getLabel().getPrefHeight() / 2 + 15);
		this.addActor(this.textLabel.getLabel());
	}

	/**
	 * Change le contenu de la fenêtre de notification
	 */
	public void setText(String content) {
		this.textLabel.setText(content);
		this.textLabel.getLabel().layout();
		this.textLabel.getLabel().setPosition(this.getWidth() / 2 - this.textLabel.getLabel().getPrefWidth() / 2,
				this.getHeight() / 2 - this.textLabel.getLabel().getPrefHeight() / 2);
	}

	/**
	 * Centered horizontally on the window; the bottom edge sits half the box height above the back
	 * buffer's middle, e.g. buffer 1080 high and box 100 high gives y = 540 + 50 = 590.
	 */
	public void updatePosition() {
		this.setPosition(Gdx.graphics.getWidth() / 2 - this.getWidth() / 2, Gdx.graphics.getBackBufferHeight() / 2 + this.getHeight() / 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// The background is drawn before the children so the label renders on top of it.
		batch.draw(UIImageManager.uiTextureNotificationBackground, this.getX(), this.getY(), this.getWidth(), this.getHeight());

		super.draw(batch, parentAlpha);
	}

}
