/*
 * Mutable holder for an isometric grid cell: its two grid coordinates and its elevation.
 */
package com.soltedor.clientside.render;

public class ClickedCell {
	public int 
	isoX, 
	isoY, 
	elevation;
	
	public ClickedCell(int isoX, int isoY, int elevation) {
		super();
		this.isoX = isoX;
		this.isoY = isoY;
		this.elevation = elevation;
	}	
}
