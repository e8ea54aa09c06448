/*
 * Holds one settings entry, made of its kind from TypeSetting and its display label. Both can be
 * changed after construction.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

public class GameSettingItem {

	public enum TypeSetting{
		slider, checkbox, select, save
	};

	// Les types de paramètre possibles
	private TypeSetting typeSetting;

	// Label du paramètre
	private String name;

	public GameSettingItem(TypeSetting typeSetting, String name){
		this.typeSetting = typeSetting;
		this.name = name;
	}

	public TypeSetting getTypeSetting() {
		return typeSetting;
	}

	public void setTypeSetting(TypeSetting typeSetting) {
		this.typeSetting = typeSetting;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Does nothing here. The save entry overrides it, while the checkbox and slider entries add
	 * overloads that take their new value.
	 */
	protected void onChange(){}
}
