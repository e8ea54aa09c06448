/*
 * Holds the fixed definition of one monster type. It keeps an id and name, combat stats each
 * paired with a float per-level coefficient, life, mana and pm values, a kill reward, an image
 * path and an IA behavior type. The full constructor fills the stats and starts every spawn,
 * level, money and dungeon-room value at zero with four empty lists, so those values must be set
 * afterwards through setters. The no-arg constructor leaves the four lists and iatype null. Every
 * accessor reads or writes one field directly with no checks.
 */
package com.soltedor.shared.noobfuscation.mobs;

import com.soltedor.shared.noobfuscation.item.ModelDropAreaItem;
import com.soltedor.shared.noobfuscation.item.ModelDropAreaMateria;
import com.soltedor.shared.noobfuscation.item.ModelDropAreaStuff;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;

import java.util.ArrayList;
import java.util.List;

public class ModelMob {

	/**
	 * Chooses the AI behavior of a mob; the constant names are used as they stand, and a mob built
	 * with the no-arg constructor has null here until setIatype runs.
	 */
	public enum IA {
		hitandrun, bouftou, supportHeal
	}

	private int id;
	private String name;

	/**
	 * Each stat from here is kept as a base int plus a float ...LvlCoeff; this class only stores
	 * the pair, and how they combine for a given level is decided by whatever code reads them.
	 */
	private int physicalAttack;
	private float physicalAttackLvlCoeff;
	private int magicalAttack;
	private float magicalAttackLvlCoeff;

	private int physicalDefense;
	private float physicalDefenseLvlCoeff;
	private int magicalDefense;
	private float magicalDefenseLvlCoeff;

	private int debuffPower;
	private float debuffPowerLvlCoeff;
	private int debuffResistance;
	private float debuffResistanceLvlCoeff;

	/**
	 * From here down the fields have package access, so other classes in this package can read and
	 * write them without the accessors, unlike the private fields above.
	 */
	int buffPower;
	float buffPowerLvlCoeff;

	/**
	 * Mana, pm and xpWhenKilled have no level coefficient; lifePoints is the only one in this
	 * group that does.
	 */
	int mana;
	int pm;
	int lifePoints;
	float lifePointsLvlCoeff;

	int xpWhenKilled;
	String graphicPath;
	IA iatype;

	/**
	 * No constructor parameter covers the spawn, level range, money or dungeon-room values, so
	 * they stay zero until their setters are called.
	 */
	float spawnProbability;
	int lvlMin;
	int lvlMax;

	int moneyMin;
	int moneyMax;

	int amountInDungeonRoom;
	int lvlInDungeonRoom;

	/**
	 * Spells this mob can use: a fresh empty ArrayList from the full constructor, null after the
	 * no-arg constructor.
	 */
	List<ModelSpell> listspell;

	/**
	 * One drop table per drop kind imported above; each starts as its own empty ArrayList in the
	 * full constructor.
	 */
	List<ModelDropAreaItem> dropAreaItemList;
	List<ModelDropAreaStuff> dropAreaStuffList;
	List<ModelDropAreaMateria> dropAreaMateriaList;

	/**
	 * Leaves numbers at 0 and name, graphicPath, iatype and all four lists null, so a caller using
	 * this constructor must assign the lists before adding to them.
	 */
	public ModelMob() {

	}
	
	/**
	 * Parameters follow field order: each attack, defense, debuff and buff value is followed by
	 * its coefficient, then mana, pm, lifePoints with its coefficient, xpWhenKilled, graphicPath
	 * and iatype.
	 */
	public ModelMob(int id, String name, int physicalAttack,
			float physicalAttackLvlCoeff, int magicalAttack,
			float magicalAttackLvlCoeff, int physicalDefense,
			float physicalDefenseLvlCoeff, int magicalDefense,
			float magicalDefenseLvlCoeff, int debuffPower,
			float debuffPowerLvlCoeff, int debuffResistance,
			float debuffResistanceLvlCoeff, int buffPower,
			float buffPowerLvlCoeff, int mana, int pm, int lifePoints,
			float lifePointsLvlCoeff, int xpWhenKilled, String graphicPath,IA iatype) {
		super();
		this.id = id;
		this.name = name;
		this.physicalAttack = physicalAttack;
		this.physicalAttackLvlCoeff = physicalAttackLvlCoeff;
		this.magicalAttack = magicalAttack;
		this.magicalAttackLvlCoeff = magicalAttackLvlCoeff;
		this.physicalDefense = physicalDefense;
		this.physicalDefenseLvlCoeff = physicalDefenseLvlCoeff;
		this.magicalDefense = magicalDefense;
		this.magicalDefenseLvlCoeff = magicalDefenseLvlCoeff;
		this.debuffPower = debuffPower;
		this.debuffPowerLvlCoeff = debuffPowerLvlCoeff;
		this.debuffResistance = debuffResistance;
		this.debuffResistanceLvlCoeff = debuffResistanceLvlCoeff;
		this.buffPower = buffPower;
		this.buffPowerLvlCoeff = buffPowerLvlCoeff;
		this.mana = mana;
		this.pm = pm;
		this.lifePoints = lifePoints;
		this.lifePointsLvlCoeff = lifePointsLvlCoeff;
		this.xpWhenKilled = xpWhenKilled;
		this.graphicPath = graphicPath;
		this.iatype=iatype;
		
		// These zeros equal the Java defaults but make the starting state explicit; a mob built
		// here reports getLvlMin() and getLvlMax() as 0 until the setters run.
		this.spawnProbability=0;
		this.lvlMin=0;
		this.lvlMax=0;
		this.amountInDungeonRoom=0;
		this.lvlInDungeonRoom=0;
		
		this.moneyMin = 0;
		this.moneyMax = 0;
		
		// Each list is a new instance per mob, so two mobs built this way share no spell or drop
		// list unless a setter later assigns the same list to both.
		this.listspell= new ArrayList<ModelSpell>();
		this.dropAreaItemList = new ArrayList<ModelDropAreaItem>();
		this.dropAreaMateriaList = new ArrayList<ModelDropAreaMateria>();
		this.dropAreaStuffList = new ArrayList<ModelDropAreaStuff>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPhysicalAttack() {
		return physicalAttack;
	}

	public void setPhysicalAttack(int physicalAttack) {
		this.physicalAttack = physicalAttack;
	}

	public int getMagicalAttack() {
		return magicalAttack;
	}

	public void setMagicalAttack(int magicalAttack) {
		this.magicalAttack = magicalAttack;
	}

	public int getPhysicalDefense() {
		return physicalDefense;
	}

	public void setPhysicalDefense(int physicalDefense) {
		this.physicalDefense = physicalDefense;
	}

	public int getMagicalDefense() {
		return magicalDefense;
	}

	public void setMagicalDefense(int magicalDefense) {
		this.magicalDefense = magicalDefense;
	}

	public int getDebuffPower() {
		return debuffPower;
	}

	public void setDebuffPower(int debuffPower) {
		this.debuffPower = debuffPower;
	}

	public int getDebuffResistance() {
		return debuffResistance;
	}

	public void setDebuffResistance(int debuffResistance) {
		this.debuffResistance = debuffResistance;
	}

	public int getBuffPower() {
		return buffPower;
	}

	public void setBuffPower(int buffPower) {
		this.buffPower = buffPower;
	}

	public int getMana() {
		return mana;
	}

	public void setMana(int mana) {
		this.mana = mana;
	}

	public int getPm() {
		return pm;
	}

	public void setPm(int pm) {
		this.pm = pm;
	}

	public int getLifePoints() {
		return lifePoints;
	}

	public void setLifePoints(int lifePoints) {
		this.lifePoints = lifePoints;
	}

	public int getXpWhenKilled() {
		return xpWhenKilled;
	}

	public void setXpWhenKilled(int xpWhenKilled) {
		this.xpWhenKilled = xpWhenKilled;
	}

	public String getGraphicPath() {
		return graphicPath;
	}

	public void setGraphicPath(String graphicPath) {
		this.graphicPath = graphicPath;
	}

	public IA getIatype() {
		return iatype;
	}

	public void setIatype(IA iatype) {
		this.iatype = iatype;
	}

	public float getSpawnProbability() {
		return spawnProbability;
	}

	public void setSpawnProbability(float spawnProbability) {
		this.spawnProbability = spawnProbability;
	}

	public int getLvlMin() {
		return lvlMin;
	}

	/**
	 * Stored as given; nothing here compares lvlMin with lvlMax, so keeping the minimum at or
	 * below the maximum is left to the caller.
	 */
	public void setLvlMin(int lvlMin) {
		this.lvlMin = lvlMin;
	}

	public int getLvlMax() {
		return lvlMax;
	}

	public void setLvlMax(int lvlMax) {
		this.lvlMax = lvlMax;
	}

	public float getPhysicalAttackLvlCoeff() {
		return physicalAttackLvlCoeff;
	}

	public void setPhysicalAttackLvlCoeff(float physicalAttackLvlCoeff) {
		this.physicalAttackLvlCoeff = physicalAttackLvlCoeff;
	}

	public float getMagicalAttackLvlCoeff() {
		return magicalAttackLvlCoeff;
	}

	public void setMagicalAttackLvlCoeff(float magicalAttackLvlCoeff) {
		this.magicalAttackLvlCoeff = magicalAttackLvlCoeff;
	}

	public float getPhysicalDefenseLvlCoeff() {
		return physicalDefenseLvlCoeff;
	}

	public void setPhysicalDefenseLvlCoeff(float physicalDefenseLvlCoeff) {
		this.physicalDefenseLvlCoeff = physicalDefenseLvlCoeff;
	}

	public float getMagicalDefenseLvlCoeff() {
		return magicalDefenseLvlCoeff;
	}

	public void setMagicalDefenseLvlCoeff(float magicalDefenseLvlCoeff) {
		this.magicalDefenseLvlCoeff = magicalDefenseLvlCoeff;
	}

	public float getDebuffPowerLvlCoeff() {
		return debuffPowerLvlCoeff;
	}

	public void setDebuffPowerLvlCoeff(float debuffPowerLvlCoeff) {
		this.debuffPowerLvlCoeff = debuffPowerLvlCoeff;
	}

	public float getDebuffResistanceLvlCoeff() {
		return debuffResistanceLvlCoeff;
	}

	public void setDebuffResistanceLvlCoeff(float debuffResistanceLvlCoeff) {
		this.debuffResistanceLvlCoeff = debuffResistanceLvlCoeff;
	}

	public float getBuffPowerLvlCoeff() {
		return buffPowerLvlCoeff;
	}

	public void setBuffPowerLvlCoeff(float buffPowerLvlCoeff) {
		this.buffPowerLvlCoeff = buffPowerLvlCoeff;
	}

	public float getLifePointsLvlCoeff() {
		return lifePointsLvlCoeff;
	}

	public void setLifePointsLvlCoeff(float lifePointsLvlCoeff) {
		this.lifePointsLvlCoeff = lifePointsLvlCoeff;
	}
	

	/**
	 * Returns the stored list itself, so adding a spell through the result changes this mob.
	 */
	public List<ModelSpell> getListspell() {
		return listspell;
	}

	/**
	 * Replaces the list reference outright; passing null makes getListspell return null.
	 */
	public void setListspell(List<ModelSpell> listspell) {
		this.listspell = listspell;
	}
	

	/**
	 * Returns the live list, like the other list getters, so changes through it reach this mob.
	 */
	public List<ModelDropAreaItem> getDropAreaItemList() {
		return dropAreaItemList;
	}

	public void setDropAreaItemList(List<ModelDropAreaItem> dropAreaItemList) {
		this.dropAreaItemList = dropAreaItemList;
	}

	public List<ModelDropAreaStuff> getDropAreaStuffList() {
		return dropAreaStuffList;
	}

	public void setDropAreaStuffList(List<ModelDropAreaStuff> dropAreaStuffList) {
		this.dropAreaStuffList = dropAreaStuffList;
	}

	public List<ModelDropAreaMateria> getDropAreaMateriaList() {
		return dropAreaMateriaList;
	}

	public void setDropAreaMateriaList(
			List<ModelDropAreaMateria> dropAreaMateriaList) {
		this.dropAreaMateriaList = dropAreaMateriaList;
	}
	
	public int getMoneyMin() {
		return moneyMin;
	}

	/**
	 * Stored as given, like moneyMax; no ordering between the two is enforced here.
	 */
	public void setMoneyMin(int moneyMin) {
		this.moneyMin = moneyMin;
	}

	public int getMoneyMax() {
		return moneyMax;
	}

	public void setMoneyMax(int moneyMax) {
		this.moneyMax = moneyMax;
	}

	public int getAmountInDungeonRoom() {
		return amountInDungeonRoom;
	}

	public void setAmountInDungeonRoom(int amountInDungeonRoom) {
		this.amountInDungeonRoom = amountInDungeonRoom;
	}

	public int getLvlInDungeonRoom() {
		return lvlInDungeonRoom;
	}

	public void setLvlInDungeonRoom(int lvlInDungeonRoom) {
		this.lvlInDungeonRoom = lvlInDungeonRoom;
	}
	
}
