/*
 * Builds the character-statistics panel of the game menu. setCharacterAnim creates one labelled
 * row per statistic from the animation's Caracteristics, stacks the rows with horizontal separator
 * images in a UITable, and attaches hover tooltips. updateView then refreshes every row from that
 * same Caracteristics object, so it must only be called after setCharacterAnim has created the
 * rows. Rows built from a Caracteristic show its value and a boost button, while rows built from
 * plain text (name, level, remaining boost points) only show a string. The single shared
 * GameMenuItemToolTip is shown when the pointer enters a statistic row and hidden when it leaves.
 */
package com.jalsavel.game.client.hmi.components.Character;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class GameMenuCharacterCaracteristics
{

    /**
     * Panel width; rows are added with width-10 and separator images with width-5.
     */
    private int width;

    /**
     * Receives every row and separator; callers place it on screen through getUiContainer.
     */
    private UITable uiContainer;
    /**
     * Source of the name, level and Caracteristics; stays null until setCharacterAnim.
     */
    private CharacterAnim characterAnim;

    /**
     * Rows that updateView refreshes and that addListenerTooltip is applied to; the points row is
     * not in it and is refreshed on its own.
     */
    private List<GameMenuCharacterCharacteriticsItem> characteriticsItemList;

    /**
     * Text-only rows: name is never refreshed after creation, while lvl and points are rewritten
     * by updateView.
     */
    private GameMenuCharacterCharacteriticsItem name;
    private GameMenuCharacterCharacteriticsItem lvl= null;

    /**
     * Statistic rows, each bound to one CaracteristicNamesEnum; they read their values from the
     * shared Caracteristics object.
     */
    private GameMenuCharacterCharacteriticsItem caracLife;
    private GameMenuCharacterCharacteriticsItem caracMana;

    private GameMenuCharacterCharacteriticsItem caracPM;
    private GameMenuCharacterCharacteriticsItem caracPhysicalAttack;
    private GameMenuCharacterCharacteriticsItem caracPhysicalDefense;
    private GameMenuCharacterCharacteriticsItem caracMagicalAttack;
    private GameMenuCharacterCharacteriticsItem caracMagicalDefense;
    private GameMenuCharacterCharacteriticsItem caracDebuffPower;
    private GameMenuCharacterCharacteriticsItem caracDebuffResistance;
    private GameMenuCharacterCharacteriticsItem caracBuffPower;

    private GameMenuCharacterCharacteriticsItem points;

    public GameMenuCharacterCaracteristics(int width)
    {
        this.width= width;

        // Stays empty until setCharacterAnim fills it, so getUiContainer returns an empty table
        // before that.
        uiContainer= new UITable(1);
        this.characterAnim=null;
    }

    /**
     * The given anim must not be null, because its name and Caracteristics are read at once. Rows
     * are appended to uiContainer on each call, and the fields and list are replaced.
     */
    public void setCharacterAnim(CharacterAnim characterAnim)
    {
        this.characterAnim= characterAnim;

        // Name and level use the text constructor, so they have no Caracteristic, no boost button
        // and no tooltip.
        name= new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_charactername"),this.characterAnim.getCharacterName());
        lvl= new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_level"),String.valueOf(this.characterAnim.getCaracteristics().getCharacterLvl()));

        caracLife = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_life"), this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.LIFE);
        caracMana = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_mana"), this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.MANA);


        caracPM = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_pm"),this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.PM);
        caracPhysicalAttack = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_physicalattack"), this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.PHYSICAL_ATTACK);
        caracPhysicalDefense = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_physicaldefense"), this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.PHYSICAL_DEFENSE);
        caracMagicalAttack = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_magicalattack"), this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.MAGICAL_ATTACK);
        caracMagicalDefense = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_magicaldefense"), this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.MAGICAL_DEFENSE);

        caracDebuffPower = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_debuffpower"),this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.DEBUFF_POWER);
        caracDebuffResistance = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_debuffresistance"),this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.DEBUFF_RESISTANCE);
        caracBuffPower = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_buffpower"),this.characterAnim.getCaracteristics(), Caracteristics.CaracteristicNamesEnum.BUFF_POWER);

        // Remaining boost points, shown as plain text from getBoostCaracteristic.
        points = new GameMenuCharacterCharacteriticsItem(LanguageManager.getTranslation("carac_points"),String.valueOf(this.characterAnim.getCaracteristics().getBoostCaracteristic()));


        // The order of the addElement calls sets the order of the rows. It runs name and level,
        // then life, mana and PM, then the attacks and defenses, then debuff and buff, then
        // points, with a separator image between groups.
        uiContainer.addElement(name,width-10,35f,0,0,10,0);
        uiContainer.addElement(lvl,width-10,35f,0,0,10,0);

        UIImage uiImageSeparator1= new UIImage(UIImageManager.uiTextureSeparatorHorizontal);
        uiContainer.addElement(uiImageSeparator1.getImage(),width-5,4f,7,7,7,0);

        uiContainer.addElement(caracLife,width-10,35f,0,0,10,0);
        uiContainer.addElement(caracMana,width-10,35f,0,0,10,0);
        uiContainer.addElement(caracPM,width-10,35f,0,0,10,0);

        UIImage uiImageSeparator2= new UIImage(UIImageManager.uiTextureSeparatorHorizontal);
        uiContainer.addElement(uiImageSeparator2.getImage(),width-5,4f,7,7,7,0);

        uiContainer.addElement(caracPhysicalAttack,width-10,35f,0,0,10,0);
        uiContainer.addElement(caracPhysicalDefense,width-10,35f,0,0,10,0);
        uiContainer.addElement(caracMagicalAttack,width-10,35f,0,0,10,0);
        uiContainer.addElement(caracMagicalDefense,width-10,35f,0,0,10,0);


        UIImage uiImageSeparator3= new UIImage(UIImageManager.uiTextureSeparatorHorizontal);
        uiContainer.addElement(uiImageSeparator3.getImage(),width-5,4f,7,7,7,0);

        uiContainer.addElement(caracDebuffPower,width-10,35f,0,0,10,0);
        uiContainer.addElement(caracDebuffResistance,width-10,35f,0,0,10,0);

        uiContainer.addElement(caracBuffPower,width-10,35f,0,0,10,0);


        UIImage uiImageSeparator4= new UIImage(UIImageManager.uiTextureSeparatorHorizontal);
        uiContainer.addElement(uiImageSeparator4.getImage(),width-5,4f,7,7,7,0);


        uiContainer.addElement(points,width-10,35f,0,0,10,0);


        // points is left out of this list; updateView sets its value directly.
        characteriticsItemList= new ArrayList<>();
        characteriticsItemList.add(name);
        characteriticsItemList.add(lvl);
        characteriticsItemList.add(caracLife);
        characteriticsItemList.add(caracMana);
        characteriticsItemList.add(caracPM);

        characteriticsItemList.add(caracPhysicalAttack);
        characteriticsItemList.add(caracPhysicalDefense);
        characteriticsItemList.add(caracMagicalAttack);
        characteriticsItemList.add(caracMagicalDefense);

        characteriticsItemList.add(caracDebuffPower);
        characteriticsItemList.add(caracDebuffResistance);
        characteriticsItemList.add(caracBuffPower);

        // Only rows whose getCaracteristic is non-null get a listener, so addListenerTooltip skips
        // name and level.
        for(GameMenuCharacterCharacteriticsItem item: characteriticsItemList)
        {
            addListenerTooltip(item);
        }


    }

    /**
     * Each listed row refreshes itself: statistic rows update the button visibility and value
     * text, and text rows do nothing. Then lvl and points are rewritten from the current
     * Caracteristics.
     */
    public void updateView()
    {

        for(GameMenuCharacterCharacteriticsItem item: characteriticsItemList)
        {
            item.updateView();
        }



        if(lvl != null)

        {
            lvl.updateValue(String.valueOf(this.characterAnim.getCaracteristics().getCharacterLvl()));
        }

        points.updateValue(String.valueOf(this.characterAnim.getCaracteristics().getBoostCaracteristic()));


    }

    /**
     * Adds enter and exit handlers that drive the single shared GameMenuItemToolTip; rows without
     * a Caracteristic get no handler.
     */
    private void addListenerTooltip(final GameMenuCharacterCharacteriticsItem gameMenuCharacterCharacteriticsItem)
    {
        if(gameMenuCharacterCharacteriticsItem.getCaracteristic() != null)
        {
            gameMenuCharacterCharacteriticsItem.addListener(new InputListener()
            {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
                {
                    super.enter(event, x, y, pointer, fromActor);

                    // The tooltip model is replaced before it is shown, so the singleton displays
                    // the row last entered.
                    GameMenuItemToolTip.getInstance().setModelCaracteristic(gameMenuCharacterCharacteriticsItem.getCaracteristic());
                    GameMenuItemToolTip.getInstance().setVisible(true);

                    // Places the tooltip 50 to the right of the pointer and lowered by its own
                    // height. If setPosition sets the bottom-left corner as for scene2d actors (y
                    // up), its top lines up with the pointer. For example, a pointer at (200,300)
                    // with height 120 gives the position (250,180).
                    GameMenuItemToolTip.getInstance().setPosition(event.getStageX() + 50,
                            event.getStageY() - GameMenuItemToolTip.getInstance().getAdaptedHeight());

                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                {
                    super.exit(event, x, y, pointer, toActor);

                    // Hides the shared tooltip; its model stays set until the next enter.
                    GameMenuItemToolTip.getInstance().setVisible(false);
                }
            });

        }
    }

    public UITable getUiContainer() {
        return uiContainer;
    }
}
