/*
 * Builds one clickable row of the spell menu for a ModelSpell: background, spell icon, translated
 * title, the minimum level taken from the level-1 unit, and up to three small level buttons, one
 * per spell unit of level 1, 2 or 3. Clicking a button moves the selection to it. The selected
 * unit is what GameMenuSpellDetailHeader and GameMenuSpellToolTip read when they are built. The
 * row's own selected flag only switches its background texture.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class GameMenuSpellItem extends Group
{
    private ModelSpell modelSpell;
    /**
     * Unit whose button is currently marked selected; it starts as the level-1 unit.
     */
    private GameMenuSpellUnitItem gameMenuSpellUnitItemSelected;
    private boolean selected;
    private UIImage background;
    private TextureRegion iconObject;
    private UILabel uiLabelTitle;
    private UILabel uiLvlMin;
    private GameMenuSpellUnitItem gameMenuSpellUnitItem1;
    private GameMenuSpellUnitItem gameMenuSpellUnitItem2;
    private GameMenuSpellUnitItem gameMenuSpellUnitItem3;
    /**
     * Holds only the buttons that exist, always in level order 1, 2, 3.
     */
    private List<GameMenuSpellUnitItem> gameMenuSpellUnitItemList;

    public GameMenuSpellItem(ModelSpell modelSpell)
    {
        this.modelSpell = modelSpell;
        this.iconObject = null;
        this.selected = false;

        this.addListener(new ClickListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) 
            {
                System.out.println("hover");
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
            {
                System.out.println("exit");
            }
        });

        // The icon path is built from the spell's icon name; if loading fails, iconObject stays
        // null and draw skips it.
        setIconObject("assets/spell/icon/"+this.modelSpell.getIcon()+".png");

        // Each unit lands in the slot matching its level; levels other than 1 to 3 are dropped,
        // and a second unit with the same level replaces the first. Example: units of levels 3 and
        // 1 fill slots 3 and 1 and leave slot 2 null.
        for (ModelSpellUnit modelSpellUnit : modelSpell.getListSpellUnit()) 
        {
            switch (modelSpellUnit.getLvl()) 
            {
                case 1: gameMenuSpellUnitItem1 = new GameMenuSpellUnitItem(modelSpellUnit); break;
                case 2: gameMenuSpellUnitItem2 = new GameMenuSpellUnitItem(modelSpellUnit); break;
                case 3: gameMenuSpellUnitItem3 = new GameMenuSpellUnitItem(modelSpellUnit); break;
                default: break;
            }
        }
        uiLabelTitle = new UILabel(LanguageManager.getTranslation(modelSpell.getName()));
        uiLabelTitle.getLabel().setPosition(75, 42);

        // Reads the level-1 unit directly, so the spell must have a unit of level 1 for
        // construction to finish.
        uiLvlMin = new UILabel(LanguageManager.getTranslation("spellbook_minimal_level")+" "+gameMenuSpellUnitItem1.getModelSpellUnit().getLvlmin());
        uiLvlMin.getLabel().setPosition(75, 28);

        addActor(uiLabelTitle.getLabel());
        addActor(uiLvlMin.getLabel());

        gameMenuSpellUnitItemSelected = gameMenuSpellUnitItem1;
        gameMenuSpellUnitItem1.setSelected(true);

        // Buttons sit at fixed x 260, 290 and 320 by slot, so a missing level leaves its gap:
        // levels 1 and 3 give buttons at 260 and 320 only.
        gameMenuSpellUnitItemList = new ArrayList<GameMenuSpellUnitItem>();

        if(gameMenuSpellUnitItem1 != null)
        {
            gameMenuSpellUnitItemList.add(gameMenuSpellUnitItem1);
            addActor(gameMenuSpellUnitItem1);
            gameMenuSpellUnitItem1.setPosition(260, 31);
            addSpellUnitClickedListener(gameMenuSpellUnitItem1);
        }
        if(gameMenuSpellUnitItem2 != null)
        {
            gameMenuSpellUnitItemList.add(gameMenuSpellUnitItem2);
            addActor(gameMenuSpellUnitItem2);
            gameMenuSpellUnitItem2.setPosition(290, 31);
            addSpellUnitClickedListener(gameMenuSpellUnitItem2);
        }
        if(gameMenuSpellUnitItem3 != null)
        {
            gameMenuSpellUnitItemList.add(gameMenuSpellUnitItem3);
            addActor(gameMenuSpellUnitItem3);
            gameMenuSpellUnitItem3.setPosition(320, 31);
            addSpellUnitClickedListener(gameMenuSpellUnitItem3);
        }
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Errors while loading are caught and only traced, which leaves the previous icon in place.
     */
    public void setIconObject(String path)
    {
        try
        {
            iconObject = UIImage.loadTextureNoAssets(path);
        }
        catch(Exception e)
        {
            HorodatedTrace.print(e.getMessage());
        }
    }
    public TextureRegion getIconObject()
    {
        return iconObject;
    }

    /**
     * Clearing the old button before marking the new one keeps exactly one button selected;
     * clicking the already selected button just marks it again.
     */
    public void addSpellUnitClickedListener(final GameMenuSpellUnitItem gameMenuSpellUnitItem)
    {
        gameMenuSpellUnitItem.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y) 
            {
                super.clicked(event, x, y);

                if(gameMenuSpellUnitItemSelected != null)
                    gameMenuSpellUnitItemSelected.setSelected(false);

                gameMenuSpellUnitItem.setSelected(true);
                gameMenuSpellUnitItemSelected = gameMenuSpellUnitItem;
            }
        });
    }

    /**
     * Only swaps the reference; the selected flags on the buttons are left as they are.
     */
    public void setGameMenuSpellUnitItemSelected(GameMenuSpellUnitItem selected)
    {
        this.gameMenuSpellUnitItemSelected = selected;
    }

    /**
     * The background goes first so labels and buttons draw on top of it; the icon goes last, at
     * 15,20 from the row's corner, over the children.
     */
    public void draw(Batch batch, float parentAlpha) 
    {
        // the background
        if(isSelected())
        	batch.draw(UIImageManager.uiTextureSpellItemMenuOver, getX(), getY(), getWidth(), getHeight());
        else
        	batch.draw(UIImageManager.uiTextureSpellItemMenu, getX(), getY(), getWidth(), getHeight());

        super.draw(batch, parentAlpha);

        if(iconObject != null)
        	batch.draw(iconObject, (getX()+15), getY()+20);
        
    }

    public List<GameMenuSpellUnitItem> getGameMenuSpellUnitItemList()
    {
        return gameMenuSpellUnitItemList;
    }

    public GameMenuSpellUnitItem getGameMenuSpellUnitItem1()
    {
        return gameMenuSpellUnitItem1;
    }
    public GameMenuSpellUnitItem getGameMenuSpellUnitItem2()
    {
        return gameMenuSpellUnitItem2;
    }
    public GameMenuSpellUnitItem getGameMenuSpellUnitItem3()
    {
        return gameMenuSpellUnitItem3;
    }
    public GameMenuSpellUnitItem getGameMenuSpellUnitItemSelected()
    {
        return gameMenuSpellUnitItemSelected;
    }
    public ModelSpell getModelSpell()
    {
        return modelSpell;
    }
}
