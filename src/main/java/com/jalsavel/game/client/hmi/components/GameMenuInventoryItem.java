/*
 * Draws one inventory slot: a shared slot background and, when known, the icon of the item it
 * holds. setModelItemInstance picks an icon path from the item's kind and takes the texture from
 * AnimationCache, or waits for the asset loader if it is not cached. finalizeCreation then builds
 * the icon region and fires the registered callbacks once. A late load is dropped if the slot has
 * been given another item in the meantime, by comparing against the item captured at request time.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;

import java.util.LinkedList;

public class GameMenuInventoryItem extends Actor {
	
	private UIImage background;
	
	/**
	 * Null means no icon is drawn; it is cleared only when a null item is set, and filled by
	 * finalizeCreation or setIconObject.
	 */
	private TextureRegion iconObject;
	private ModelItemInstanceAbstract modelItemInstanceAbstract;
	
	public GameMenuInventoryItem() {
		super();
		iconObject = null;
		modelItemInstanceAbstract = null;
	}
	
	/** Sets the item shown by this slot; the icon is loaded asynchronously if not yet cached **/
	public void setModelItemInstance(ModelItemInstanceAbstract modelItemInstanceAbstract) {
		// Captured so the asynchronous listeners can tell whether this slot still holds the same
		// item when the file finishes loading.
		final ModelItemInstanceAbstract requestedItem = modelItemInstanceAbstract;
		if(modelItemInstanceAbstract == null) {
			iconObject = null;
		}else if(modelItemInstanceAbstract instanceof ModelItemInstance) {
			ModelItemInstance modelItemInstance = (ModelItemInstance) modelItemInstanceAbstract;
			final String path = "assets/item/item/icon/"+modelItemInstance.getModelItem().getIcon()+".png";
			Texture texture = AnimationCache.getTexture(path, AnimationCache.LifeCycleType.ONESHOT);
			// Not cached yet: the listener re-reads the cache once the file is loaded and skips
			// the update if the slot now shows a different item.
			if(texture == null) {
				Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path) {
					@Override
					public void onFileIsLoaded() {
						if(GameMenuInventoryItem.this.modelItemInstanceAbstract != requestedItem) {
							return;
						}
						finalizeCreation(AnimationCache.getTexture(path, AnimationCache.LifeCycleType.ONESHOT));
					}
				});
			}else {
				finalizeCreation(texture);
			}
		}else if(modelItemInstanceAbstract instanceof ModelItemStuffInstance) {
			ModelItemStuffInstance modelItemStuffInstance = (ModelItemStuffInstance) modelItemInstanceAbstract;
			final String path = "assets/item/stuff/icon/"+modelItemStuffInstance.getModelItemStuff().getIcon()+".png";
			Texture texture = AnimationCache.getTexture(path, AnimationCache.LifeCycleType.ONESHOT);
			if(texture == null) {
				Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path) {
					@Override
					public void onFileIsLoaded() {
						if(GameMenuInventoryItem.this.modelItemInstanceAbstract != requestedItem) {
							return;
						}
						finalizeCreation(AnimationCache.getTexture(path, AnimationCache.LifeCycleType.ONESHOT));
					}
				});
			}else {
				finalizeCreation(texture);
			}
		}
		
		// Assigned after the branches, so a cached icon is finalized before the field changes,
		// while a later listener compares against this new value.
		this.modelItemInstanceAbstract = modelItemInstanceAbstract;
	}
	
	private void finalizeCreation(Texture texture) {
		this.iconObject = new TextureRegion(texture);
		this.notifyCreationFinished();
	}
	
	public void addOnLoadedCallback(GameMenuInventoryItemCallback c) {
		this.onLoadedCallback.add(c);
	}
	
	LinkedList<GameMenuInventoryItemCallback> onLoadedCallback = new LinkedList<GameMenuInventoryItemCallback>();
	/**
	 * Runs each callback and then empties the list, so each registered callback fires once;
	 * callbacks added afterwards wait for the next finalizeCreation.
	 */
	private void notifyCreationFinished() {
		for(GameMenuInventoryItemCallback c : onLoadedCallback) {
			c.onLoaded();
		}
		onLoadedCallback.clear();
	}
	
	
	public ModelItemInstanceAbstract getModelItemInstanceAbstract() {
		return modelItemInstanceAbstract;
	}
	
	/**
	 * Loads the icon straight from a path, without changing the stored item or firing callbacks.
	 */
	public void setIconObject(String path) {
		iconObject = UIImage.loadTexture(path);
	}
	
	public TextureRegion getIconObject() {
		return iconObject;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.draw(UIImageManager.uiTextureInventoryItem, getX(), getY(), getWidth(), getHeight());
		if(iconObject != null) {
			// The icon is inset by 4 pixels and scaled to 1/1.2 of the slot, e.g. a 60x60 slot
			// gets a 50x50 icon at (x+4, y+4).
			batch.draw(iconObject, getX()+4, getY()+4, getWidth()/1.2f, getHeight()/1.2f);
		}
	}
}
