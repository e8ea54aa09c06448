package com.soltedor.clientside.spriteanim.appearance;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.jalsavel.game.client.animation.impl.CharacterLaunchSpellAction;

/**
 * Contains appearance specific features.
 */
public abstract class Appearance extends Actor implements Disposable {

	/**
	 * Parent model object of the appearance.
	 */
	protected CharacterAnim parent;

	/**
	 * Current position and action to display.
	 */
	protected PositionAnim positionAnim;

	/**
	 * scale of the character with percent handling.
	 */
	protected float percentScaleCharacter;

	/**
	 * Reference to event listener.
	 */
	private IAppearanceEventListener eventListener;

	/**
	 * Is this appearance ready for display or still loading stuff.
	 * 
	 * Simply to let the upper layer that needs to wait before to be able to
	 * display this object.
	 */
	private boolean isReady;

	public CharacterAnim getParentModel() {
		return parent;
	}

	public void setParentModel(CharacterAnim parent) {
		this.parent = parent;
	}

	/**
	 * Constructor, typically used by {@link AppearanceFactory}.
	 * @param model Character to display.
	 * @param percentScaleCharacter The scale to apply to this appearance.
	 * @param eventListener Event listener.
	 */
	public Appearance(CharacterAnim model, float percentScaleCharacter,
			IAppearanceEventListener eventListener) {
		// parent and eventListener are assigned before setPositionAnim because that call is
		// abstract. The subclass override runs inside this constructor, before the subclass's own
		// fields are initialised. model must be non-null, since its position is read here.
		this.parent = model;
		this.eventListener = eventListener;
		// Stays false until notifyAppearanceReadyForDisplay is called by the implementation.
		isReady = false;

		/*
		 * set the pos depending on the model orientation.
		 */
		this.setPositionAnim(model.getPositionAnim());
		
		/*
		 * Set the scale.
		 */
		this.setPercentScaleCharacter(percentScaleCharacter);
	}

	/**
	 * Render the appearance. This method disengage ethe model render into two
	 * specific layers requested by libgdx : Libgdx ModelBatch for a 3D
	 * rendering and a SpriteBatch to render a sprite.
	 * 
	 * A 3D appearance would use libgdx ModelBatch to be render, and a 2D
	 * appearance would use SpriteBatch to be render.
	 * 
	 * @param camera
	 *            Camera currently used to render the world.
	 * @param spriteBatch
	 *            Sprite batch to display sprite.
	 * @param modelBatch
	 *            Model batch to display 3D models.
	 * @param environment
	 *            Global environment used to display world.
	 * @param deltatime
	 *            Delta time concerning the current scene.
	 * @param anchorY
	 *            The Y pivot position of the model.
	 */
	public abstract void render(Camera camera, SpriteBatch spriteBatch,
			ModelBatch modelBatch, Environment environment, float deltatime, float anchorY);

	/**
	 * Called from the Appearance constructor, so implementations must not rely on their own field
	 * initialisers having run.
	 */
	public abstract void setPositionAnim(PositionAnim anim);

	// ACCESSORS
	/**
	 * get the position animation.
	 * @return The current position anim.
	 */
	public PositionAnim getPositionAnim() {
		return this.positionAnim;
	}

	/**
	 * z is dropped; the Actor only holds a 2D position.
	 */
	public void setPosition(float x, float y, float z) {
		setPosition(x, y);
	}

	@Override
	public void act(float deltatime) {
		super.act(deltatime);
	}

	/**
	 * Sets the percentage to display the character.
	 * 
	 * @param percent
	 *            percent display value in float.
	 */
	public void setPercentScaleCharacter(float percent) {
		// Only stores the value. Callers such as AppearanceFactory may call this again after
		// construction to override the scale.
		percentScaleCharacter = percent;
	}
	
	@Override
	public abstract float getWidth();
	
	@Override
	public abstract float getHeight();
	/**
	 * Start animation.
	 */
	public abstract void startAnim(float animspeed);

	/**
	 * Reset the animation.
	 */
	public abstract void resetAnimation();
	
	/*
	 * ANIMATION ACTION (WILL RUN A SPECIFIC ANIM 1 TIME ONLY).
	 */
	/**
	 * Play the physical attack action.
	 * @param time
	 */
	public abstract void playPhysicalAttackAnimation(float time, CharacterLaunchSpellAction.AnimSourceEventListener eventListener);
	/**
	 * Play the magical spell attack action.
	 * @param time
	 */
	public abstract void playMagicalAttackAnimation(float time, CharacterLaunchSpellAction.AnimSourceEventListener eventListener);
	/**
	 * Play the take damage action (the damage enough to notify).
	 * @param time
	 */
	public abstract void playTakeDamageAnimation(float time);
	/**
	 * Play the die action.
	 * @param time
	 */
	public abstract void playDieAnimation(float time);
	
	public abstract float getPivotY();
	
	/**
	 * Builds a preview image of the character.
	 */
	public abstract TextureRegion getCharacterPreview(Camera camera, ModelBatch modelBatch, Environment environment);
	
	/**
	 * Releases resources held by this appearance.
	 */
	@Override
	public void dispose() {
	}
	
	/**
	 * Notify or respond to eventListener that the appearance is now ready for
	 * display.
	 */
	protected void notifyAppearanceReadyForDisplay() {
		// The flag is set before the listener is called, so a listener that checks getIsReady
		// already sees true. A null listener is allowed.
		isReady = true;
		if (eventListener != null) eventListener.onAppearanceReadyForDisplay();
	}
	
	/**
	 * Tells if this object will be ready for display next frames. Useful if this
	 * object is a 3D that needs loading some time. 
	 * @return true if can display, false if not display.
	 */
	public boolean getIsReady() {
		return isReady;
	}
	
	/**
	 * Tells the upper layer if it will be able to show off stuff display on Appearance.
	 * 
	 * Implementation will decide what it is waiting.
	 * @return true if its ready or false if not yet.
	 */
	public boolean getStuffDisplayIsReady() {return true;}
	
	/**
	 * Just in case update views should be applied, this methods can be call to update its views.
	 */
	public void updateView() {}
	
	/**
	 * Update colors of appearance, not implemented yet.
	 * @param hair
	 * @param cloth
	 * @param skin
	 */
	public void updateColors(Color hair, Color cloth, Color skin) {}
}
