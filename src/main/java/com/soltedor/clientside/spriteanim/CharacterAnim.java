/*
 * A scene2d actor for one game character: it holds the character's cell and float map position,
 * experience, battle characteristics, spell deck, inventory and trade list, and draws it through
 * an Appearance with overlays (name, chat bubble, life bar, damage numbers, ready label). A move
 * request from moveClick or move is sent to a pathfinding worker, and the path that comes back is
 * turned into a SequenceAction of per-cell SpriteMoveActions that the actor runs in act. After
 * each cell, a check step looks for a target or a cancel stored in the meantime. Each state change
 * is reported to the registered ClientCharacterEventListeners. Static helpers build off-screen
 * previews through a queue of operations that advances only when updatePreviewOperations is
 * polled, and two static executors run the path searches.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.soltedor.clientside.character3dproto.Exode3DEnvironment;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.soltedor.clientside.spriteanim.appearance.Appearance;
import com.soltedor.clientside.spriteanim.appearance.AppearanceFactory;
import com.soltedor.clientside.spriteanim.appearance.IAppearanceEventListener;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.clientside.spriteanim.pathfindingthreading.PathfindingEventListener;
import com.soltedor.clientside.spriteanim.pathfindingthreading.SearchPathThread;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.classcharacter.caracteristics.ISpellEffectTriggeredListener;
import com.soltedor.shared.classcharacter.caracteristics.IStuffedEntity;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.classcharacter.ModelClass;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.FontManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.animation.impl.CharacterLaunchSpellAction;
import com.jalsavel.game.client.animation.impl.CharacterMoveAction;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuLabelOption;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.hmi.components.ContextualMenu.IGameContextualMenu;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.GlobalParameters;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.classes.GameClassManager;
import com.jalsavel.game.common.dialog.IDialogEntity;
import com.jalsavel.game.common.items.GameStuffManager;
import com.jalsavel.game.common.mobs.GameMobManager;
import com.jalsavel.game.common.networkevent.INetworkEventListener;
import com.jalsavel.game.common.npc.GameNpcManager;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CharacterAnim extends Actor implements Disposable, INetworkEventListener, IGameContextualMenu, ISpellLauncher, IStuffedEntity, IInventoryModel, ITraderModel, IDialogEntity
{	
	/**
	 * Static monitor shared by every instance, held while a path is turned into its action chain
	 * and queued on the actor. Both the battle move and the exploration path callback build their
	 * chains inside it, so no two characters build a chain at the same time.
	 */
	private static Object lock = new Object();	
		
	
    
	/**
	 * Alive means current life above zero. A character whose characteristics were never set counts
	 * as alive, so callers get true until setCaracteristics has run.
	 */
	public boolean isAlive()
	{
		if (this.caracteristics != null)
			return this.caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).getCurrentValue() > 0.0f;
		
		return true;
	}
		
	/**
	 * Set true when a path search starts or a battle move is queued. It goes back to false when
	 * the chain's final step runs, when no path is found, or when a step is interrupted. moveClick
	 * reads it to choose between starting a move and only storing the new target.
	 */
	protected boolean isMoving = false;
	/**
	 * Handed as the last argument to each SearchPathThread created in move, and exposed through
	 * getHas8Direction.
	 */
	protected boolean has8Direction = true;
	
	/**
	 * The whole-number cell the character occupies, kept apart from the float worldX/worldY. move
	 * starts every path search from this cell, so a snap must update it through
	 * updateCurrentCellPos, as battle starts and cancelMovementAndGoTo do.
	 */
	protected int currentX;
	protected int currentY;
	protected int currentElevation;
	
	/**
	 * Tells wether or not this animation has 8 or 4 directions
	 * @return
	 */
	public boolean getHas8Direction()
	{
		return this.has8Direction;
	}
	
	/**
	 * Set only by the appearance-ready callback in initialize. CharacterPreviewStep1Operation
	 * polls it to know when a preview character can be posed.
	 */
	protected boolean isReady = false;
	
	public boolean getIsReady()
	{
		return this.isReady;
	}
	
	/**
	 * Set in the same ready callback as isReady. Until then act does not advance opacity, the base
	 * appearance, the chat bubble or damage numbers, and draw paints nothing but the Actor's own
	 * draw.
	 */
	protected boolean isFinalized = false;
	
	/**
	 * Fade-in factor multiplied into every alpha in draw. act raises it by 2 per second once
	 * finalized, so a character appears over half a second: at 60 frames per second each frame
	 * adds about 0.033.
	 */
	private float currentOpacity = 0.0f;
	
	
    /**
     * Reused context object that updateCharacterContext refreshes in place. getCharacterContext
     * refreshes it before every return, so readers always get values computed from the current
     * position.
     */
    protected PlayerContext characterContext;		 
	
    /**
     * Synchronized together with the three getters below so each read or write of the cell is done
     * under this instance's monitor.
     */
    public synchronized void updateCurrentCellPos(int x, int y, int elevation)
    {
    	this.currentX = x;
    	this.currentY = y;
    	this.currentElevation = elevation;
    }
    
    /**
     * Stays -1 until setRegionId is called. It is separate from the world's region id that
     * updateCharacterContext copies into the context.
     */
    private int regionId = -1;
        
    public void setRegionId(int regionId)
    {
    	this.regionId = regionId;
    }
    
    public int getRegionId()
    {
    	return this.regionId;
    }
    
	public synchronized int getCurrentX()
    {
    	return this.currentX;
    }
	
	public synchronized int getCurrentY()
	{
		return this.currentY;
	}
	
	public synchronized int getCurrentElevation()
	{
		return this.currentElevation;
	}
	
	
	
	/**
	 * When true, draw shows the translated ready label above the head. applyEnterBattlePhase
	 * clears it by a direct write that, unlike setBattleReadyState, tells no listener.
	 */
	private boolean battleReadyState = false;
	
	
	/* Attributes Addons */
	
	protected WorldManager world;
		
	/**
	 * Pending redirection. moveClick and cancelMovementAndGoTo store the target in the endXNewPath
	 * fields while a move is running, and the check step after each cell, or onNoPathFound,
	 * consumes it. A second request before that point overwrites the first, so only the last
	 * target is kept.
	 */
	protected boolean hasNewPath;
	private int endXNewPath;
	private int endYNewPath;
	private int endElevationNewPath;
	/**
	 * Zone passed to the last move call, kept so that a redirected move can restart its search
	 * with the same zone.
	 */
	private ZoneCoordinatesToRender zoneToRender;
	
	protected int classId;			
	private int sexe;
	
	private boolean isColored; 
	
	
	/**
	 * Cumulative experience. The level is never stored here; getLevel and getXpNeededToNextLevel
	 * derive it from this total through GameLevelManager on each call.
	 */
	private int totalXp;		
				    
	public void setMap(WorldManager map)
	{
		this.world = map;
	}
	
	public int getClassId()
	{
	    return this.classId;
	}
	
	public int getSexe()
	{
	    return this.sexe;
	}
	
	
	public int getTotalXp()
    {
        return this.totalXp;
    }
	
	public int getLevel()
	{
	    return GameLevelManager.getLevelFromTotalXP(this.totalXp);
	}
	
	public int getXpNeededToNextLevel()
	{
	    return GameLevelManager.getNeededXPForNextLvl(this.totalXp);
	}
	
	/**
	 * Adds a gain, which may be negative, and reports it. The level-up flag is true only when the
	 * level computed after the addition is higher than before, so a gain that crosses two levels
	 * still sends a single true flag with the full xp amount.
	 */
	public void addXp(int xp)
	{
	    // Handle level-up feedback
	    int beforeUpdate = this.getLevel();
	    
	    this.totalXp += xp;
	    
	    // Notify
	    int afterUpdate = this.getLevel();
	    boolean hasLvlUp = false;
	    
	    if (afterUpdate > beforeUpdate)
	        hasLvlUp = true;
	    
	    this.notifyTotalXpModified(xp, hasLvlUp);
	}
	
	/**
	 * Replaces the total and reports the difference as the gain: going from 1200 to 1500 reports
	 * 300. A lower total reports a negative gain and never a level-up.
	 */
	private void setXp(int newXp)
    {
        // Handle level-up feedback
        int beforeUpdate = this.getLevel();
        
        int oldXp = this.totalXp;
        this.totalXp = newXp;
        
        // Notify
        int afterUpdate = this.getLevel();
        boolean hasLvlUp = false;
        
        if (afterUpdate > beforeUpdate)
            hasLvlUp = true;
        
        this.notifyTotalXpModified(this.totalXp - oldXp, hasLvlUp);    
    }
	
	/**
	 * Silent form used by the full constructor before initialize. It reports a gain of 0 without
	 * level-up, and at that point the listener list is still empty and the characteristics still
	 * null.
	 */
	private void setTotalXp(int totalXp)
    {
        this.totalXp = totalXp;
        this.notifyTotalXpModified(0, false);     
    }
    
    /**
     * Null until setCaracteristics runs. applyDamage, the reset methods, getPM, usePM, setCurrent*
     * and applyEnterBattlePhase dereference it directly, so they need setCaracteristics first.
     * isAlive, notifyLifeUpdated, notifyTotalXpModified and updateCaracteristics check for null.
     */
    Caracteristics caracteristics = null;
    
    /**
     * Builds the characteristics from the class model, the level derived from current xp and the
     * eight boost counts in the order given. Calling it again replaces the object; the effect
     * listener below is registered on the new object only.
     */
    public void setCaracteristics(int lifeBoostUsed, int physicalAttackBoostUsed, int magicalAttackBoostUsed, int physicalDefenseBoostUsed, int magicalDefenseBoostUsed, int debuffPowerBoostUsed, int debuffResistanceBoostUsed, int buffPowerBoostUsed)
    {
        this.caracteristics = new Caracteristics(GameClassManager.getClass(this.classId), this, GameLevelManager.getLevelFromTotalXP(this.getTotalXp()), lifeBoostUsed, physicalAttackBoostUsed, magicalAttackBoostUsed, physicalDefenseBoostUsed, magicalDefenseBoostUsed, debuffPowerBoostUsed, debuffResistanceBoostUsed, buffPowerBoostUsed);
        this.caracteristics.addSpellEffectTriggeredListener(new ISpellEffectTriggeredListener() {
            
            @Override
            public void onSpellEffectTriggered(ModelSpellUnitEffect effect)
            {
               // Only transformation effects matter here. Their value must be a mob id in decimal
               // text, since Integer.parseInt throws a NumberFormatException on anything else.
               if (effect.getEffect().equals(ModelSpellUnitEffect.Effect.transformation.name()))
               {
                   int mobId = Integer.parseInt(effect.getValue());
                   // A change is needed when there is no transformation yet, or when the model
                   // behind the shown appearance has another class id than the mob. Re-applying
                   // the same transformation therefore keeps the current appearance instead of
                   // rebuilding it. getAppearance falls back to the base appearance while a new
                   // one is still loading, so the comparison is then made against this character's
                   // own class id.
                   boolean needChange = CharacterAnim.this.newAppearance == null;
                   if (CharacterAnim.this.newAppearance != null)
                   {
                       Appearance anim = CharacterAnim.this.getAppearance();
                       if (anim.getParentModel().classId != mobId)
                           needChange = true;
                       
                   }
                   if (needChange)
                   {
                       // The mob model is placed at the actor's current x/y and elevation, facing
                       // the current orientation, at the character's level. setNewAppearance
                       // disposes any earlier transformation before storing the new one.
                       MobAnim mobAnim = new MobAnim(null, 0, CharacterAnim.this.getX(), CharacterAnim.this.getY(), CharacterAnim.this.getElevation(), mobId, CharacterAnim.this.getLevel(), world, CharacterAnim.this.getPositionAnim());
                       CharacterAnim.this.setNewAppearance(AppearanceFactory.getInstance().constructAppearance(mobAnim, null));
                   }
               }        
            }
            
            @Override
            public void onSpellEffectEnd(ModelSpellUnitEffect effect){
                if (effect.getEffect().equals(ModelSpellUnitEffect.Effect.transformation.name()))
                {                   
                    // Ending the transformation disposes the mob appearance, and getAppearance
                    // falls back to the base one.
                    CharacterAnim.this.setNewAppearance(null);
                }            
            }
            
            
        });
    }    
    
    /**
     * The base appearance, built in initialize. newAppearance is an optional transformation shown
     * on top of it. Position, orientation, scale and animation resets are forwarded to both, and
     * dispose releases both.
     */
    Appearance appearance = null;
    Appearance newAppearance = null;
    
    /**
     * The transformation is returned only once it reports ready. While it loads, the base
     * appearance stays in use, so width, height and drawing always have a loaded model.
     */
    public Appearance getAppearance()
    {
        if (this.newAppearance != null && newAppearance.getIsReady())
            return this.newAppearance;
        
        return this.appearance;
    }
    
    /**
     * Takes ownership of the given appearance and disposes the one it replaces. Passing null
     * removes the transformation.
     */
    public void setNewAppearance(Appearance appearance)
    {
        if (this.newAppearance != null)
        {
            this.newAppearance.dispose();            
        }
        
        this.newAppearance = appearance;
    }
    
    public Caracteristics getCaracteristics()
    {
        return this.caracteristics;
    }
       
	/**
	 * Hair, stuff and skin colors, in the order of the setColor1..3 parameter names. They are
	 * stored here and reach the appearance only through applyColorModifications.
	 */
	Color couleur1 = null;
	Color couleur2 = null;
	Color couleur3 = null;
	
	/**
	 * Orientation given at construction. getPositionAnim returns it when there is no appearance,
	 * for example after dispose, and the ready callback applies it again.
	 */
	PositionAnim startOrientation;  
    
	/**
	 * Order matters here. The appearance is built first because setPositionAnim and the ready
	 * callback act on it. The position fields are set before updateCharacterContext, which reads
	 * them. The cell is then taken from the floats by truncation, so a posX of 12.7 gives cell 12.
	 */
	protected void initialize(int id, float posX, float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager, final PositionAnim startOrientation)
    {
        this.id = id;
        this.world = worldManager;
        this.hasNewPath = false;   
        this.startOrientation = startOrientation;
        
        couleur1 = color1;
        couleur2 = color2;
        couleur3 = color3;
        
        this.classId = classId;
        this.sexe = sexe;
        
        this.appearance = AppearanceFactory.getInstance().constructAppearance(this, new IAppearanceEventListener(){
            @Override
            public void onAppearanceReadyForDisplay()
            {
               CharacterAnim.this.setPositionAnim(startOrientation);
               CharacterAnim.this.isReady = true;            
               CharacterAnim.this.isFinalized = true;
               CharacterAnim.this.notifyReadyForDisplay();
            }            
        });
        
        // Applied now as well as in the ready callback, so getPositionAnim reports the start
        // orientation even before the appearance has loaded.
        this.setPositionAnim(startOrientation);
        
        
        this.isMoving = false; 
        
        this.worldX = posX;
    	this.worldY = posY;
    	this.elevation = elevation;
    	this.virtualElevation = elevation;
    	
    	this.characterContext = new PlayerContext();
    	this.updateCharacterContext();
    	
    	this.currentX = (int) this.worldX;
    	this.currentY = (int) this.worldY;
    	this.currentElevation = (int) elevation;
    	
    	// Outside game mode the deck is never filled, so all ten slots keep the Java default of 0
    	// instead of -1.
    	if (GlobalParameters.isGame)
    	   this.constructSpellDeck();
    }
    
    /**
     * Ten slots of spell unit ids; -1 marks an empty slot once constructSpellDeck has run.
     * getSpellBook hands out this array itself, so a caller's writes show here without any
     * notification.
     */
    int spellDeck[] = new int[10];
    
    private boolean isActiveCharacter;
    private String characterName;    
    private Label nameLabel;    
    private UILabel readyLabel;
    
    
    
    /**
     * The argument is a deck slot index, not a unit id. It must lie within the array (0 to 9 for
     * the default deck), otherwise an ArrayIndexOutOfBoundsException is thrown. An empty slot
     * returns -1.
     */
    public int getSpellUnitIdFromSpellDeckIndex(int id)
    {
        return this.spellDeck[id];
    }
        
    /**
     * Clears all slots to -1, then fills them with the class's spell units in list order until ten
     * are placed. A class with three spells of four units each fills slots 0-3 from the first
     * spell, 4-7 from the second and 8-9 with the first two units of the third.
     */
    private void constructSpellDeck()
    {
        for (int i = 0; i < 10; i++)
        {
            this.spellDeck[i] = -1;
        }
        
        ModelClass modelClass = GameClassManager.getClass(this.getClassId());
        
        int nb = 0;
        
        for (ModelSpell spell : modelClass.getListspell())
        {
            for (ModelSpellUnit unit : spell.getListSpellUnit())
            {
                if (nb < 10)
                {
                    this.spellDeck[nb] = unit.getId();
                    nb++;
                }
                
                // This break leaves only the inner loop. The outer loop goes on, but each later
                // inner pass stops at its first unit because nb stays at 10 and no slot is
                // written.
                if (nb == 10)
                    break;
            }
        }
        
        this.notifySpellDeckModified();
    }
    
    private void notifySpellDeckModified()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onSpellDeckModified(this);
        }
    }
    
    /**
     * Sums the weights of the units in the deck. A slot for which GameSpellManager finds no unit
     * adds nothing, so two units of weight 3 and 5 with eight empty slots give 8.
     */
    public int getCurrentWeight()
    {
        int weight = 0;
        
        for (int i = 0; i < this.spellDeck.length; i++)
        {
            ModelSpellUnit modelSpellUnit = GameSpellManager.getSpellUnit(this.spellDeck[i]);
            
            if (modelSpellUnit != null)
            {
                weight += modelSpellUnit.getWeight();
            }
        }
                
        return weight;
    }
    
    public void notifyWeightModified()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onWeightModified(this);
        }
    }
    
    
    private void notifyInventoryModified()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onInventoryModified(this);
        }
    }
    
    /**
     * Tells listeners in order: equipped-stuff listeners first, then inventory listeners, then the
     * base appearance rebuilds its view with the new stuff. The base appearance must still exist,
     * so this cannot run after dispose.
     */
    private void notifyEquipedStuffModified()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onEquipedStuffModified(this);
        }
        
        this.notifyInventoryModified();
        
        this.appearance.updateView();
    }
    
    /**
     * Polled by CharacterPreviewStep2Operation. It is false while no base appearance exists.
     */
    public boolean isStuffVisualizationReady()
    {
        return this.appearance != null ? this.appearance.getStuffDisplayIsReady() : false;
    }
	
	/**
	 * Lightweight form used for previews: default orientation STATIC_BOTTOMRIGHT and no name, so
	 * no name label, chat bubble or ready label is created, and draw and onMessage skip those
	 * overlays.
	 */
	public CharacterAnim(int id, final float posX, final float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager)
	{
		this(id, posX, posY, elevation, classId, sexe, color1, color2, color3, worldManager, PositionAnim.STATIC_BOTTOMRIGHT);
	}
	
	public CharacterAnim(int id, final float posX, final float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager, final PositionAnim startOrientation)
	{
	    // Set before initialize so it is already in place when constructAppearance receives this
	    // object.
	    this.loadingType = LoadingType.EXPLORATION_ONLY;
		this.initialize(id, posX, posY, elevation, classId, sexe, color1, color2, color3, worldManager, startOrientation);
		this.isActiveCharacter = false;
	}
	
	public boolean getIsActiveCharacter()
	{
	    return this.isActiveCharacter;	    
	}
	
	public String getCharacterName()
	{
	    return this.characterName;
	}
	
	public void setColor1(Color colorHair)
	{
	    this.couleur1 = colorHair;	    	    
	}
	
	public void setColor2(Color colorStuff)
	{
	    this.couleur2 = colorStuff;
	}
	
	public void setColor3(Color colorSkin)
	{
	    this.couleur3 = colorSkin;
	}
	
	/**
	 * The single setters only store a color; this method stores all three and then pushes them to
	 * the base appearance.
	 */
	public void setCharacterColors(Color colorHair, Color colorStuff, Color colorSkin)
	{
	    this.setColor1(colorHair);
	    this.setColor2(colorStuff);
	    this.setColor3(colorSkin);	
	    
	    this.applyColorModifications();
	}
	
	public void applyColorModifications()
	{	      
	    this.appearance.updateColors(couleur1, couleur2, couleur3);
	}
	
	/**
	 * When true, act skips animating both appearances, and draw shows the miniature texture if one
	 * was set, otherwise still the full appearance.
	 */
	private boolean miniaturized = false;
	
	public void setMiniaturized(boolean miniaturized)
	{
	    this.miniaturized = miniaturized;
	}
	
	private TextureRegion miniature = null;
	
	public void setMiniature(TextureRegion texture)
	{
	    this.miniature = texture;
	}
	
	private TextMessageDisplayManager chatMessageDisplayManager;
		
	/**
	 * One chat bubble above the character. A new message replaces the shown one and restarts the
	 * timer, and the bubble hides after three seconds of act time.
	 */
	private class TextMessageDisplayManager
	{
	    private UITable uiTableBackground;
        private UIImage uiTextBackground;
        private UILabel uiTextLabel;
        private float ellapsedTime;
        private boolean hasMessageToShow;
        private float timeLimitByMessage = 3f;
        
        public TextMessageDisplayManager()
        {
            this.uiTableBackground = new UITable(1);
            this.uiTextBackground = new UIImage(UIImageManager.uiTextureTchatBackground);
            this.uiTextLabel = new UILabel("");
            // A fixed 250-pixel wrapped width means long text grows in height, not width.
            // addElements sizes the background from that width and the preferred height.
            this.uiTextLabel.getLabel().setWidth(250f);
            this.uiTextLabel.getLabel().setWrap(true);
            this.uiTextLabel.setAlignCenter();
            this.addElements();
            this.ellapsedTime = 0.0f;
            this.hasMessageToShow = false;
        }     
        
        private void addElements()
        {  
            HorodatedTrace.print("Label height : "+String.valueOf(this.uiTextLabel.getLabel().getPrefHeight()));
            
            // The background is the label size plus 4 in each direction: a 250-wide label with a
            // preferred height of 40 gives a 254 by 44 image.
            this.uiTableBackground.addElement(this.uiTextBackground.getImage(), this.uiTextLabel.getLabel().getWidth() + 4, this.uiTextLabel.getLabel().getPrefHeight() + 4);            
        }
        
        public void update(float deltaTime)
        {
            if (hasMessageToShow)
            {
                this.ellapsedTime += deltaTime;
                
                // Once the limit is passed the bubble hides, and the elapsed time stops growing
                // until showMessage resets it.
                if (this.ellapsedTime > this.timeLimitByMessage)
                    this.hasMessageToShow = false;
            }
        }
        
        public void showMessage(String text)
        {              
          
            // The table is emptied and refilled so the background cell takes the height of the new
            // text. layout runs first so getPrefHeight reflects the wrapped new text, not the
            // previous one.
            this.uiTableBackground.clear();            
           
            this.uiTextLabel.setText(text);
            
            this.uiTextLabel.getLabel().layout();
            
            this.addElements();
            
             
            this.hasMessageToShow = true;
            this.ellapsedTime = 0f;
        }
        
        public void draw(Batch batch)
        {
            if (this.hasMessageToShow)
            {
                // The bubble's position is recomputed on every draw so it follows the actor.
                // Horizontally it is centered on the actor. With a preferred height of 20, the
                // table sits 60 above the top of the character and the label at top + 40 + 10 - 2
                // = 48; the label's 2-pixel offsets keep it inside the 4-pixel border.
                this.uiTableBackground.getTable().setPosition(CharacterAnim.this.getX()+CharacterAnim.this.getWidth()/2f - this.uiTextBackground.getImage().getWidth()/2f,
                        CharacterAnim.this.getY() +CharacterAnim.this.getHeight() + 10f + 30f + this.uiTextLabel.getLabel().getPrefHeight()/2 + this.uiTextLabel.getLabel().getPrefHeight()/2);
                        this.uiTableBackground.getTable().draw(batch, 1f);
                                        
                this.uiTextLabel.getLabel().setX(CharacterAnim.this.getX()+CharacterAnim.this.getWidth()/2f - this.uiTextBackground.getImage().getWidth()/2f + 2f);
                this.uiTextLabel.getLabel().setY(CharacterAnim.this.getY() +CharacterAnim.this.getHeight() + 10f + 30f + this.uiTextLabel.getLabel().getPrefHeight()/2 - 2f);
                
                
                this.uiTextLabel.getLabel().draw(batch, 1f);
            }
        }
	}
		
	@Override
	public boolean isConcerned(String data)
	{
	    // Accepts chat packets and the battle prefixes. onMessage acts only on chat, so the battle
	    // packets accepted here change nothing in this class.
	    if (data.startsWith("CH") ||
            data.startsWith("Bt") ||
            data.startsWith("Bs") ||
            data.startsWith("BM") ||
            data.startsWith("Bd")) // battle packets
        {
            return true;
        }
	    
	    return false;
	}

	@Override
	public void onMessage(String data)
	{
	    if (data.startsWith("CH"))
        {
            // The payload after "CH" is name,text, and the text is rejoined with commas so it may
            // contain some. For example, "CHBob,hi, there" gives the name "Bob" and the message
            // "hi, there".
            List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                                  
            String characterName = messageData.get(0);
                        
            String message = messageData.get(1);
            
            for (int i = 2; i < messageData.size(); i++)
            {
                message += ',';
                message += messageData.get(i);
            }
            
            // Only the character whose name matches shows the bubble, and only characters built
            // with the full constructor have one.
            if (this.chatMessageDisplayManager != null && characterName.equals(this.getCharacterName()))
                this.chatMessageDisplayManager.showMessage(message);
        }
	}
	
	/**
	 * Reads through getCharacterContext, which recomputes the tile-based fields before returning.
	 */
	public boolean isInBattle()
	{
	    return this.getCharacterContext().isInBattleState;
	}
	
	/**
	 * Spell effects are cleared first, so the resets that add effect bonuses start from none. Life
	 * is then refilled to its maximum and the other characteristics reset; each step notifies its
	 * own listeners.
	 */
	public void applyEnterBattlePhase()
	{
	    HorodatedTrace.print("===== CARAC DEBUG ====== "+this.getCharacterName() + " --- ClassID " + this.getClassId());
	    
	    this.caracteristics.resetSpellEffects();
	    
	    this.resetLife();
        this.resetCaracteristics();  
        
        
        
        this.battleReadyState = false;  
	}
	
	/**
	 * Characteristics are restored first. Listeners are called before the decrement, so they still
	 * see each effect's remaining turn count before it drops.
	 */
	public void applyStartTurn()
	{
	    this.resetCaracteristics();    	
		
		this.notifyBeforeDecrementOnSpellEffects();
		this.caracteristics.decrementNbTurnOnEffects();	
	}
	
	/**
	 * The path is ordered destination first: its last node is the start, and each adjacent pair
	 * becomes one cell step of 1 / 2.5 = 0.4 s. A path of four nodes gives three steps lasting 1.2
	 * s and spends 3 PM at once, while listeners hear about PM only when the final step runs and
	 * calls the callback. A single-node path queues just the final step and spends 0.
	 */
	public void applyBattleMove(List<ModelNode> path, final CharacterMoveAction.MoveActionAnimationEventListener callback)
	{
	    int previousCharacterX = 0;
        int previousCharacterY = 0;
        int previousCharacterElevation = 0;
        
        int nextCharacterX = 0;
        int nextCharacterY = 0;
        int nextCharacterElevation = 0;
        
        SequenceAction sequenceAction = new SequenceAction();
        this.isMoving = true;
         
        
        // Animation loop
        synchronized (lock)
        {        
            for (int i = path.size() - 1; i > 0; i--)
            {
                ModelNode modelNodePrevious = path.get(i);
                ModelNode modelNodeNext = path.get(i - 1);
                
                previousCharacterX = modelNodePrevious.X;
                previousCharacterY = modelNodePrevious.Y;
                previousCharacterElevation = modelNodePrevious.elevation;
                
                nextCharacterX = modelNodeNext.X;
                nextCharacterY = modelNodeNext.Y;
                nextCharacterElevation = modelNodeNext.elevation;
                               
                // Calculate offsets
                int offsetNextCharacterX = previousCharacterX - nextCharacterX;            
                int offsetNextCharacterY = previousCharacterY - nextCharacterY;
                int offsetNextCharacterElevation = nextCharacterElevation - previousCharacterElevation;
                
                boolean withElevationHighestCase = false;
                
                // Chooses the flag given to SpriteMoveAction. Going from (5,5,1) to (4,4,0) gives
                // offsets (1,1,-1) and matches the first clause. Going from (5,3) to (4,4) gives
                // (1,-1) and matches the third clause at any elevation. A flat move from (4,4,0)
                // to (5,5,0) gives (-1,-1,0) and matches none.
                if((offsetNextCharacterX >= 0 && offsetNextCharacterY >= 0 && offsetNextCharacterElevation < 0) ||
                        (offsetNextCharacterX <= 0 && offsetNextCharacterY <= 0 && offsetNextCharacterElevation > 0) ||
                        (offsetNextCharacterX > 0 && offsetNextCharacterY < 0) ||
                        (offsetNextCharacterX < 0 && offsetNextCharacterY > 0 && offsetNextCharacterElevation > 0) ||
                        (offsetNextCharacterX < 0 && offsetNextCharacterY > 0 && offsetNextCharacterElevation < 0))
                {                   
                    withElevationHighestCase = true;                                        
                }
                
                SpriteMoveAction action = new SpriteMoveAction(previousCharacterX, previousCharacterY, previousCharacterElevation);
                action.setPosition(nextCharacterX, nextCharacterY, nextCharacterElevation);
                action.setWithElevationHighestCase(withElevationHighestCase);
                
                float speed = 2.5f;            
                action.setDuration(1.0f / speed);
                // Check step run after each cell. When moveClick stored a new target during the
                // move, it drops the rest of the chain, including the final step, so neither PM
                // listeners nor the callback are called. It then starts a searched, non-battle
                // move at the same 0.4 s per cell from the cell the character is on.
                sequenceAction.addAction(Actions.sequence(action, new Action(){

                    @Override
                    public boolean act(float delta)
                    {
                        if (CharacterAnim.this.hasNewPath)
                        {                            
                            CharacterAnim.this.hasNewPath = false;
                            CharacterAnim.this.isMoving = false;
                            CharacterAnim.this.clearActions();
                            CharacterAnim.this.move(CharacterAnim.this.zoneToRender, CharacterAnim.this.endXNewPath, CharacterAnim.this.endYNewPath, CharacterAnim.this.endElevationNewPath, speed, false);
                            return false; // Don't execute last run if we are forced to finish the move at an other pixel position
                        }
                        
                        return true;
                    }
                }));         
            }
            
            
        
            // Final step: it clears isMoving and turns any running orientation into the standing
            // one facing the same way. It then removes the finished chain, tells PM listeners and
            // calls the move callback.
            sequenceAction.addAction(Actions.run(new Runnable() {
                
                @Override
                public void run()
                {                    
                    CharacterAnim.this.isMoving = false;
                    
                    // Manage animation switch here, to keep good orientation
                    if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOM)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOM);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOP)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOP);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_RIGHT)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_RIGHT);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMRIGHT)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPRIGHT)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPRIGHT);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMLEFT)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMLEFT);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPLEFT)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPLEFT);
                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_LEFT)
                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_LEFT);
                    
                    
                    CharacterAnim.this.clearActions();
                    CharacterAnim.this.notifyPMUpdated();
                    callback.onMoveFinished();
                }
            }));
            
            this.addAction(sequenceAction);
        
        }
        
        // PM are spent when the move is queued, not when the animation ends; per the usePM
        // contract nothing changes when fewer PM are left.
        usePM(path.size() - 1);
	}
	
	/**
	 * Life receives its current value minus the damage, so 50 life and 70 damage passes -20 and
	 * isAlive then returns false; a negative damage raises life. notifyLifeUpdated then refreshes
	 * the battle life bar and listeners.
	 */
	public void applyDamage(int damage)
	{
	    Caracteristic life = this.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE);
	    
	    life.setCurrentValue(life.getCurrentValue() - damage);
	    
	    this.notifyLifeUpdated();
	}
	
	private void notifyBeforeDecrementOnSpellEffects()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onBeforeDecrementOnSpellEffects(this);
        }   
    }
		
	/**
	 * Runs six resets, each with its own notification, so a listener sees six separate calls. Life
	 * is not part of this set.
	 */
	public void resetCaracteristics()
	{
	    this.resetPM();
	    this.resetMana();
	    this.resetPhysicalAttack();
        this.resetMagicalAttack();
        this.resetPhysicalDefense();
        this.resetMagicalDefense();
	}
	
	/**
	 * Kind of animations the character is loaded for, exposed through getLoadingType. The short
	 * constructor always uses EXPLORATION_ONLY.
	 */
	public static enum LoadingType
    {
	    ALL_ANIM,
	    BATTLE_ONLY,
	    EXPLORATION_ONLY
    }
	
	private LoadingType loadingType;

	public LoadingType getLoadingType()
	{
	    return this.loadingType;
	}
	
	/**
	 * Full form for named characters. The silent xp set and the loading type come before
	 * initialize, so the characteristics level and the appearance factory see them. Then the
	 * overlays are built: the name label, the chat bubble and the ready label.
	 */
	public CharacterAnim(int id, String name, int totalXp, final float posX, final float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager, boolean isActiveCharacter, LoadingType loadingType)
	{		
	    this.loadingType = loadingType;
	    
	    this.setTotalXp(totalXp);
		this.initialize(id, posX, posY, elevation, classId, sexe, color1, color2, color3, worldManager, PositionAnim.STATIC_BOTTOMRIGHT);
		
		this.isActiveCharacter = isActiveCharacter;
		this.characterName = name;	
		
		long starterTime = System.currentTimeMillis();
		BitmapFont font = FontManager.getDefaultFont();
		// Linear filtering smooths the font when scaled. markupEnabled makes the [BLUE] and
		// [GREEN] tags in the name and ready labels act as color changes instead of being drawn as
		// text.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.getData().markupEnabled = true;
        
        HorodatedTrace.print("Font time = "+String.valueOf(System.currentTimeMillis() - starterTime)+"ms");
        
		// Ids above zero get a blue name and the rest a green one, the same rule the contextual
		// menu label uses.
		this.nameLabel = new Label((id > 0 ? "[BLUE]" : "[GREEN]") + this.getCharacterName(), new Label.LabelStyle(font, Color.WHITE));
		this.nameLabel.setWidth(50f);
		this.nameLabel.setHeight(20f);
		this.nameLabel.setAlignment(Align.center);
		
		this.chatMessageDisplayManager = new TextMessageDisplayManager();
		
		this.readyLabel = new UILabel("[GREEN]"+LanguageManager.getTranslation("battle_ready_button"), true, UILabel.Size.DAMAGE);
		this.readyLabel.setAlignCenter();
	}	
	   
    /**
     * Multiplies a packed RGBA8888 pixel by a color and packs the result back, red in the top byte
     * and alpha in the low byte. Each channel is truncated, so a white pixel 0xFFFFFFFF multiplied
     * by (0.5, 1, 1, 1) gives red 127.5, truncated to 127, and the result 0x7FFFFFFF. A full red
     * byte shifted into the top byte makes the int negative, which still holds the same bit
     * pattern.
     */
    public static int getColorBitsForColorMul(int pixPixel, Color toApply)
    {
        Color pixColor = new Color(pixPixel);        
        pixColor = pixColor.mul(toApply);    
        
        int red = (int) (pixColor.r * 255f);
        int green = (int) (pixColor.g * 255f);
        int blue = (int) (pixColor.b * 255f);
        int alpha = (int) (pixColor.a * 255f);
        
        int colorBits = 0;
        
        colorBits += red;
        colorBits <<= 8;
        colorBits += green;
        colorBits <<= 8;
        colorBits += blue;
        colorBits <<= 8;
        colorBits += alpha;
        
        return colorBits;
    }
	
	/**
	 * Looks up the tiles at the truncated world position and copies interior, floor and house id
	 * from the first tile whose elevation equals the truncated elevation. When no tile matches, or
	 * there is no world or no tile list, those fields keep their previous values.
	 */
	protected void updateCharacterContext()
	{
		if (this.world != null)
		{
			List<ModelTileInstance> tiles = this.world.getMapData(0, (int) this.getWorldX() , (int) this.getWorldY());

			if (tiles != null)
			{
				int elevation = (int) this.getElevation();

				// Use the first tile found at the character elevation
				for (ModelTileInstance tile : tiles)
				{
					if (tile.getElevation() == elevation)
					{
						this.characterContext.isInterior = tile.isInterior();
						this.characterContext.floor = tile.getFloor();
						this.characterContext.houseId = tile.getTemplateInstanceId();
						break;
					}
				}
			}
		}		

		// Created once and then updated in place, so a caller holding this ClickedCell sees later
		// positions.
		if (characterContext.currentCoord == null)
		{
			this.characterContext.currentCoord = new ClickedCell(0, 0, 0);			
		}
						
		
		this.characterContext.currentCoord.isoX = (int) this.getWorldX();
		this.characterContext.currentCoord.isoY = (int) this.getWorldY();
		this.characterContext.currentCoord.elevation = (int) this.getElevation();

		// Taken from the world, not from the regionId field; -1 when there is no world.
		this.characterContext.currentRegionId = this.world != null ? this.world.getRegionId() : -1;
		
		this.characterContext.displayTeleportGame = true;		
	}

	public PlayerContext getCharacterContext()
	{
		this.updateCharacterContext();
		return this.characterContext;
	}	
	
	public boolean isMoving()
	{
		return this.isMoving;
	}
	
	public void move()
	{}
	
	/**
	 * Both appearances are reset so switching back from a transformation does not show a stale
	 * frame.
	 */
	public void resetAnimation()
	{
	    if (this.newAppearance != null)
	       this.newAppearance.resetAnimation();
	    
		this.appearance.resetAnimation();
	}
	
	protected int id;	
	
	public void moveClick(ZoneCoordinatesToRender zoneCoordinatesToRender, int endX, int endY, int endElevation, float speed)
	{
	    this.moveClick(zoneCoordinatesToRender, endX, endY, endElevation, speed, false);
	}
	
	/**
	 * While a move is running, including while the path search is still pending, only the target
	 * is stored. The check after the current cell, or onNoPathFound, then picks it up. The
	 * battleStart flag is not stored, so a stored target always becomes a normal searched move.
	 */
	public void moveClick(ZoneCoordinatesToRender zoneCoordinatesToRender, int endX, int endY, int endElevation, float speed, boolean battleStart)
	{	    
	    if (this.isMoving())
        {           
            this.hasNewPath = true;
            this.endXNewPath = endX;
            this.endYNewPath = endY;
            this.endElevationNewPath = endElevation;
        }
	    else
	    {
	        this.move(zoneCoordinatesToRender, endX, endY, endElevation, speed, battleStart);
	    }	        
	}
		
	/**
	 * With battleStart the character is placed on the target at once without any search. Otherwise
	 * isMoving is set before the search is submitted, so later moveClick calls are stored, not
	 * started in parallel. The search always starts from the integer cell, not from the float
	 * position.
	 */
	public void move(ZoneCoordinatesToRender zoneCoordinatesToRender, final int endX, final int endY, final int endElevation, final float speed, final boolean battleStart)
	{
	    this.zoneToRender = zoneCoordinatesToRender;
	    
		int startX = this.getCurrentX();
		int startY = this.getCurrentY();
		int startElevation = this.getCurrentElevation();
		
		if (battleStart)
		{
		    // Passing true leaves virtualElevation untouched, so the next line sets it explicitly
		    // to the target's elevation.
		    this.setWorldPosition(endX, endY, endElevation, true);
	        this.setVirtualElevation(endElevation);
	        this.updateCurrentCellPos(endX, endY, endElevation);
	        this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
		}
		else
		{
		    this.isMoving = true;
		    Runnable runnable = new SearchPathThread(startX, startY, startElevation, endX, endY, endElevation, zoneCoordinatesToRender, this.world, new PathfindingEventListener(){
		        
	            @Override
	            public void onNoPathFound()
	            {
	                CharacterAnim.this.isMoving = false;
	                if (battleStart)
	                {
	                    CharacterAnim.this.setWorldPosition(endX, endY, endElevation, true);
	                    CharacterAnim.this.setVirtualElevation(endElevation);
	                    CharacterAnim.this.updateCurrentCellPos(endX, endY, endElevation);
	                }
	                // A target or a snap stored while the search ran is applied now, as no step
	                // will pick it up.
	                if (CharacterAnim.this.cancelMovement)
	                {
	                    // The cancel flag is checked before hasNewPath: a snap stored with
	                    // cancelMovementAndGoTo wins and also clears a pending target. Because
	                    // isMoving is already false, cancelMovementAndGoTo places the character at
	                    // once.
	                    CharacterAnim.this.cancelMovement = false;
	                    CharacterAnim.this.hasNewPath = false;
	                    CharacterAnim.this.cancelMovementAndGoTo(CharacterAnim.this.endXNewPath, CharacterAnim.this.endYNewPath, CharacterAnim.this.endElevationNewPath);
	                }
	                else if (CharacterAnim.this.hasNewPath)
	                {
	                    CharacterAnim.this.hasNewPath = false;
	                    CharacterAnim.this.move(CharacterAnim.this.zoneToRender, CharacterAnim.this.endXNewPath, CharacterAnim.this.endYNewPath, CharacterAnim.this.endElevationNewPath, speed, false);
	                }
	            }
	            
	            @Override
	            public void onPathProcessed(List<ModelNode> path)
	            {
	                // Builds the same per-cell chain as applyBattleMove, but at the caller's
	                // speed, with no PM spent and no move callback. Each step can be interrupted
	                // either by a new target or by a cancel.
	                int previousCharacterX = 0;
	                int previousCharacterY = 0;
	                int previousCharacterElevation = 0;
	                
	                int nextCharacterX = 0;
	                int nextCharacterY = 0;
	                int nextCharacterElevation = 0;
	                
	                SequenceAction sequenceAction = new SequenceAction();
	                CharacterAnim.this.isMoving = true;
	                 
	                
	                // Animation loop
	                synchronized (lock)
	                {        
	                    for (int i = path.size() - 1; i > 0; i--)
	                    {
	                        ModelNode modelNodePrevious = path.get(i);
	                        ModelNode modelNodeNext = path.get(i - 1);
	                        
	                        previousCharacterX = modelNodePrevious.X;
	                        previousCharacterY = modelNodePrevious.Y;
	                        // Elevations here come from each node's tile instance, while
	                        // applyBattleMove reads the node's own elevation field.
	                        previousCharacterElevation = modelNodePrevious.modelTileInstance.getElevation();
	                        
	                        nextCharacterX = modelNodeNext.X;
	                        nextCharacterY = modelNodeNext.Y;
	                        nextCharacterElevation = modelNodeNext.modelTileInstance.getElevation();
	                                       
	                        // Calculate offsets
	                        int offsetNextCharacterX = previousCharacterX - nextCharacterX;            
	                        int offsetNextCharacterY = previousCharacterY - nextCharacterY;
	                        int offsetNextCharacterElevation = nextCharacterElevation - previousCharacterElevation;
	                        
	                        boolean withElevationHighestCase = false;
	                        if((offsetNextCharacterX >= 0 && offsetNextCharacterY >= 0 && offsetNextCharacterElevation < 0) ||
	                                (offsetNextCharacterX <= 0 && offsetNextCharacterY <= 0 && offsetNextCharacterElevation > 0) ||
	                                (offsetNextCharacterX > 0 && offsetNextCharacterY < 0) ||
	                                (offsetNextCharacterX < 0 && offsetNextCharacterY > 0 && offsetNextCharacterElevation > 0) ||
	                                (offsetNextCharacterX < 0 && offsetNextCharacterY > 0 && offsetNextCharacterElevation < 0))
	                        {                   
	                            withElevationHighestCase = true;                                        
	                        }
	                        
	                        SpriteMoveAction action = new SpriteMoveAction(previousCharacterX, previousCharacterY, previousCharacterElevation);
	                        action.setPosition(nextCharacterX, nextCharacterY, nextCharacterElevation);
	                        action.setWithElevationHighestCase(withElevationHighestCase);
	                        
	                        
	                        action.setDuration(1.0f / speed);
	                        sequenceAction.addAction(Actions.sequence(action, new Action(){

	                            @Override
	                            public boolean act(float delta)
	                            {
	                                // Either flag interrupts the move after the current cell. The
	                                // running orientation is first turned into the standing one. A
	                                // new target then restarts the search, with this move's
	                                // battleStart, from the current cell. A cancel snaps the
	                                // character to the stored position instead.
	                                if (CharacterAnim.this.hasNewPath || CharacterAnim.this.cancelMovement)
	                                {                            
	                                    CharacterAnim.this.hasNewPath = false;
	                                    CharacterAnim.this.isMoving = false;
	                                    CharacterAnim.this.clearActions();
	                                    
	                                    if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOM)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOM);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOP)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOP);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_RIGHT)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_RIGHT);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMRIGHT)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPRIGHT)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPRIGHT);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMLEFT)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMLEFT);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPLEFT)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPLEFT);
	                                    else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_LEFT)
	                                        CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_LEFT);
	                                    
	                                    // When both flags are set, the cancel takes the else
	                                    // branch and the pending target, already cleared above, is
	                                    // dropped.
	                                    if (!CharacterAnim.this.cancelMovement)
                                        {
	                                        CharacterAnim.this.move(CharacterAnim.this.zoneToRender, CharacterAnim.this.endXNewPath, CharacterAnim.this.endYNewPath, CharacterAnim.this.endElevationNewPath, speed, battleStart);
                                        }
	                                    else
	                                    {
	                                        CharacterAnim.this.cancelMovement = false;
	                                        // Snap as in cancelMovementAndGoTo when idle: float
	                                        // position, virtual elevation and cell all move to the
	                                        // stored target.
	                                        CharacterAnim.this.setWorldPosition(CharacterAnim.this.endXNewPath, CharacterAnim.this.endYNewPath, CharacterAnim.this.endElevationNewPath, true);
	                                        CharacterAnim.this.setVirtualElevation(CharacterAnim.this.endElevationNewPath);
	                                        CharacterAnim.this.updateCurrentCellPos(CharacterAnim.this.endXNewPath, CharacterAnim.this.endYNewPath, CharacterAnim.this.endElevationNewPath);
	                                        
	                                        if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOM)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOM);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOP)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOP);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_RIGHT)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_RIGHT);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMRIGHT)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPRIGHT)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPRIGHT);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMLEFT)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMLEFT);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPLEFT)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPLEFT);
	                                        else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_LEFT)
	                                            CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_LEFT);
	                                    }
                                        
	                                    return false; // Don't execute last run if we are forced to finish the move at an other pixel position
	                                }
	                                
	                                return true;
	                            }
	                        }));
	                        
	                    }
	                    
	                    // Exploration final step: it clears isMoving, stands the character in its
	                    // last direction and removes the finished chain. No listener is told,
	                    // unlike the battle move.
	                    sequenceAction.addAction(Actions.run(new Runnable() {
	                        
	                        @Override
	                        public void run()
	                        {                    
	                            CharacterAnim.this.isMoving = false;
	                            
	                            // Manage animation switch here, to keep good orientation
	                            if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOM)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOM);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOP)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOP);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_RIGHT)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_RIGHT);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMRIGHT)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPRIGHT)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPRIGHT);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_BOTTOMLEFT)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_BOTTOMLEFT);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_TOPLEFT)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_TOPLEFT);
	                            else if (CharacterAnim.this.getPositionAnim() == PositionAnim.RUN_LEFT)
	                                CharacterAnim.this.setPositionAnim(PositionAnim.STATIC_LEFT);
	                            
	                            
	                            CharacterAnim.this.clearActions();	                            
	                        }
	                    }));
	                    
	                    CharacterAnim.this.addAction(sequenceAction);
	                
	                }
	            }
	        }, true, has8Direction);
		    
		    // The active character's searches run on their own single-thread executor, so they are
		    // never queued behind the searches of other characters in the shared pool.
		    if (this.isActiveCharacter)
		    {
		        this.activeCharacterPathFindingExecutorService.execute(runnable);
		    }
		    else
		    {
		        this.pathFindingExecutorService.execute(runnable);
		    }
		}
	}
		
	
	/**
	 * Attack, damage and death animations play on the shown appearance, which is the
	 * transformation once it is ready.
	 */
	public void playPhysicalAttackAnimation(float duration, CharacterLaunchSpellAction.AnimSourceEventListener callback)
	{   
	    this.getAppearance().playPhysicalAttackAnimation(duration, callback);
	}
	
	private void startAnim(float duration)
	{
	    if (this.newAppearance != null)
	        this.newAppearance.startAnim(duration);
	    
	    this.appearance.startAnim(duration);
	}
		
	public void playMagicalAttackAnimation(float duration, CharacterLaunchSpellAction.AnimSourceEventListener callback)
	{   
	    this.getAppearance().playMagicalAttackAnimation(duration, callback);
	}
	
	public void playTakeDamageAnimation(float duration)
    {   
	    this.getAppearance().playTakeDamageAnimation(duration);       
    }	
	
	public void playDieAnimation(float duration)
	{   
	    this.getAppearance().playDieAnimation(duration);       
	}
	
	
	/**
	 * Both appearances get the orientation, so it is kept when a transformation starts or ends.
	 */
	public void setPositionAnim(PositionAnim positionAnim)
	{
		if (this.appearance != null)
		    this.appearance.setPositionAnim(positionAnim);
		
		if (this.newAppearance != null)
		    this.newAppearance.setPositionAnim(positionAnim);
	}
	
	/**
	 * Read from the base appearance even while a transformation is shown; the start orientation is
	 * returned when there is no base appearance.
	 */
	public PositionAnim getPositionAnim()
	{
		return this.appearance != null ? this.appearance.getPositionAnim() : this.startOrientation;
	}
	
	/**
	 * Float position in map units and elevation. virtualElevation follows elevation only when
	 * setWorldPosition gets false, or through setVirtualElevation; every snap in this class passes
	 * true and then sets it explicitly.
	 */
	protected float worldX;
	protected float worldY;
	protected float elevation;
	protected float virtualElevation;
	
	
	/**
	 * Synchronized on this instance. notifyPositionUpdated refreshes the context before telling
	 * listeners, so they read the new tile data.
	 */
	public synchronized void setWorldPosition(float posX, float posY, float elevation, boolean withHighestCase)
	{		
		this.worldX = posX;
		this.worldY = posY;
		this.elevation = elevation;
		
		if (!withHighestCase)
		    this.virtualElevation = elevation;
		
		this.notifyPositionUpdated();
	}
	
	/**
	 * The listener list is iterated directly by every notify method. A listener that adds or
	 * removes a listener during a callback makes that loop throw ConcurrentModificationException.
	 */
	private List<ClientCharacterEventListener> characterEventListenerList = new LinkedList<ClientCharacterEventListener>();
	
	public void addCharacterEventListener(ClientCharacterEventListener listener)
	{
		this.characterEventListenerList.add(listener);
	}
	
public void removeCharacterEventListener(ClientCharacterEventListener listener)
    {
        this.characterEventListenerList.remove(listener);
    }
	
	private void notifyPositionUpdated()
	{
		this.updateCharacterContext();
		
		for (ClientCharacterEventListener listener : this.characterEventListenerList)
		{
			listener.onPositionUpdated(this);
		}
	}	
		
	/**
	 * These setters write the current value of one characteristic and then notify. Life also
	 * refreshes the battle life bar.
	 */
	public void setCurrentLife(int currentLife)
    {
        this.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).setCurrentValue(currentLife);
        
		this.notifyLifeUpdated();
    }
	
	public void setCurrentMana(int currentMana)
	{
	    this.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.MANA).setCurrentValue(currentMana);
	    
	    this.notifyManaUpdated();
	}
	
	public void setCurrentPM(int currentPM)
	{
        this.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.PM).setCurrentValue(currentPM);
        
		this.notifyPMUpdated();
	}

	public int getPM()
	{
	    return this.caracteristics.getCurrentPM();
	}
	
	/**
	 * Spends movement points; refused, with nothing changed, when fewer are left. Listeners are
	 * not told here: a battle move tells them once its animation is over.
	 * @return true when the points were spent.
	 */
	public boolean usePM(int toUse)
	{
	    return this.caracteristics.usePM(toUse);
	}
	
	/**
	 * Refills life to its maximum.
	 */
	public void resetLife()
	{
	    // The maximum is a float cast to int, so a maximum of 120.9 sets life to 120.
	    this.setCurrentLife((int) this.caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).getMaxValue());
	}
	
	/*
	 * Each reset below sets the characteristic back to its maximum plus the bonuses of the spell
	 * effects still applied (see Caracteristics), then tells the listeners.
	 */
	
	public void resetPM()
	{
	    this.caracteristics.resetPM();
	    this.notifyPMUpdated();
	}
	
	public void resetMana()
	{
	    this.caracteristics.resetMana();
	    this.notifyManaUpdated();
	}
	
	public void resetPhysicalAttack()
	{
	    this.caracteristics.resetPhysicalAttack();
	    this.notifyPhysicalAttackUpdated();
	}
	
	public void resetMagicalAttack()
	{
	    this.caracteristics.resetMagicalAttack();
	    this.notifyMagicalAttackUpdated();
	}
	
	public void resetPhysicalDefense()
	{
	    this.caracteristics.resetPhysicalDefense();
	    this.notifyPhysicalDefenseUpdated();
	}
	
	public void resetMagicalDefense()
	{
	    this.caracteristics.resetMagicalDefense();
	    this.notifyMagicalDefenseUpdated();
	}
	
	/**
	 * The life bar shows current over maximum: 30 of 120 gives 0.25. It is updated only when a bar
	 * was created with setBattleLifeBar.
	 */
	private void notifyLifeUpdated()
	{
		if (this.battleLifebar != null && this.caracteristics != null)
		{
		    Caracteristic life = this.caracteristics.getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE);
		    this.battleLifebar.setValue(life.getCurrentValue() / life.getMaxValue());
		}
		
		for (ClientCharacterEventListener listener : this.characterEventListenerList)
		{
			listener.onLifeModified(this);
		}
	}
	
	private void notifyPMUpdated()
	{
		for (ClientCharacterEventListener listener : this.characterEventListenerList)
		{
			listener.onPMModified(this);
		}
	}
	
	private void notifyManaUpdated()
	{
		for (ClientCharacterEventListener listener : this.characterEventListenerList)
		{
			listener.onManaModified(this);
		}
	}
	
	private void notifyPhysicalAttackUpdated()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onPhysicalAttackModified(this);
        }
    }
	
	private void notifyMagicalAttackUpdated()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onMagicalAttackModified(this);
        }
    }
	
	private void notifyPhysicalDefenseUpdated()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onPhysicalDefenseModified(this);
        }
    }
	
	private void notifyMagicalDefenseUpdated()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onMagicalDefenseModified(this);
        }
    }
	
	private void notifyBuffPowerUpdated()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onBuffPowerModified(this);
        }
    }
	
	/**
	 * Called from the appearance-ready callback in initialize, after isReady and isFinalized are
	 * set.
	 */
	protected void notifyReadyForDisplay()
	{
		for (ClientCharacterEventListener listener : this.characterEventListenerList)
		{
			listener.onReadyForDisplay(this);
		}
	}
	
	/**
	 * Unlike setWorldPosition, these two setters neither refresh the context nor tell listeners.
	 */
	public void setVirtualElevation(float elevation)
	{
		this.virtualElevation = elevation;
	}
	
	public void setElevation(float elevation)
    {
        this.elevation = elevation;
    }
	
	public float getWorldX()
	{
		return this.worldX;
	}
	
	public float getWorldY()
	{
		return this.worldY;
	}
	
	public float getElevation()
	{
		return this.elevation;		
	}
	
	public float getVirtualElevation()
	{
		return this.virtualElevation;		
	}
	
	@Override
	public void act(float delta)
	{
		// super.act runs the queued move actions first, so the appearances below animate with the
		// position reached this frame.
		super.act(delta);		
		
		// The transformation animates even before the base appearance is finalized, and its model
		// is moved to the actor's x/y each frame.
		if (this.newAppearance != null && !this.miniaturized)
		{
		    this.newAppearance.act(delta);
		    
		    this.newAppearance.getParentModel().setX(this.getX());
		    this.newAppearance.getParentModel().setY(this.getY());
		}
		
		if (this.isFinalized)
		{		   
		    if (this.currentOpacity < 1.0f)
		    {
		        // Example: from 0 with a delta of 0.3 s, opacity becomes 0.6, then 1.2 on the next
		        // such frame, clamped to 1.
		        this.currentOpacity += 2.0f * delta;
		        
		        if (this.currentOpacity > 1.0f)
		            this.currentOpacity = 1.0f;
		    }
		        
    		if (!this.miniaturized) // Don't need to act miniature
    		    this.appearance.act(delta);
    		
    		if (this.chatMessageDisplayManager != null)
    		{
    		    this.chatMessageDisplayManager.update(delta);    		    
    		}   		    
		
    		this.updateDamageAnimation(delta);
		}
	}	
	
	@Override
	public float getWidth()
	{
	    // Width and height follow the shown appearance, so they change when a transformation
	    // becomes ready. A base appearance must exist.
	    return this.getAppearance().getWidth();
	}
	
	@Override
    public float getHeight()
    {
        return this.getAppearance().getHeight();
    }
	
	/**
	 * Scale is forwarded to both appearances, so a transformation keeps the same relative size.
	 */
	public void setCharacterScale(float scale)
	{
	    this.appearance.setPercentScaleCharacter(scale);
	    
	    if (this.newAppearance != null)
	        this.newAppearance.setPercentScaleCharacter(scale);
	}
		
	@Override
	public void draw(Batch batch, float parentAlpha)
	{	    
		super.draw(batch, parentAlpha);

		Color color = this.getColor();		
		// The batch tint carries actor alpha times fade-in times parent alpha for everything drawn
		// after it.
		batch.setColor(color.r,
		               color.g,
		               color.b,
		               color.a * this.currentOpacity * parentAlpha); // Manage transitions opacity
		
				  
		if (this.isFinalized)
		{   
		    if (this.miniaturized && this.miniature != null)
		    {		       
		        Appearance appearanceToDraw = this.getAppearance();
		        if (appearanceToDraw != null)
		        {    
	                // Centered on the tile width, x + tileWidth / 2 - regionWidth / 2: with a
	                // 64-wide tile and a 40-wide miniature, it is drawn at x + 12, at the
	                // appearance's own y.
	                batch.draw(this.miniature, appearanceToDraw.getX() + TilesetManager.tileWidth/2f - this.miniature.getRegionWidth()/2f, appearanceToDraw.getY());		            
		        }	           
		    }
		    else
		    {    
		        this.drawAppearance(batch, parentAlpha);
		    }
		    
		    if (this.nameLabel != null)
    		{	    		    
    	        // The name is centered on the appearance 10 pixels above its top.
    	        this.nameLabel.setX(this.getX() + this.getAppearance().getWidth()/2f - this.nameLabel.getWidth()/2f);
                this.nameLabel.setY(this.getY() + this.getAppearance().getHeight()+10f);
                // Its alpha already folds in parent alpha, fade-in and actor alpha, so it is drawn
                // with 1 and fades together with the sprite.
                this.nameLabel.setColor(this.getColor().r, this.getColor().g, this.getColor().b, parentAlpha * this.currentOpacity * color.a); // Also manage opacity transition
    	        this.nameLabel.draw(batch, 1f);
    		}	

		    if (this.chatMessageDisplayManager != null)
		    {	    		    
		        this.chatMessageDisplayManager.draw(batch);	    		    
		    }
		    
		    if (this.battleLifebar != null)
            {
                Texture lifebarTexture = this.battleLifebar.getTextureToDraw();
                // Centered on the appearance's top edge. The texture width is halved with integer
                // division, so an 81-pixel bar is offset by 40.
                batch.draw(lifebarTexture, this.getX() + this.getAppearance().getWidth()/2f - lifebarTexture.getWidth()/2,
                        this.getY() + this.getAppearance().getHeight(),
                        lifebarTexture.getWidth(), lifebarTexture.getHeight());
            }
		    
		    // Each damage number is drawn at its start point plus its current offset;
		    // updateDamageAnimation advances and removes them in act.
		    for (DamageAnimation damageAnimation : this.damageAnimations)
		    {
		        damageAnimation.getLabel().getLabel().setX((float) damageAnimation.getStartX() + (float) damageAnimation.getOffsetX());
		        damageAnimation.getLabel().getLabel().setY((float) damageAnimation.getStartY() + (float) damageAnimation.getOffsetY());
		        damageAnimation.getLabel().getLabel().draw(batch, 1f);
		    }
		    
		    // 30 pixels above the top, only while the battle ready state is set.
		    if (this.readyLabel != null && this.battleReadyState)
            {                
                this.readyLabel.getLabel().setX(this.getX() + this.getAppearance().getWidth()/2f - this.readyLabel.getLabel().getWidth()/2f);
                this.readyLabel.getLabel().setY(this.getY() + this.getAppearance().getHeight() + 30f);
                this.readyLabel.getLabel().draw(batch, 1f);
            }		    
		}
	}
		
	/**
	 * Rendering context used by drawAppearance; the fields stay null until setRenderingContext is
	 * called.
	 */
	Camera camera = null;
	SpriteBatch spriteBatch = null;
	ModelBatch modelBatch = null;
	Environment environment = null;
						
	public void setRenderingContext(Camera cam, SpriteBatch spriteBatch, ModelBatch modelBatch, Environment environment)
	{
		this.camera = cam;
		this.spriteBatch = spriteBatch;
		this.modelBatch = modelBatch;
		this.environment = environment;
	}	
	
	@Override
    public void setPosition(float x, float y)
    {       
        super.setPosition(x, y);
        // The 2D position is forwarded to both appearances so they stay under the actor.
        this.appearance.setPosition(x, y);
        
        if (this.newAppearance != null)
            this.newAppearance.setPosition(x, y);
    }
	
	public void setPosition(float x, float y, float z)
	{
	    // The 2D form runs first, then the depth is forwarded to both appearances.
	    this.setPosition(x, y);
	    this.appearance.setPosition(x, y, z);
	    
	    if (this.newAppearance != null)
            this.newAppearance.setPosition(x, y, z);
	}
	
	private void drawAppearance(Batch batch, float parentAlpha)
	{
	    // Renders with the camera, sprite batch, model batch and environment stored by
	    // setRenderingContext, not with the batch passed to draw, and passes the fade-in factor
	    // and parent alpha.
	    Appearance c = this.getAppearance();
        c.render(this.camera, spriteBatch, this.modelBatch, this.environment, this.currentOpacity, parentAlpha);
	}
	
	public int getId()
	{
		return this.id;
	}	
	

	public void setIsMoving(boolean isMoving)
	{
	    this.isMoving = isMoving;
	}
	
	@Override
    public void dispose()
    {                
        // Both appearances are disposed and nulled, so a second call does nothing. Afterwards
        // getAppearance returns null, and methods that use the base appearance can no longer run.
        if (this.appearance != null)
        {
            this.appearance.dispose();
            this.appearance = null;
        }
        
        if (this.newAppearance != null)
        {
            this.newAppearance.dispose();
            this.newAppearance = null;
        }
    }
	
	public interface CharacterPreviewReadyCallback
	{
	    public void onPreviewReady(TextureRegion result);
	}
	
	interface CharacterPreviewOperationCallback
	{
	    public void onOperationCompleted();
	}
	
	public void getCharacterMiniature(final CharacterPreviewReadyCallback callback) throws Exception
    {
	    // The full preview is cropped to a square by setting its region height to its region width
	    // before it is handed on.
	    this.getStaticCharacterPreview(new CharacterPreviewReadyCallback() {

            @Override
            public void onPreviewReady(TextureRegion result)
            {
                result.setRegionHeight(result.getRegionWidth());
                
                callback.onPreviewReady(result);
            }           
        });       
                
    }
	
	public void getStaticCharacterPreview(final CharacterPreviewReadyCallback callback) throws Exception
    {        
	    // Passes the equipped list, so the List overload below is the one chosen.
	    this.getStaticCharacterPreview(this.getClassId(), sexe, PositionAnim.STATIC_BOTTOMRIGHT, couleur1, couleur2, couleur3, this.getEquipedStuff(), callback);
    }
	
	/**
	 * Builds a temporary character at the origin with an empty world and runs two queued steps.
	 * The first waits until the appearance is ready, then poses, scales and equips it. The second
	 * waits until the stuff display is ready, renders the preview, calls back and disposes the
	 * character. Nothing happens until updatePreviewOperations is polled.
	 */
	public static void getStaticCharacterPreview(final int classId, final int sexe, final PositionAnim position, final Color color1, final Color color2, final Color color3, final String stuff, final CharacterPreviewReadyCallback callback) throws Exception
	{
        final CharacterAnim character = new CharacterAnim(0, 0.0f, 0.0f, 0.0f, classId, sexe, color1, color2, color3, new WorldManager(0, new HashMap<Integer, Map<Integer, ModelMapBlock>>()));        
        addPreviewOperation(new CharacterPreviewStep1Operation(character, new CharacterPreviewOperationCallback() {

            @Override
            public void onOperationCompleted()
            {
                character.setPositionAnim(position);            
                // A one-second tick sets the fade-in to full at once, since 2.0 is clamped to 1,
                // and advances the appearance to the new orientation.
                character.act(1.0f); 
                character.setCharacterScale(0.5f);
                character.setPosition(0.0f, 0.0f);
            
                // The stuff text is parsed into instances and equipped, which starts the stuff
                // display that the second step waits for.
                CharacterAnim.addEquipedStuffToCharacter(character, stuff);  
            
                CharacterAnim.addPreviewOperation(new CharacterPreviewStep2Operation(character, new CharacterPreviewOperationCallback() {

                   @Override
                   public void onOperationCompleted()
                   {
                       callback.onPreviewReady(CharacterAnim.getCharacterPreviewFromCharacterAnim(character));
                       
                       character.dispose();
                   } 
                }));
            }            
        }));                
	}
	
	public static TextureRegion getCharacterPreviewFromCharacterAnim(CharacterAnim character)
	{
	   TextureRegion result = null;
	   // Orthographic camera the size of the screen, placed on the z axis looking back at the
	   // origin. A zoom of 0.3 shows 0.3 of the width and height, so the model appears about 3.3
	   // times larger. Near 0 and far 30000 cover everything from the camera to 10000 beyond the
	   // origin.
	   OrthographicCamera cam = new OrthographicCamera(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        
        // WITH ORTHOGRAPHIC CAMERA
        cam.position.set(0f, 0f, 20000f);
        cam.lookAt(0, 0, 0);
        cam.near = 0;
        cam.far = 30000;
        cam.zoom = 0.3f;
	   
	    cam.update(); 
        
        Environment previewEnvironment = new Exode3DEnvironment(new Color(0.6f, 0.6f, 0.6f, 1.0f));        
        // A temporary model batch, used only for this render and disposed right after.
        ModelBatch modelBatch =  new ModelBatch();
        
        result = character.getAppearance().getCharacterPreview(cam, modelBatch, previewEnvironment);
        modelBatch.dispose();
        result.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        return result;
	}
	
	public static void getStaticCharacterPreview(final int classId, final int sexe, final PositionAnim position, final Color color1, final Color color2, final Color color3, final List stuff, final CharacterPreviewReadyCallback callback) throws Exception
    {
        TextureRegion result = null;
        final CharacterAnim character = new CharacterAnim(0, 0.0f, 0.0f, 0.0f, classId, sexe, color1, color2, color3, new WorldManager(0, new HashMap<Integer, Map<Integer, ModelMapBlock>>()));        
        addPreviewOperation(new CharacterPreviewStep1Operation(character, new CharacterPreviewOperationCallback() {

            @Override
            public void onOperationCompleted()
            {
                character.setPositionAnim(position);            
                character.act(1.0f); 
                character.setCharacterScale(0.5f);
                character.setPosition(0.0f, 0.0f);
            
                // Same pipeline as the String overload, but the given stuff instances are equipped
                // directly without parsing.
                character.setEquipedStuffInstance(stuff);
            
                CharacterAnim.addPreviewOperation(new CharacterPreviewStep2Operation(character, new CharacterPreviewOperationCallback() {

                   @Override
                   public void onOperationCompleted()
                   {
                       callback.onPreviewReady(CharacterAnim.getCharacterPreviewFromCharacterAnim(character));
                       
                       character.dispose();
                   } 
                }));
            }            
        }));                
    }
	
	/**
	 * Pairs a character with the callback to run once update reports true. The subclasses differ
	 * only in the readiness condition they poll.
	 */
	abstract static class CharacterPreviewOperation
	{
	    private CharacterAnim toMonitor;
	    private CharacterPreviewOperationCallback callback;
	    
	    protected CharacterAnim getMonitoredCharacter()
	    {
	        return this.toMonitor;
	    }
	    
	    protected CharacterPreviewOperationCallback getCallback()
	    {
	        return this.callback;
	    }
	    
	    public CharacterPreviewOperation(CharacterAnim toMonitor, CharacterPreviewOperationCallback callback)
	    {
	        this.toMonitor = toMonitor;
	        this.callback = callback;
	    }
	    
	    public abstract boolean update();	    
	}
	
	static class CharacterPreviewStep1Operation extends CharacterPreviewOperation
	{
        public CharacterPreviewStep1Operation(CharacterAnim toMonitor, CharacterPreviewOperationCallback callback)
        {
            super(toMonitor, callback);

        }
        
        @Override
        public boolean update()
        {            
            return this.getMonitoredCharacter().isReady;
        }
	}
	
   static class CharacterPreviewStep2Operation extends CharacterPreviewOperation
   {
       public CharacterPreviewStep2Operation(CharacterAnim toMonitor, CharacterPreviewOperationCallback callback)
       {
           super(toMonitor, callback);

       }
       
       @Override
       public boolean update()
       {            
           return this.getMonitoredCharacter().isStuffVisualizationReady();
       } 
   }
	
	/**
	 * Static queue shared by all previews. It is a plain LinkedList without synchronization, so
	 * adding and polling must happen on one thread.
	 */
	private static List<CharacterPreviewOperation> previewOperationList = new LinkedList<CharacterPreviewOperation>();
	
	public static void addPreviewOperation(CharacterPreviewOperation op)
	{
	    previewOperationList.add(op);
	}
	
	private static List<CharacterPreviewOperation> copy = new LinkedList<CharacterPreviewOperation>();
	
	/**
	 * Manages pending preview operations, completing those that are ready
	 */
	public static void updatePreviewOperations()
	{
	    // The loop walks a copy, so a callback may queue a new operation, as step one queues step
	    // two. An operation queued during a pass is checked no sooner than the next call, so a
	    // preview needs at least two polls.
	    copy.clear();
	    copy.addAll(previewOperationList);
	    
	    for (CharacterPreviewOperation op : copy)
	    {
	        if (op.update())
	        {
	            // Operation done, callback and remove from previewOperationList
	            op.getCallback().onOperationCompleted();
	            
	            previewOperationList.remove(op);
	        }
	    }
	    
	    copy.clear();
	}
	
	/**
	 * Mob previews come straight from the sprite set and call back synchronously, without a queued
	 * operation. Only the two static right-facing orientations are accepted; any other throws.
	 */
	public static void getStaticMobPreview(final int mobId, final PositionAnim position, final CharacterPreviewReadyCallback callback) throws Exception
	{
	    Map<String, SpriteAnimation> spriteSet = new HashMap<String, SpriteAnimation>();	    			
		ModelMob mob = GameMobManager.getMob(mobId);
        // When Configuration.lowResolutionCharacters is set, sprites are loaded from the
        // "resized/" subfolder of the mob's graphic path.
        SpriteSetManager.loadAnim(mob.getGraphicPath() + (Configuration.lowResolutionCharacters ? "resized/" : ""), "", spriteSet, true, false);
        
        String positionName = "static"; 
        switch (position)
        {
            case STATIC_BOTTOMRIGHT:
                positionName += "bottomright";        
                break;
            case STATIC_TOPRIGHT:
                positionName += "topright";        
                break;
            default:
                throw new Exception("Invalid position to draw character, check your code tabarnac !");

        }
        
        SpriteAnimation anim = spriteSet.get(positionName);
        // Keys are "static" plus the orientation; the preview is frame 0 of that set's walk
        // animation.
        TextureRegion result = anim.getWalkAnimation().getKeyFrame(0);
        
        result.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                  
        callback.onPreviewReady(result);
	}
	
	@Override
    public boolean isSpellLauncherAlive()
    {
	    return this.isAlive();
    }	
	
	@Override
    public Caracteristics getSpellLauncherCaracteristics()
    {
	    return this.getCaracteristics();
    }
		
	private static int nbThreadPerPool;
	
	private static ExecutorService pathFindingExecutorService;
	public static ExecutorService activeCharacterPathFindingExecutorService;
	
	static {
        HorodatedTrace.print(String.valueOf(Runtime.getRuntime().availableProcessors())+" processors available");
        
        // The processor count is divided as an int before the max, so 8 processors give 2 and 16
        // give 4. Any count below 8 also gives the floor of 2. The shared pool then gets twice
        // that many threads, for example 4 or 8.
        nbThreadPerPool = (int) Math.floor(Math.max(2.0f, Runtime.getRuntime().availableProcessors() / 4));
        
        HorodatedTrace.print(String.valueOf(nbThreadPerPool) + " thread per pool");
        
        // On mobile every non-active search runs on one thread, whatever the processor count.
        pathFindingExecutorService = Configuration.isMobile ? Executors.newSingleThreadExecutor() : Executors.newFixedThreadPool(nbThreadPerPool * 2);
        
        activeCharacterPathFindingExecutorService = Executors.newSingleThreadExecutor();
    }
		
	@Override
    public int [] getSpellBook()    
    {
	    return this.spellDeck;
    }
	
	@Override
    public void setSpellBook(int[] spellBook)
    {
	    // The given array is stored as is, not copied, so later writes by the caller change the
	    // deck without notification. Deck and weight listeners are told once here.
	    this.spellDeck = spellBook;     
	    this.notifySpellDeckModified();
	    this.notifyWeightModified();
    }
	
	/**
	 * Stays -1 until setTeamId is called.
	 */
	private int teamId = -1;
	
	public void setTeamId(int teamId)
	{
	    this.teamId = teamId;
	}
	
	@Override
    public int getTeamId()
    {
	    return this.teamId;
    }
	
	@Override
	public boolean isMob()
	{
	    return false;
	}
	
	/**
	 * The index must lie within the current deck array. Each change notifies both deck and weight
	 * listeners.
	 */
	public void setSpell(int spellUnit, int index)
	{
	    this.spellDeck[index] = spellUnit;
	    this.notifySpellDeckModified();
	    this.notifyWeightModified();
	}
	
	public void setOrientationToLookAt(int orientationOrdinal)
	{
	    // The ordinal indexes OrientationNPC.values(), so a value outside that range throws
	    // ArrayIndexOutOfBoundsException.
	    ModelNPC.OrientationNPC orientation = ModelNPC.OrientationNPC.values()[orientationOrdinal];
	    
	    if (orientation == ModelNPC.OrientationNPC.bottomright)
	        this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
	    else if (orientation == ModelNPC.OrientationNPC.bottom)
	        this.setPositionAnim(PositionAnim.STATIC_BOTTOM);
	    else if (orientation == ModelNPC.OrientationNPC.bottomleft)
	        this.setPositionAnim(PositionAnim.STATIC_BOTTOMLEFT);
	    else if (orientation == ModelNPC.OrientationNPC.right)
	        this.setPositionAnim(PositionAnim.STATIC_RIGHT);
	    else if (orientation == ModelNPC.OrientationNPC.topright)
	        this.setPositionAnim(PositionAnim.STATIC_TOPRIGHT);
	    else if (orientation == ModelNPC.OrientationNPC.top)
	        this.setPositionAnim(PositionAnim.STATIC_TOP);
	    else if (orientation == ModelNPC.OrientationNPC.topleft)
	        this.setPositionAnim(PositionAnim.STATIC_TOPLEFT);
	    else if (orientation == ModelNPC.OrientationNPC.left)
	        this.setPositionAnim(PositionAnim.STATIC_LEFT);
	}
	
	public void setOrientationToLookAt(ClickedCell position)
	{
	    int x = (int) this.getWorldX();
	    int y = (int) this.getWorldY();
	    
	    int diffX = position.isoX - x;
	    int diffY = position.isoY - y;
	    
	    // A target on the character's own cell leaves the orientation unchanged.
	    if (diffX != 0 || diffY != 0)
	    {
	        // Signed angle between the target direction and the (1, -1) north vector
	        double normeVecteur = Math.sqrt(diffX * diffX + diffY * diffY);
	        double normeNorth = Math.sqrt(2.0);
	        double scalaire = diffX * 1 + diffY * -1;
	        double cosTeta = scalaire / (normeVecteur * normeNorth);
	        // s reduces to diffX + diffY and gives the angle's sign. When it is 0, the target lies
	        // exactly along or against the north vector; acos then gives 0 or π, and both keep a
	        // positive sign.
	        double s = 1 * diffY - -1 * diffX;
	        double sign = Math.signum(s);
	        double radAngle = (sign != 0.0 ? sign : 1.0) * Math.acos(cosTeta);
	        
	        double pi2 = Math.PI / 2.0;
	        
	        // Quadrants of the signed angle, traced on examples. (1,-1) gives 0 and faces
	        // TOPRIGHT. (1,1) gives π/2 and faces TOPLEFT. (-1,1) gives π and faces TOPLEFT.
	        // (-1,-1) gives -π/2 and faces BOTTOMLEFT. (0,-1) gives -π/4, which falls through to
	        // BOTTOMRIGHT.
	        if (radAngle >= 0.0 && radAngle < pi2)
	        {
	            HorodatedTrace.print("Look at -- Nord");
	            this.setPositionAnim(PositionAnim.STATIC_TOPRIGHT);
	        }
	        else if (radAngle >= pi2 && radAngle <= Math.PI)
	        {
	            HorodatedTrace.print("Look at -- Est");
	            this.setPositionAnim(PositionAnim.STATIC_TOPLEFT);
	        }
	        else if (radAngle <= -pi2 && radAngle > -Math.PI)
	        {
	            HorodatedTrace.print("Look at -- Sud");
	            this.setPositionAnim(PositionAnim.STATIC_BOTTOMLEFT);
	        }
	        else
	        {
	            HorodatedTrace.print("Look at -- Ouest");
	            this.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
	        }
	    }
	}
	
	/**
	 * Parses entries separated by "^". Instance ids are given from 1 upward in entry order, so
	 * "12=3^40=1" makes instance 1 of stuff 12 at quality 3 and instance 2 of stuff 40 at quality
	 * 1. A non-numeric part makes parseInt throw.
	 */
	public static void addEquipedStuffToCharacter(CharacterAnim characterAdded, String stuffData)
	{
	    List<String> itemStuffEquipedData = StringUtils.splitPreserveAllTokens(stuffData, '^');
	    
	    Map<Long, ModelItemStuffInstance> itemStuffInstanceMap = new HashMap<Long, ModelItemStuffInstance>();
	    Map<Integer, ModelItemInstance> itemInstanceMap = new HashMap<Integer, ModelItemInstance>();
	    LinkedList<ModelItemStuffInstance> itemStuffInstanceLinkedList = new LinkedList<ModelItemStuffInstance>();
	    
	    long idInstanceItem = 1L;
	    
	    // Each entry is "stuffId=quality"
	    for (String itemStuffEquiped : itemStuffEquipedData)
	    {
	        List<String> stuffInfo = StringUtils.splitPreserveAllTokens(itemStuffEquiped, '=');
	        
	        Integer idStuff = Integer.parseInt(stuffInfo.get(0));
	        // The stuff table is keyed by the id as text. An id missing from it gives a null model
	        // to the instance.
	        ModelItemStuff modelItemStuff = GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff));
	        int quality = Integer.parseInt(stuffInfo.get(1));
	        
	        ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(modelItemStuff, idInstanceItem, quality);
	        
	        itemStuffInstanceMap.put(idInstanceItem++, modelItemStuffInstance);
	        itemStuffInstanceLinkedList.add(modelItemStuffInstance);
	    }
	    
	    // The parsed instances are merged into the inventory first, with one inventory
	    // notification. Equipping them then updates the characteristics and notifies
	    // equipped-stuff listeners.
	    characterAdded.setItemInstanceMap(itemStuffInstanceMap, itemInstanceMap);
	    characterAdded.setEquipedStuffInstance(itemStuffInstanceLinkedList);
	}
  
  @Override
	public List<ContextualMenuOption> getContextualMenuActions()
    {
        // The first option is always the colored name label. The options after it depend on the
        // character kind and on whether it is the active one.
        List<ContextualMenuOption> options = new LinkedList<ContextualMenuOption>();
        
        options.add(new ContextualMenuLabelOption() {
            
            @Override
            public String getDisplayName()
            {
                return (id > 0 ? "[BLUE]" : "[GREEN]") + CharacterAnim.this.getCharacterName();
            }
        });
        
        // Ids above zero are players. Others are looked up as NPCs, and the talk option appears
        // only when that NPC has a dialog root.
        if (this.getId() > 0)
        {
            if (!this.isActiveCharacter)
            {
                options.add(new ContextualMenuOption() {
                    
                    @Override
                    public String getDisplayName()
                    {
                        return LanguageManager.getTranslation("game_contextual_menu_private_message");
                    }
                    
                    @Override
                    public void onSelected()
                    {
                        CharacterAnim.this.notifyPrivateMessageClicked();                    
                    }
                });
                
                options.add(new ContextualMenuOption() {
                    
                    @Override
                    public String getDisplayName()
                    {
                        return LanguageManager.getTranslation("game_contextual_menu_challenge");
                    }
                    
                    @Override
                    public void onSelected()
                    {
                        CharacterAnim.this.notifyDefiRequest();                    
                    }
                });
                
                options.add(new ContextualMenuOption() {
                    
                    @Override
                    public String getDisplayName()
                    {
                        return LanguageManager.getTranslation("game_contextual_menu_trade");
                    }
                    
                    @Override
                    public void onSelected()
                    {
                        CharacterAnim.this.notifyExchangeRequest();
                    }
                });
                
                options.add(new ContextualMenuOption() {
                    
                    @Override
                    public String getDisplayName()
                    {
                        return LanguageManager.getTranslation("game_contextual_menu_group_request");
                    }
                    
                    @Override
                    public void onSelected()
                    {
                        CharacterAnim.this.notifyGroupRequest();
                    }
                });
            }
            else
            {
                // The active character's own menu offers leaving the group only while the group
                // flag is set.
                if (this.groupFlag)
                {
                    options.add(new ContextualMenuOption() {
                        
                        @Override
                        public String getDisplayName()
                        {
                            return LanguageManager.getTranslation("game_contextual_menu_group_quit");
                        }
                        
                        @Override
                        public void onSelected()
                        {
                            CharacterAnim.this.notifyGroupQuit();
                        }
                    });
                }
            }
        }
        else
        {
            if (GameNpcManager.getNpcFromId(this.getId()).getModelDialogRoot() != null)
            {
                options.add(new ContextualMenuOption() {
                    
                    @Override
                    public String getDisplayName()
                    {
                        return LanguageManager.getTranslation("game_contextual_menu_talk");
                    }
                    
                    @Override
                    public void onSelected()
                    {
                        CharacterAnim.this.notifySpeak();
                    }
                });
            }
        }
        
        // When aggression is enabled, every character but the active one gets the assault option,
        // NPCs included.
        if (GlobalParameters.agressionEnabled && !this.isActiveCharacter)
        {
            options.add(new ContextualMenuOption() {
                
                @Override
                public String getDisplayName()
                {
                    return LanguageManager.getTranslation("game_contextual_menu_assault");
                }
                
                @Override
                public void onSelected()
                {
                    CharacterAnim.this.notifyAgression();
                }
            });
        }
        
        return options;
    }
	
	private void notifySpeak()
	{
	    for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onSpeak(this);
        }   
	}
	
	private void notifyGroupQuit()
	{
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onGroupQuit(this);
        }   
	}
	
	private void notifyPrivateMessageClicked()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onPrivateMessageClicked(this);
        }   
    }
	
	private void notifyTotalXpModified(int xpGain, boolean hasLvlUp)
    {	
	    // The characteristics level is synced before listeners run, so they read stats matching
	    // the new level.
	    if (this.caracteristics != null)
	        this.caracteristics.setCharacterLvl(this.getLevel());
	    
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onTotalXpModified(this, xpGain, hasLvlUp);
        }   
    }
	
	private void notifyDefiRequest()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onDefiRequest(this);
        }   
    }
    
    private void notifyExchangeRequest()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onExchangeRequest(this);
        }        
    }
    
    private void notifyGroupRequest()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onGroupRequest(this);
        }   
    }
    
    private void notifyAgression()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onAgression(this);
        }   
    }
	
	/**
	 * Floating damage numbers, advanced in act and drawn in draw while the character is finalized.
	 */
	private List<DamageAnimation> damageAnimations = new LinkedList<DamageAnimation>();
	
	public void addDamageAnimation(int damageValue)
	{
	    this.damageAnimations.add(new DamageAnimation(this, damageValue));
	}
	
	public void updateDamageAnimation(float deltatime)
	{ 
	    // Finished animations are collected first and removed after the loop, since removing from
	    // the list while iterating it would throw.
	    List<DamageAnimation> toRemove = new LinkedList<DamageAnimation>();
	    
	    for (DamageAnimation animation : this.damageAnimations)
	    {
	        animation.ellapseTime(deltatime);
	        
	        if (animation.isFinished())
	            toRemove.add(animation);
	    }
	    
	    for (DamageAnimation animation : toRemove)
	    {
	        this.damageAnimations.remove(animation);
	    }
	}
	
	public void clearDamageAnimations()
	{
	    this.damageAnimations.clear();
	}
	
	private CalculatedTexture battleLifebar = null;
	
	public void setBattleLifeBar()
	{
	    // A fresh bar starts full; notifyLifeUpdated sets it to the life ratio afterwards.
	    this.battleLifebar = new CalculatedTexture(Assets.getFileHandle("assets/fight/playerlist-life-background.png"), CalculatedTexture.ProgressVariationType.HORIZONTAL);
	    this.battleLifebar.setValue(1f);
	}
	
	/**
	 * Set by cancelMovementAndGoTo during a move. The step check or onNoPathFound consumes it and
	 * snaps to the stored target.
	 */
	private boolean cancelMovement = false;
	
    /**
     * During a move the snap is deferred to the end of the current cell, or to onNoPathFound while
     * the search is pending. When idle, the character is placed at once; passing true to
     * setWorldPosition keeps virtualElevation, so it is set explicitly.
     */
    public void cancelMovementAndGoTo(int x, int y, int elevation)
    {
        if (this.isMoving())
        {
            this.cancelMovement = true;
            
            this.endXNewPath = x;
            this.endYNewPath = y;
            this.endElevationNewPath = elevation;
        }
        else
        {
            
            this.setWorldPosition(x, y, elevation, true);
            this.setVirtualElevation(elevation);
            this.updateCurrentCellPos(x, y, elevation);
        }
    }
    
    /**
     * Stuff instances are keyed by instance id. Plain items are keyed by model item id, one entry
     * per kind carrying an occurrence count. The equipped list holds objects from the stuff map,
     * and the exchange list holds the items offered in the current trade.
     */
    private Map<Long, ModelItemStuffInstance> itemStuffInstanceMap = new HashMap<Long, ModelItemStuffInstance>();
    private List<ModelItemStuffInstance> itemStuffInstanceEquipedList = new LinkedList<ModelItemStuffInstance>();
    private Map<Integer, ModelItemInstance> itemInstanceMap = new HashMap<Integer, ModelItemInstance>();
    private List<ModelItemInstanceAbstract> exchangeList = new LinkedList<ModelItemInstanceAbstract>();
    
    
    @Override
    public List<ModelItemStuffInstance> getEquipedStuff()
    {
        return this.itemStuffInstanceEquipedList;
    }
    
    public Map<Long, ModelItemStuffInstance> getItemStuffInstanceMap()
    {
        return this.itemStuffInstanceMap;
    }
    
    public Map<Integer, ModelItemInstance> getItemInstanceMap()
    {
        return this.itemInstanceMap;
    }
    
    /**
     * Merges into the existing maps with putAll, replacing entries whose key is already present.
     * Inventory listeners are told once.
     */
    public void setItemInstanceMap(Map<Long, ModelItemStuffInstance> itemStuffInstanceMap, Map<Integer, ModelItemInstance> itemInstanceMap)
    {
        this.itemStuffInstanceMap.putAll(itemStuffInstanceMap);
        this.itemInstanceMap.putAll(itemInstanceMap);
        
        this.notifyInventoryModified();
    }
    
    /**
     * Unlike addItemToInventory, these two add directly without notifying and without merging
     * counts: an existing item entry is replaced.
     */
    public void addItemInstanceToMap(ModelItemInstance modelItemInstance)
    {
        this.itemInstanceMap.put(modelItemInstance.getModelItem().getId(), modelItemInstance);
    }
    
    public void addItemStuffInstanceToMap(ModelItemStuffInstance modelItemStuffInstance)
    {
        this.itemStuffInstanceMap.put(modelItemStuffInstance.getIdInstance(), modelItemStuffInstance);
    }
    
    /**
     * Appends to the equipped list without removing anything already there. The characteristics
     * are recomputed, which refills life.
     */
    public void setEquipedStuffInstance(List<ModelItemStuffInstance> itemStuffInstanceEquipedList)
    {
        this.itemStuffInstanceEquipedList.addAll(itemStuffInstanceEquipedList);
        
        this.updateCaracteristics();
        
        this.notifyEquipedStuffModified();
    }
    
    public void changeEquipedStuffInstance(ModelItemStuff.TypeStuff typeStuff, long idInstance)
    {
        // The instance is equipped only when it exists in the stuff map and its type matches. It
        // replaces the equipped item of that type (the last one found when several match). Id 0
        // unequips; any other unknown id changes nothing and notifies no one.
        if (this.itemStuffInstanceMap.containsKey(idInstance) && this.itemStuffInstanceMap.get(idInstance).getModelItemStuff().getType().equals(typeStuff))
        {
            ModelItemStuffInstance stuffToDelete = null;
            
            for (ModelItemStuffInstance itemStuffInstance : this.itemStuffInstanceEquipedList)
            {
                if (itemStuffInstance.getModelItemStuff().getType().equals(typeStuff))
                    stuffToDelete = itemStuffInstance;
            }
            
            if (stuffToDelete != null)
            {
                this.itemStuffInstanceEquipedList.remove(stuffToDelete);
            }
            
            this.itemStuffInstanceEquipedList.add(this.itemStuffInstanceMap.get(idInstance));
            
            this.updateCaracteristics();
            this.notifyEquipedStuffModified();
        }
        else if (idInstance == 0)
        {
            // idInstance 0 means unequip the current stuff of this type
                        
            ModelItemStuffInstance stuffToDelete = null;
            
            for (ModelItemStuffInstance itemStuffInstance : this.itemStuffInstanceEquipedList)
            {
                if (itemStuffInstance.getModelItemStuff().getType().equals(typeStuff))
                    stuffToDelete = itemStuffInstance;
            }
            
            if (stuffToDelete != null)
            {
                this.itemStuffInstanceEquipedList.remove(stuffToDelete);
            }
            
            this.updateCaracteristics();
            this.notifyEquipedStuffModified();
        }
    }
    
    /**
     * Stuff boosts are recomputed, then life is refilled and the other characteristics reset, so
     * any equipment change restores full life. Boost listeners are told even when the
     * characteristics are not yet set.
     */
    public void updateCaracteristics()
    {           
        if (this.caracteristics != null)
        {
            this.caracteristics.updateStuffBoost();            
            
            this.resetLife();
            this.resetCaracteristics();
        }      
        
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onBoostCaracteristic(this);
        }
    }
    
    /**
     * Unlike the direct write in applyEnterBattlePhase, this tells listeners about the change.
     */
    public void setBattleReadyState(boolean readyState)
    {
        this.battleReadyState = readyState;
        
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onBattleReadyStateChange(this);
        }   
    }
    
    public boolean getBattleReadyState()
    {
        return this.battleReadyState;
    }
    
    @Override
    public List<ModelItemInstanceAbstract> getInventoryItems()
    {
        // Both maps are merged, then equipped stuff is removed by equality, and stuff offered in
        // the trade is removed by looking up its instance id in the stuff map.
        List<ModelItemInstanceAbstract> result = new LinkedList<ModelItemInstanceAbstract>();
        
        result.addAll(this.itemStuffInstanceMap.values());
        result.addAll(this.itemInstanceMap.values());        
        
        // Exclude equipped stuff
        result.removeAll(this.getEquipedStuff());
        
        // Exclude stuff offered in the current trade
        for (ModelItemInstanceAbstract item : this.getExchangeItemList())
        {
            if (item instanceof ModelItemStuffInstance)
            {
                ModelItemStuffInstance stuffInstance = (ModelItemStuffInstance) item;
                if (this.itemStuffInstanceMap.containsKey(stuffInstance.getIdInstance()))                    
                    result.remove(this.itemStuffInstanceMap.get(stuffInstance.getIdInstance()));
            }
            else if (item instanceof ModelItemInstance)
            {
                
            }
        }        
        
        return result;
    }
    
    @Override
    public void addItemToInventory(ModelItemInstanceAbstract item)
    {
        // Items of a kind already held are merged by count: holding 3 and receiving 2 gives 5 on
        // the existing object, and the incoming object is not stored. Stuff is stored under its
        // own instance id.
        if (item instanceof ModelItemInstance)
        {
            ModelItemInstance instance = (ModelItemInstance) item;
            if (!this.itemInstanceMap.containsKey(instance.getModelItem().getId()))
            {
                this.itemInstanceMap.put(instance.getModelItem().getId(), instance);
            }
            else
            {
                this.itemInstanceMap.get(instance.getModelItem().getId()).addOccurences(instance.getNbOccurrences());
            }
            
        }
        else if (item instanceof ModelItemStuffInstance)
        {
            ModelItemStuffInstance instance = (ModelItemStuffInstance) item;
            
            this.itemStuffInstanceMap.put(instance.getIdInstance(), instance);
        }
        
        this.notifyInventoryModified();
    }
    
    @Override
    public void removeItemFromInventory(ModelItemInstanceAbstract item)
    {
        if (item instanceof ModelItemInstance)
        {
            ModelItemInstance instance = (ModelItemInstance) item;
            if (this.itemInstanceMap.containsKey(instance.getModelItem().getId()))
            {
               // The held count drops by the given count and the entry is removed only when it
               // reaches exactly 0: holding 5 and removing 2 leaves 3, and removing those 3 drops
               // the entry.
               this.itemInstanceMap.get(instance.getModelItem().getId()).addOccurences(-instance.getNbOccurrences());
                
               if (this.itemInstanceMap.get(instance.getModelItem().getId()).getNbOccurrences() == 0)            
                   this.itemInstanceMap.remove(instance.getModelItem().getId());
            }            
        }
        else if (item instanceof ModelItemStuffInstance)
        {
            ModelItemStuffInstance instance = (ModelItemStuffInstance) item;
            
            if (this.itemStuffInstanceMap.containsKey(instance.getIdInstance()))
                this.itemStuffInstanceMap.remove(instance.getIdInstance());
        }
        
        this.notifyInventoryModified();
    }
    
    @Override
    public String getTraderName()
    {
        return this.getCharacterName();
    }
    
    @Override
    public List<ModelItemInstanceAbstract> getExchangeItemList()
    {
        return this.exchangeList;
    }
    
    @Override
    public void addItemToTradeList(ModelItemInstanceAbstract item)
    {
        // Every call appends, so the same item can be listed twice; each call notifies.
        this.exchangeList.add(item);
        
        this.notifyExchangeListModified();
    }
    
    private void notifyExchangeListModified()
    {
        for (ClientCharacterEventListener listener : this.characterEventListenerList)
        {
            listener.onExchangeListModified(this);
        }
    }
    
    @Override
    public void removeItemFromTradeList(ModelItemInstanceAbstract item)
    {
        // Listeners are told only when the item was actually in the list.
        if (this.exchangeList.remove(item))
            this.notifyExchangeListModified();
    }
    
    @Override
    public void clearTradeList(boolean isAccepted)
    {
        // Only an accepted trade takes the offered items out of the inventory, with one inventory
        // notification per item. The list is then emptied in both cases and listeners told once.
        if (isAccepted)
        {
            // Remove stuffs in inventory only if trade completed
            for (ModelItemInstanceAbstract item : this.exchangeList)
            {
                this.removeItemFromInventory(item);                
            }
        }
        
        this.exchangeList.clear();
        
        this.notifyExchangeListModified();
    }
    
    /**
     * Flag set and cleared only through the two setters below; nothing in this class reads it
     * besides isPositionCorrect.
     */
    boolean positionCorrect = false;
    
    public void setPositionCorrectFlag()
    {
        this.positionCorrect = true;
    }
    
    public boolean isPositionCorrect()
    {
        return this.positionCorrect;
    }
    
    public void setPositionIncorrectFlag()
    {
        this.positionCorrect = false;
    }
    
    public void updateInfo(int totalXp, int classId, int sexe, Color color1, Color color2, Color color3)
    {
        // setXp runs first so listeners get the xp difference and the level-up flag. The new
        // class, sex and colors are only stored, and the appearance keeps the old colors until
        // applyColorModifications.
        this.setXp(totalXp);
        this.classId = classId;
        this.sexe = sexe;
        
        this.couleur1 = color1;
        this.couleur2 = color2;
        this.couleur3 = color3;
    }
    
    public void updateSexe(int sexe)
    {
        this.sexe = sexe;
    }
    
    public Color getColor1()
    {
        return this.couleur1;
    }
    
    public Color getColor2()
    {
        return this.couleur2;
    }
    
    public Color getColor3()
    {
        return this.couleur3;
    }
    
    private boolean groupFlag = false;
    
    /**
     * Read by the contextual menu to offer leaving the group on the active character.
     */
    public void setGroupFlag(boolean groupFlag)
    {
        this.groupFlag = groupFlag;
    }

    @Override
    public boolean hasCompleteQuest(int questId)
    {
        return false;
    }

    @Override
    public boolean hasAtLeast(int nbItem, String itemType, int idItem)
    {
        // Stuff is counted over the whole stuff map, so equipped instances and instances offered
        // in a trade count too.
        if (itemType.equals("stuff"))
        {
            int stuffCount = 0;
            for (ModelItemStuffInstance stuff : this.getItemStuffInstanceMap().values())
            {
                if (stuff.getModelItemStuff().getId() == idItem)
                    stuffCount++;
            }
            
            if (stuffCount >= nbItem)
                return true;
        }
        else if (itemType.equals("item"))
        {
            
        }
        
        return false;
    }
    
    @Override
    public int getDialogEntityLvl()
    {
        return this.getLevel();
    }
}
