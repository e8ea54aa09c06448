/*
 * Describes where a teleport starts: a box of x, y and elevation ranges, the id of the destination
 * region, and a free-form params string. ModelRegion stores these in a map keyed by getId, so two
 * sources with the same id leave only the later one.
 */
package com.soltedor.shared.noobfuscation.mapblock;

public class ModelTeleportSource {
	/**
	 * Fields are package-private, so classes in this package can read them without the getters.
	 */
	int id; 
	int xmindepart; 
	int xmaxdepart; 
	int ymindepart;
	int ymaxdepart; 
	int elevationmindepart;
	int elevationmaxdepart;
	int idRegionDest; 
	String params;

	public ModelTeleportSource() {}
	
	/**
	 * Argument order differs from field order: the destination region id comes second, before the
	 * six range bounds, which go x min, x max, y min, y max, elevation min, elevation max.
	 */
	public ModelTeleportSource(int id, int idRegionDest, int xmindepart,
			int xmaxdepart, int ymindepart, int ymaxdepart,
			int elevationmindepart, int elevationmaxdepart, String params) {
		this.id = id; 
		this.xmindepart = xmindepart; 
		this.xmaxdepart = xmaxdepart; 
		this.ymindepart = ymindepart;
		this.ymaxdepart = ymaxdepart;
		this.elevationmindepart = elevationmindepart;
		this.elevationmaxdepart = elevationmaxdepart;
		this.idRegionDest = idRegionDest;
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getXmindepart() {
		return xmindepart;
	}

	public void setXmindepart(int xmindepart) {
		this.xmindepart = xmindepart;
	}

	public int getXmaxdepart() {
		return xmaxdepart;
	}

	public void setXmaxdepart(int xmaxdepart) {
		this.xmaxdepart = xmaxdepart;
	}

	public int getYmindepart() {
		return ymindepart;
	}

	public void setYmindepart(int ymindepart) {
		this.ymindepart = ymindepart;
	}

	public int getYmaxdepart() {
		return ymaxdepart;
	}

	public void setYmaxdepart(int ymaxdepart) {
		this.ymaxdepart = ymaxdepart;
	}

	public int getElevationmindepart() {
		return elevationmindepart;
	}

	public void setElevationmindepart(int elevationmindepart) {
		this.elevationmindepart = elevationmindepart;
	}

	public int getElevationmaxdepart() {
		return elevationmaxdepart;
	}

	public void setElevationmaxdepart(int elevationmaxdepart) {
		this.elevationmaxdepart = elevationmaxdepart;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getIdRegionDest() {
		return idRegionDest;
	}

	public void setIdRegionDest(int idRegionDest) {
		this.idRegionDest = idRegionDest;
	}
}
