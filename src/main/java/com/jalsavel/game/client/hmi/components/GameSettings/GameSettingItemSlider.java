package com.jalsavel.game.client.hmi.components.GameSettings;

public class GameSettingItemSlider extends GameSettingItem{

	// Valeurs minimale et maximale, et pas du curseur
	private float minValue, maxValue, increment;

	// Valeur du curseur
	private float value;

	// Interface de callback si le joueur change la valeur
	private IGameSettingItemSlider iGameSettingItemSlider;

	/**
	 * Min, max and increment are only kept for the getters; neither this constructor nor onChange
	 * clamps or snaps the value.
	 */
	public GameSettingItemSlider(String name, float currentValue, float minValue, float maxValue, float increment, IGameSettingItemSlider iGameSettingItemSlider){
		super(TypeSetting.slider, name);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.increment = increment;

		this.iGameSettingItemSlider = iGameSettingItemSlider;
		value = currentValue;
	}

	/**
	 * Stored before the callback so getValue reflects the new value during it.
	 */
	public void onChange(float value){
		this.value = value;
		this.iGameSettingItemSlider.onChange(value);
	}

	public float getValue() {
		return value;
	}

	public float getMinValue() {
		return minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public float getIncrement() {
		return increment;
	}
}
