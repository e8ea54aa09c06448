/*
 * Describes where a teleport lands: a single x, y and elevation point, plus the id of the source
 * region. ModelRegion keys these by getId as well, so an id shared by two targets keeps only the
 * last one added.
 */
package com.soltedor.shared.noobfuscation.mapblock;

public class ModelTeleportTarget {
	int id;
	int idregionsource;
	int xdestination;
	int ydestination;
	int elevationdestination;

	public ModelTeleportTarget() {}
	
	/**
	 * Arguments follow field order, unlike the ModelTeleportSource constructor.
	 */
	public ModelTeleportTarget(int id, int idregionsource, int xdestination, int ydestination,
			int elevationdestination) {
		this.id = id;
		this.idregionsource = idregionsource;
		this.xdestination = xdestination;
		this.ydestination = ydestination;
		this.elevationdestination = elevationdestination;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getXdestination() {
		return xdestination;
	}
	
	public void setXdestination(int xdestination) {
		this.xdestination = xdestination;
	}
	
	public int getYdestination() {
		return ydestination;
	}
	
	public void setYdestination(int ydestination) {
		this.ydestination = ydestination;
	}
	
	public int getElevationdestination() {
		return elevationdestination;
	}
	
	public void setElevationdestination(int elevationdestination) {
		this.elevationdestination = elevationdestination;
	}

	public int getIdregionsource() {
		return idregionsource;
	}

	public void setIdregionsource(int idregionsource) {
		this.idregionsource = idregionsource;
	}
}
