/*
 * Turns a list of setting items into a scene2d group holding one table: a label and slider for
 * each slider item, a checkbox for each checkbox item and a button for each save item. Each widget
 * is set from its item's current value, and a listener is attached afterwards so that user changes
 * call back into the item. Pressing a save button also hides the group, which paints a background
 * texture beneath its children.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UICheckBox;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UISlider;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;

import java.util.List;

public class GameSettingSubMenu extends Group
{
	private UITable uiContainer;
	private int width;
	private int height;

	private List<GameSettingItem> gameSettingItemList;

	private int percentMusic;

	
	public GameSettingSubMenu(List<GameSettingItem> gameSettingItemList, int width, int height)
	{
		this.width = width;
		this.height = height;
		this.gameSettingItemList = gameSettingItemList;

		// The widgets are built at construction time, so later changes to the list passed in are
		// not reflected.
		buildSettings();
	}

	private void buildSettings()
	{
		uiContainer = new UITable(1);

		for (GameSettingItem gameSettingItem : gameSettingItemList)
		{
			// Items are handled by their type tag and cast to the matching class; an item with any
			// other tag gets no widget.
			if (gameSettingItem.getTypeSetting().equals(GameSettingItem.TypeSetting.slider))
			{
				GameSettingItemSlider gameSettingItemSlider = (GameSettingItemSlider) gameSettingItem;
				// The label shows the name followed by the current value, and the slider listener
				// rewrites it on every change.
				UILabel uiLabelName = new UILabel(gameSettingItemSlider.getName() + " " + gameSettingItemSlider.getValue());
				UISlider uiSlider = new UISlider("horizontal1",gameSettingItemSlider.getMinValue(),gameSettingItemSlider.getMaxValue(),gameSettingItemSlider.getIncrement(),false);
				// The value is set before addListenerSlider attaches its ChangeListener, so this
				// initial set, which fires a change event, does not run the item's callback.
				uiSlider.getSlider().setValue(gameSettingItemSlider.getValue());
				addListenerSlider(gameSettingItemSlider, uiLabelName, uiSlider);
				
				uiContainer.addElement(uiLabelName.getLabel(),width-20,35);
				uiContainer.addElement(uiSlider.getSlider(),width-20,10);

			}
			else if (gameSettingItem.getTypeSetting().equals(GameSettingItem.TypeSetting.checkbox))
			{
				GameSettingItemCheckbox gameSettingItemCheckbox = (GameSettingItemCheckbox) gameSettingItem;
				UICheckBox uiCheckBox = new UICheckBox(gameSettingItem.getName(),"checkbox1");
				// The checked state is also set before the listener is attached, so building the
				// menu does not trigger the item's callback, such as a preference write.
				uiCheckBox.getCheckBox().setChecked(gameSettingItemCheckbox.getValue());
				addListenerCheckbox(gameSettingItemCheckbox, uiCheckBox);
				
				uiContainer.addElement(uiCheckBox.getCheckBox(),width-20,35,15,0,0,0);
			}
			else if (gameSettingItem.getTypeSetting().equals(GameSettingItem.TypeSetting.save))
			{
				GameSettingItemSave gameSettingItemSave = (GameSettingItemSave) gameSettingItem;
				UITextButton uiTextButtonSave = new UITextButton(gameSettingItemSave.getName(),"button2");
		        addListenerButton(uiTextButtonSave, gameSettingItemSave);

				uiContainer.addElement(uiTextButtonSave.getButton(),width-200,50,15, 0, 0, 0);
			}
		}

		addActor(uiContainer.getTable());
		// The table is placed at (10, height) in the group's own coordinates.
		uiContainer.getTable().setPosition(10,height);

	}

	private void addListenerSlider(final GameSettingItemSlider gameSettingItemSlider,final UILabel uiLabelName,final UISlider uiSlider)
	{
		uiSlider.getSlider().addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				float value = uiSlider.getSlider().getValue();
				// The label shows the raw float, so a slider at 50 reads as the name followed by
				// 50.0.
				uiLabelName.setText(gameSettingItemSlider.getName() + " " + value);
				gameSettingItemSlider.onChange(value);
			}
		});
	}
	
	private void addListenerButton(final UITextButton uiTextButton, final GameSettingItemSave gameSettingItemSave)
	{
		uiTextButton.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				gameSettingItemSave.onChange();
				// Because this listener is a ClickListener, setVisible here is the group's own,
				// and it hides this sub menu after the item's onChange runs.
				setVisible(false);
			}
		});
	}
	
	private void addListenerCheckbox(final GameSettingItemCheckbox gameSettingItemCheckbox,final UICheckBox uiCheckBox)
	{
		uiCheckBox.getCheckBox().addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				gameSettingItemCheckbox.onChange(uiCheckBox.isChecked());
			}
		});
	}


	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The background texture is drawn over the group's own bounds before super.draw, so the
		// child table draws on top of it.
		batch.draw(UIImageManager.uiTextureTchatBackground,getX(),getY(),getWidth(),getHeight());
		super.draw(batch, parentAlpha);
	}
}
