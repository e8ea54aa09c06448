/*
 * A scene2d temporal action that holds a starting elevation, a destination set through
 * setPosition, and an alignment that defaults to bottom-left. Its update only checks whether the
 * target is a CharacterAnim.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class SpriteElevationAction extends TemporalAction {

	private float elevation;
	private float elevationDest;

	private int alignment;

	/**
	 * The duration is left at the TemporalAction default, and elevationDest stays 0 until
	 * setPosition is called.
	 */
	public SpriteElevationAction(float elevation) {
		alignment = Align.bottomLeft;
		this.elevation = elevation;
	}

	protected void begin() {
	}

	@Override
	protected void update(float percent) {
		if (target instanceof CharacterAnim) {
			CharacterAnim tmp = (CharacterAnim) target;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.scenes.scene2d.Action#reset()
	 */
	@Override
	public void reset() {
		// The alignment is restored because pooled actions are reused after reset.
		super.reset();
		alignment = Align.bottomLeft;

	}

	public void setPosition(float dest) {

		this.elevationDest = dest;
		System.out.println("Elv dest :" + this.elevationDest);
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
