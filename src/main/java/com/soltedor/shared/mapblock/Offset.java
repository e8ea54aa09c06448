/*
 * A plain public-field holder for an x and y offset together with a block id.
 */
package com.soltedor.shared.mapblock;

public class Offset {
	public int offsetX;
	public int offsetY;
	public int newBlockId;
	
	public Offset(int pOffsetX, int pOffsetY, int pNewBlockId) {
		this.offsetX = pOffsetX;
		this.offsetY = pOffsetY;
		this.newBlockId = pNewBlockId;
	}
}
