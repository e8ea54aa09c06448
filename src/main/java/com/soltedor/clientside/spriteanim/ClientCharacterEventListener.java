/*
 * Callback contract through which client code learns that a CharacterAnim changed: position, life,
 * mana, combat stats, inventory, equipment, weight, spell deck, incoming requests, display
 * readiness and more. Each method receives the affected character, so one listener can serve
 * several characters at once; an implementer must supply every method, even ones it ignores.
 */
package com.soltedor.clientside.spriteanim;

/**
 * Event listener for character-related actions
 */
public interface ClientCharacterEventListener 
{
	public void onPositionUpdated(CharacterAnim character);
	
	public void onLifeModified(CharacterAnim character);
	public void onMaxLifeModified(CharacterAnim character);
	public void onSpellDeckModified(CharacterAnim character);
	public void onManaModified(CharacterAnim character);
	public void onPMModified(CharacterAnim character);
	public void onPhysicalAttackModified(CharacterAnim character);
	public void onMagicalAttackModified(CharacterAnim character);
	public void onPhysicalDefenseModified(CharacterAnim character);
	public void onMagicalDefenseModified(CharacterAnim character);
	
	public void onAgression(CharacterAnim character);
	public void onDefiRequest(CharacterAnim character);
	public void onExchangeRequest(CharacterAnim character);
	public void onGroupRequest(CharacterAnim character);
	
	public void onWeightModified(CharacterAnim character);
	public void onInventoryModified(CharacterAnim character);
	public void onEquipedStuffModified(CharacterAnim character);
	public void onBoostCaracteristic(CharacterAnim character);
	public void onReadyForDisplay(CharacterAnim character);
	public void onBeforeDecrementOnSpellEffects(CharacterAnim character);
	
	/**
	 * Also receives the experience total from before the change, so the gain can be computed
	 * against the character's new total, and a flag saying whether text should be shown.
	 */
	public void onTotalXpModified(CharacterAnim character, int oldXp, boolean showText);
	public void onPrivateMessageClicked(CharacterAnim character);
	public void onBattleReadyStateChange(CharacterAnim character);
	public void onExchangeListModified(CharacterAnim character);
	
	public void onBuffPowerModified(CharacterAnim character);
	public void onGroupQuit(CharacterAnim character);
	public void onSpeak(CharacterAnim c);
}
