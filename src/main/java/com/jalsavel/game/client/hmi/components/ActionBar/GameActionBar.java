/*
 * Builds and lays out a libGDX action bar on the given Stage. It holds three rows of ten slots
 * (inventory objects, monster spells and pvp spells), of which the toggle images show one at a
 * time, plus battle buttons, an XP bar, a spell tooltip and a cursor icon. The constructor creates
 * every actor in a fixed order and adds it to the stage, but this class places them only in
 * updatePosition, so that method must run before the bar looks right. The mode is a static field
 * read through getMode, and the row toggles react only while it is EXPLORATION. Drag sources are
 * made in the constructor, while drop targets arrive later through addDragAndDropToInventory and
 * addDragAndDropToSpell.
 */
package com.jalsavel.game.client.hmi.components.ActionBar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleIconCursor;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinMenu;
import com.jalsavel.game.client.hmi.components.GameMenuInventory;
import com.jalsavel.game.client.hmi.components.GameMenuInventoryItem;
import com.jalsavel.game.client.hmi.components.GameMenuSpell;
import com.jalsavel.game.client.hmi.components.GameMenuSpellItem;
import com.jalsavel.game.client.hmi.components.GameMenuSpellToolTip;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.screen.MapScreen;

import java.util.HashMap;
import java.util.Map;

public class GameActionBar {
    private UIImage actionBarBackground;
    private UITable uiTableActionBarButton;
    private UIImage uiButtonInventory;
    private UIImage uiButtonAttack;
    private UIImage uiButtonInventoryOver;
    private UIImage uiButtonAttackOver;
    private UITable actionBarObjTable;
    private UITable actionBarSpellMobTable;
    private UITable actionBarSpellPvpTable;
    private UIImage uiButtonMobOver;
    private UIImage uiButtonPvpOver;
    private UIImage uiButtonPvp;
    private UIImage uiButtonMob;

    private UIButton uiButtonSkipTurn;
    private UITextButton uiButtonReady;
    private UITextButton uiButtonQuitSpectator;
    private UITextButton uiButtonListBattles;

    /**
     * Each slot map is keyed 1 to 10 in bar order; the slot at key 10 carries the number 0, so key
     * and slot number differ only there.
     */
    private Map<Integer, GameActionItemBar> gameActionItemBarObjMap;
    private Map<Integer, GameActionItemBar> gameActionItemBarSpellMobMap;
    private Map<Integer, GameActionItemBar> gameActionItemBarSpellPvpMap;

    /**
     * The weight widget beside the monster spell row is shown and hidden together with that row by
     * setVisibleSpellMob.
     */
    private GameActionBarWeight gameActionBarWeightSpellMob;
    private GameActionBarWeight gameActionBarWeightSpellPvp;

    /**
     * Separate DragAndDrop instances matter because a source only reaches targets registered on
     * the same instance: item slots drop onto inventory items, monster spell slots onto spell menu
     * items.
     */
    private DragAndDrop dragAndDropItemBar;
    private DragAndDrop dragAndDropSpellMobBar;
    private DragAndDrop dragAndDropSpellPvpBar;

    /**
     * These stay null until addDragAndDropToInventory or addDragAndDropToSpell runs; the
     * drag-start code checks for null before opening them.
     */
    private GameMenuInventory gameMenuInventory;
    private GameMenuSpell gameMenuSpell;
    private GameBattleIconCursor gameBattleIconCursor;

    private GameMenuActionBarXP gameMenuActionBarXP;

    private Stage stage;
    private MapScreen mapScreen;

    public enum Mode { EXPLORATION, BATTLEMOB, BATTLEPVP }

    /**
     * Static, so every instance and any caller of getMode share one value, and each constructor
     * resets it to EXPLORATION.
     */
    private static Mode mode = Mode.EXPLORATION;
    private UITable uiContainerSpellTooltip;

    /**
     * Multiplier applied to sizes and offsets: 1.7 on mobile and 1.0 otherwise, so a 60-pixel slot
     * becomes 102 pixels on mobile.
     */
    private float ratioUI;

    /**
     * Horizontal shift added to every x position in updatePosition: 100 on mobile and 0 otherwise.
     */
    private float marginLeft;

    /**
     * AssetManager.load only queues the texture, and the file is read when the manager is updated
     * or finishes loading, so this must be called before that happens.
     */
    public static void injectAssetsNeeded() {
        AssetManager assetManager = Assets.getInstance();
        assetManager.load("assets/menu/spell/background-spell.png", Texture.class);
    }

    public GameActionBar(Stage stage, MapScreen mapScreen) {
        this.stage = stage;
        this.mapScreen = mapScreen;
        this.gameMenuInventory = null;
        this.gameMenuSpell = null;

        // Resets the shared static mode, so a new bar never inherits a battle mode left by an
        // earlier instance.
        mode = Mode.EXPLORATION;

        if(Configuration.isMobile) {
            ratioUI = 1.7f;
            marginLeft = 100f;
        } else {
            ratioUI = 1.0f;
            marginLeft = 0.0f;
        }

        //ajouter le background
        addBackground();

        //ajouter l'outil tip sort
        addTooltip();

        //ajouter les items interaction
        addItemsForObj();

        addItemsForSpellMob();

        // All three slot rows and the weight widget must exist before addButton runs, because
        // addButton ends by calling the setVisible helpers on them; addDragAndDropSource, run
        // after it, iterates the slot maps.
        addItemsForSpellPvp();

        //ajouter les bouttons
        addButton();

        //ajouter un systeme de drag and drop
        addDragAndDropSource();

        //ajouter la barre d'XP
        addXpBar();

        //ajouter le curseur
        addIconCursor();
    }

    private void addBackground() {
        //image de la barre de menu
        actionBarBackground = new UIImage(UIImageManager.uiTextureActionBar);
        // Scales the background texture's own size by ratioUI; updatePosition scales its preferred
        // width the same way when it centres the background.
        actionBarBackground.getImage().setSize(
            actionBarBackground.getImage().getWidth() * ratioUI,
            actionBarBackground.getImage().getHeight() * ratioUI
        );
        stage.addActor(actionBarBackground.getImage());
    }

    private void addTooltip() {
        //ajouter dans le stage sous forme d'une table le container pour afficher l'état d'un sort
        uiContainerSpellTooltip = new UITable(1);
        // The tooltip container starts hidden and is shown only when the pointer enters a monster
        // spell slot that holds a spell.
        uiContainerSpellTooltip.getTable().setVisible(false);
        stage.addActor(uiContainerSpellTooltip.getTable());
    }

    private void addItemsForObj() {
        //ajouter les 10 slots d'objets d'inventaire
        actionBarObjTable = new UITable(12);
        gameActionItemBarObjMap = new HashMap<>();
        GameActionItemBar gameActionItemBar;
        // Creates keys 1 to 10 with slot numbers 1 to 9 and then 0, each 60 by 60 scaled by
        // ratioUI, added left to right.
        for(int i=1; i<=10; i++) {
            gameActionItemBar = new GameActionItemBar((i==10)?0:i);
            gameActionItemBarObjMap.put(i, gameActionItemBar);
            actionBarObjTable.addElement(gameActionItemBar, 60 * ratioUI, 60 * ratioUI);
        }
        stage.addActor(actionBarObjTable.getTable());
    }

    private void addItemsForSpellMob() {
        //ajouter les 10 slots de spell monstre
        actionBarSpellMobTable = new UITable(12);
        gameActionItemBarSpellMobMap = new HashMap<>();
        GameActionItemBar gameActionItemBar;
        for(int i=1; i<=10; i++) {
            gameActionItemBar = new GameActionItemBar((i==10)?0:i);
            gameActionItemBarSpellMobMap.put(i, gameActionItemBar);
            actionBarSpellMobTable.addElement(gameActionItemBar, 60 * ratioUI, 60 * ratioUI);

            // Only the monster spell slots get click and tooltip listeners; the object and pvp
            // slots are built without them.
            addListenerSpell(gameActionItemBar);
        }

        // Weight widget sized 173 by 32 before scaling; it and the row start hidden because the
        // inventory row is the one shown first.
        gameActionBarWeightSpellMob = new GameActionBarWeight(173 * ratioUI, 32 * ratioUI);
        actionBarSpellMobTable.getTable().setVisible(false);
        gameActionBarWeightSpellMob.setVisible(false);
        stage.addActor(this.gameActionBarWeightSpellMob);
        stage.addActor(this.actionBarSpellMobTable.getTable());
    }

    /**
     * Returns ten spell ids in bar order, with -1 for an empty slot. The array index comes from
     * the map key, so HashMap iteration order does not matter; for example a spell in the slot
     * keyed 10, numbered 0, lands at index 9.
     */
    public int[] getSpellMobBook() {
        int[] spellBook = new int[10];

        GameActionItemBar gameActionItemBar;
        for (Map.Entry<Integer, GameActionItemBar> entry : gameActionItemBarSpellMobMap.entrySet()) {
            gameActionItemBar = entry.getValue();

            // Emptiness is judged by the spell unit item here, while the other slot code tests
            // getGameMenuSpellItem.
            if(gameActionItemBar.getGameMenuSpellUnitItem() != null) {
                spellBook[(entry.getKey() -1)] = gameActionItemBar.getGameMenuSpellUnitItem().getModelSpellUnit().getId();
            } else {
                spellBook[(entry.getKey() -1)] = -1;
            }
        }

        return spellBook;
    }

    private void addItemsForSpellPvp() {
        //ajouter les 10 slots de spell pvp
        actionBarSpellPvpTable = new UITable(12);
        gameActionItemBarSpellPvpMap = new HashMap<>();
        GameActionItemBar gameActionItemBar;
        for(int i=1; i<=10; i++) {
            gameActionItemBar = new GameActionItemBar((i==10)?0:i);
            gameActionItemBarSpellPvpMap.put(i, gameActionItemBar);
            actionBarSpellPvpTable.addElement(gameActionItemBar, 60 * ratioUI, 60 * ratioUI);
        }

        actionBarSpellPvpTable.getTable().setVisible(false);
        stage.addActor(this.actionBarSpellPvpTable.getTable());
    }

    private void addListenerSpell(GameActionItemBar gameActionItemBar) {
        gameActionItemBar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks are ignored unless the slot is enabled and the map screen is in its
                // BATTLE_MY_TURN state.
                if(gameActionItemBar.isEnabled() && GameActionBar.this.mapScreen.getState() == MapScreen.GameStateEnum.BATTLE_MY_TURN) {
                    // The spell index is the slot number minus one. Slots 1 to 9 give 0 to 8, and
                    // the tenth slot, numbered 0, gives 9.
                    GameActionBar.this.mapScreen.setSpellIndex(gameActionItemBar.getNumber() == 0 ? 9 : gameActionItemBar.getNumber() - 1);
                }
            }
        });

        //ajouter l'outil pour afficher le tool tips des spells
        gameActionItemBar.addListener(new InputListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);

                //empecher l'affichage si on est en drag
                if (gameActionItemBar.getGameMenuSpellItem() != null && dragAndDropSpellMobBar != null && !dragAndDropSpellMobBar.isDragging()) {
                    // Clearing first keeps one tooltip in the container, since each entry builds a
                    // new 350 by 500 tooltip for the hovered spell.
                    uiContainerSpellTooltip.clear();
                    GameMenuSpellToolTip gameMenuSpellToolTip = new GameMenuSpellToolTip(gameActionItemBar.getGameMenuSpellItem(), 350, 500);
                    uiContainerSpellTooltip.addElement(gameMenuSpellToolTip, 350, 500);
                    uiContainerSpellTooltip.getTable().setVisible(true);
                    // x follows the pointer's stage position and y is fixed at 575, overriding the
                    // position set in updatePosition.
                    uiContainerSpellTooltip.getTable().setPosition(event.getStageX(),575);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);

                // Leaving the slot hides the tooltip whether or not entering had shown it.
                uiContainerSpellTooltip.getTable().setVisible(false);
            }
        });
    }

    /**
     * Refreshes only slots that hold a spell, passing the player's animation and the map screen's
     * condition manager to each.
     */
    public void updateViewSpellMob(CharacterAnim playerCharacterAnim) {
        for(GameActionItemBar gameActionItemBar : this.gameActionItemBarSpellMobMap.values()) {
            if(gameActionItemBar.getGameMenuSpellItem() != null) {
                gameActionItemBar.updateViewSpellMob(playerCharacterAnim, this.mapScreen.getConditionManager());
            }
        }
    }

    public void displaySpellDetail(int x, int y) {

    }

    /**
     * The icon is rebuilt only when the requested index differs from the cursor's current one.
     * Index 2 shows the icon of the slot keyed 3; a negative or unknown index clears the icon, and
     * a negative index also leaves the position unchanged.
     */
    public void displayIconCursor(int x, int y, int spellIndex) {
        if (this.gameBattleIconCursor.getSpellIndex() != spellIndex) {
            if (spellIndex >= 0 && this.gameActionItemBarSpellMobMap.containsKey(spellIndex + 1)) {
                this.gameBattleIconCursor.setIcon(spellIndex,  this.gameActionItemBarSpellMobMap.get(spellIndex + 1).getIconObject());
            } else {
                this.gameBattleIconCursor.setNoIcon();
            }
        }

        if(spellIndex >= 0) {
            this.gameBattleIconCursor.setPosition(x, y);
        }
    }

    public void hideIconCursor() {
        this.gameBattleIconCursor.setNoIcon();
    }

    public void displayIconCursorForbidden(boolean isForbidden) {
        this.gameBattleIconCursor.setIconForbidden(isForbidden);
    }

    /**
     * Called last by the constructor, so the cursor is added after every other actor and the stage
     * draws it on top of them.
     */
    public void addIconCursor() {
        this.gameBattleIconCursor = new GameBattleIconCursor();
        stage.addActor(this.gameBattleIconCursor);
    }

    public void addXpBar()
    {
        // The XP bar receives ratioUI so it can size itself to match the other elements.
        this.gameMenuActionBarXP = new GameMenuActionBarXP(ratioUI);

        //ajouter au stage principal
        stage.addActor(this.gameMenuActionBarXP);
    }

    private void addButton() {
        uiButtonInventory = new UIImage(UIImageManager.uiTextureButtonInventory);
        uiButtonAttack = new UIImage(UIImageManager.uiTextureButtonAttack);

        uiButtonInventoryOver = new UIImage(UIImageManager.uiTextureButtonInventoryOver);
        uiButtonAttackOver = new UIImage(UIImageManager.uiTextureButtonAttackOver);

        uiButtonMobOver = new UIImage(UIImageManager.uiTextureButtonMobOver);
        uiButtonPvpOver = new UIImage(UIImageManager.uiTextureButtonPvpOver);

        uiButtonPvp = new UIImage(UIImageManager.uiTextureButtonPvp);
        uiButtonMob = new UIImage(UIImageManager.uiTextureButtonMob);

        // Each hover variant is slightly larger than its plain image (42 against 40, and 60 by 30
        // against 50 by 25), and both share a position, so toggling visibility swaps them in
        // place.
        uiButtonInventory.getImage().setSize(40 * ratioUI, 40 * ratioUI);
        uiButtonAttack.getImage().setSize(50 * ratioUI, 25 * ratioUI);

        uiButtonInventoryOver.getImage().setSize(42 * ratioUI, 42 * ratioUI);
        uiButtonAttackOver.getImage().setSize(60 * ratioUI, 30 * ratioUI);

        uiButtonMobOver.getImage().setSize(75 * ratioUI, 75 * ratioUI);
        uiButtonPvpOver.getImage().setSize(75 * ratioUI, 75 * ratioUI);

        uiButtonPvp.getImage().setSize(75 * ratioUI, 75 * ratioUI);
        uiButtonMob.getImage().setSize(75 * ratioUI, 75 * ratioUI);

        //bouton skip turn
        uiButtonSkipTurn = new UIButton(UIImageManager.uiTextureButtonSkipTurn, UIImageManager.uiTextureButtonSkipTurnOver);
        // Skip turn and ready stay hidden until setMode switches to a battle mode.
        uiButtonSkipTurn.getButton().setVisible(false);
        uiButtonSkipTurn.getButton().setSize(75 * ratioUI,75 * ratioUI);

        //bouton pret
        uiButtonReady = new UITextButton("Prêt", "button2");
        uiButtonReady.getButton().setVisible(false);
        uiButtonReady.getButton().setSize(100 * ratioUI,75 * ratioUI);

        uiButtonQuitSpectator = new UITextButton(LanguageManager.getTranslation("battle_quit_spectator_button"), "button2");
        uiButtonQuitSpectator.getButton().setVisible(false);
        uiButtonQuitSpectator.getButton().setSize(100 * ratioUI,75 * ratioUI);

        //bouton liste des combats en cours
        uiButtonListBattles = new UITextButton(LanguageManager.getTranslation("actionbar_hmi_battle_list"), "button2");
        // The battle list button is visible from the start but does nothing until
        // addButtonListBattles attaches a listener.
        uiButtonListBattles.getButton().setSize(100 * ratioUI,75 * ratioUI);

        uiButtonInventory.getImage().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The row toggles only work in EXPLORATION; during a battle, clicks on these
                // images change nothing.
                if(mode == Mode.EXPLORATION) {
                    // Passing true as the second argument hides both the mob and pvp images and
                    // shows the plain attack image, leaving the inventory hover image as the one
                    // highlighted.
                    setVisibleSpellMob(false, true);
                    setVisibleSpellPvp(false, true);
                    setVisibleInventory(true);
                }
            }
        });

        uiButtonAttack.getImage().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The attack image opens the monster spell row, the same result as the mob image
                // below.
                if(mode == Mode.EXPLORATION) {
                    setVisibleSpellMob(true, false);
                    setVisibleSpellPvp(false, false);
                    setVisibleInventory(false);
                }
            }
        });

        uiButtonPvp.getImage().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(mode == Mode.EXPLORATION) {
                    setVisibleSpellPvp(true, false);
                    setVisibleSpellMob(false, false);
                    setVisibleInventory(false);
                }
            }
        });

        uiButtonMob.getImage().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(mode == Mode.EXPLORATION) {
                    setVisibleSpellMob(true, false);
                    setVisibleSpellPvp(false, false);
                    setVisibleInventory(false);
                }
            }
        });

        uiButtonSkipTurn.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                try {
                    // Sends a fixed command string to the game server; a failure is printed and
                    // logged but not rethrown, so the UI keeps running.
                    LinkToServer.getLinkToGameServer().send("Bt");
                } catch (Exception e) {
                    e.printStackTrace();
                    HorodatedTrace.print(e.getMessage());
                }
            }
        });

        uiButtonReady.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                try {
                    // Same send pattern as skip turn, with a different command string.
                    LinkToServer.getLinkToGameServer().send("BR");
                } catch (Exception e) {
                    e.printStackTrace();
                    HorodatedTrace.print(e.getMessage());
                }
            }
        });

        uiButtonQuitSpectator.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                try {
                    // Same send pattern; setMode never shows this button, so other code shows it
                    // through getUiButtonQuitSpectator.
                    LinkToServer.getLinkToGameServer().send("Bw");
                } catch (Exception e) {
                    e.printStackTrace();
                    HorodatedTrace.print(e.getMessage());
                }
            }
        });

        // Initial state: the inventory row and its hover image are shown, and both spell rows and
        // their toggle images are hidden.
        setVisibleSpellMob(false, true);
        setVisibleSpellPvp(false, true);
        setVisibleInventory(true);


        //ajouter dans le stage principal
        stage.addActor(uiButtonAttack.getImage());
        stage.addActor(uiButtonInventory.getImage());
        stage.addActor(uiButtonAttackOver.getImage());
        stage.addActor(uiButtonInventoryOver.getImage());
        stage.addActor(uiButtonMobOver.getImage());
        stage.addActor(uiButtonPvpOver.getImage());
        stage.addActor(uiButtonPvp.getImage());
        stage.addActor(uiButtonMob.getImage());
        stage.addActor(uiButtonSkipTurn.getButton());
        stage.addActor(uiButtonReady.getButton());
        stage.addActor(uiButtonQuitSpectator.getButton());
        stage.addActor(uiButtonListBattles.getButton());
    }

    /**
     * Each call attaches another listener, so a second call would run the menu update twice per
     * click. setBattle(0) runs before updateBattleMenu, so the menu is rebuilt with that value
     * before it is shown.
     */
    public void addButtonListBattles(final GameBattleJoinMenu gameBattleJoinMenu) {
        uiButtonListBattles.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                gameBattleJoinMenu.setBattle(0);
                gameBattleJoinMenu.updateBattleMenu();
                gameBattleJoinMenu.setVisible(true);
            }
        });
    }

    private void addDragAndDropSource() {
        dragAndDropItemBar = new DragAndDrop();
        dragAndDropSpellMobBar = new DragAndDrop();

        // One drag source per inventory slot; each anonymous source captures its map entry to read
        // that slot's icon when the drag starts.
        for (Map.Entry<Integer, GameActionItemBar> entry : gameActionItemBarObjMap.entrySet()) {
            this.dragAndDropItemBar.addSource(new DragAndDrop.Source(entry.getValue()){
                @Override
                public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                    DragAndDrop.Payload payload = new DragAndDrop.Payload();

                    // A payload is returned in every mode, but it is filled only in EXPLORATION;
                    // an empty slot gives a payload with no drag actor and no object.
                    if(getMode() == Mode.EXPLORATION) {
                        TextureRegion textureIcon = entry.getValue().getIconObject();

                        if (textureIcon != null) {
                            UIImage icon = new UIImage(textureIcon);
                            payload.setDragActor(icon.getImage());
                            payload.setObject(textureIcon);
                        }

                        //on doit pouvoir déposer dans l'inventaire
                        if(gameMenuInventory != null)
                            gameMenuInventory.setVisible(true);

                        //on doit empecher l'affichage du tooltips des sorts
                        uiContainerSpellTooltip.getTable().setVisible(false);
                    }

                    return payload;
                }
            });
        }

        for (Map.Entry<Integer, GameActionItemBar> entry : gameActionItemBarSpellMobMap.entrySet()) {
            this.dragAndDropSpellMobBar.addSource(new DragAndDrop.Source(entry.getValue()) {
                @Override
                public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                    DragAndDrop.Payload payload = new DragAndDrop.Payload();

                    if(getMode() == Mode.EXPLORATION) {
                        //on doit empecher l'affichage du tooltips des sorts
                        uiContainerSpellTooltip.getTable().setVisible(false);

                        // Same as the item source, except that the spell menu is opened as the
                        // drop area.
                        TextureRegion textureIcon = entry.getValue().getIconObject();

                        if (textureIcon != null) {
                            UIImage icon = new UIImage(textureIcon);
                            payload.setDragActor(icon.getImage());
                            payload.setObject(textureIcon);
                        }

                        //on doit pouvoir déposer dans les sorts
                        if(gameMenuSpell != null)
                            gameMenuSpell.setVisible(true);
                    }

                    return payload;
                }
            });
        }
    }

    /**
     * Must follow the constructor, which creates dragAndDropItemBar. Every inventory item becomes
     * a drop target, and another call adds a second set of targets.
     */
    public void addDragAndDropToInventory(GameMenuInventory gameMenuInventory) {
        this.gameMenuInventory = gameMenuInventory;

        for (Map.Entry<Integer, GameMenuInventoryItem> entry : this.gameMenuInventory.getGameMenuInventoryItemMap().entrySet()) {
            this.dragAndDropItemBar.addTarget(new DragAndDrop.Target(entry.getValue()) {
                @Override
                public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                    System.out.println("Accepted: " );
                }

                @Override
                public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    // Returning true accepts every payload anywhere over the target.
                    return true;
                }

                @Override
                public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    System.out.println("Accepted: " + payload.getObject() + " " + x + ", " + y);

                    // A drop only empties the source slot's icon; nothing here changes the
                    // inventory item under the pointer.
                    if(source.getActor() instanceof  GameActionItemBar) {
                        GameActionItemBar gameActionItemBar = (GameActionItemBar)source.getActor();
                        gameActionItemBar.clearIconObject();
                    }
                }
            });
        }
    }

    public void addDragAndDropToSpell(GameMenuSpell gameMenuSpell) {
        this.gameMenuSpell = gameMenuSpell;

        for (Map.Entry<Integer, GameMenuSpellItem> entry : gameMenuSpell.getGameMenuSpellItemMap().entrySet()) {
            this.dragAndDropSpellMobBar.addTarget(new DragAndDrop.Target(entry.getValue()) {
                @Override
                public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                    System.out.println("Accepted: " );
                }

                @Override
                public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    return true;
                }

                @Override
                public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    System.out.println("Accepted: " + payload.getObject() + " " + x + ", " + y);

                    if(source.getActor() instanceof  GameActionItemBar) {
                        GameActionItemBar gameActionItemBar = (GameActionItemBar)source.getActor();

                        // Same mapping as a click: slot number 0 gives index 9 and slot number 4
                        // gives index 3.
                        int index = gameActionItemBar.getNumber() == 0 ? 9 : gameActionItemBar.getNumber()-1;
                        // Sends -1 for that index, the same value getSpellMobBook reports for an
                        // empty slot.
                        GameMenuSpell.sendSpellBook(-1, index);


                        // Clearing the spell item as well as the icon makes the slot count as
                        // empty for updateViewSpellMob and the tooltip.
                        gameActionItemBar.clearIconObject();
                        gameActionItemBar.clearSpellItem();
                    }
                }
            });
        }
    }

    /**
     * These getters return the live maps, so changes a caller makes reach the bar directly.
     */
    public Map<Integer, GameActionItemBar> getGameActionItemBarObjMap() {
        return gameActionItemBarObjMap;
    }

    public Map<Integer, GameActionItemBar> getGameActionItemBarSpellMobMap() {
        return gameActionItemBarSpellMobMap;
    }

    public GameActionBarWeight getGameActionBarWeightSpellMob() {
        return gameActionBarWeightSpellMob;
    }

    /**
     * Public forms of the toggle clicks without the EXPLORATION check, so other code can switch
     * rows during a battle.
     */
    public void displayInventory() {
        setVisibleInventory(true);
        setVisibleSpellMob(false,true);
        setVisibleSpellPvp(false, true);
    }

    public void displaySpellMob() {
        setVisibleInventory(false);
        setVisibleSpellMob(true, false);
        setVisibleSpellPvp(false, false);
    }

    public void displaySpellPvp() {
        setVisibleInventory(false);
        setVisibleSpellMob(false, false);
        setVisibleSpellPvp(true, false);
    }

    /**
     * Hides the monster spell weight widget; setVisibleSpellMob shows it again on its next call
     * with true.
     */
    public void displayWeight() {
        gameActionBarWeightSpellMob.setVisible(false);
    }

    /**
     * The plain button and its hover image are always opposite, so exactly one of them shows.
     */
    private void setVisibleInventory(boolean state) {
        actionBarObjTable.getTable().setVisible(state);
        uiButtonInventory.getImage().setVisible(!state);
        uiButtonInventoryOver.getImage().setVisible(state);
    }

    /**
     * isInventoryEnabled is true when the inventory is taking over the bar: both mob images are
     * then hidden and the plain attack image shows. Otherwise the mob images follow state and the
     * attack hover image shows.
     */
    private void setVisibleSpellMob(boolean state, boolean isInventoryEnabled) {
        actionBarSpellMobTable.getTable().setVisible(state);
        gameActionBarWeightSpellMob.setVisible(state);

        if(isInventoryEnabled) {
            uiButtonMobOver.getImage().setVisible(false);
            uiButtonMob.getImage().setVisible(false);

            uiButtonAttack.getImage().setVisible(true);
            uiButtonAttackOver.getImage().setVisible(false);
        }
        else {
            uiButtonMobOver.getImage().setVisible(state);
            uiButtonMob.getImage().setVisible(!state);

            uiButtonAttack.getImage().setVisible(false);
            uiButtonAttackOver.getImage().setVisible(true);
        }
    }

    private void setVisibleSpellPvp(boolean state, boolean isInventoryEnabled) {
        actionBarSpellPvpTable.getTable().setVisible(state);

        uiButtonAttack.getImage().setVisible(!state);
        uiButtonAttackOver.getImage().setVisible(state);

        // Because displaySpellMob and displaySpellPvp call this helper last, its attack settings
        // are the ones that remain.
        if(isInventoryEnabled) {
            uiButtonPvp.getImage().setVisible(false);
            uiButtonPvpOver.getImage().setVisible(false);

            uiButtonAttack.getImage().setVisible(true);
            uiButtonAttackOver.getImage().setVisible(false);
        }
        else {
            uiButtonPvp.getImage().setVisible(!state);
            uiButtonPvpOver.getImage().setVisible(state);

            uiButtonAttack.getImage().setVisible(false);
            uiButtonAttackOver.getImage().setVisible(true);
        }


    }

    /**
     * Only the skip turn and ready buttons react to the mode; the shown slot row is left as it
     * was.
     */
    public void setMode(Mode mode) {
        GameActionBar.mode = mode;

        if(mode.equals(Mode.BATTLEMOB) || mode.equals(Mode.BATTLEPVP)) {
            uiButtonSkipTurn.getButton().setVisible(true);
            uiButtonReady.getButton().setVisible(true);
        } else {
            uiButtonSkipTurn.getButton().setVisible(false);
            uiButtonReady.getButton().setVisible(false);
        }
    }

    public static Mode getMode() {
        return mode;
    }

    public GameMenuActionBarXP getGameMenuActionBarXP() {
        return gameMenuActionBarXP;
    }

    public UITextButton getButtonReady() {
        return uiButtonReady;
    }

    public UITextButton getUiButtonQuitSpectator() {
        return uiButtonQuitSpectator;
    }

    public void updatePosition() {
        // The tooltip is 350 wide, so subtracting 175 centres it on the screen; getWidth returns
        // an int, so width/2 is integer division.
        uiContainerSpellTooltip.getTable().setPosition(Gdx.graphics.getWidth()/2-175,600);
        gameMenuActionBarXP.setPosition(Gdx.graphics.getWidth() / 2 - gameMenuActionBarXP.getWidth() / 2 + 12+marginLeft, 60 * ratioUI);
        actionBarBackground.getImage().setPosition(Gdx.graphics.getWidth() / 2 - (actionBarBackground.getImage().getPrefWidth() * ratioUI) / 2+marginLeft, 0);
        // With a 1280-pixel screen on desktop, x = 640 - (600 - 20) / 2 = 350; on mobile, 640 -
        // (1020 - 20) / 2 + 100 = 240. All three rows share this spot because only one is shown.
        actionBarObjTable.getTable().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI -20)/ 2+marginLeft, 60 * ratioUI);
        actionBarSpellMobTable.getTable().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI -20)/ 2+marginLeft, 60 * ratioUI);
        actionBarSpellPvpTable.getTable().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI -20)/ 2+marginLeft, 60 * ratioUI);
        // The weight widget sits right of centre, 190 scaled pixels out and 7 pixels above the
        // slot rows.
        gameActionBarWeightSpellMob.setPosition(Gdx.graphics.getWidth()/2 + 190 * ratioUI +marginLeft,60 * ratioUI +7);

        // At ratio 1 on a 1280 screen, the inventory and attack images sit at x = 640 + 630 / 2 =
        // 955, to the right of the slots.
        uiButtonInventory.getImage().setPosition(Gdx.graphics.getWidth() / 2 + (600 * ratioUI +30)/ 2 +marginLeft, 30 * ratioUI);
        uiButtonAttack.getImage().setPosition(Gdx.graphics.getWidth() / 2 + (600 * ratioUI +30)/ 2+marginLeft, 5);

        uiButtonInventoryOver.getImage().setPosition(Gdx.graphics.getWidth() / 2 + (600 * ratioUI +30)/ 2+marginLeft, 30 * ratioUI);
        uiButtonAttackOver.getImage().setPosition(Gdx.graphics.getWidth() / 2 + (600 * ratioUI +30)/ 2+marginLeft, 5);

        // The mob and pvp images sit left of the slots, each sharing its spot with its hover
        // variant.
        uiButtonMobOver.getImage().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI +30 * ratioUI)/ 2 - 15*ratioUI+marginLeft, 60 * ratioUI);
        uiButtonPvpOver.getImage().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI +30 * ratioUI)/ 2 - 45*ratioUI+marginLeft, 5 * ratioUI);

        uiButtonMob.getImage().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI +30 * ratioUI)/ 2 - 15*ratioUI+marginLeft, 60 * ratioUI);
        uiButtonPvp.getImage().setPosition(Gdx.graphics.getWidth() / 2 - (600 * ratioUI +30 * ratioUI)/ 2 - 45*ratioUI+marginLeft, 5 * ratioUI);

        uiButtonSkipTurn.getButton().setPosition(Gdx.graphics.getWidth() / 2 - ((600 * ratioUI +30 * ratioUI))/ 2 + 50 * ratioUI +marginLeft, 65 * ratioUI);
        // The ready and quit spectator buttons share one position.
        uiButtonReady.getButton().setPosition(Gdx.graphics.getWidth() / 2 - ((600 * ratioUI +30 * ratioUI))/ 2 + 120 * ratioUI +marginLeft, 65 * ratioUI);
        uiButtonQuitSpectator.getButton().setPosition(Gdx.graphics.getWidth() / 2 - ((600 * ratioUI +30 * ratioUI))/ 2 + 120 * ratioUI +marginLeft, 65 * ratioUI);
        // The battle list button is placed 400 scaled pixels right of centre, near the bottom
        // edge.
        uiButtonListBattles.getButton().setPosition(Gdx.graphics.getWidth() / 2 + 400 * ratioUI+marginLeft,2 * ratioUI);
    }
}
