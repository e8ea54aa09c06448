/*
 * Moves a CharacterAnim from a start point to a destination over a fixed duration, interpolating
 * x, y and elevation linearly. begin picks the running animation from the direction of travel,
 * update pushes each interpolated world position, and end snaps the elevation and records the new
 * cell. setPosition must be called before the action starts, because begin reads the end
 * coordinates. Targets that are not CharacterAnim are ignored.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;

public class SpriteMoveAction extends TemporalAction {

	private float startX;
	private float startY;
	private float elevation;
	private float endX;
	private float endY;
	private float elevationDest;
	private boolean withElevationHighestCase;

	private int alignment;

	public SpriteMoveAction(float startX, float startY, float elevation) {
		// Sets a duration of 20, in the same units as the delta passed to act.
		super(20);
		alignment = Align.bottomLeft;
		this.startX = startX;
		this.startY = startY;
		this.elevation = elevation;
		withElevationHighestCase = false;
	}

	protected void begin() {

		if (target instanceof CharacterAnim) {
			CharacterAnim c = (CharacterAnim) target;

			// Keep the higher of the start and destination elevations for the move
			if (withElevationHighestCase) {
				// For example, elevation 2 and destination 3 give 3. When the two are equal, the
				// destination value is used.
				if (elevation > elevationDest) {
					c.setVirtualElevation(elevation);
				} else {
					c.setVirtualElevation(elevationDest);
				}
			}

			// bottom is going away from screen
			// top is going to screen
			if (this.startX > endX && startY > endY) {
				c.setPositionAnim(PositionAnim.RUN_BOTTOM);
			} else if (this.startX < endX && startY < endY) {
				c.setPositionAnim(PositionAnim.RUN_TOP);
			} else if (this.startX < endX && this.startY > endY) {
				c.setPositionAnim(PositionAnim.RUN_RIGHT);
			} else if (this.startX > endX && this.startY < endY) {
				c.setPositionAnim(PositionAnim.RUN_LEFT);
			} else if (this.startX == endX && startY > endY) {
				c.setPositionAnim(PositionAnim.RUN_BOTTOMRIGHT);
			} else if (this.startX > endX && startY == endY) {
				c.setPositionAnim(PositionAnim.RUN_BOTTOMLEFT);
			} else if (this.startX < endX && startY == endY) {
				c.setPositionAnim(PositionAnim.RUN_TOPRIGHT);
			} else if (this.startX == endX && startY < endY) {
				c.setPositionAnim(PositionAnim.RUN_TOPLEFT);
			}
		}
	}

	protected void end() {
		if (target instanceof CharacterAnim) {
			CharacterAnim c = (CharacterAnim) target;
			c.setVirtualElevation(elevationDest);
			// The casts truncate toward zero, so the cell recorded for 3.9 is 3.
			c.updateCurrentCellPos((int) endX, (int) endY, (int)elevationDest);
		}
	}

	@Override
	protected void update(float percent) {

		if (target instanceof CharacterAnim) {
			CharacterAnim tmp = (CharacterAnim) target;
			// With start x 2, end x 6 and percent 0.25, this gives x = 3; y and elevation follow
			// the same formula.
			tmp.setWorldPosition(this.startX + (endX - this.startX) * percent, this.startY + (endY - this.startY) * percent,
					this.elevation + (elevationDest - this.elevation) * percent, withElevationHighestCase);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.scenes.scene2d.Action#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		// The start, end and elevation-mode values are not cleared, so a reused action keeps them
		// until they are set again.
		alignment = Align.bottomLeft;

	}

	public void setPosition(float x, float y, float dest) {
		endX = x;
		endY = y;
		elevationDest = dest;
	}

	public void setWithElevationHighestCase(boolean withElevationHighestCase) {
		this.withElevationHighestCase = withElevationHighestCase;
	}

	public float getX() {
		return endX;
	}

	/**
	 * Changes only the destination; the start point is fixed in the constructor.
	 */
	public void setX(float x) {
		this.endX = x;
	}

	public float getY() {
		return endY;
	}

	public void setY(float y) {
		this.endY = y;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
