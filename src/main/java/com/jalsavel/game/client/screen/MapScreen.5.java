package com.jalsavel.game.client.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.render.DayNightAmbiantLightColorManager;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.render.meteo.MeteorologicalEventManager;
import com.soltedor.clientside.render.rendererevents.RendererEventListener;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.CharacterAnimFactory;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Point2D;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.diagnostic.KeepAlive;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.jalsavel.game.client.resources.listeners.GraphicResourcesManagerEventListener;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.battle.Obstacle;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.npc.GameNpcManager;
import com.jalsavel.game.common.spell.GameSpellManager;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent
{
    private KeepAlive keepAlive = null;

    private static MapScreen instance = null;

    protected Map<Integer, ModelMapBlock> blocks = null;
    protected IsometricRenderer mapRenderer;
    protected WorldManager map = null; // here we store all needed ModelTileInstances

    protected PlayerContext activePlayerContext = new PlayerContext();

    protected Map<Integer, CharacterAnim> characters = new HashMap<Integer, CharacterAnim>();
    protected CharacterAnim activeCharacter = null;
    protected int activeCharacterId = 1;
    
    
    ClientDisconnectedEventListener gameDisconnectedListener = null;
    private boolean disconnectionDetected = false;
    
    
    private void constructTargetableCellList(CharacterAnim characterAnim)
    {
    	// The spell is always taken from the active character's deck at spellIndex, whatever
    	// characterAnim is passed.
    	ModelSpellUnit spell = GameSpellManager.getSpellUnit(activeCharacter.getSpellUnitIdFromSpellDeckIndex(spellIndex));
    	
    	if(spell instanceof ModelSpellUnitActive)
    	{
    		ModelSpellUnitActive damageSpell = (ModelSpellUnitActive) spell;
    		
    		ZoneCalculator.TypeZoneLaunch zoneType = ZoneCalculator.TypeZoneLaunch.NORMAL;
    		// Both "all" and any launch type not listed here give NORMAL.
    		if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.all)
    			zoneType = ZoneCalculator.TypeZoneLaunch.NORMAL;
    		else if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.cross)
    			zoneType = ZoneCalculator.TypeZoneLaunch.LINE;
    		else if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.diagonal)
    			zoneType = ZoneCalculator.TypeZoneLaunch.DIAGO;
    		else if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.star)
    			zoneType = ZoneCalculator.TypeZoneLaunch.STAR;

    		List<Point2D> coords = ZoneCalculator.generateZone((int)characterAnim.getWorldX(), (int)characterAnim.getWorldY(), damageSpell.getMinpo(), damageSpell.getMaxpo(), zoneType);
    		
    		PlayerContext context = activeCharacter.getCharacterContext();
    		
    		context.spellCellsToHighlight.clear();
    		
    		List<Point2D> cellsToCheck = new LinkedList<Point2D>();
    		
    		for(Point2D p : coords)
    		{
    			List<ModelTileInstance> tiles= map.getMapData(0, p.x, p.y);
    			for(ModelTileInstance tile: tiles)
    			{
    				// One grid position can hold several tiles. Each matching tile adds its own
    				// entry, so the tile list and the position list stay index-aligned.
    				if(tile.isFightArea() && tile.isWalkable() && !tile.isObstacle())
    				{
    					context.spellCellsToHighlight.add(tile);
    					cellsToCheck.add(p);
    				}
    			}
    		}
    		
    		context.spellTargetableCells.clear();
    		context.spellTargetableCellsPosition.clear();
    		
    		WorldCoordinates worldCoordinates = new WorldCoordinates((int)characterAnim.getWorldX() , (int)characterAnim.getWorldY() );
    		ModelMapBlock block = map.getBlockAtPosition(worldCoordinates.getBlockX(), worldCoordinates.getBlockY());
    		
    		List<Obstacle> obstacles = new LinkedList<Obstacle>();
    		// Only obstacles from the block under the caster are used, plus every living
    		// character.
    		obstacles.addAll(block.getObstacles());
    		
    		for(CharacterAnim c : characters.values())
			{
				if(c.isAlive())
					obstacles.add(new Obstacle(c));
			}
    		
    		List<Point2D> targetableCell = ZoneCalculator.processLineOfSight((int)characterAnim.getWorldX(), (int)characterAnim.getWorldY(), cellsToCheck, obstacles);
    		
    		for(Point2D p : targetableCell)
    		{
    			List<ModelTileInstance> tiles= map.getMapData(0, p.x, p.y);
    			for(ModelTileInstance tile: tiles)
    			{
    				// Line of sight already filtered these positions. Here only fight-area tiles
    				// are kept, and tile and position entries are again added in pairs.
    				if(tile.isFightArea())
    				{
			    		context.spellTargetableCells.add(tile);
			    		context.spellTargetableCellsPosition.add(p);
    				}
    			}
    		}
    	}
    }
    
    private void constructPathZone(CharacterAnim characterAnim)
    {
    	if(characterAnim != null)
    	{
	    	// The minimum of 1 and the maximum of PM bound the candidate cells. Only cells within
	    	// the character's movement points are considered.
	    	List<Point2D> coords = ZoneCalculator.generateZone((int)characterAnim.getWorldX(), (int)characterAnim.getWorldY(), 1, characterAnim.getPM(), ZoneCalculator.TypeZoneLaunch.NORMAL);
   			
			PlayerContext context = activeCharacter.getCharacterContext();
	    		
	    	context.pathZoneCellsToHighlight.clear();
	    		
		   	List<Obstacle> obstacles = new LinkedList<Obstacle>();
			for(CharacterAnim c : characters.values())
			{
				if(c.isAlive())
					obstacles.add(new Obstacle(c));
			}
	    	
	    	List<Point2D> cellsToCheck = new LinkedList<Point2D>();
	    		
	    	for(Point2D p : coords)
	    	{
	    		List<ModelTileInstance> tiles= map.getMapData(0, p.x, p.y);
	        	for(ModelTileInstance tile: tiles)
	        	{
	        		if(tile.isFightArea() && tile.isWalkable() && !tile.isObstacle())
	        		{
	    	    		context.pathZoneCellsToHighlight.add(tile);
	    	    		cellsToCheck.add(p);
	        		}
	    		}
	    	}
	    		
   			context.pathTargetableCells.clear();
    		context.pathTargetableCellsPosition.clear();
    		context.calculatedPathCellsToHighlight.clear();
    		
    		
    		// The search area is a square of radius PM around the character. For example, at
    		// (10,10) with PM 3 it spans (7,7) to (13,13).
    		ZoneCoordinatesToRender zone = new ZoneCoordinatesToRender((int)characterAnim.getWorldX()-characterAnim.getPM(), (int)characterAnim.getWorldY()-characterAnim.getPM(),(int)characterAnim.getWorldX()+characterAnim.getPM(), (int)characterAnim.getWorldY()+characterAnim.getPM());
    		
    		// i indexes pathZoneCellsToHighlight in step with cellsToCheck. Both lists are
    		// appended together above, so i must advance for every cell, including those skipped
    		// as occupied.
    		int i = 0;
    		for(Point2D cell : cellsToCheck)
    		{
    			boolean walkable = true;
    			for(Obstacle o : obstacles)
    			{
    				if(cell.x == o.getCoordinates().isoX && cell.y == o.getCoordinates().isoY)
    				{
    					walkable = false;
    					break; 
    				}
    			}
    			
    			if(walkable)
    			{	    			
    				List<ModelNode> nodes = PathFinding.findShortestPath(map, zone, (int) characterAnim.getWorldX(), (int) characterAnim.getWorldY(), (int) characterAnim.getElevation(), cell.x, cell.y, context.pathZoneCellsToHighlight.get(i).getElevation(), true, true, true, obstacles);
    				
	    			// A cell is reachable when the path has more than one node and no more than
	    			// PM+1 nodes. With PM 3, paths of 2 to 4 nodes are kept.
	    			if(nodes.size() > 1 && nodes.size() <= (characterAnim.getPM()+1) )
	    			{
	    				context.pathTargetableCellsPosition.add(cell);
	    				context.pathTargetableCells.add(context.pathZoneCellsToHighlight.get(i));
	    			}
    			}
    			i++;
    		}
    	}
    	else
    	{
    		PlayerContext context = activeCharacter.getCharacterContext();
    		context.pathZoneCellsToHighlight.clear();
    		context.pathTargetableCells.clear();
    		context.pathTargetableCellsPosition.clear();
    	}
    }

    private GameHMI gameHMI;

    private boolean bCheckAreaTransition = true;

    int spellIndex = -1;

    public MapScreen(String persoData)
    {
    	// The static instance always points to the most recently constructed screen.
    	instance = this;
    	
        gameDisconnectedListener = new ClientDisconnectedEventListener() {
			
			@Override
			public void onClientDisconnected() {
				// The listener unregisters itself, so a disconnection is recorded only once.
				GameMessageReceiver.removeClientDisconnectedEventListener(this);
				disconnectionDetected = true;
			}
		};

		GraphicResourcesManager.getInstance().addEventListener(new GraphicResourcesManagerEventListener()
			{
				@Override
				public void onRegionLoaded(int regionId)
				{
					// Every region load replaces the world manager. The active character is
					// rebound to it so it does not keep the previous region's map.
					blocks = GraphicResourcesManager.getInstance().mapMapBlock;
					
					map = new WorldManager(regionId, blocks);
					
					DayNightAmbiantLightColorManager.getInstance().setRegionId(regionId);
					
					if(gameHMI != null && !Configuration.disableMinimap && !Configuration.hideHUD)
						gameHMI.getMiniMapHMI().loadCurrentRegionAsync(regionId);
					
					//Update active character with map anim
					if(activeCharacter != null)
					{
						activeCharacter.setMap(map);
						activeCharacter.getCharacterContext();
					}
				}
			});
        
        GameMessageReceiver.addClientDisconnectedEventListener(gameDisconnectedListener);

        MusicManager.getInstance().addSoundManagerEventListener(soundManagerEventListener);
        
        Parse(persoData);

        keepAlive = new KeepAlive();

        MeteorologicalEventManager.getInstance();
    }

    private void loadRegion(int id)
    {
        // clear characters from previous map
        clearCharacter(false);

        GraphicResourcesManager.getInstance().loadRegion(id);
        GameNpcManager.loadNpcForRegion(id);
        
        if(mapRenderer!=null)
        	mapRenderer.resetWaterWidthFactor();
    }

    private void clearCharacter(boolean includingActiveCharacter)
    {
        for (CharacterAnim c : characters.values())
        {
        	boolean disposeChar = true;
        	
        	if(!includingActiveCharacter)
	        	if(c == activeCharacter)
	        		disposeChar = false;
        	
        	if(disposeChar)
        	{
	            c.dispose();
	            c.removeCharacterEventListener(characterEventListener);
	            removeNetworkEventListener(c);
        	}
        }
        
        // The map is emptied and only the active character is put back. It keeps its listeners
        // because it was not disposed.
        characters.clear();
        
        if(!includingActiveCharacter && activeCharacter != null)
        	characters.put(activeCharacter.getId(), activeCharacter);
    }

    private void insertActiveCharacterInWorld(int regionId, int startPosX, int startPosY, int startElevation, int classId, int sexe, Color color1, Color color2, Color color3, String name, int totalXp)
    {
        // map initialisation
    	loadRegion(regionId);
        // instanciate our character !
        if (activeCharacter == null)
        {
            // The character is created only on the first insertion. Later calls reuse it and move
            // it into the new region.
            activeCharacter = CharacterAnimFactory.createCharacterAnim(activeCharacterId, name, totalXp, startPosX, startPosY, startElevation, classId, sexe, color1, color2, color3, map, true, CharacterAnim.LoadingType.ALL_ANIM);

            activeCharacter.addCharacterEventListener(characterEventListener);
            
            activeCharacter.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("clicked");
				}
            	
            });

            applyCameraTarget(activeCharacter);
        }
        else
        {
            // map initialisation
            activeCharacter.setMap(map);
            // position
            activeCharacter.setWorldPosition(startPosX, startPosY, startElevation, false);
            activeCharacter.updateCurrentCellPos(startPosX, startPosY, startElevation);
        }

        characters.put(activeCharacterId, activeCharacter);
        addNetworkEventListener(activeCharacter);

        activePlayerContext = activeCharacter.getCharacterContext();
        
        if(mapRenderer != null)
        {
        	// The listener is registered before the fade starts. It removes itself, so it runs
        	// once per insertion.
        	mapRenderer.addRendererEventListener(new RendererEventListener()
			{
				@Override
				public void onFadeInFinished()
				{
					bCheckAreaTransition = true;
					checkAreaTransition();

					mapRenderer.removeRendererEventListener(this);
				}
				
				@Override
				public void onFadeOutFinished() {
				}
			});
        	
        	//disable next checkAreaTransition
            bCheckAreaTransition = false;
        	
        	mapRenderer.startFadeIn(2f);
        }
        
        messageInterpretationPause = false;
    }

    boolean messageInterpretationPause = false;

    LinkedList<String> priorityMessage = new LinkedList<String>();
    LinkedList<Integer> messageToRemove = new LinkedList<Integer>();
    
    
    long startTime;
    long currentTime;
    
	@Override
	public ISpellLauncher getCharacterAtPosition(int x, int y, int elevation)
	{
		CharacterAnim c = null;
		
   	     for(CharacterAnim character : characters.values())
   		 {
   	         // Positions are truncated to int before comparing. Dead characters are ignored, the
   	         // first match wins, and null is returned when none match.
   	         if(    ((int)character.getWorldX() == x)
   	        	 &&((int)character.getWorldY() == y)
   	        	 &&((int)character.getElevation() == elevation)
   	        	 && character.isAlive()
   	        	 )
   	         {
   	        	 c = character;
   	             break;
   	         }
   	     }
   	  
   	     return c;
	}
	
    /**
     * parse stored messages and apply result
     */
    private void manageServerMessage()
    {
        // The lock is held for all parsing, because messageToParse is the receiver's own list and
        // is changed in place.
        GameMessageReceiver.getLock();
        LinkedList<String> messageToParse = GameMessageReceiver.getMessageToParse();

        int nbMessageProcessed = 0;

        startTime = System.currentTimeMillis();
        
        //Detect message for current character
        if(activeCharacter != null)
        {
        	priorityMessage.clear();
        	messageToRemove.clear();
        	
        	// The trailing comma keeps id 1 from also matching "CM12,". The same applies to names
        	// that share a prefix.
        	String priorityMessage1 = "CM" + activeCharacterId + ',';
        	String priorityMessage2 = "CH" + activeCharacter.getCharacterName() + ',';
        	
        	int i = 0;
        	for(String currentMessage : messageToParse)
        	{
        		if (currentMessage.startsWith(priorityMessage1) || currentMessage.startsWith(priorityMessage2))
        		{
        			priorityMessage.add(currentMessage);
        			// Indices are recorded in ascending order. The index-shift correction in the
        			// removal loop relies on that order.
        			messageToRemove.add(i);
        		}
        		
        		i++;
        	}
        	
        	//Remove prioritised message from queue
        	for(i = 0; i < messageToRemove.size(); i++)
        		messageToParse.remove(messageToRemove.get(i) - i);
        	
        	while(priorityMessage.size() > 0)
        	{
        		String toParse = priorityMessage.getFirst();
        		priorityMessage.removeFirst();
        		
        		Parse(toParse);
        		
        		nbMessageProcessed++;
        	}
        }
        
        currentTime = System.currentTimeMillis();
        // Each call spends at most about 5 ms on ordinary messages. Anything left stays in the
        // shared queue for the next call. The loop also stops as soon as
        // messageInterpretationPause is set, which insertActiveCharacterInWorld clears.
        while (messageToParse.size() > 0 && !messageInterpretationPause && (currentTime - startTime) <= 5 )
        {
            String toParse = messageToParse.getFirst();
            messageToParse.removeFirst();

            Parse(toParse);

            nbMessageProcessed++;
            
            currentTime = System.currentTimeMillis();
        }
        
        if(nbMessageProcessed > 0)
        	HorodatedTrace.print("Total time = " + (currentTime - startTime) + "ms, " +  nbMessageProcessed + " processed messages.");
        
        GameMessageReceiver.releaseLock();
    }
}
