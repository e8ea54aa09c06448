package com.jalsavel.game.client.hmi.components.GameSettings;

public class GameSettingItemCheckbox extends GameSettingItem{

	// Valeur de la case
	private boolean value;

	// Interface de callback si le joueur change la valeur
	private IGameSettingItemCheckbox iGameSettingItemCheckbox;

	public GameSettingItemCheckbox(String name, boolean currentValue, IGameSettingItemCheckbox iGameSettingItemCheckbox ){
		super(GameSettingItem.TypeSetting.checkbox, name);

		this.iGameSettingItemCheckbox = iGameSettingItemCheckbox;
		value = currentValue;
	}

	/**
	 * The value is stored before the callback runs, so getValue already returns it inside the
	 * callback; a null callback only fails here.
	 */
	public void onChange(boolean value){
		this.value = value;
		this.iGameSettingItemCheckbox.onChange(value);
	}

	public boolean getValue() {
		return value;
	}
}
