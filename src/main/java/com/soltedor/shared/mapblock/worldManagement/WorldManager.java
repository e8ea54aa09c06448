package com.soltedor.shared.mapblock.worldManagement;

import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.ExodeSettings;
import com.soltedor.shared.utils.HorodatedTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * Stocke les blocks. La taille d'un block est enregistrée ici, soit 25x25 (x ET y).
 * 
 * Normalement, à part l'outil d'édition qui va être amené a accéder uniquement en mode "création de map"
 * directement aux blocks stockés, ceux ci doivent être inattaquables par la classe utilisatrice
 * donc l'accès est fait en protected. Cela empêche volontairement cet accès de l'extérieur.
 * 
 * Il y a juste une possibilité de récupérer une liste "flattenée" de tous les blocks.
 */
public class WorldManager {
	
	// -------------------------------------------------------------------------------------------------
	private static int	s_iNextId = -1;
	// -------------------------------------------------------------------------------------------------
	// 	Si le id d'un block persisté est > au id à dispatcher courant, 
	//  alors le prochain doit être +1.
	//  Si la liste de block est vide lors de l'appel de la fonction (lors de
	//  la création d'un nouveau serveur) alors le premier créé doit avoir l'id 1.
	private void InitBlockNextIdIfNotInitialized() {
		// The id counter is static, so every WorldManager shares it. Each construction only ever
		// raises it above the largest stored block id.
		boolean modified = false;
		
		Iterator<Integer> iterMapBlocksX = worldData.keySet().iterator();
		while (iterMapBlocksX.hasNext()) {
			Integer mapBlockX = iterMapBlocksX.next();
			Iterator<Integer> iterMapBlocksY = worldData.get(mapBlockX).keySet().iterator();
			while (iterMapBlocksY.hasNext()) {
				Integer mapBlockY = iterMapBlocksY.next();
				ModelMapBlock currentBlock = worldData.get(mapBlockX).get(mapBlockY);
				if(currentBlock.getBlockId() >= s_iNextId){
					s_iNextId = currentBlock.getBlockId();
					modified = true;
				}
			}
		}
		
		// It stays -1 only when no instance has ever set it and no stored block id exceeds -1.
		if(s_iNextId == -1) {
			// S'il est resté à -1, c'est qu'il n'y a pas de map déjà persistée
			// Le prochain à provisionner pour être créé récemment est donc l'id 1
			s_iNextId = 1;
		} else {
			// S'il a été modifié, le prochain block à créer doit avoir un id de +1 par rapport au dernier stocké. 
			if(modified)
				s_iNextId = s_iNextId+1;
		}
	}
	// -------------------------------------------------------------------------------------------------
	private boolean isDungeon = false;
	/**
	 * The outer key is block X and the inner key is block Y.
	 */
	private HashMap<Integer,Map<Integer,ModelMapBlock>> worldData;
	private List<WorldEventListener>	eventListeners = new LinkedList<WorldEventListener>();
	private int regionId;
	
	// -------------------------------------------------------------------------------------------------
	
	public void setDungeonFlag() {
		isDungeon = true;
	}
	
	public boolean getIsDungeon() {
		return isDungeon;
	}
	/*
	 * Retourne une Map<Integer,Map<Integer,ModelMapBlock>>
	 * Attention, on utilise des référence de map. Donc si quelqu'un suprrime
	 * un block directement en accédant au retour de cette fonction, cela va
	 * le supprimer du world manager !!!
	 */
	protected Map<Integer,Map<Integer,ModelMapBlock>> getWorldData() {
		// This is the live structure, so edits through it bypass id allocation and listener
		// notification.
		return worldData;
	}
	/*
	 * Fonction pratique, qui retourne une liste des blocks. 
	 * Par contre, il ne faut pas lire directement leur contenu
	 * Si de nouveaux blocks sont ajoutés dans le manager, il faut
	 * rappeler cette fonction pour avoir une liste fraîche. 
	 * 
	 */
	public List<ModelMapBlock> getBlocks() {
		// A new list is built on each call, but it holds the same block instances. Its order
		// follows hash iteration.
		List<ModelMapBlock> listeBlocks = new LinkedList<ModelMapBlock>();
		Iterator<Integer> iterMapBlocksX = worldData.keySet().iterator();
		while (iterMapBlocksX.hasNext()) {
			Integer mapBlockX = iterMapBlocksX.next();
			listeBlocks.addAll(worldData.get(mapBlockX).values());
		}
		return listeBlocks;
	}
	// -------------------------------------------------------------------------------------------------
	public int getRegionId() { return regionId; }
	// -------------------------------------------------------------------------------------------------	
	// TODO paramétrer les features globales qui vont interragir avec l'API d'X et de Y 
	// (qui le paramètre peut très bien être le nombre de x et de y d'un MapBlock) car
	// un jour si on devait modifier ce nombre, cela va tomber en flèche !!
	public WorldManager(int regionId, HashMap<Integer, Map<Integer, ModelMapBlock>> _worldData) {
		// The caller's map is kept by reference, not copied. The id scan must run after this
		// assignment because it reads worldData.
		worldData = _worldData;
		InitBlockNextIdIfNotInitialized();
		this.regionId=regionId;
	}
	/**
	 * The outer map's keys are ignored, and positions come from each block. If two blocks share a
	 * position, the one iterated later wins.
	 */
	public WorldManager(int regionId, Map<Integer, ModelMapBlock> _worldData) {
		worldData = new HashMap<Integer,Map<Integer,ModelMapBlock>>();
		Iterator<ModelMapBlock> iterBlocks = _worldData.values().iterator();
		while (iterBlocks.hasNext()) {
			ModelMapBlock mapBlock = iterBlocks.next();
			if(!worldData.containsKey(mapBlock.getBlockPosX())) 
				worldData.put(mapBlock.getBlockPosX(), new HashMap<Integer,ModelMapBlock>());
			
			worldData.get(mapBlock.getBlockPosX()).put(mapBlock.getBlockPosY(), mapBlock);
		}
		InitBlockNextIdIfNotInitialized();
		this.regionId=regionId;
	}
	// -------------------------------------------------------------------------------------------------
	public void addWorldEventListener(WorldEventListener eventListener) {
		eventListeners.add(eventListener);
	}
	// -------------------------------------------------------------------------------------------------
	private void notifyMapBlockCreation(ModelMapBlock mapBlock) {
		Iterator<WorldEventListener> iter = eventListeners.iterator();
		while (iter.hasNext()) {
			WorldEventListener eventHandler = iter.next();
			eventHandler.mapBlockCreated(mapBlock);
		}
	}
	// -------------------------------------------------------------------------------------------------
	private boolean blockExists(WorldCoordinates coordinates) {
		return blockExists(coordinates.getBlockX(), coordinates.getBlockY());
	}
	// -------------------------------------------------------------------------------------------------

	private boolean blockExists(int blockX, int blockY) {
		// True only when both the X entry and the Y entry exist. An empty inner map counts as
		// absent.
		boolean needToCreate = false;
		
		// Est-ce que le block à créer existe déjà ??
		if(!worldData.containsKey(blockX))
			needToCreate = true;
		else {
			if(!worldData.get(blockX).containsKey(blockY))
				needToCreate = true;
		}
		
		return !needToCreate;
	}
	// -------------------------------------------------------------------------------------------------

	private boolean createBlockIfNotExists(WorldCoordinates coordinates) {
		// Returns true only when a block was inserted here. The caller decides whether to notify
		// listeners.
		boolean created = false;
		
		// Est-ce que le block à créer existe déjà ??
		if(!blockExists(coordinates)) {
			created = true;
			// Internaliser ceci dans une fonction ?
			if(!worldData.containsKey(coordinates.getBlockX()))
				worldData.put(coordinates.getBlockX(), new HashMap<Integer,ModelMapBlock> ());
			// The post-increment consumes an id even if the block is later replaced.
			worldData.get(coordinates.getBlockX()).put(coordinates.getBlockY(), 
					new ModelMapBlock(s_iNextId++, getRegionId(), null, coordinates.getBlockX(), coordinates.getBlockY()));
		}
		return created;
	}
	// -------------------------------------------------------------------------------------------------

	private ModelMapBlock getBlock(WorldCoordinates coordinates) {
		if(blockExists(coordinates))
			return worldData.get(coordinates.getBlockX()).get(coordinates.getBlockY());
		else
			return null;
	}
	// -------------------------------------------------------------------------------------------------

	private ModelMapBlock getBlock(int blockX, int blockY) {
		if(blockExists(blockX, blockY))
			return worldData.get(blockX).get(blockY);
		else
			return null;
	}
	// -------------------------------------------------------------------------------------------------
	WorldCoordinates syncCoords = new WorldCoordinates(0, 0);
	/*
	 * retourne une liste de donnée de cellules.
	 */
	public List<ModelTileInstance> getMapData(int layer, int worldX, int worldY) {
		// One shared coordinates object is reused across calls. The lock keeps another thread from
		// changing X/Y between setting them and reading the offsets.
		synchronized (syncCoords) {
			syncCoords.setWorldX(worldX);
			syncCoords.setWorldY(worldY);
			
			ModelMapBlock mapBlock = getBlock(syncCoords);
			// Reading never creates a block. A missing block yields null.
			if(mapBlock!=null) 
				return mapBlock.getMapData(layer, syncCoords.getInBlockX(), syncCoords.getInBlockY());
			else 
				return null;
		}
	}
	public void setCellData(int layer, int worldX, int worldY, ModelTileInstance data) {
		// The template id is read from data, so data must not be null.
		setCellData(layer, worldX, worldY, data, data.getTemplateInstanceId());
	}
	/*
	 * Enregistre un tile data à la position indiquée. Si le block contenant
	 * cette position n'existe pas, on le crée d'office. Ce qui implique que
	 * le MapBlockManager avec qui ce WorldManager communiquera doit 
	 * obligatoirement implémenter l'interface WorldEventListener et ainsi
	 * recevoir les notifications de création de block.
	 */
	public void setCellData(int layer, int worldX, int worldY, ModelTileInstance data, int templateInstanceId) {
		// Déterminer le block concerné par la création ou la modification de cellule
		WorldCoordinates coords = new WorldCoordinates(worldX, worldY);

		// Est-ce que le block à créer existe déjà ??
		boolean needToCreate = createBlockIfNotExists(coords);

		// Récupérer le block
		ModelMapBlock toEdit = getBlock(coords);

		// Dans le cas d'un simple update: 
		toEdit.getLayerData(layer).setCellData(coords.getInBlockX(), coords.getInBlockY(), data);
		// The elevation comes from data itself, not from a parameter.
		toEdit.getLayerData(layer).setTemplateInstanceId(coords.getInBlockX(), coords.getInBlockY(), data.getElevation(),  templateInstanceId);
		
		// Flag de modification
		toEdit.setModifiedFlag();
		
		// Listeners are notified only after the cell is written, so they receive an already
		// populated block.
		if(needToCreate) 
			notifyMapBlockCreation(toEdit);
	}
	
	/**
	 * Does nothing when the block is missing, and never creates one.
	 */
	public void removeCellData(int layer, int worldX, int worldY, int elevation) {
		WorldCoordinates coords = new WorldCoordinates(worldX, worldY);

		ModelMapBlock toEdit = getBlock(coords);
		if(toEdit!=null) {
			toEdit.getLayerData(layer).removeCellData(coords.getInBlockX(), coords.getInBlockY(), elevation);
			toEdit.setModifiedFlag();
		}
	}
	
	public void setCellWalkable(int worldX, int worldY, int elevation, boolean walkable) {
		// Déterminer le block concerné par la création ou la modification de cellule
		WorldCoordinates coords = new WorldCoordinates(worldX, worldY);

		// Récupérer le block
		ModelMapBlock toEdit = getBlock(coords);

		// Walkability, obstacle and fight-area flags always go to layer 0. Like removal, they
		// never create a block.
		if(toEdit!=null) {
			// Dans le cas d'un simple update: 
			
			toEdit.getLayerData(0).setCellWalkable(coords.getInBlockX(), coords.getInBlockY(), elevation, walkable);
			
			// Flag de modification
			toEdit.setModifiedFlag();
		}
	}
	
	public void setCellObstacle(int worldX, int worldY, int elevation, boolean obstacle) {
		// Déterminer le block concerné par la création ou la modification de cellule
		WorldCoordinates coords = new WorldCoordinates(worldX, worldY);

		// Récupérer le block
		ModelMapBlock toEdit = getBlock(coords);

		if(toEdit!=null) {
			// Dans le cas d'un simple update: 
			toEdit.getLayerData(0).setCellObstacle(coords.getInBlockX(), coords.getInBlockY(), elevation, obstacle);
			
			// Flag de modification
			toEdit.setModifiedFlag();
		}
		
		
	}
	
	public void setCellFightArea(int worldX, int worldY, int elevation, boolean fightarea, int departure) {
		// Déterminer le block concerné par la création ou la modification de cellule
		WorldCoordinates coords = new WorldCoordinates(worldX, worldY);

		// Récupérer le block
		ModelMapBlock toEdit = getBlock(coords);

		if(toEdit!=null) {
			// Dans le cas d'un simple update: 
			toEdit.getLayerData(0).setCellFightArea(coords.getInBlockX(), coords.getInBlockY(), elevation, fightarea, departure);
			// Flag de modification
			toEdit.setModifiedFlag();
		}
	}
	
	public ModelMapBlock getBlockAtPosition(int blockX, int blockY) {
		return getBlock(blockX, blockY);
	}
	public ModelMapBlock getBlockAtPositionForceCreationIfNotExists(int blockX, int blockY) {
		ModelMapBlock block;
		
		// The block is inserted before notifying, so listeners can find it through
		// getBlockAtPosition.
		if(!blockExists(blockX, blockY)) {
			// Internaliser ceci dans une fonction ?
			if(!worldData.containsKey(blockX))
				worldData.put(blockX, new HashMap<Integer,ModelMapBlock> ());
			worldData.get(blockX).put(blockY, 
					new ModelMapBlock(s_iNextId++, getRegionId(), null, blockX, blockY));
			block = getBlock(blockX, blockY);
			
			notifyMapBlockCreation(block);
		} else block = getBlock(blockX, blockY);
		
		return block;
	}

	public void updateBlock(int blockX, int blockY, ModelMapBlock mapBlock) {
		// When no block existed, listeners are notified with mapBlock once it is stored.
		boolean existed = blockExists(blockX, blockY);
		if(!worldData.containsKey(blockX))
			worldData.put(blockX, new HashMap<Integer,ModelMapBlock> ());
		
		// mapBlock's own position fields are not compared with blockX/blockY.
		worldData.get(blockX).put(blockY, mapBlock);
		if(!existed)
			notifyMapBlockCreation(mapBlock);
		
	}

	public void createFirstBlock() {
		// Force la création du block de base de la map 0,0
		WorldCoordinates coords = new WorldCoordinates(0, 0);
		// Listeners are notified only when block 0,0 was actually created here.
		if(createBlockIfNotExists(coords)) {
			ModelMapBlock firstBlock = getBlock(coords);
			notifyMapBlockCreation(firstBlock);
		}
	}	
	// Renvois les coordonnées 
	public static ZoneCoordinatesToRender getMiniZone(WorldCoordinates persoCoords) {
		// The bounds are the character cell plus or minus 10 on each axis. For example, (5,5)
		// gives (-5,-5) to (15,15).
		return new ZoneCoordinatesToRender(persoCoords.getWorldX()-10, persoCoords.getWorldY()-10,
										   persoCoords.getWorldX()+10, persoCoords.getWorldY()+10);
	}
	
	public static ZoneCoordinatesToRender getNetworkZone(WorldCoordinates persoCoords) {
		// This covers a 3x3 square of blocks around the character's block. For block X 0, it spans
		// world X -25 to 49.
		final int BLOCKTORENDER=1;
		int blockXmin = persoCoords.getBlockX()-BLOCKTORENDER;
		int blockXmax = persoCoords.getBlockX()+BLOCKTORENDER;
		int blockYmin = persoCoords.getBlockY()-BLOCKTORENDER;
		int blockYmax = persoCoords.getBlockY()+BLOCKTORENDER;
		
		int worldXmin = blockXmin*ExodeSettings.BLOCK_WIDTH;
		int worldYmin = blockYmin*ExodeSettings.BLOCK_WIDTH;

		// Adding 25-1 reaches the last cell of the max block, so the bound is inclusive.
		int worldXmax = blockXmax*ExodeSettings.BLOCK_WIDTH+ExodeSettings.BLOCK_WIDTH - 1;
		int worldYmax = blockYmax*ExodeSettings.BLOCK_WIDTH+ExodeSettings.BLOCK_WIDTH - 1;
		
		HorodatedTrace.print("xmin="+worldXmin+", xmax="+worldXmax+", ymin="+worldYmin+", ymax="+worldYmax);
		return new ZoneCoordinatesToRender(worldXmin, worldYmin, worldXmax, worldYmax);
	}
	
	public static ZoneCoordinatesToRender getExtendedNetworkZone(WorldCoordinates persoCoords) {
		final int ONEMOREBLOCKTORENDER=1;
		// This covers a 5x5 square of blocks. For block X 0, it spans world X -50 to 74.
		int blockXmin = persoCoords.getBlockX()-ONEMOREBLOCKTORENDER-1;
		int blockXmax = persoCoords.getBlockX()+ONEMOREBLOCKTORENDER+1;
		int blockYmin = persoCoords.getBlockY()-ONEMOREBLOCKTORENDER-1;
		int blockYmax = persoCoords.getBlockY()+ONEMOREBLOCKTORENDER+1;
		
		int worldXmin = blockXmin*ExodeSettings.BLOCK_WIDTH;
		int worldYmin = blockYmin*ExodeSettings.BLOCK_WIDTH;

		int worldXmax = blockXmax*ExodeSettings.BLOCK_WIDTH+ExodeSettings.BLOCK_WIDTH - 1;
		int worldYmax = blockYmax*ExodeSettings.BLOCK_WIDTH+ExodeSettings.BLOCK_WIDTH - 1;
		
		HorodatedTrace.print("xmin="+worldXmin+", xmax="+worldXmax+", ymin="+worldYmin+", ymax="+worldYmax);
		return new ZoneCoordinatesToRender(worldXmin, worldYmin, worldXmax, worldYmax);
	}
	
	

}
