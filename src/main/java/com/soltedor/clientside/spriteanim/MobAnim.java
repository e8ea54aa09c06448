/*
 * Shows a monster group on the map as a character animation: it reuses CharacterAnim but takes its
 * stats, name and spell list from the mob model that GameMobManager returns for the mob id kept in
 * classId. The ClientMobGroup it holds supplies the member names and levels listed in its context
 * menu and the group id sent when attacking.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.graphics.Color;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.spriteanim.appearance.AppearanceFactory;
import com.soltedor.clientside.spriteanim.appearance.IAppearanceEventListener;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuLabelOption;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.common.mobs.GameMobManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Mob animation/logic. Extends CharacterAnim for behavior and animation
 */
public class MobAnim extends CharacterAnim
{
	ClientMobGroup parent;
	
	public ClientMobGroup getMobGroup()
	{
		return parent;
	}
	
	public MobAnim(ClientMobGroup parent, int id, float posX, float posY, float elevation, int mobId, int lvl, WorldManager worldManager, PositionAnim startOrientation)
	{
		// The mob id goes in the classId position, with -1 for sexe and no colours.
		super(id, posX, posY, elevation, mobId, -1, null, null, null, worldManager, startOrientation); 
		has8Direction = false;
		this.parent = parent;
		// Reads classId, so it relies on the superclass constructor having stored the mob id
		// there.
		caracteristics = new Caracteristics(GameMobManager.getMob(classId),lvl);
	}
	
	public MobAnim(ClientMobGroup parent, int id, float posX, float posY, float elevation, int mobId, int lvl, WorldManager worldManager)
	{
		// Mobs created without an orientation face STATIC_BOTTOMRIGHT.
		this(parent, id, posX, posY, elevation, mobId, lvl, worldManager, PositionAnim.STATIC_BOTTOMRIGHT);
	}
	
	/**
	 * Appearence , skills, etc initialisation
	 * @param id
	 * @param posX
	 * @param posY
	 * @param elevation
	 * @param classId
	 * @param sexe
	 * @param color1
	 * @param color2
	 * @param color3
	 * @param worldManager
	 * @param startOrientation
	 */
	protected void initialize(int id, float posX, float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager, PositionAnim startOrientation)
	{
		this.id = id;
		
		world = worldManager;
		
		hasNewPath = false;
		
		this.startOrientation = startOrientation;
		
		this.classId = classId;
		
		setPositionAnim(startOrientation); 
		
		// Marked ready before the appearance exists; the listener below sets it again and also
		// sets isFinalized once the appearance can be displayed.
		isReady = true;
		isMoving = false;
		
		worldX = posX;
		worldY = posY;
		
		this.elevation = elevation;
		
		virtualElevation = elevation;
		
		characterContext = new PlayerContext();
		
		updateCharacterContext();
		
		// init sprites
		currentX = (int)worldX;
		currentY = (int)worldY;
		currentElevation = (int)elevation;
		
		appearance = AppearanceFactory.getInstance().constructAppearance(this, new IAppearanceEventListener()
		{
			@Override
			public void onAppearanceReadyForDisplay() 
			{
				// Reapplies the start orientation now that the appearance exists, then notifies
				// listeners.
				setPositionAnim(startOrientation);
				
				isReady = true;
						
				isFinalized = true;
				
				notifyReadyForDisplay();
			}
		});	
		
		ModelMob modelMob = GameMobManager.getMob(classId);
		
		// One deck slot per spell of the mob model, each holding the id of that spell's first
		// unit, so every spell must have at least one unit.
		spellDeck = new int[modelMob.getListspell().size()];
		
		for (int i=0; i<modelMob.getListspell().size(); i++)
		{
			spellDeck[i] = modelMob.getListspell().get(i).getListSpellUnit().get(0).getId();
		}
	}
	
	public List<ContextualMenuOption> getContextualMenuActions()
	{
		List<ContextualMenuOption> options = new LinkedList<ContextualMenuOption>();
		
		// The two lists run in parallel: index i of each describes the same group member, so
		// lvlList must be at least as long as mobList.
		List<ModelMob> mobList = this.parent.getMobList();
		List<Integer> lvlList = this.parent.getLvlList();
		
		for (int i=0; i<mobList.size(); i++)
		{
			final ModelMob mob = mobList.get(i);
			final int lvl = lvlList.get(i);
			final String mobName = LanguageManager.getTranslation(mob.getName());
			
			// One label entry per member, such as a translated name with level 5 shown as "Name
			// (5)".
			options.add(new ContextualMenuLabelOption()
			{
				public String getDisplayName() 
				{
					return  mobName+" ("+String.valueOf(lvl)+")";
				}
			});
		}
		
		// Always the last entry; selecting it sends "MB" followed by the group id, and any failure
		// is printed and traced rather than thrown.
		options.add(new ContextualMenuOption()
		{
			public String getDisplayName() 
			{
				return LanguageManager.getTranslation("game_contextual_menu_attack_mobs");
			}

			public void onSelected() 
			{
				try
				{
					LinkToServer.getLinkToGameServer().send("MB"+String.valueOf(getMobGroup().getId()));
					HorodatedTrace.print("Vous attaquez le groupe id="+String.valueOf(getMobGroup().getId()));
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					HorodatedTrace.print(e.getMessage());
				}
			}
		});
		
		return options;
	}
	
	/**
	 * Name to display
	 * @return name to display
	 */
	public String getCharacterName()
	{
		return LanguageManager.getTranslation(GameMobManager.getMob(classId).getName());
	}
	
	public void getStaticCharacterPreview(CharacterPreviewReadyCallback callback) throws Exception
	{
		// The preview always uses the fixed bottom-right pose, whatever the mob's current
		// orientation.
		CharacterAnim.getStaticMobPreview(getClassId(), PositionAnim.STATIC_BOTTOMRIGHT, callback);
	}
	
	@Override
	public void dispose()
	{
		// nothing here
	}
	
	@Override
	public int[] getSpellBook()
	{
		return spellDeck;
	}
	
	@Override
	public int getLevel()
	{
		// Reports level 0 while caracteristics is unset.
		return caracteristics != null ? caracteristics.getCharacterLvl() : 0;
	}
	
	public boolean isMob()
	{
		return true;
	}
}
