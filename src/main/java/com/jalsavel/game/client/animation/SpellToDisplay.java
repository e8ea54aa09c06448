package com.jalsavel.game.client.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One frame of a spell animation queued for the next render: the frame, the grid cell (x, y, in
 * cells, possibly fractional) and elevation it is drawn at, a pixel offset from that point and the
 * scale of the frame. Immutable.
 */
public class SpellToDisplay {

	private final TextureRegion frame;
	private final float x;
	private final float y;
	private final float elevation;
	private final int offsetX;
	private final int offsetY;
	private final float scale;

	public SpellToDisplay(TextureRegion frame, float x, float y, float elevation, int offsetX, int offsetY, float scale) {
		this.frame = frame;
		this.x = x;
		this.y = y;
		this.elevation = elevation;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
	}

	public TextureRegion getFrame() {
		return frame;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getElevation() {
		return elevation;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public float getScale() {
		return scale;
	}
}
