/*
 * Settings entry of kind save that holds no value of its own. Triggering it only calls the save
 * method of the callback given at construction.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

public class GameSettingItemSave extends GameSettingItem {

	// Interface de callback appelée lors de la sauvegarde
	private IGameSettingItemSave iGameSettingItemSave;

	public GameSettingItemSave(String name, IGameSettingItemSave iGameSettingItemSave ){
		super(GameSettingItem.TypeSetting.save, name);

		this.iGameSettingItemSave = iGameSettingItemSave;
	}

	@Override
	public void onChange(){
		this.iGameSettingItemSave.save();
	}
}
