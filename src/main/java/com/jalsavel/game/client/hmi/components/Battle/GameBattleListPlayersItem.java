/*
 * A scene2d group that draws one battle participant in a player list: a background that switches
 * to a hover texture when selected, a name and level label, life and mana bars, a miniature
 * portrait and a table of spell effect icons. Callers must invoke update() to refresh the bars and
 * icons from the CharacterAnim's characteristics. Pressing an icon fills the shared
 * uiContainerEffect with a description of that spell's effects and shows it, and releasing hides
 * it again. Clicking the item itself forwards the click and the character to MapScreen when the
 * character id is positive.
 */
package com.jalsavel.game.client.hmi.components.Battle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.languages.EffectActionDescriptionGenerator;
import com.soltedor.clientside.languages.SpellEffectLanguageStrategyFactory;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.hmi.components.ContextualMenu.IGameContextualMenu;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.screen.MapScreen;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameBattleListPlayersItem extends Group implements IGameContextualMenu{
	
	private UILabel nameLabel;
	/**
	 * Progress textures for the bars. Each setValue must be followed by rebuilding the matching
	 * TextureRegion, because draw() only reads the region fields.
	 */
	private CalculatedTexture lifeBar;
	private CalculatedTexture manaBar;
	private TextureRegion textureRegionLife;
	private TextureRegion textureRegionMana;
	private int maxLife;
	private int maxMana;
	private int currentLife;
	private int currentMana;
	/**
	 * Source of the name, level, id, characteristics and applied effects shown by this item.
	 */
	private CharacterAnim characterAnim;
	/**
	 * Filled by the preview callback, possibly after the constructor returns. It stays null until
	 * then, or for good if the request throws, and draw() skips it while null.
	 */
	private TextureRegion characterMiniature;
	/**
	 * Two-column table of spell icons, rebuilt on each update.
	 */
	private UITable uiTableEffects;
	/**
	 * Container supplied by the creator and possibly shared with other items. Each icon touch
	 * clears and refills it.
	 */
	private UITable uiContainerEffect;
	private UILabel uiLabelEffects;
	/**
	 * Chooses the hover or normal background, and is also passed to the effect description
	 * generator.
	 */
	private boolean selected;
	/**
	 * Index given by the creator and only read back through getNum().
	 */
	private int num;
	
	public GameBattleListPlayersItem(CharacterAnim characterAnim,int num,UITable uiContainerEffect){
		//initialisation du num du groupe
		this.num=num;
		//initialisation de la width/height du groupe
		setSize(UIImageManager.uiTexturePlayerListItemBackground.getRegionWidth(), UIImageManager.uiTexturePlayerListItemBackground.getRegionHeight());
		this.characterAnim=characterAnim;
		try {
			characterAnim.getCharacterMiniature(new CharacterAnim.CharacterPreviewReadyCallback() {
				
				@Override
				public void onPreviewReady(TextureRegion result) {
					characterMiniature=result;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			HorodatedTrace.print(e.getMessage());
			characterMiniature=null;
		}
		//deselection par defaut
		selected=false;
		
		lifeBar=new CalculatedTexture( Assets.getFileHandle("assets/fight/playerlist-life-background.png"),CalculatedTexture.ProgressVariationType.HORIZONTAL);
		// Bars start full (value 1) until the first update() call.
		lifeBar.setValue(1);
		textureRegionLife=new TextureRegion(lifeBar.getTextureToDraw());
		
		manaBar=new CalculatedTexture( Assets.getFileHandle("assets/fight/playerlist-mana-background.png"),CalculatedTexture.ProgressVariationType.HORIZONTAL);
		manaBar.setValue(1);
		textureRegionMana=new TextureRegion(manaBar.getTextureToDraw());
		
		uiTableEffects=new UITable(2);
		// Anchors the icon table at the item's right edge, 5 px below its top.
		uiTableEffects.getTable().setPosition(getWidth(), getHeight()-5);
		nameLabel=new UILabel(characterAnim.getCharacterName()+" - "+characterAnim.getLevel());
		// Y equals the group height, so the name sits on the top edge of the item's box.
		nameLabel.getLabel().setPosition(0, getHeight());
		this.uiContainerEffect=uiContainerEffect;
		uiLabelEffects=new UILabel("");
		
		addActor(uiTableEffects.getTable());
		addActor(nameLabel.getLabel());
		
		final IGameContextualMenu thisContextualMenu=this;
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicks are ignored when there is no character or its id is 0 or negative.
				if(null!=characterAnim && characterAnim.getId()>0){
					MapScreen.getFalseSingletonInstance().playerListEntityClicked((int)x,(int)y,characterAnim);

				}
			}
		});
	}
	
	public int getNum(){
		return num;
	}
	
	public void setSelected(boolean selected){
		this.selected=selected;
	}
	
	public void update(){
		if(null!=characterAnim){
			updateLife();
			updateMana();
			updateEffects();
		}
	}
	
	private void updateLife(){
		Caracteristic life=characterAnim.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE);
		// Current over maximum gives the fill ratio. A negative current value, such as life below
		// zero, is clamped so the bar shows empty.
		float percent=life.getCurrentValue()/life.getMaxValue();
		if(percent<0)percent=0;
		lifeBar.setValue(percent);
		textureRegionLife=new TextureRegion(lifeBar.getTextureToDraw());
	}
	
	private void updateMana(){
		// Same steps as updateLife, applied to the MANA characteristic and manaBar.
		Caracteristic life=characterAnim.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.MANA);
		float percent=life.getCurrentValue()/life.getMaxValue();
		if(percent<0)percent=0;
		manaBar.setValue(percent);
		textureRegionMana=new TextureRegion(manaBar.getTextureToDraw());
	}
	
	private void updateEffects(){
		// Icons are rebuilt from scratch on every call, so removed effects disappear.
		uiTableEffects.clear();
		//tri des spells
		Map<ModelSpell,List<ModelSpellUnitEffect>> modelSpellUnitEffectMap=new HashMap<ModelSpell,List<ModelSpellUnitEffect>>();
		for(ModelSpellUnitEffect modelSpellUnitEffect:characterAnim.getCaracteristics().getAppliedEffectsForDisplay()){
			ModelSpell modelSpell=GameSpellManager.getSpellFromEffect(modelSpellUnitEffect.getId());
			if(null!=modelSpell){
				if(modelSpellUnitEffectMap.containsKey(modelSpell)){
					modelSpellUnitEffectMap.get(modelSpell).add(modelSpellUnitEffect);
				}else{
					List<ModelSpellUnitEffect> spellUnitEffectList=new ArrayList<ModelSpellUnitEffect>();
					spellUnitEffectList.add(modelSpellUnitEffect);
					modelSpellUnitEffectMap.put(modelSpell,spellUnitEffectList);
				}
			}
		}
		for(Map.Entry<ModelSpell,List<ModelSpellUnitEffect>> entry:modelSpellUnitEffectMap.entrySet()){
			// The icon path is built from the spell's icon name; each icon is 25x25 and carries
			// the listener for its spell's effect list.
			UIImage icon=UIImage.loadImageNoAssets("assets/spell/icon/"+entry.getKey().getIcon()+".png");
			addListenerEffect(icon.getImage(),entry.getValue());
			uiTableEffects.addElement(icon.getImage(),25,25,0,0,0,2);
		}
	}
	
	/**
	 * Each list passed here comes from updateEffects and holds at least one effect, because a map
	 * entry is only created with its first element.
	 */
	private void addListenerEffect(final Actor actor,final List<ModelSpellUnitEffect> spellUnitEffectList){
		actor.addListener(new ActorGestureListener(){
			@Override
			public void touchDown(InputEvent event, float x, float y,int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				///construire ladescrition du spell
				uiContainerEffect.clear();
				ModelSpellUnitEffect last=null;
				// Grouping by effect id lists repeats of the same effect together and adds one
				// cumulation line per id.
				HashMap<Integer,List<ModelSpellUnitEffect>> groupedEffect=new HashMap<Integer,List<ModelSpellUnitEffect>>();
				//regroupement par effect id
				for(ModelSpellUnitEffect modelSpellUnitEffect:spellUnitEffectList){
					if(!groupedEffect.containsKey(modelSpellUnitEffect.getId())){
						groupedEffect.put(modelSpellUnitEffect.getId(), new ArrayList<ModelSpellUnitEffect>());
					}
					groupedEffect.get(modelSpellUnitEffect.getId()).add(modelSpellUnitEffect);
					last=modelSpellUnitEffect;
				}
				//generation string 
				String effects="";
				// The header is the translated name of the spell of the list's last effect. last
				// cannot be null here because the list is never empty.
				effects+=LanguageManager.getTranslation(GameSpellManager.getSpellFromEffect(last.getId()).getName())+"\n\n";
				for(Integer id:groupedEffect.keySet()){
					List<ModelSpellUnitEffect> effectsList=groupedEffect.get(id);
					boolean isFirst=true;
					for(ModelSpellUnitEffect effect:effectsList){
						// A newline goes between effects of one group but not before the first.
						// For ids 7, 7, 9 the text becomes name, blank line, d1, newline, d2,
						// cumul(7), blank line, d3, cumul(9), blank line; the 7 and 9 groups may
						// come in either order.
						if (!isFirst){
							effects+="\n";
						}
						// Reassigned so that, after the loop, last is the final effect of this
						// group, whose strategy supplies the cumulation text.
						last=effect;
						effects+=EffectActionDescriptionGenerator.generate(effect,selected,false);
						isFirst=false;
					}
					effects+=SpellEffectLanguageStrategyFactory.getInstance().getSpellEffectLanguageStrategy(last).getCumulSubPartTranslation(last);
					effects+="\n\n";
				}
				uiLabelEffects.setText(effects);
				// Fixing the width and enabling wrap before layout() makes getPrefHeight() return
				// the wrapped height used for the cell (height plus 15, width 175).
				uiLabelEffects.getLabel().setWidth(250);
				uiLabelEffects.getLabel().setWrap(true);
				uiLabelEffects.getLabel().layout();
				uiContainerEffect.addElement(uiLabelEffects.getLabel(),175,uiLabelEffects.getLabel().getPrefHeight()+15);
				uiContainerEffect.getTable().setVisible(true);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// Only hides the container; its text stays until the next touchDown clears it.
				uiContainerEffect.getTable().setVisible(false);
			}
			
		});	
	}	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Later draws cover earlier ones: the background first, then children, then bars, then the
		// miniature. The bars stack without overlap: mana 5–15 px, life 15–26 px, miniature from
		// 26 px up, 70 px tall.
		if(selected)
			batch.draw(UIImageManager.uiTexturePlayerListItemBackgroundHover,getX(),getY(),getWidth(),getHeight());
		else
			batch.draw(UIImageManager.uiTexturePlayerListItemBackground,getX(),getY(),getWidth(),getHeight());
		super.draw(batch, parentAlpha);
		if(textureRegionLife!=null)
			batch.draw(textureRegionLife,getX()+5,getY()+15,70,11);
		if(textureRegionMana!=null)
			batch.draw(textureRegionMana,getX()+5,getY()+5,70,10);
		if(null!=characterMiniature){
			batch.draw(characterMiniature,getX()+5,getY()+26,70,70);
		}
	}

	@Override
	public List<ContextualMenuOption> getContextualMenuActions() {
		final List<ContextualMenuOption> options=new LinkedList<ContextualMenuOption>();
		if(null!=characterAnim && characterAnim.getId()>0){
			if(null!=characterAnim.getCaracteristics()){
			}
		}
		return options;
	}
}
