package com.soltedor.shared.mapblock;

/**
 * Plain data holder. Every field is public and mutable, and the constructor only copies its
 * arguments.
 */
public class TemplateInstance {
	public int id;
	public int idTemplate;
	public int idRegion;
	public int x;
	public int y;
	public int elevation;
	/**
	 * @param id
	 * @param idTemplate
	 * @param idRegion
	 * @param x
	 * @param y
	 * @param elevation
	 */
	public TemplateInstance(int id, int idTemplate, int idRegion, int x, int y, int elevation) {
		super();
		this.id = id;
		this.idTemplate = idTemplate;
		this.idRegion = idRegion;
		this.x = x;
		this.y = y;
		this.elevation = elevation;
	}
	
	
}
