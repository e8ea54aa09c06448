/*
 * An actor that renders an animated 3D character inside a 2D stage, using its own ModelBatch,
 * orthographic camera and lighting environment. The shown CharacterAnim is rebuilt from a
 * selection-list item's model or copied from another CharacterAnim, or it is set directly; only
 * some of these paths dispose the previous one. setPosition turns the actor's stage position into
 * the camera's world space. draw places the character there and suspends the 2D batch while the
 * model is animated and rendered. A separate slot holds a TextureRegion, with one setter that
 * disposes the previous texture and one that does not.
 */
package com.jalsavel.game.client.hmi.components.CharacterCreation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.character3dproto.Exode3DEnvironment;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.jalsavel.game.common.gameentities.characters.ClientModelCharacter;

import java.util.HashMap;
import java.util.Map;

public class GameMenuCharacterPreview extends Actor {
	private ModelBatch modelBatch;
	private OrthographicCamera camera;
	private Exode3DEnvironment environment;
	private CharacterAnim toPreview;
	private Vector3 position;
	private TextureRegion textureRegion = null;

	/**
	 * Replaces the region without disposing anything, so the caller stays responsible for the
	 * previous region's texture.
	 */
	public void setTextureRegionNoCleanup(TextureRegion texture)
	{
		this.textureRegion = texture;
	}
	/**
	 * Disposes the texture behind the previous region, so that region must not still be drawn
	 * elsewhere after this call.
	 */
	public void setTextureRegion(TextureRegion texture)
	{
		if(this.textureRegion != null)
			this.textureRegion.getTexture().dispose();
		this.textureRegion = texture;
	}
	public TextureRegion getTextureRegion()
	{
		return textureRegion;
	}
	public GameMenuCharacterPreview()
	{
		modelBatch = new ModelBatch();
		// The viewport equals the screen size at construction; a zoom of 0.25 shows a quarter of
		// that span, magnifying the model four times.
		camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		camera.near = 0f;
		camera.far = 30000f;
		camera.zoom = 0.25f;
		
		// The camera sits at z 1000 looking toward (0, 20, 0), and draw places the character at z
		// 500, inside the 0 to 30000 depth range.
		camera.position.set(0f, 0f, 1000f);
		camera.lookAt(0, 20, 0);
		camera.update();
		
		environment = new Exode3DEnvironment(
				0.6f, 0.6f, 0.6f, 0.6f);
		
		toPreview = null;
		position = new Vector3(0, 0, 0);
		
		addListener(new ClickListener() {
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	System.out.println("hover");
            }
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            	System.out.println("exit");
            }
        });
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// screen coordinates to world coordinates of the preview camera
		position.set(x, Gdx.graphics.getHeight()-y, 0);
		position = camera.unproject(position);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Nothing is drawn until the CharacterAnim reports ready, so the actor stays empty until
		// then.
		if(toPreview != null && toPreview.getIsReady() == true)
		{
			toPreview.setPosition(position.x, position.y, 500);
			
			// The 2D batch is ended before the character renders through its own ModelBatch and
			// restarted afterwards so the rest of the stage can keep drawing. The animation
			// advances only here, so it moves only while it is visible and ready.
			batch.end();
			
			toPreview.act(Gdx.graphics.getDeltaTime());
			// Alpha is fixed at 1, so the parent's fading does not reach the 3D character.
			toPreview.draw(batch, 1);
			
			batch.begin();
		}
	}

	public void setActiveCharacterToPreview(GameMenuCharacterSelectionListItem characterActive) {
		if(characterActive != null) {
			ClientModelCharacter model = characterActive.getModel();
			if(model != null) {
				// The model stores colour channels as 0 to 255, scaled here to 0 to 1; 255, 128, 0
				// gives 1.0, about 0.502 and 0.
				Color color1 = new Color(model.getColor1R()/255f, model.getColor1G()/255f, model.getColor1B()/255f, 1f); //hair
				Color color2 = new Color(model.getColor2R()/255f, model.getColor2G()/255f, model.getColor2B()/255f, 1f); //stuff
				Color color3 = new Color(model.getColor3R()/255f, model.getColor3G()/255f, model.getColor3B()/255f, 1f); //skin

				if(toPreview != null)
					toPreview.dispose();
				// A fresh CharacterAnim is built at the origin with an empty WorldManager.
				// Equipment is added first, and then this actor's camera, batch and environment
				// are attached.
				toPreview = new CharacterAnim(model.getId(), 0, 0, 0, model.getClassId(), model.getSexe(), color1, color2, color3, new WorldManager(0, (Map) new HashMap()));
				CharacterAnim.addEquipedStuffToCharacter(toPreview, model.getStuffData());
				
				toPreview.setRenderingContext(camera, null, modelBatch, environment);
			}
			else {
				if(toPreview != null)
					toPreview.dispose();
				toPreview = null;
			}
		}
		else {
			if(toPreview != null)
				toPreview.dispose();
			toPreview = null;
		}
	}

	public void setActiveCharacterToPreview(CharacterAnim characterToPreview) {
		if(characterToPreview != null) {
			
			if(toPreview != null)
				toPreview.dispose();
			// Copies identity, class, sex and the three colours, and takes the other character's
			// equipment instance, then shrinks the copy to 0.7 scale.
			toPreview = new CharacterAnim(characterToPreview.getId(), 0, 0, 0, characterToPreview.getClassId(), characterToPreview.getSexe(), characterToPreview.getColor1(), characterToPreview.getColor2(), characterToPreview.getColor3(), new WorldManager(0, (Map) new HashMap()));
			toPreview.setEquipedStuffInstance(characterToPreview.getEquipedStuff());
			toPreview.setRenderingContext(camera, null, modelBatch, environment);
			
			toPreview.setCharacterScale(0.7f);
		}
		else
			toPreview = null;
	}

	public void updateStuffToPreview(CharacterAnim characterToPreview) {
		// Requires a current preview; its equipment collection is emptied before the other
		// character's instance is assigned.
		toPreview.getEquipedStuff().clear();
		toPreview.setEquipedStuffInstance(characterToPreview.getEquipedStuff());
	}
	public void setCharacterToPreview(CharacterAnim preview) {
		// Uses the given instance directly rather than a copy and does not dispose the previous
		// one; the argument must be non-null.
		toPreview = preview;
		toPreview.setRenderingContext(camera, null, modelBatch, environment);
	}

	public CharacterAnim getToPreview() {
		return toPreview;
	}
}
