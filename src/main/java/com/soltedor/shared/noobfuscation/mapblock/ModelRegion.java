package com.soltedor.shared.noobfuscation.mapblock;

import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one region: its zones, teleport sources and targets keyed by id, NPCs keyed by id,
 * minimap bounds and display and weather metadata.
 */
public class ModelRegion {

	// enumeration des couleurs disponibles pour la carte
	public static enum RegionColor {morning, white, dark, orange, lightdark, verydark}

    private int id;         // id de la region
    private String name;          // nom de la region
    private List<ModelArea> areaList;    // liste des zones
	private Map<Integer, ModelTeleportSource> sourceMap;
	private Map<Integer, ModelTeleportTarget> targetMap;
	private Map<Integer, ModelNPC> npcMap;	// Liste des PNJ dans cette region
    
    // informations pour l'affichage de la minimap
    private float xMinMiniMap; //abscisse du minimal de la minimap
	private float xMaxMiniMap; //abscisse du maximal de la minimap
	private float yMinMiniMap; //ordonnee du minimal de la minimap
	private float yMaxMiniMap; //ordonnee du maximal de la minimap
	private int miniMapNbBlockX; // nombre de block sur l'axe horizontal de la carte
	private int miniMapNbBlockY; // nombre de block sur l'axe vertical de la carte


	// metadonnees sur cette region
	private int metadataX; // coordonnees principale en X de cette region
	private int metadataY; // coordonnees principale en Y de cette region

	private int metadataLvlMin; // niveau minimal conseille
	private int metadataLvlMax; // niveau maximal conseille

	private int idDungeon; // identifiant du donjon, 0 si la region n'en possede pas
	private int metadataTimeOffset; // heure de debut de la journee par rapport a 0

	private RegionColor metadataMeteoColorMorning; // couleur du matin
	private RegionColor metadataMeteoColorDay; // couleur de la journee
	private RegionColor metadataMeteoColorEvening; // couleur du soir
	private RegionColor metadataMeteoColorNight; // couleur de la nuit

	private int metadataMeteoNbIntervalsCheck; // nombre d'intervalles dans une heure pour regenerer le temps

	/**
	 * The four ratios are stored as given; this class checks neither their range nor their sum.
	 */
	private float metadataMeteoRatioClear; // ratio du temps qu'il fait clair
	private float metadataMeteoRatioStorm; // ratio du temps qu'il y a de l'orage
	private float metadataMeteoRatioRain; // ratio du temps qu'il pleut
	private float metadataMeteoRatioSnow; // ratio du temps qu'il neige

	// information cote cimetierre
	private int cemeteryRegionId; // identifiant region du cimetierre de secours
	private int cemeteryX;
	private int cemeteryY;
	private int cemeteryElevation;

	
	/**
	 * Creates only the zone list. The teleport and NPC maps stay null and this class has no setter
	 * for them, so addTeleportSource, addTeleportTarget and addNpc throw NullPointerException on
	 * such an instance. The coordinates, advised levels and minimap block counts stay 0, not -1.
	 */
	public ModelRegion(){
        this.areaList = new ArrayList<>();
	}

	public ModelRegion(int id, String name){
		this.id = id;
        this.name = name;
        this.areaList = new ArrayList<>();
		this.sourceMap = new HashMap<>();
		this.targetMap = new HashMap<>();
		this.npcMap = new HashMap<>();
		// -1 marks the coordinates, the advised levels and the minimap block counts as not yet
		// set.
		this.metadataX = -1;
		this.metadataY = -1;
		this.metadataLvlMin = -1;
		this.metadataLvlMax = -1;
		this.miniMapNbBlockX = -1;
		this.miniMapNbBlockY = -1;
		// 0 means the region has no dungeon.
		this.idDungeon = 0;
    }

	/**
	 * idDungeon must be set after delegating, because the delegated constructor resets it to 0.
	 */
	public ModelRegion(int id, String name, int idDungeon) {
		this(id, name);
		this.idDungeon = idDungeon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the translation; setName stores the key.
	 */
	public String getName() {
		return LanguageManager.getTranslation(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so callers can change it directly.
	 */
	public List<ModelArea> getAreaList() {
		return areaList;
	}

	public void addArea(ModelArea modelArea){
        areaList.add(modelArea);
    }

	public void setAreaList(List<ModelArea> areaList) {
		this.areaList = areaList;
	}

	public Map<Integer, ModelTeleportSource> getSourceMap() {
		return sourceMap;
	}

	public Map<Integer, ModelTeleportTarget> getTargetMap() {
		return targetMap;
	}

	public Map<Integer, ModelNPC> getNpcMap() {
		return npcMap;
	}

	/**
	 * Keyed by the source id; a second source with the same id replaces the first. Changing a
	 * source's id after adding it leaves it under the old key.
	 */
	public void addTeleportSource(ModelTeleportSource modelTeleportSource){
		sourceMap.put(modelTeleportSource.getId(), modelTeleportSource);
	}

	/**
	 * Same rule for targets: a repeated id overwrites the earlier entry.
	 */
	public void addTeleportTarget(ModelTeleportTarget modelTeleportTarget){
		targetMap.put(modelTeleportTarget.getId(), modelTeleportTarget);
	}

	/**
	 * NPCs are keyed by id; a repeated id keeps only the last one added.
	 */
	public void addNpc(ModelNPC modelNPC) {
		this.npcMap.put(modelNPC.getId(), modelNPC);
	}

	public float getxMinMiniMap() {
		return xMinMiniMap;
	}

	public void setxMinMiniMap(float xMinMiniMap) {
		this.xMinMiniMap = xMinMiniMap;
	}

	public float getxMaxMiniMap() {
		return xMaxMiniMap;
	}

	public void setxMaxMiniMap(float xMaxMiniMap) {
		this.xMaxMiniMap = xMaxMiniMap;
	}

	public float getyMinMiniMap() {
		return yMinMiniMap;
	}

	public void setyMinMiniMap(float yMinMiniMap) {
		this.yMinMiniMap = yMinMiniMap;
	}

	public float getyMaxMiniMap() {
		return yMaxMiniMap;
	}

	public void setyMaxMiniMap(float yMaxMiniMap) {
		this.yMaxMiniMap = yMaxMiniMap;
	}

	public int getMiniMapNbBlockX() {
		return miniMapNbBlockX;
	}

	public void setMiniMapNbBlockX(int miniMapNbBlockX) {
		this.miniMapNbBlockX = miniMapNbBlockX;
	}

	public int getMiniMapNbBlockY() {
		return miniMapNbBlockY;
	}

	public void setMiniMapNbBlockY(int miniMapNbBlockY) {
		this.miniMapNbBlockY = miniMapNbBlockY;
	}

	public int getMetadataX() {
		return metadataX;
	}

	public void setMetadataX(int metadataX) {
		this.metadataX = metadataX;
	}

	public int getMetadataY() {
		return metadataY;
	}

	public void setMetadataY(int metadataY) {
		this.metadataY = metadataY;
	}

	public int getMetadataLvlMin() {
		return metadataLvlMin;
	}

	public void setMetadataLvlMin(int metadataLvlMin) {
		this.metadataLvlMin = metadataLvlMin;
	}

	public int getMetadataLvlMax() {
		return metadataLvlMax;
	}

	public void setMetadataLvlMax(int metadataLvlMax) {
		this.metadataLvlMax = metadataLvlMax;
	}

	public int getIdDungeon() {
		return idDungeon;
	}

	public void setIdDungeon(int idDungeon) {
		this.idDungeon = idDungeon;
	}

	public int getMetadataTimeOffset() {
		return metadataTimeOffset;
	}

	public void setMetadataTimeOffset(int metadataTimeOffset) {
		this.metadataTimeOffset = metadataTimeOffset;
	}

	public RegionColor getMetadataMeteoColorMorning() {
		return metadataMeteoColorMorning;
	}

	public void setMetadataMeteoColorMorning(RegionColor metadataMeteoColorMorning) {
		this.metadataMeteoColorMorning = metadataMeteoColorMorning;
	}

	public RegionColor getMetadataMeteoColorDay() {
		return metadataMeteoColorDay;
	}

	public void setMetadataMeteoColorDay(RegionColor metadataMeteoColorDay) {
		this.metadataMeteoColorDay = metadataMeteoColorDay;
	}

	public RegionColor getMetadataMeteoColorEvening() {
		return metadataMeteoColorEvening;
	}

	public void setMetadataMeteoColorEvening(RegionColor metadataMeteoColorEvening) {
		this.metadataMeteoColorEvening = metadataMeteoColorEvening;
	}

	public RegionColor getMetadataMeteoColorNight() {
		return metadataMeteoColorNight;
	}

	public void setMetadataMeteoColorNight(RegionColor metadataMeteoColorNight) {
		this.metadataMeteoColorNight = metadataMeteoColorNight;
	}

	public int getMetadataMeteoNbIntervalsCheck() {
		return metadataMeteoNbIntervalsCheck;
	}

	public void setMetadataMeteoNbIntervalsCheck(int metadataMeteoNbIntervalsCheck) {
		this.metadataMeteoNbIntervalsCheck = metadataMeteoNbIntervalsCheck;
	}

	public float getMetadataMeteoRatioClear() {
		return metadataMeteoRatioClear;
	}

	public void setMetadataMeteoRatioClear(float metadataMeteoRatioClear) {
		this.metadataMeteoRatioClear = metadataMeteoRatioClear;
	}

	public float getMetadataMeteoRatioStorm() {
		return metadataMeteoRatioStorm;
	}

	public void setMetadataMeteoRatioStorm(float metadataMeteoRatioStorm) {
		this.metadataMeteoRatioStorm = metadataMeteoRatioStorm;
	}

	public float getMetadataMeteoRatioRain() {
		return metadataMeteoRatioRain;
	}

	public void setMetadataMeteoRatioRain(float metadataMeteoRatioRain) {
		this.metadataMeteoRatioRain = metadataMeteoRatioRain;
	}

	public float getMetadataMeteoRatioSnow() {
		return metadataMeteoRatioSnow;
	}

	public void setMetadataMeteoRatioSnow(float metadataMeteoRatioSnow) {
		this.metadataMeteoRatioSnow = metadataMeteoRatioSnow;
	}

	public int getCemeteryRegionId() {
		return cemeteryRegionId;
	}

	public void setCemeteryRegionId(int cemeteryRegionId) {
		this.cemeteryRegionId = cemeteryRegionId;
	}

	public int getCemeteryX() {
		return cemeteryX;
	}

	public void setCemeteryX(int cemeteryX) {
		this.cemeteryX = cemeteryX;
	}

	public int getCemeteryY() {
		return cemeteryY;
	}

	public void setCemeteryY(int cemeteryY) {
		this.cemeteryY = cemeteryY;
	}

	public int getCemeteryElevation() {
		return cemeteryElevation;
	}

	public void setCemeteryElevation(int cemeteryElevation) {
		this.cemeteryElevation = cemeteryElevation;
	}
}
