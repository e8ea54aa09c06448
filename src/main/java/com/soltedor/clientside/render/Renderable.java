/*
 * One entry in the depth-sorted draw list. Each entry holds the grid cell, elevation, layer and
 * the object to draw, either a tile instance or an animation. computeZOrder collapses these into a
 * sort key. The computeAABB overloads fill a screen rectangle and a box in mirrored grid space.
 * The behind, visited and depth fields let a depth-first placement assign draw order.
 */
package com.soltedor.clientside.render;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.spriteanim.SpriteAnim;
import com.soltedor.shared.tile.ModelTile;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;

import java.util.LinkedList;

public class Renderable {

		public float x;
		public float y;
		public float elevation;
		public float height;
		public float layer;

		public float zOrder;
		/**
		 * The key shrinks as x+y grows, so an ascending sort draws far cells first. Elevation and
		 * layer only break ties between cells on the same diagonal. Example: x=10, y=20, elevation
		 * 32, layer 2 gives 65+55+0.0032+0.000002 = 120.003202.
		 */
		public float computeZOrder() { 
			this.zOrder = (75 - x) + (75 - y) + 0.0001f * this.elevation + 0.000001f * this.layer; 
			return this.zOrder; 
		}

		/**
		 * Draw index written by the depth-first placement, counting up from the first placed
		 * entry.
		 */
		public int depth;
		public boolean isUsed;
		public Object toDraw;

		/**
		 * Leaves every field untouched if the tileset view is missing or the tile id is out of
		 * range. The screen rectangle uses the same offsets as RenderTile. The grid box mirrors
		 * coordinates against 75, so cell x=10 spans 64 to 65, and it rises from elevation by the
		 * sprite height minus upOffset minus one tile height.
		 */
		public void computeAABB(float x_pos, float y_pos, ModelTileInstance data){
			// Tile view
			if (TilesetManager.tilesetViews.containsKey(data.getTilesetId())) {
				int size = TilesetManager.tilesetViews.get(data.getTilesetId()).size;
				if (data.getTileId() < size) {
					Sprite s = TilesetManager.tilesetViews.get(data.getTilesetId()).get(data.getTileId());
					ModelTile m = TilesetManager.tilesetModels.get(data.getTilesetId()).getTileData(data.getTileId());

					this.minXScreen = x_pos - m.getLeftOffset();
					this.minYScreen = y_pos + data.getElevation() - m.getUpOffset();
					this.maxXScreen = this.minXScreen + s.getWidth();
					this.maxYScreen = this.minYScreen + s.getHeight();
					Vector3 minSprite = new Vector3(this.minXScreen, this.minYScreen, 0);
					Vector3 maxSprite = new Vector3(this.maxXScreen, this.maxYScreen, 0);
					this.boundingBox = new BoundingBox(minSprite, maxSprite);

					this.height = s.getHeight() - m.getUpOffset() - TilesetManager.tileHeight;

					this.minX = 75 - (this.x+1);
					this.maxX = 75 - this.x ;

					this.minY = 75 - (this.y+1);
					this.maxY = 75 - this.y;

					this.minZ = this.elevation;
					this.maxZ = this.elevation + this.height;
				}
			}
		}

		/**
		 * Centers the rectangle horizontally on x_pos and starts it one actor height above y_pos.
		 * The box height is the full actor height.
		 */
		public void computeAABB(float x_pos, float y_pos, Actor data){
			this.minXScreen = x_pos - data.getWidth() / 2;
			this.minYScreen = y_pos + data.getHeight();
			this.maxXScreen = this.minXScreen + data.getWidth();
			this.maxYScreen = this.minYScreen + data.getHeight();
			Vector3 minSprite = new Vector3(this.minXScreen, this.minYScreen, 0);
			Vector3 maxSprite = new Vector3(this.maxXScreen, this.maxYScreen, 0);
			this.boundingBox = new BoundingBox(minSprite, maxSprite);

			this.height = data.getHeight();

			this.minX = 75 - (this.x+1);
			this.maxX = 75 - this.x ;

			this.minY = 75 - (this.y+1);
			this.maxY = 75 - this.y;

			this.minZ = this.elevation;
			this.maxZ = this.elevation + this.height;
		}


		public void computeAABB(float x_pos, float y_pos, SpriteAnim data){
			this.minXScreen = x_pos - data.getWidth() / 2;
			this.minYScreen = y_pos + data.getHeight();
			this.maxXScreen = this.minXScreen + data.getWidth();
			this.maxYScreen = this.minYScreen + data.getHeight();
			Vector3 minSprite = new Vector3(this.minXScreen, this.minYScreen, 0);
			Vector3 maxSprite = new Vector3(this.maxXScreen, this.maxYScreen, 0);
			this.boundingBox = new BoundingBox(minSprite, maxSprite);

			this.height = data.getHeight();

			this.minX = 75 - (this.x+1);
			this.maxX = 75 - this.x ;

			this.minY = 75 - (this.y+1);
			this.maxY = 75 - this.y;

			this.minZ = this.elevation;
			this.maxZ = this.elevation + this.height;
		}




		public BoundingBox boundingBox = null;
		public float minXScreen;
		public float minYScreen;
		public float maxXScreen;
		public float maxYScreen;


		public float minX;
		public float maxX;
		public float minY;
		public float maxY;
		public float minZ;
		public float maxZ;

		
		/**
		 * Entries that must be placed before this one; visited stops an entry from being placed
		 * twice during one traversal.
		 */
		public LinkedList<Renderable> behind = new LinkedList<Renderable>();
		public boolean visited = false;
}
