/*
 * Builds one row of an end-of-battle summary: pseudo, level, XP and gold labels, then a scrollable
 * strip of item icons. The row is split into five equal columns, and the strip fills the fifth.
 * Each icon gets a hover listener that fills in, shows and moves a tooltip passed in by the
 * caller, so every row given the same tooltip shares it.
 */
package com.jalsavel.game.client.hmi.components.Battle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class GameBattleMenuEndPlayerItem extends Group {
	
	private Stage stage;
	
	private int width, height;
	private float widthColumn;
	
	private UILabel uiLabelPseudo;
	private UILabel uiLabelLvl;
	private UILabel uiLabelXP;
	private UILabel uiLabelGold;
	
	private UITable uiTableItems, uiTableItemStuffs, uiTableItemMaterias;
	
	private GameMenuItemToolTip gameMenuItemToolTip;
	
	private List<ModelItemInstanceAbstract> itemList;
	
	public GameBattleMenuEndPlayerItem(Stage stage, int width, int height, GameMenuItemToolTip gameMenuItemToolTip,
			String pseudo,
			int level,
			int xp,
			int gold,
			List<ModelItemInstanceAbstract> modelItemAbstractList) {
		this.stage = stage;
		
		this.width = width;
		this.height = height;
		
		this.gameMenuItemToolTip = gameMenuItemToolTip;
		
		this.itemList = new ArrayList<>();

		// Sets the column width. For example, a width of 1000 gives 200-pixel columns, with
		// content at x = 5, 205, 405 and 605 and the item strip at 805.
		this.widthColumn = this.width / 5.0F;
		
		this.uiLabelPseudo = new UILabel(pseudo);
		this.uiLabelPseudo.getLabel().setPosition(5.0F, (this.height / 2) - (this.uiLabelPseudo.getLabel().getPrefHeight() / 2.0F));
		
		this.uiLabelLvl = new UILabel(LanguageManager.getTranslation("carac_level") + " " + String.valueOf(level));
		this.uiLabelLvl.getLabel().setPosition(5.0F + this.widthColumn, (this.height / 2) - (this.uiLabelLvl.getLabel().getPrefHeight() / 2.0F));
		
		this.uiLabelXP = new UILabel(LanguageManager.getTranslation("battleend_hmi_XP") + " " + xp);
		this.uiLabelXP.getLabel().setPosition(5.0F + (this.widthColumn * 2.0F), (this.height / 2) - (this.uiLabelXP.getLabel().getPrefHeight() / 2.0F));
		
		this.uiLabelGold = new UILabel(StringUtils.firstUppercase(LanguageManager.getTranslation("gold")) + " " + gold);
		this.uiLabelGold.getLabel().setPosition(5.0F + (this.widthColumn * 3.0F), (this.height / 2) - (this.uiLabelGold.getLabel().getPrefHeight() / 2.0F));
		
		addActor(this.uiLabelPseudo.getLabel());
		addActor(this.uiLabelLvl.getLabel());
		addActor(this.uiLabelXP.getLabel());
		addActor(this.uiLabelGold.getLabel());
		
		// The caller's list is kept by reference. A null list skips fillItems, so no item table is
		// built and uiTableItems stays null.
		this.itemList = modelItemAbstractList;
		
		if (this.itemList != null) {
			fillItems();
		}
	}
	
	private void fillItems() {
		// The table is sized from the list's full size, including entries of types the loop below
		// skips.
		this.uiTableItems = new UITable(this.itemList.size());
		
		for (ModelItemInstanceAbstract modelItemAbstract : this.itemList) {
			// Only ModelItemInstance and ModelItemStuffInstance entries get an icon; any other
			// subtype adds nothing.
			if (modelItemAbstract instanceof ModelItemInstance) {
				ModelItemInstance item = (ModelItemInstance) modelItemAbstract;
				
				// The texture path is built from the model's icon name under the item icon folder.
				// Stuff items use a separate folder.
				UIImage uiImage = new UIImage(UIImage.loadTextureNoAssets("assets/item/item/icon/" + item.getModelItem().getIcon() + ".png"));
				this.uiTableItems.addElement(uiImage.getImage(), 35.0F, 35.0F, 0, 0, 0, 5);
				
				addListenerIcon(uiImage, item);
			}
			
			else if (modelItemAbstract instanceof ModelItemStuffInstance) {
				ModelItemStuffInstance item = (ModelItemStuffInstance) modelItemAbstract;
				
				UIImage uiImage = new UIImage(UIImage.loadTextureNoAssets("assets/item/stuff/icon/" + item.getModelItemStuff().getIcon() + ".png"));
				this.uiTableItems.addElement(uiImage.getImage(), 35.0F, 35.0F, 0, 0, 0, 5);
				
				addListenerIcon(uiImage, item);
			}
		}

		UITable uiContainerItems = new UITable(1);
		UIScrollPane uiScrollPaneItems = new UIScrollPane(this.stage, this.uiTableItems.getTable());
		// The scroll pane is fixed at 250 by 35 pixels, the same height as each 35-pixel icon, so
		// the icons form a single strip.
		uiContainerItems.addElement(uiScrollPaneItems.getScrollPane(), 250.0F, 35.0F);
		
		// The container sits in the fifth column, 17 pixels above the row's vertical midpoint.
		// That is about half the 35-pixel strip height.
		uiContainerItems.getTable().setPosition(5.0F + (this.widthColumn * 4.0F), (this.height / 2) + 17);
		
		addActor(uiContainerItems.getTable());
	}
	
	/**
	 * Hovering sets the tooltip's item and shows it 50 pixels right of the pointer. It is lowered
	 * by its adapted height, so its top lines up with the pointer. Leaving any icon hides the
	 * tooltip, whichever item it shows.
	 */
	private void addListenerIcon(UIImage uiImage, ModelItemInstanceAbstract modelItemInstanceAbstract) {
		uiImage.getImage().addListener(new InputListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				
				gameMenuItemToolTip.setModelItemInstanceAbstract(modelItemInstanceAbstract);
				
				gameMenuItemToolTip.setVisible(true);
				
				gameMenuItemToolTip.setPosition(event.getStageX() + 50.0F, event.getStageY() - gameMenuItemToolTip.getAdaptedHeight());
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				
				gameMenuItemToolTip.setVisible(false);
			}
		});
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Resets the batch tint before drawing the background, as the header does.
		batch.setColor(1, 1, 1, 1);
		batch.draw(UIImageManager.uiTextureTchatBackground, getX(), getY(), getWidth(), getHeight());
		
		super.draw(batch, parentAlpha);
	}

}
