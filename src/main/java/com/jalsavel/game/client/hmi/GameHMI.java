/*
 * Builds and owns the in-game interface layered over a MapScreen: one scene2d Stage that holds the
 * action bar, chat, minimap, shortcut and settings buttons, the character, inventory, spell and
 * exchange panels, the battle widgets, notifications, tooltips and popups. The constructor creates
 * every widget in a fixed order, then links them to each other: drag-and-drop between panels, and
 * the inventory handed to the character and exchange menus. Most panels start hidden and are
 * opened by the shortcut buttons. Callers then use updateCoord to place everything against the
 * current screen size, addPopup or addPopupDialog to show prompts, setEquipedStuff to fill
 * equipment slots, and the getters to reach single components.
 */
package com.jalsavel.game.client.hmi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionItemBar;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleListPlayers;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleMenuEnd;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinMenu;
import com.jalsavel.game.client.hmi.components.Character.GameMenuCharacter;
import com.jalsavel.game.client.hmi.components.ContextualMenu.GameContextualMenu;
import com.jalsavel.game.client.hmi.components.ExchangeMenu.GameMenuExchange;
import com.jalsavel.game.client.hmi.components.GameMenuCharacterTopLeft.GameMenuSmallCharacter;
import com.jalsavel.game.client.hmi.components.GameMenuInventory;
import com.jalsavel.game.client.hmi.components.GameMenuInventoryItem;
import com.jalsavel.game.client.hmi.components.GameMenuInventoryItemCallback;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.hmi.components.GameMenuNotification.GameMenuNotification;
import com.jalsavel.game.client.hmi.components.GameMenuNotification.GameMenuNotificationController;
import com.jalsavel.game.client.hmi.components.GameMenuSpell;
import com.jalsavel.game.client.hmi.components.GameSettings.GameSettingMenu;
import com.jalsavel.game.client.hmi.components.GameTchat.GameMenuTchat;
import com.jalsavel.game.client.hmi.components.GameWorldMap.GameMiniMap;
import com.jalsavel.game.client.hmi.components.popup.GamePopup;
import com.jalsavel.game.client.hmi.components.popup.GamePopupDialog;
import com.jalsavel.game.client.hmi.components.popup.IPopupAnswer;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.screen.MapScreen;

import java.util.List;
import java.util.Map;

public class GameHMI {

    /**
     * Built when the field is initialised, so it already exists when the constructor passes it to
     * each component. ScreenViewport maps one world unit to one screen pixel, which is why
     * positions below are computed straight from Gdx.graphics sizes.
     */
    private Stage stage = new Stage(new ScreenViewport());
    private MapScreen mapScreen;

    private UIImage actionBarBackground;
    private UITable uiTableActionBarButton;
    private UITable actionBarTable;
    private Map<Integer, GameActionItemBar> gameActionItemBarMap;
    private GameMiniMap gameMiniMap;
    private UITable uiMenuShortcut;
    private GameMenuSmallCharacter gameMenuSmallCharacter;
    private GameMenuSpell gameMenuSpell;
    private GameMenuCharacter gameMenuCharacter;
    private GameMenuInventory gameMenuInventory;
    private GameMenuExchange gameMenuExchange;
    private GameMenuTchat gameMenuTchat;
    private GameActionBar gameActionBar;
    private DragAndDrop dragAndDropItemBar;
    private DragAndDrop dragAndDropInventory;
    /**
     * Holds only the popup from the latest addPopup call, and updateCoord repositions only that
     * one.
     */
    private GamePopup gamePopup;
    /**
     * One table reused for every dialog from addPopupDialog, which clears it first, so at most one
     * dialog sits in it at a time.
     */
    private UITable gamePopupTable;
    private GameContextualMenu gameContextualMenu;
    private GameBattleJoinMenu gameBattleJoinMenu;
    private GameBattleMenuEnd gameBattleMenuEnd;
    private GameBattleListPlayers gameBattleListPlayers;
    private GameMenuNotificationController gameMenuNotificationController;
    private GameMenuNotification gameMenuNotification;
    private GameSettingMenu gameSettingMenu;

    private UITable uiContainerSettingsIcon;

    public GameActionBar getGameActionBar() {
        return gameActionBar;
    }

    /**
     * Static, so asset loading can be triggered before any GameHMI exists: it touches the Assets
     * singleton, then calls GameMenuSpell's own asset hook.
     */
    public static void injectAssetsNeeded(){
        Assets.getInstance();
        GameMenuSpell.injectAssetsNeeded();
    }

    /**
     * The call order matters. The contextual menu comes first because addTchat passes it to the
     * chat. The action bar precedes the inventory and spell menus, which take it as an argument.
     * All four panels exist before the drag-and-drop wiring, and the battle join menu exists
     * before addButtonBattleList. mapScreen must already have an active character, because
     * addMenuSpell reads its class id.
     */
    public GameHMI(MapScreen mapScreen){
        UIImageManager.load();
        this.mapScreen = mapScreen;
        GameMenuItemToolTip gameMenuItemToolTip = GameMenuItemToolTip.getInstance();
        GameMenuItemToolTip gameMenuItemToolTipBattle = GameMenuItemToolTip.getInstanceBattle();
        this.changeMouse();
        this.addMenuContextual();
        this.addBattleListPlayers();
        this.addCharacterInfoTopLeft();
        this.addActionBar();
        this.addTchat();
        this.addMiniMap();
        this.addSettingsIcon();
        this.addMenuShortcut();
        this.addMenuExchange();
        this.addMenuInventory();
        this.addMenuCharacter();
        this.addMenuSpell();
        this.addDragAndDropSpell();
        this.addDragAndDropActionBar();
        this.addMenuBattleEnd();
        this.addMenuBattleJoin();
        this.addButtonBattleList();
        // The popup table is staged here while still empty; addPopupDialog fills it later and adds
        // it to the stage again.
        this.gamePopupTable = new UITable(1);
        this.stage.addActor(gamePopupTable.getTable());
        // The contextual menu was created first so the chat could take it, but its addToStage call
        // waits until the panels above are built.
        gameContextualMenu.addToStage();
        this.addMenuNotification();
        // Done only after both menus exist, since each was null until its add method ran.
        this.gameMenuCharacter.setGameMenuInventory(gameMenuInventory);

        this.addGameMenuSettings();

        // Both tooltip instances are added after every other actor; in scene2d a later child is
        // drawn above earlier ones.
        this.stage.addActor(gameMenuItemToolTip);
        this.stage.addActor(gameMenuItemToolTipBattle);
    }

    private void changeMouse(){
        // The cursor hotspot is at pixel (0,0), the image's top-left corner. newCursor has already
        // built the cursor from the pixels, so the pixmap is disposed right after to free its
        // native memory.
        Pixmap pm = new Pixmap(Assets.getFileHandle("assets/cursor/cursor1.png"));
        Gdx.graphics.setCursor(Gdx.graphics.newCursor(pm, 0,0));
        pm.dispose();
    }

    private void addCharacterInfoTopLeft(){
        this.gameMenuSmallCharacter = new GameMenuSmallCharacter();
        this.stage.addActor(gameMenuSmallCharacter);
    }

    private void addChat(){
    }

    private void addActionBar(){
        this.gameActionBar = new GameActionBar(this.stage, mapScreen);
    }

    private void addTchat(){
        // The chat panel is 400 by 250. It gets the contextual menu, and registering it as a
        // network listener lets MapScreen pass network events to it.
        this.gameMenuTchat = new GameMenuTchat(this.stage, this.gameContextualMenu,400, 250);
        this.mapScreen.addNetworkEventListener(this.gameMenuTchat);
    }

    public void addMessageToChat(String name, String message, GameMenuTchat.MessageType messageType){
        this.gameMenuTchat.addCommentTchat(name, message, messageType);

    }

    public GameMenuTchat getTchat(){
        return this.gameMenuTchat;
    }

    private void addMenuBar(){
    }

    private void addSettingsIcon(){
        this.uiContainerSettingsIcon = new UITable(1);
        UIButton uiButtonSettingsIcon = new UIButton(UIImageManager.uiTextureSettingsIcon, UIImageManager.uiTextureSettingsIcon);
        uiButtonSettingsIcon.getButton().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The icon is created before addGameMenuSettings runs, so the listener checks that
                // the settings menu exists before showing it.
                if (gameSettingMenu != null)
                    gameSettingMenu.setVisible(true);
            }
        });
        this.uiContainerSettingsIcon.addElement(uiButtonSettingsIcon.getButton(), 50.0f, 50.0f);
        this.stage.addActor(this.uiContainerSettingsIcon.getTable());
    }

    private void addMiniMap(){
        if (!Configuration.disableMinimap) {
            // The minimap is anchored 240 pixels in from the right edge, for example at x 1680 on
            // a 1920-wide screen, and starts hidden. When Configuration.disableMinimap is set,
            // gameMiniMap stays null; updateCoord tests the same flag and getMiniMapHMI then
            // returns null.
            this.gameMiniMap =  new GameMiniMap(this.stage, Gdx.graphics.getWidth() - 240, Gdx.graphics.getHeight());
            this.gameMiniMap.setVisible(false);
        }
    }

    private void addMenuShortcut(){
        this.uiMenuShortcut = new UITable(1);

        UIButton uiButtonCharacter = new UIButton(UIImageManager.uiTextureButtonCharacter, UIImageManager.uiTextureButtonCharacter);
        UIButton uiButtonInventory = new UIButton(UIImageManager.uiTextureButtonInventory, UIImageManager.uiTextureButtonInventoryOver);
        UIButton uiButtonSpell = new UIButton(UIImageManager.uiTextureButtonAttack2, UIImageManager.uiTextureButtonAttack2Over);

        // Each of the three shortcut listeners only makes its panel visible; none of them hides
        // it.
        uiButtonCharacter.getButton().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                gameMenuCharacter.setVisible(true);
            }
        });
        uiButtonInventory.getButton().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                gameMenuInventory.setVisible(true);

            }
        });
        uiButtonSpell.getButton().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                gameMenuSpell.setVisible(true);
            }
        });

        this.uiMenuShortcut.addElement(uiButtonCharacter.getButton(), 60.0f, 60.0f);
        this.uiMenuShortcut.addElement(uiButtonInventory.getButton(), 60.0f, 60.0f);
        this.uiMenuShortcut.addElement(uiButtonSpell.getButton(), 60.0f, 60.0f);

        this.stage.addActor(this.uiMenuShortcut.getTable());
    }

    private void addMenuExchange(){
        // The exchange panel is 750 by 425 and starts hidden.
        this.gameMenuExchange = new GameMenuExchange(stage, 750, 425);
        this.gameMenuExchange.setVisible(false);
    }


    private void addMenuInventory(){
        // The inventory gets the action bar and this HMI so it can reach them itself.
        this.gameMenuInventory = new GameMenuInventory(stage, 350, 425, this.gameActionBar, this);
        this.gameMenuInventory.setVisible(false);
    }

    /**
     * First clears every equipment slot, so an empty list leaves the character menu with no stuff.
     * For each item, an inventory item is built. If its icon is not loaded yet, placing it in a
     * slot is deferred to the load callback, so slots may fill after this method returns and in a
     * different order than the list.
     */
    public void setEquipedStuff(List<ModelItemStuffInstance> itemStuffInstanceList){
        this.gameMenuCharacter.resetStuff();

        for(ModelItemStuffInstance modelItemStuffInstance : itemStuffInstanceList){
            GameMenuInventoryItem gameMenuInventoryItem = new GameMenuInventoryItem();
            gameMenuInventoryItem.setModelItemInstance(modelItemStuffInstance);
            if (gameMenuInventoryItem.getIconObject() == null){
                gameMenuInventoryItem.addOnLoadedCallback(new GameMenuInventoryItemCallback(){
                    @Override
                    public void onLoaded() {
                        finalizeDisplay(modelItemStuffInstance, gameMenuInventoryItem);
                    }
                });
            }else {
                this.finalizeDisplay(modelItemStuffInstance, gameMenuInventoryItem);
            }

        }
    }

    /**
     * The target slot is chosen by the stuff's type, so two items of the same type go to the same
     * slot and the later call decides what shows.
     */
    private void finalizeDisplay(ModelItemStuffInstance modelItemStuffInstance, GameMenuInventoryItem gameMenuInventoryItem){
        this.gameMenuCharacter.changeStuff(modelItemStuffInstance.getModelItemStuff().getType(), gameMenuInventoryItem);
    }

    private void addMenuCharacter(){
        // The character panel is 500 by 550, placed 75 pixels from the left and 100 below the top
        // edge.
        this.gameMenuCharacter = new GameMenuCharacter(stage, 500, 550, 75, Gdx.graphics.getHeight() - 100);
        this.gameMenuCharacter.setVisible(false);
    }

    private void addMenuSpell(){
        // The spell panel is 425 by 550. Its x is half the screen width minus 443, so on a
        // 1920-wide screen it is 960 - 443 = 517; y is 100 below the top. The spell list depends
        // on the active character's class id.
        this.gameMenuSpell = new GameMenuSpell(this.stage, 425, 550,
                Gdx.graphics.getWidth()/2 - 443, Gdx.graphics.getHeight() - 100, this.gameActionBar, mapScreen.getActiveCharacter().getClassId());
        this.gameMenuSpell.setVisible(false);
    }

    /**
     * The constructor does not call this, so the inventory's drag targets exist only once a caller
     * invokes it after construction. It links the inventory to the action bar's item slots, to the
     * character's equipment slots and, through addDragAndDropExchange, to the exchange panel.
     */
    public void addDragAndDropInventory(){
        this.gameMenuInventory.addDragAndDropToItemBar(this.gameActionBar.getGameActionItemBarObjMap());
        this.gameMenuInventory.addDragAndDropToCharacterStuff(this.gameMenuCharacter.getGameMenuCharacterItemMap());
        this.addDragAndDropExchange();
    }

    /**
     * Lets spells be dragged onto the action bar's spell/mob slot map. The action bar's drags back
     * toward the spell menu and inventory are set up in addDragAndDropActionBar.
     */
    private void addDragAndDropSpell(){
        this.gameMenuSpell.addDragAndDropToItemBar(this.gameActionBar.getGameActionItemBarSpellMobMap());
    }

    private void addDragAndDropActionBar(){
        this.gameActionBar.addDragAndDropToInventory(this.gameMenuInventory);
        this.gameActionBar.addDragAndDropToSpell(this.gameMenuSpell);
    }

    private void addDragAndDropExchange(){
        this.gameMenuInventory.addDragAndDropToExchange(this.gameMenuExchange);
        // The exchange menu receives the inventory reference here, in addition to the drag link.
        this.gameMenuExchange.setGameMenuInventory(this.gameMenuInventory);
    }

    public GamePopup addPopup(String title, String text, List<IPopupAnswer> iPopupAnswerList, IPopupAnswer cancelAnswer){
        // Each call builds a new 200-wide popup and replaces the stored one. updateCoord then
        // repositions every widget, including the new popup.
        this.gamePopup = new GamePopup(this.stage, 200, title, text, iPopupAnswerList, cancelAnswer);
        this.gamePopup.setVisible(true);
        updateCoord();
        return this.gamePopup;
    }

    public GamePopupDialog addPopupDialog(String title, String text, List<IPopupAnswer> iPopupAnswerList, IPopupAnswer cancelAnswer, CharacterAnim characterAnim){
        // Clearing keeps a single dialog in the table. The dialog spans the full screen width and
        // is 400 high.
        this.gamePopupTable.clear();
        GamePopupDialog gamePopupDialog = new GamePopupDialog(Gdx.graphics.getWidth(), 400, title, text, iPopupAnswerList, cancelAnswer, characterAnim);
        this.gamePopupTable.addElement(gamePopupDialog, Gdx.graphics.getWidth(), 400.0f);
        updateCoord();
        // Adding the table again moves it to the end of the stage's children, so it is drawn above
        // actors added since the constructor staged it.
        stage.addActor(this.gamePopupTable.getTable());
        return gamePopupDialog;
    }

    private void addMenuContextual(){
        this.gameContextualMenu = new GameContextualMenu(this.stage);
    }

    private void addMenuBattleJoin(){
        // The join menu is 250 by 500 and reads the player and state maps owned by mapScreen.
        this.gameBattleJoinMenu = new GameBattleJoinMenu(this.stage, 250, 500,
                this.mapScreen.getGameBattleJoinPlayerMap(), this.mapScreen.getGameBattleJoinStateMap());
        this.gameBattleJoinMenu.setVisible(false);
    }

    private void addButtonBattleList(){
        this.gameActionBar.addButtonListBattles(this.gameBattleJoinMenu);
    }

    private void addMenuBattleEnd(){
        this.gameBattleMenuEnd = new GameBattleMenuEnd(this.stage);
    }

    private void addBattleListPlayers(){
        this.gameBattleListPlayers = new GameBattleListPlayers(this.stage);
    }

    private void addMenuNotification(){
        // The notification widget belongs to the controller; this class only stages it and exposes
        // the controller.
        this.gameMenuNotificationController = new GameMenuNotificationController();
        this.gameMenuNotification = gameMenuNotificationController.getGameMenuNotification();
        this.stage.addActor(gameMenuNotification);
    }

    private void addGameMenuSettings(){
        this.gameSettingMenu = new GameSettingMenu(this.stage, 50,500);
        this.gameSettingMenu.setVisible(false);
    }

    /**
     * Reads every component, so it works only after the constructor has finished; calling it again
     * on a resize re-places everything. The small character panel keeps a 10-pixel top-left
     * margin: y = height - its height - 10.
     */
    public void updateCoord(){
        this.gameActionBar.updatePosition();
        this.gameMenuTchat.updatePosition(10,10);
        this.gameMenuSmallCharacter.setPosition(10, Gdx.graphics.getHeight() - this.gameMenuSmallCharacter.getHeight() - 10);
        this.gameMenuInventory.updatePositionResize();
        this.gameMenuExchange.updatePositionResize();
        this.gameMenuCharacter.updatePositionResize();
        this.gameMenuSpell.updatePositionResize();
        if (!Configuration.disableMinimap)
            this.gameMiniMap.updatePositionResize();
        this.uiMenuShortcut.getTable().setPosition(10, Gdx.graphics.getHeight() - 100);
        if (this.gamePopup != null){
            this.gamePopup.updatePosition();
        }
        // Centres the popup table's preferred height about 100 pixels below the top: on a
        // 1080-high screen with a 400-high dialog, y = 1080 - 200 - 100 = 780.
        this.gamePopupTable.getTable().setPosition(0,Gdx.graphics.getHeight() - (this.gamePopupTable.getTable().getPrefHeight() / 2) - 100);
        this.gameContextualMenu.updatePosition();
        this.gameBattleJoinMenu.updatePosition();
        this.gameBattleListPlayers.updatePosition();
        this.gameBattleMenuEnd.updatePositionResize();
        this.gameMenuNotification.updatePosition();
        this.gameSettingMenu.updatePosition();
        // Puts the settings icon 305 pixels in from the right and 2 below the top, for example at
        // (1615, 1078) on 1920 by 1080.
        this.uiContainerSettingsIcon.getTable().setPosition(Gdx.graphics.getWidth() - 305, Gdx.graphics.getHeight() - 2);
    }

    public Stage getStage() {
        return stage;
    }

    public GameMenuCharacter getGameMenuCharacter() {
        return gameMenuCharacter;
    }

    public GameMenuSmallCharacter getGameMenuSmallCharacter() {
        return this.gameMenuSmallCharacter;
    }

    /**
     * Returns null when the minimap is disabled in Configuration.
     */
    public GameMiniMap getMiniMapHMI(){
        return this.gameMiniMap;
    }

    public GameContextualMenu getGameContextualMenu() {
        return gameContextualMenu;
    }

    public GameBattleJoinMenu getGameBattleJoinMenu() {
        return gameBattleJoinMenu;
    }

    public GameMenuExchange getGameMenuExchange() {
        return gameMenuExchange;
    }

    public GameMenuInventory getGameMenuInventory(){
        return gameMenuInventory;
    }

    public GameBattleListPlayers getGameBattleListPlayers() {
        return gameBattleListPlayers;
    }

    public GameBattleMenuEnd getGameBattleMenuEnd() {
        return gameBattleMenuEnd;
    }

    public GameMenuNotificationController getGameMenuNotificationController(){
        return this.gameMenuNotificationController;
    }

}
