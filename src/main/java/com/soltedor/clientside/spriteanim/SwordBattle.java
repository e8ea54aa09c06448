/*
 * Actor that draws the battle-fight icon at its stage position, sized to the icon's region. It
 * also stores a battle id, a world manager, world coordinates and an elevation, but draw uses only
 * the actor's own x, y, width and height.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;

public class SwordBattle extends Actor
{
	/**
	 * Integer copies of the starting position, made by truncating toward zero in initialize (12.7
	 * becomes 12, -0.5 becomes 0); setWorldPosition does not update them.
	 */
	protected int currentX, currentY;
	protected int currentElevation;
	protected int idBattle;
	protected float worldX, worldY;
	protected float elevation;
	private TextureRegion reg;

	protected WorldManager world;

	private ZoneCoordinatesToRender zoneToRender;

	public void setMap(WorldManager map)
	{
		this.world = map;
	}

	public SwordBattle(int id, float posX, float posY, float elevation, WorldManager worldManager)
	{
		initialize(id, posX, posY, elevation, worldManager);
	}

	protected void initialize(int id, float posX, float posY, float elevation, WorldManager worldManager)
	{
		idBattle = id;
		world = worldManager;

		worldX = posX;
		worldY = posY;
		this.elevation = elevation;
		currentX = (int)worldX;currentY = (int)worldY;
		currentElevation = (int)elevation;

		// The icon region must already be loaded when an instance is built, since its size is read
		// here.
		this.setWidth(UIImageManager.uiTextureIconBattleFight.getRegionWidth());
		this.setHeight(UIImageManager.uiTextureIconBattleFight.getRegionHeight());
	}

	/**
	 * Teleport the entity to the given World Coord
	 *
	 * @param posX
	 * @param posY
	 * @param elevation
	 */
	public synchronized void setWorldPosition(float posX, float posY, float elevation, boolean withHighestCase)
	{
		// Changes only the stored world coordinates and elevation; the drawn position, which comes
		// from the Actor, stays where it was.
		worldX = posX;
		worldY = posY;

		this.elevation = elevation;
	}

	public void setElevation(float elevation)
	{
		this.elevation = elevation;
	}

	public float getWorldX()
	{
		return worldX;
	}

	public float getWorldY()
	{
		return worldY;
	}

	public float getElevation()
	{
		return elevation;
	}

	public int getIdBattle()
	{
		return this.idBattle;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);

		// Drawn at the Actor's x and y, not at worldX and worldY.
		batch.draw(UIImageManager.uiTextureIconBattleFight, this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}
}
