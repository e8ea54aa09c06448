/*
 * Holds one model instance for an item attached to a character, together with two sets of
 * placement metadata: one for exploration and an optional one for battle. Each offset, rotation
 * and scale getter takes a battle flag and reads from the set chosen by getMetadata. Transparency
 * is driven by a blending attribute on the model's first material.
 */
package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffClassMetadata;

public class AttachedStuff {
	private ModelInstance modelInstance;
	private ModelItemStuffClassMetadata exploration;
	private ModelItemStuffClassMetadata battle;
	
	public AttachedStuff(Model model, ModelItemStuffClassMetadata explo, ModelItemStuffClassMetadata battle, float opacity) {
		modelInstance = new ModelInstance(model);
		exploration = explo;
		this.battle = battle;
		// This assumes the model has at least one material. Only material 0 receives the blending
		// attribute, and setOpacity later reads that same attribute back, so the constructor must
		// run before setOpacity can find it.
		modelInstance.materials.get(0).set(new BlendingAttribute(opacity));
	}
	
	public ModelInstance getModelInstance() {
		return modelInstance;
	}
	
	/**
	 * When battle is requested but no battle metadata was given, the exploration metadata is used
	 * instead. A null battle set therefore means "same placement as exploration". A null
	 * exploration set makes every getter fail.
	 */
	private ModelItemStuffClassMetadata getMetadata(boolean bBattle) {
		if (bBattle) {
			// Si ya hay metadata de batalla, la usamos
			if (battle != null)
				return battle;
			// sino pues la de exploración
			return exploration;
		}
		// ...sino pues la de exploración
		else
			return exploration;
	}
	
	public float getOffsetX(boolean bBattle) {
		return getMetadata(bBattle).getOffsetX();
	}
	
	public float getOffsetY(boolean bBattle) {
		return getMetadata(bBattle).getOffsetY();
	}
	
	public float getOffsetZ(boolean bBattle) {
		return getMetadata(bBattle).getOffsetZ();
	}
	
	public float getRotX(boolean bBattle) {
		return getMetadata(bBattle).getRotX();
	}
	
	public float getRotY(boolean bBattle) {
		return getMetadata(bBattle).getRotY();
	}
	
	public float getRotZ(boolean bBattle) {
		return getMetadata(bBattle).getRotZ();
	}
	
	public String getRotOrder(boolean bBattle) {
		return getMetadata(bBattle).getRotationOrder();
	}
	
	public float getScaleX(boolean bBattle) {
		return getMetadata(bBattle).getScaleX();
	}

	public float getScaleY(boolean bBattle) {
		return getMetadata(bBattle).getScaleY();
	}

	public float getScaleZ(boolean bBattle) {
		return getMetadata(bBattle).getScaleZ();
	}

	public void setOpacity(float opacity) {
		// Changes the opacity in place on the attribute added by the constructor, so no new
		// attribute is created. Other materials keep their own blending.
		modelInstance.materials.get(0).get(BlendingAttribute.class, BlendingAttribute.Type).opacity = opacity;
	}
	
	/**
	 * Returns true only when a battle set was passed to the constructor. When it returns false,
	 * the battle-flag getters give the exploration values.
	 */
	public boolean hasBattleMetadata() {
		return battle != null;
	}
}
