/*
 * Holds a tile's id, climb and offsets, and every setter raises a modified flag. The constructor
 * and resetModifiedFlag clear that flag, so isModified tells whether any value was set since the
 * last reset.
 */
package com.soltedor.shared.tile;

public class ModelTile
{

	protected int id;

	protected int climb;

	protected int leftOffset;

	protected int upOffset;

	public int getClimb()
	{
		return climb;
	}

	public void setClimb(int climb)
	{
		this.climb = climb;
		this.setModifiedFlag();
	}

	/**
	 * This flag is not saved or compared anywhere, so setting a value equal to the current one
	 * still counts as a change.
	 */
	private boolean modified;

	public ModelTile()
	{
		this.resetModifiedFlag();
	}

	public int getLeftOffset()
	{
		return leftOffset;
	}

	public void setLeftOffset(int leftOffset)
	{
		this.leftOffset = leftOffset;
		this.setModifiedFlag();
	}

	public int getUpOffset()
	{
		return upOffset;
	}

	public void setUpOffset(int upOffset)
	{
		this.upOffset = upOffset;
		this.setModifiedFlag();
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
		this.setModifiedFlag();
	}

	public boolean isModified()
	{
		return this.modified;
	}

	protected void setModifiedFlag()
	{
		this.modified = true;
	}

	public void resetModifiedFlag()
	{
		this.modified = false;
	}
}
