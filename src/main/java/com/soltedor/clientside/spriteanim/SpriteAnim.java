package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.shared.tile.TilesetManager;
import com.jalsavel.game.client.resources.Assets;

import java.util.List;

/**
 * Actor playing one sprite sheet cut into equal frames, read row by row.
 */
public class SpriteAnim extends Actor
{	
	Animation<TextureRegion> walkAnimation;
	Texture walkSheet;
	
	private String pathResource;
	
	private int flip;
	
	private int frame_cols;
	private int frame_rows;
	
	private float speed;
	
	private boolean repeat;
	
	private int worldX;
	private int worldY;
	
	private int elevation;
	
	TextureRegion reg;
	
	float stateTime;
	
	boolean isMoving;
	
	public SpriteAnim(String path, int worldX, int worldY, int elevation, int frame_cols, int frame_rows, float speed)
	{	
		this.pathResource = path;
		
		this.frame_cols = frame_cols;
		this.frame_rows = frame_rows;
		this.speed = speed;
		
		// flip multiplies the X scale at draw time, 1 normal and -1 mirrored. Nothing here sets it
		// back to 1.
		flip = 1;		// no flip on render
		
		repeat = false;
		
		this.worldX = worldX;
		this.worldY = worldY;
		this.elevation = elevation;
		
		isMoving = false;
		
		createIdleAnimation();
	}
	
	public void setFlip()
	{
		flip = -1;
	}
		
	private void createIdleAnimation()
	{
		// Load the sprite sheet as a Texture
		walkSheet = new Texture(Assets.getFileHandle(pathResource));
		
		// Use the split utility method to create a 2D array of TextureRegions. This is 
        // possible because this sprite sheet contains frames of equal size and they are 
        // all aligned.
        TextureRegion[][] tmp = TextureRegion.split(walkSheet, walkSheet.getWidth() / frame_cols, walkSheet.getHeight() / frame_rows);              

        // Place the regions into a 1D array in the correct order, starting from the top 
        // left, going across first. The Animation constructor requires a 1D array.
        TextureRegion[] walkFrames = new TextureRegion[frame_cols * frame_rows];
        // Frame size uses integer division, so a 512 px wide sheet with 4 columns gives 128 px
        // frames and leftover pixels are dropped.
        int index = 0;
        // Row-major order: frame index is row * frame_cols + col, so row 1, col 2 of a 4-column
        // sheet is frame 6.
        for (int i = 0; i < frame_rows; i++) {
            for (int j = 0; j < frame_cols; j++) {
                walkFrames[index++] = tmp[i][j];
            }
        }

        // Initialize the Animation with the frame interval and array of frames
        walkAnimation = new Animation<TextureRegion>(speed, walkFrames);
        
        // Reset the elapsed animation time to 0
        stateTime = 0f;
        
        // The first frame shows until act runs.
        reg = walkAnimation.getKeyFrame(0);
	}
	
	public void translate(int X, int Y, float duration)
	{
		// Only the first call takes effect, since this class never sets isMoving back to false.
		if ( !isMoving )
		{	
			System.out.println("X character : "+worldX); 
			
			// Isometric projection: x = tileWidth/2 * (worldX - worldY), y = tileHeight/2 *
			// (worldX + worldY). With 64x32 tiles, world (3,1) maps to (64, 64).
			float x_pos_depart = TilesetManager.tileWidth/2.0f*worldX-TilesetManager.tileWidth/2.0f*worldY;
			float y_pos_depart = TilesetManager.tileHeight/2.0f*worldY+TilesetManager.tileHeight/2.0f*worldX;
			
			float x_pos_translate = TilesetManager.tileWidth/2.0f*(worldX+X)-TilesetManager.tileWidth/2.0f*(worldY+Y);
			float y_pos_translate = TilesetManager.tileHeight/2.0f*(worldY+Y)+TilesetManager.tileHeight/2.0f*(worldX+X);
			
			isMoving = true;
		}
	}
	
	public void translate(List<String> path, float duration)
	{
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		// Without repeat the last frame holds once frames * speed seconds pass; 8 frames at 0.1
		// hold after 0.8 s.
		stateTime += delta;
		reg = walkAnimation.getKeyFrame(stateTime, repeat);
	}
	
	public void resetAnimation()
	{
		stateTime = 0f;
	}
	
	public void repeatAnimation(boolean repeat)
	{
		this.repeat = repeat;
	}
	
	@Override
    public void draw (Batch batch, float parentAlpha) 
	{
        super.draw(batch, parentAlpha);
        
        Color color = getColor();
        
        // Alpha is multiplied by parentAlpha, so fading a parent group fades the sprite too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                
		// The origin is the sprite centre, so rotation and the flip mirror happen around its
		// middle.
		batch.draw(reg, getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), flip * getScaleX(), getScaleY(), getRotation());
    }
	
	public int getWorldX()
	{
		return worldX;
	}
	
	public int getWorldY()
	{
		return worldY;
	}
	
	public int getElevation()
	{
		return elevation;
	}
	
	public void setElevation(int elevation)
	{
		this.elevation = elevation;
	}
	
	public void setWorldPos(int X, int Y)
	{
		worldX = X;
		worldY = Y;
	}
	
	public boolean isMoving()
	{
		return isMoving;
	}
	
	public void dispose()
	{
		if (walkSheet != null)
		{
			walkSheet.dispose();
			walkSheet = null;
		}
	}
}
