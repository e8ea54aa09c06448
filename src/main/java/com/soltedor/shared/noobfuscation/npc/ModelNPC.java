/*
 * Holds one NPC's data: identity, display (type, three RGB colour triples, class, sexe or a custom
 * graphics path), world position with region and elevation, facing, level, eight stat boosts, and
 * the root of its dialog tree. The dialog link has two forms. prepareForExport swaps the
 * ModelDialog object for its id in modelDialogRootId and hands the object back. postImport later
 * sets the field again from a lookup of that id in a dialog map. Between those two calls
 * getModelDialogRoot returns null, so code reading the root must run before export or after
 * import.
 */
package com.soltedor.shared.noobfuscation.npc;

import java.util.Map;

public class ModelNPC {

	public enum TypeNPC {
		classgfx,
		customgfx,
		;
	}

	/**
	 * Eight facings listed in turn around the circle, each next to its neighbours; reordering them
	 * would change every ordinal.
	 */
	public enum OrientationNPC {
		bottomright,
		bottom,
		bottomleft,
		left,
		topleft,
		top,
		topright,
		right;
	}

	private int id;
	private String name;
	private TypeNPC typeNPC;
	/**
	 * Three colours, each kept as separate red, green and blue ints; this class enforces no range
	 * on them.
	 */
	private int color1R;
	private int color1G;
	private int color1B;
	private int color2R;
	private int color2G;
	private int color2B;
	private int color3R;
	private int color3G;
	private int color3B;
	private int idClass;
	private int sexe;
	private String customGfxPath;
	private int idRegion;
	private int worldX;
	private int worldY;
	private int elevation;
	/**
	 * Live reference to the first dialog; prepareForExport sets it to null and postImport sets it
	 * again.
	 */
	private ModelDialog modelDialogRoot;
	/**
	 * -1 means no id has been recorded. Only prepareForExport writes it, so the constructors and
	 * setModelDialogRoot leave it at -1 or at an older value.
	 */
	private int modelDialogRootId = -1;
	private int lifeBoost;
	private int physicalAttackBoost;
	private int magicalAttackBoost;
	private int physicalDefenseBoost;
	private int magicalDefenseBoost;
	private int debuffPowerBoost;
	private int debuffDefenseBoost;
	private int buffPowerBoost;
	private int lvl;
	private OrientationNPC orientationNPC;

	/**
	 * Returns the current root, or null if there is none. When there is one, it copies the root's
	 * id into modelDialogRootId and clears the field. A second call therefore returns null and
	 * keeps the id from the first call. Example: a root with id 12 gives modelDialogRootId 12 and
	 * a null field, and the dialog goes back to the caller.
	 */
	public ModelDialog prepareForExport() {
		ModelDialog obj = modelDialogRoot;

		if (modelDialogRoot != null) {
			modelDialogRootId = modelDialogRoot.getId();
			modelDialogRoot = null;
		}

		return obj;
	}
	/**
	 * Sets the root from dialogMap only when modelDialogRootId is above 0. Both the default -1 and
	 * an id of 0 leave the field as it is, which is null after an export. The map itself is not
	 * changed.
	 */
	public void postImport(Map<Integer, ModelDialog> dialogMap) {
		if (modelDialogRootId > 0) {
			this.modelDialogRoot = dialogMap.get(String.valueOf(modelDialogRootId));
		}
	}

	/**
	 * Leaves every field at its Java default except modelDialogRootId, which starts at -1.
	 */
	public ModelNPC() {
	}

	/**
	 * Stores the dialog root object but not its id; modelDialogRootId stays -1 until
	 * prepareForExport runs.
	 */
	public ModelNPC(int id, String name, TypeNPC typeNPC, int color1R, int color1G, int color1B, int color2R, int color2G, int color2B, int color3R, int color3G, int color3B, int idClass, int sexe, String customGfxPath, int idRegion, int worldX, int worldY, int elevation, ModelDialog modelDialogRoot, int lifeBoost, int physicalAttackBoost, int magicalAttackBoost, int physicalDefenseBoost, int magicalDefenseBoost, int debuffPowerBoost, int debuffDefenseBoost, int buffPowerBoost, int lvl, OrientationNPC orientationNPC) {
		this.id = id;
		this.name = name;
		this.typeNPC = typeNPC;
		this.color1R = color1R;
		this.color1G = color1G;
		this.color1B = color1B;
		this.color2R = color2R;
		this.color2G = color2G;
		this.color2B = color2B;
		this.color3R = color3R;
		this.color3G = color3G;
		this.color3B = color3B;
		this.idClass = idClass;
		this.sexe = sexe;
		this.customGfxPath = customGfxPath;
		this.idRegion = idRegion;
		this.worldX = worldX;
		this.worldY = worldY;
		this.elevation = elevation;
		this.modelDialogRoot = modelDialogRoot;
		this.lifeBoost = lifeBoost;
		this.physicalAttackBoost = physicalAttackBoost;
		this.magicalAttackBoost = magicalAttackBoost;
		this.physicalDefenseBoost = physicalDefenseBoost;
		this.magicalDefenseBoost = magicalDefenseBoost;
		this.debuffPowerBoost = debuffPowerBoost;
		this.debuffDefenseBoost = debuffDefenseBoost;
		this.buffPowerBoost = buffPowerBoost;
		this.lvl = lvl;
		this.orientationNPC = orientationNPC;
	}

	/**
	 * Sets only identity, class, sexe and position. Name, type, colours, boosts, level and
	 * orientation stay null or 0, and there is no dialog root.
	 */
	public ModelNPC(int id, int idClass, int sexe, int idRegion, int worldX, int worldY, int elevation) {
		this.id = id;
		this.idClass = idClass;
		this.sexe = sexe;
		this.idRegion = idRegion;
		this.worldX = worldX;
		this.worldY = worldY;
		this.elevation = elevation;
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


	public TypeNPC getTypeNPC() {
		return typeNPC;
	}
	public void setTypeNPC(TypeNPC typeNPC) {
		this.typeNPC = typeNPC;
	}


	public int getColor1R() {
		return color1R;
	}
	public void setColor1R(int color1R) {
		this.color1R = color1R;
	}


	public int getColor1G() {
		return color1G;
	}
	public void setColor1G(int color1G) {
		this.color1G = color1G;
	}


	public int getColor1B() {
		return color1B;
	}
	public void setColor1B(int color1B) {
		this.color1B = color1B;
	}


	public int getColor2R() {
		return color2R;
	}
	public void setColor2R(int color2R) {
		this.color2R = color2R;
	}


	public int getColor2G() {
		return color2G;
	}
	public void setColor2G(int color2G) {
		this.color2G = color2G;
	}


	public int getColor2B() {
		return color2B;
	}
	public void setColor2B(int color2B) {
		this.color2B = color2B;
	}


	public int getColor3R() {
		return color3R;
	}
	public void setColor3R(int color3R) {
		this.color3R = color3R;
	}


	public int getColor3G() {
		return color3G;
	}
	public void setColor3G(int color3G) {
		this.color3G = color3G;
	}


	public int getColor3B() {
		return color3B;
	}
	public void setColor3B(int color3B) {
		this.color3B = color3B;
	}


	public int getIdClass() {
		return idClass;
	}
	public void setIdClass(int idClass) {
		this.idClass = idClass;
	}


	public int getSexe() {
		return sexe;
	}
	public void setSexe(int sexe) {
		this.sexe = sexe;
	}


	public String getCustomGfxPath() {
		return customGfxPath;
	}
	public void setCustomGfxPath(String customGfxPath) {
		this.customGfxPath = customGfxPath;
	}


	public int getIdRegion() {
		return idRegion;
	}
	public void setIdRegion(int idRegion) {
		this.idRegion = idRegion;
	}


	public int getWorldX() {
		return worldX;
	}
	public void setWorldX(int worldX) {
		this.worldX = worldX;
	}


	public int getWorldY() {
		return worldY;
	}
	public void setWorldY(int worldY) {
		this.worldY = worldY;
	}


	public int getElevation() {
		return elevation;
	}
	public void setElevation(int elevation) {
		this.elevation = elevation;
	}


	public ModelDialog getModelDialogRoot() {
		return modelDialogRoot;
	}
	/**
	 * Does not touch modelDialogRootId, so an id stored by an earlier prepareForExport remains
	 * until the next export.
	 */
	public void setModelDialogRoot(ModelDialog modelDialogRoot) {
		this.modelDialogRoot = modelDialogRoot;
	}


	public int getLifeBoost() {
		return lifeBoost;
	}
	public void setLifeBoost(int lifeBoost) {
		this.lifeBoost = lifeBoost;
	}


	public int getPhysicalAttackBoost() {
		return physicalAttackBoost;
	}
	public void setPhysicalAttackBoost(int physicalAttackBoost) {
		this.physicalAttackBoost = physicalAttackBoost;
	}


	public int getMagicalAttackBoost() {
		return magicalAttackBoost;
	}
	public void setMagicalAttackBoost(int magicalAttackBoost) {
		this.magicalAttackBoost = magicalAttackBoost;
	}


	public int getPhysicalDefenseBoost() {
		return physicalDefenseBoost;
	}
	public void setPhysicalDefenseBoost(int physicalDefenseBoost) {
		this.physicalDefenseBoost = physicalDefenseBoost;
	}


	public int getMagicalDefenseBoost() {
		return magicalDefenseBoost;
	}
	public void setMagicalDefenseBoost(int magicalDefenseBoost) {
		this.magicalDefenseBoost = magicalDefenseBoost;
	}


	public int getDebuffPowerBoost() {
		return debuffPowerBoost;
	}
	public void setDebuffPowerBoost(int debuffPowerBoost) {
		this.debuffPowerBoost = debuffPowerBoost;
	}


	public int getDebuffDefenseBoost() {
		return debuffDefenseBoost;
	}
	public void setDebuffDefenseBoost(int debuffDefenseBoost) {
		this.debuffDefenseBoost = debuffDefenseBoost;
	}


	public int getBuffPowerBoost() {
		return buffPowerBoost;
	}
	public void setBuffPowerBoost(int buffPowerBoost) {
		this.buffPowerBoost = buffPowerBoost;
	}


	public int getLvl() {
		return lvl;
	}
	public void setLvl(int lvl) {
		this.lvl = lvl;
	}


	public OrientationNPC getOrientationNPC() {
		return orientationNPC;
	}
	public void setOrientationNPC(OrientationNPC orientationNPC) {
		this.orientationNPC = orientationNPC;
	}

}
