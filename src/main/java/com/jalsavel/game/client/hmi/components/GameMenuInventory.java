/*
 * Builds and runs an inventory window on a scene2d Stage from four separate actors: a nine-tile
 * background, a close button, a scrollable item grid and a hidden drop panel, all positioned
 * together from one anchor point. An inventory model supplies the items; updateInventory sorts
 * them and rebuilds two maps of item views, and refreshInventoryView lays those views into the
 * grid, re-registers them as drag sources and asks the parent to re-register drop targets.
 * Dropping an item on an action bar slot copies its icon, while dropping it on the exchange panel
 * or a matching character slot sends a request. Dragging the header tiles moves every panel, and
 * offsets from the screen's right and top edges keep the window in place when the screen is
 * resized.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.IInventoryModel;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.utils.CustomMathUtils;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionItemBar;
import com.jalsavel.game.client.hmi.components.Character.GameMenuCharacter;
import com.jalsavel.game.client.hmi.components.Character.GameMenuCharacterItem;
import com.jalsavel.game.client.hmi.components.ExchangeMenu.GameMenuExchange;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameMenuInventory {

    private UITable uiInventoryBackgroundPanel;
    private UITable uiInventoryContainer;
    private UITable uiContainerClose;
    private UIButton uiButtonClose;
    private GameMenuDrop gameMenuDrop;

    // Drag and drop of the inventory items
    private DragAndDrop dragAndDropInventory;

    private GameActionBar gameActionBar;

    private Stage stage;

    private int width;
    private int height;

    private int x;
    private int y;

    private int xOffset;
    private int yOffset;

    // Inventory item
    private UITable uiInventoryContent;
    /**
     * Views of items that are not ModelItemStuffInstance, keyed by their position in the sorted
     * list, not by any item id.
     */
    private Map<Integer, GameMenuInventoryItem> gameMenuInventoryItemMap;
    /**
     * Views of ModelItemStuffInstance items; the keys share one running counter with
     * gameMenuInventoryItemMap, so no key appears in both maps.
     */
    private Map<Long, GameMenuInventoryItem> gameMenuInventoryItemStuffMap;

    // Exchange menu receiving dropped items
    private GameMenuExchange gameMenuExchange;

    // Variable for the movement of the inventory
    private boolean windowIsMoving = false;
    /**
     * Pointer position, in the dragged header tile's local coordinates, captured by the first drag
     * event; movement is measured from it.
     */
    private float xMoveDepart = 0;
    private float yMoveDepart = 0;

    // Value for resizing the menu
    private float ratioUI;

    /**
     * Source of the items; while it is null, updateInventory and the add and remove methods do
     * nothing.
     */
    private IInventoryModel inventoryModel;

    /**
     * Called back after each grid rebuild so drop targets are registered on the new DragAndDrop
     * instance.
     */
    private GameHMI parent;

    /**
     * Constructor of the custom menu for the inventory
     * @param stage
     * @param width
     * @param height
     * @param gameActionBar
     */
    public GameMenuInventory(final Stage stage, int width, int height, GameActionBar gameActionBar, GameHMI parent) {

        // The constructor sets every field the add* builders read (stage, ratioUI, width, height)
        // before calling them, and it places no panel; positions are applied only by
        // updatePosition or updatePositionResize.
        this.parent = parent;

        this.stage = stage;

        // Setup the ratio of the ui
        if (Configuration.isMobile) {
            this.ratioUI = 1.4f;
        } else {
            this.ratioUI = 1.0f;
        }

        // Adapt the different common dimensions to the refactoring
        this.width = (int)(width * ratioUI);
        // Example on mobile: width 300 becomes (int)(300 * 1.4) = 420, and the grid, background
        // and movement bounds all use this scaled value.
        this.height = (int)(height * ratioUI);

        // Get the initial coordinate to display the panel
        this.x = Gdx.graphics.getWidth() - (int)(400 * ratioUI) - 50;
        // Example on desktop with a 1920x1080 screen: x = 1920 - 400 - 50 = 1470 and y = 1080 -
        // 200 = 880, so the window starts near the top right corner.
        this.y = Gdx.graphics.getHeight() - (int)(200 * ratioUI);

        // Setup the offset for the resizing of the window
        this.xOffset = Gdx.graphics.getWidth() - this.x;
        // Distances from the right and top edges; updatePositionResize rebuilds the position from
        // these so the window stays anchored to that corner.
        this.yOffset = Gdx.graphics.getHeight() - this.y;

        // Map of the items contained in the inventory
        this.gameMenuInventoryItemMap = new HashMap<>();
        this.gameMenuInventoryItemStuffMap = new HashMap<>();

        this.gameActionBar = gameActionBar;
        this.gameMenuExchange = null;

        this.inventoryModel = null;

        // Add the different principal panels to the inventory
        addBackground();
        addButtonClose();
        addContent();
        // addDisplayDrop must run after the other builders only in the sense that it calls
        // setVisibleDrop, which needs gameMenuDrop to be assigned first.
        addDisplayDrop();

    }


    /**
     * Replacing the model triggers a full rebuild of the item views at once.
     */
    public void setInventoryModel(IInventoryModel inventoryModel) {
        this.inventoryModel = inventoryModel;

        updateInventory();
    }

    /**
     * Rebuilds every item view from the model; the view objects are recreated, so listeners and
     * drag sources from the previous build are not carried over.
     */
    public void updateInventory() {
        if (null != inventoryModel) {
            // The list returned by the model is sorted in place below.
            List<ModelItemInstanceAbstract> items = inventoryModel.getInventoryItems();

            // Sort the inventory to display them in a convenient way
            Collections.sort(items, new Comparator<ModelItemInstanceAbstract>() {
                @Override
                public int compare(ModelItemInstanceAbstract item1, ModelItemInstanceAbstract item2) {
                    // Plain instances sort before stuff instances, so in the loop below the plain
                    // items take the lowest counter keys.
                    if (item1 instanceof ModelItemStuffInstance && item2 instanceof ModelItemInstance) {
                        return 1;
                    } else if (item1 instanceof ModelItemInstance && item2 instanceof ModelItemStuffInstance) {
                        return -1;
                    } else if (item1 instanceof ModelItemStuffInstance && item2 instanceof ModelItemStuffInstance) {
                        ModelItemStuffInstance i1 = (ModelItemStuffInstance)item1;
                        ModelItemStuffInstance i2 = (ModelItemStuffInstance)item2;

                        String i1Name = LanguageManager.getTranslation(i1.getModelItemStuff().getName());
                        String i2Name = LanguageManager.getTranslation(i2.getModelItemStuff().getName());

                        if (i1Name.equals(i2Name)) {
                            // Stuff with the same translated name is ordered by descending
                            // quality: qualities 3 and 5 give 5 - 3 = 2, so the quality 5 item
                            // comes first.
                            return i2.getQuality() - i1.getQuality();
                        } else {
                            return i1Name.compareTo(i2Name);
                        }
                    } else if (item1 instanceof ModelItemInstance && item2 instanceof ModelItemInstance) {
                        ModelItemInstance i1 = (ModelItemInstance)item1;
                        ModelItemInstance i2 = (ModelItemInstance)item2;

                        String i1Name = LanguageManager.getTranslation(i1.getModelItem().getName());
                        String i2Name = LanguageManager.getTranslation(i2.getModelItem().getName());

                        // Plain items are ordered only by translated name; two items of any other
                        // combination of types compare as equal.
                        return i1Name.compareTo(i2Name);
                    } else return 0;
                }

            });

            // Both maps are emptied before refilling so that keys from a larger previous inventory
            // do not linger.
            gameMenuInventoryItemMap.clear();
            gameMenuInventoryItemStuffMap.clear();
            uiInventoryContent.clear();

            int i = 0;

            // Add a representation of each the items of the inventory
            for (ModelItemInstanceAbstract item : items) {
                if (item instanceof ModelItemStuffInstance) {
                    ModelItemStuffInstance instance = (ModelItemStuffInstance) item;

                    GameMenuInventoryItem gameMenuInventoryItem = new GameMenuInventoryItem();
                    gameMenuInventoryItem.setModelItemInstance(instance);

                    // The counter is post-incremented in each branch, so keys run 0, 1, 2 across
                    // both maps in sorted order; items of any other type get no view and no key.
                    gameMenuInventoryItemStuffMap.put((long) i++, gameMenuInventoryItem);

                    addListenerItem(gameMenuInventoryItem);
                } else if (item instanceof ModelItemInstance) {
                    ModelItemInstance instance = (ModelItemInstance)item;

                    GameMenuInventoryItem gameMenuInventoryItem = new GameMenuInventoryItem();
                    gameMenuInventoryItem.setModelItemInstance(instance);

                    gameMenuInventoryItemMap.put(i++, gameMenuInventoryItem);

                    addListenerItem(gameMenuInventoryItem);
                }
            }

            // Only reached when a model is set; with a null model the grid keeps whatever it
            // showed before.
            refreshInventoryView();
        }
    }

    /**
     * Add background panel the inventory window
     *
     */
    private void addBackground() {

        // A single-column table stacking three three-column rows to form a nine-tile frame whose
        // middle stretches to width by height.
        uiInventoryBackgroundPanel = new UITable(1);

        //===> Add background to panel
        UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern);
        UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern);
        UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern);

        UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern);

        UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern);

        UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern);

        UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern);
        UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern);
        UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern);
        //<===

        addDragToMoveWindow(uiBackgroundTileSetMenuTopLeft);
        addDragToMoveWindow(uiBackgroundTileSetMenuTop);
        addDragToMoveWindow(uiBackgroundTileSetMenuTopRight);

        UITable uiTableHeader = new UITable(3);
        // Corner tiles keep a fixed 15 pixel width while the middle tile takes the scaled width,
        // so the frame grows only in the middle.
        uiTableHeader.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), 15, 64);
        uiTableHeader.addElement(uiBackgroundTileSetMenuTop.getImage(), width, 64);
        uiTableHeader.addElement(uiBackgroundTileSetMenuTopRight.getImage(), 15, 64);

        uiInventoryBackgroundPanel.addElement(uiTableHeader.getTable());

        UITable uiTableBody = new UITable(3);
        // Side tiles in the body are 32 wide, unlike the 15 wide header and footer corners.
        uiTableBody.addElement(uiBackgroundTileSetMenuLeft.getImage(), 32, height);
        uiTableBody.addElement(uiBackgroundTileSetMenuMiddle.getImage(), width, height);
        uiTableBody.addElement(uiBackgroundTileSetMenuRight.getImage(), 32, height);

        uiInventoryBackgroundPanel.addElement(uiTableBody.getTable());

        UITable uiTableFooter = new UITable(3);
        uiTableFooter.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 15, 32);
        uiTableFooter.addElement(uiBackgroundTileSetMenuBottom.getImage(), width, 32);
        uiTableFooter.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 15, 32);

        uiInventoryBackgroundPanel.addElement(uiTableFooter.getTable());

        // The background is added to the stage first, so the close button, grid and drop panel
        // added afterwards draw on top of it.
        stage.addActor(uiInventoryBackgroundPanel.getTable());

    }

    /**
     * Add a button to close the inventory window
     *
     */
    private void addButtonClose() {

        // Add the close button
        uiContainerClose = new UITable(1);
        uiButtonClose = new UIButton("closemodern1");

        // The button cell is scaled by ratioUI, unlike the background tiles, so it grows on
        // mobile.
        uiContainerClose.addElement(uiButtonClose.getButton(), 34 * ratioUI, 34 * ratioUI);

        uiButtonClose.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Change the visibility of the inventory window if click on the button
                setVisible(false);
            }
        });

        stage.addActor(uiContainerClose.getTable());

    }

    /**
     * Add the scroll pane container for the items contains within the inventory
     *
     */
    private void addContent() {
        // Add the panel with  list of item in the inventory
        uiInventoryContainer = new UITable(1);

        // Number of column in the grid for the inventory
        int nbColumn = CustomMathUtils.floorDiv(this.width, (int)(56 * ratioUI));

        // Grid holding the inventory contents
        uiInventoryContent = new UITable(nbColumn);

        // Add a scroll pane on the inventory contents
        UIScrollPane uiScrollPaneContent = new UIScrollPane(stage, uiInventoryContent.getTable(), true);
        uiScrollPaneContent.addScrollBarRight();
        uiScrollPaneContent.getScrollPane().setFadeScrollBars(false);

        // The pane is as wide as the columns plus 25 pixels for the right scroll bar and tall
        // enough for seven rows; with five desktop columns that is 305 by 392.
        uiInventoryContainer.addElement(uiScrollPaneContent.getScrollPane(), (int) ((56 * ratioUI) * nbColumn + 25), (56 * ratioUI) * 7);

        stage.addActor(uiInventoryContainer.getTable());

    }

    /**
     * Add the panel to drop the items to remove them from the inventory
     */
    private void addDisplayDrop() {

        // Panel to put down an item
        gameMenuDrop = new GameMenuDrop("Enlever", width, height - 40);

        setVisibleDrop(false);

        stage.addActor(gameMenuDrop);

    }

    /**
     * This method is used to dynamically refresh the inventory view
     */
    public void refreshInventoryView() {

        // Lays out all the current views again, stuff views first, then plain views, each in a
        // square cell of 56 * ratioUI.
        uiInventoryContent.clear();

        for (Map.Entry<Long, GameMenuInventoryItem> entry : gameMenuInventoryItemStuffMap.entrySet()) {
            uiInventoryContent.addElement(entry.getValue(), 56 * ratioUI, 56 * ratioUI);
        }

        for (Map.Entry<Integer, GameMenuInventoryItem> entry : gameMenuInventoryItemMap.entrySet()) {
            uiInventoryContent.addElement(entry.getValue(), 56 * ratioUI, 56 * ratioUI);
        }

        // Add the different source that can be dropped in another component
        addDragAndDropSource();

        parent.addDragAndDropInventory();
    }


    /**
     * Only forwards to the model; id is unused and the grid is not rebuilt here, so the new item
     * shows only after updateInventory runs.
     */
    public void addItemToInventory(int id, ModelItemInstanceAbstract modelItemInstance) {
        if (null != inventoryModel) {
            inventoryModel.addItemToInventory(modelItemInstance);
        }
    }

    /**
     * Same as addItemToInventory: id is unused and the view is not refreshed.
     */
    public void addItemStuffToInventory(long id, ModelItemInstanceAbstract modelItemInstance) {
        if (null != inventoryModel) {
            inventoryModel.addItemToInventory(modelItemInstance);
        }
    }

    /**
     * Removes the first stuff instance whose instance id equals id; plain instances are never
     * matched and an unknown id changes nothing.
     */
    public void removeItemStuffToInventory(long id) {
        if (null != inventoryModel) {
            List<ModelItemInstanceAbstract> items = inventoryModel.getInventoryItems();
            ModelItemInstanceAbstract itemToRemove = null;

            for (ModelItemInstanceAbstract item : items) {
                if (item instanceof ModelItemStuffInstance) {
                    ModelItemStuffInstance instance = (ModelItemStuffInstance) item;

                    if (instance.getIdInstance() == id) {
                        itemToRemove = instance;

                        // Stopping at the first match also avoids touching the list while it is
                        // being iterated.
                        break;
                    }
                }
            }

            if (null != itemToRemove) {
                // As with the add methods, the grid keeps the removed view until updateInventory
                // runs.
                inventoryModel.removeItemFromInventory(itemToRemove);
            }
        }
    }

    /**
     * Add a listener displaying a tooltip when mouse is going over the icon
     * @param gameMenuInventoryItem
     */
    public void addListenerItem(final GameMenuInventoryItem gameMenuInventoryItem) {
        // The tooltip is one shared instance, so entering any item overwrites what it shows and
        // where it is.
        gameMenuInventoryItem.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);

                GameMenuItemToolTip.getInstance().setModelItemInstanceAbstract(gameMenuInventoryItem.getModelItemInstanceAbstract());
                GameMenuItemToolTip.getInstance().setVisible(true);
                // The tooltip is placed 50 pixels right of the pointer with its top 15 pixels
                // above it: a pointer at (400, 300) and a tooltip 120 high give (450, 195).
                GameMenuItemToolTip.getInstance().setPosition(event.getStageX() + 50, (event.getStageY() - GameMenuItemToolTip.getInstance().getAdaptedHeight()) + 15);

            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);

                GameMenuItemToolTip.getInstance().setVisible(false);
            }
        });
    }

    /**
     * Change the visibility of every layer of the inventory user interface
     * @param visible
     */
    public void setVisible(boolean visible) {

        // The drop panel is left as it is; its visibility is driven by setVisibleDrop.
        uiInventoryBackgroundPanel.getTable().setVisible(visible);
        uiInventoryContainer.getTable().setVisible(visible);
        uiContainerClose.getTable().setVisible(visible);

    }

    // Move the inventory when the mouse is clicked (and dragged)
    // and reset when released
    private void addDragToMoveWindow(UIImage uiImage) {
        // The listener is on the tile image, so x and y are local to the tile and the tile moves
        // with the window after each step.
        uiImage.getImage().addListener(new ClickListener() {

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                // The first drag event only records the start point and does not move the window,
                // so the window follows from the second event on.
                if (!windowIsMoving) {
                    xMoveDepart = x;
                    yMoveDepart = y;

                    windowIsMoving = true;
                } else {
                    // Because the tile has already moved by the previous offset, the local pointer
                    // position drifts back toward the start point, so each event applies only the
                    // movement since the last one.
                    movePosition(x - xMoveDepart, y - yMoveDepart);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Releasing resets the state so the next drag records a new start point instead of
                // jumping.
                windowIsMoving = false;

                xMoveDepart = 0;
                yMoveDepart = 0;
            }
        });
    }

    // Modify the different panels coordinate to match the displacement of the inventory
    private void movePosition(float x, float y) {

        // Calculate the new position of the root
        int new_x = (int) x + (int) uiInventoryBackgroundPanel.getTable().getX();
        // The new position is based on the background table's actual coordinates, not the cached x
        // and y.
        int new_y = (int) y + (int) uiInventoryBackgroundPanel.getTable().getY();

        // Apply the changes if it doesn't go out of the screen
        if (new_x < (Gdx.graphics.getWidth() - (width + 64)) && new_x > 0 &&
                new_y < Gdx.graphics.getHeight() && new_y > (height + 128)) {
            this.x = new_x;
            this.y = new_y;

            updatePosition();
        }
    }

    /**
     * Returns the live map, so callers see the next rebuild's contents and any change they make
     * affects drag registration.
     */
    public Map<Integer, GameMenuInventoryItem> getGameMenuInventoryItemMap() {
        return gameMenuInventoryItemMap;
    }

    public Map<Long, GameMenuInventoryItem> getGameMenuInventoryItemStuffMap() {
        return gameMenuInventoryItemStuffMap;
    }

    public void addDragAndDropSource() {
        // Each call replaces the DragAndDrop with a new instance. Targets registered by the
        // addDragAndDropTo* methods stay with the old instance, which is why refreshInventoryView
        // calls the parent right after this. The old instance's sources are removed from the
        // item views, which are reused.
        if (dragAndDropInventory != null) {
            dragAndDropInventory.clear();
        }
        dragAndDropInventory = new DragAndDrop();

        for (Map.Entry<Integer, GameMenuInventoryItem> entry : gameMenuInventoryItemMap.entrySet()) {
            addDragAndDropSourceItem(entry.getValue());
        }

        for (Map.Entry<Long, GameMenuInventoryItem> entry : gameMenuInventoryItemStuffMap.entrySet()) {
            addDragAndDropSourceItem(entry.getValue());
        }
    }

    /**
     * Each item view becomes a drag source on the current DragAndDrop; the targets added by the
     * addDragAndDropTo* methods receive its payload.
     */
    private void addDragAndDropSourceItem(final GameMenuInventoryItem gameMenuInventoryItem) {
        dragAndDropInventory.addSource(new DragAndDrop.Source(gameMenuInventoryItem) {

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
                super.dragStop(event, x, y, pointer, payload, target);

                // Hides the exchange drop panel once the drag ends, whether or not it ended on a
                // target.
                if (gameMenuExchange != null && gameMenuExchange.isActive()) {
                    gameMenuExchange.setVisibleDrop(false);
                }
            }

            @Override
            public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                DragAndDrop.Payload payload = new DragAndDrop.Payload();

                // Outside exploration mode the payload stays empty; libGDX still starts a drag for
                // a non-null payload, but with no drag actor and nothing that the targets'
                // instanceof checks accept.
                if (GameActionBar.getMode() == GameActionBar.Mode.EXPLORATION) {
                    // This string is replaced by the item view only when an icon exists; with no
                    // icon the targets ignore the drop.
                    payload.setObject("Some payload!");

                    // Use the item icon as the dragged image
                    TextureRegion textureIcon = gameMenuInventoryItem.getIconObject();
                    if (textureIcon != null) {
                        UIImage icon = new UIImage(textureIcon);
                        payload.setDragActor(icon.getImage());

                        payload.setObject(gameMenuInventoryItem);
                    }

                    if (gameActionBar != null) {
                        // Shows the inventory through the action bar during a drag, which is
                        // skipped when no action bar was given.
                        gameActionBar.displayInventory();
                    }

                    if (gameMenuExchange != null && gameMenuExchange.isActive()) {
                        // The exchange drop panel is shown only while a drag is in progress and an
                        // exchange is active.
                        gameMenuExchange.setVisibleDrop(true);
                    }
                }

                return payload;
            }
        });
    }

    /**
     * Needs dragAndDropInventory to exist, which it does only after refreshInventoryView has run;
     * targets added here belong to the current instance and are lost on the next rebuild.
     */
    public void addDragAndDropToItemBar(Map<Integer, GameActionItemBar> gameActionItemBarMap) {
        for(Map.Entry<Integer, GameActionItemBar> entry : gameActionItemBarMap.entrySet()) {
            dragAndDropInventory.addTarget(new DragAndDrop.Target(entry.getValue()) {

                @Override
                public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    // Returning true accepts every payload while hovering and tints the slot
                    // green; reset restores white when the pointer leaves or the drag ends.
                    getActor().setColor(Color.GREEN);
                    return true;
                }

                @Override
                public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                    getActor().setColor(Color.WHITE);
                }

                @Override
                public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    System.out.println("Accepted: " + payload.getObject() + " " + x + ", " + y);

                    if (payload.getObject() instanceof GameMenuInventoryItem) {
                        final GameMenuInventoryItem gameMenuInventoryItem = (GameMenuInventoryItem) payload.getObject();

                        // Only the icon is copied into the slot; the item itself stays in the
                        // inventory and no request is sent.
                        entry.getValue().setIconObject(gameMenuInventoryItem.getIconObject());
                    }
                }
            });
        }
    }

    /**
     * Keeps the exchange so drag sources can show and hide its drop panel, and registers that
     * panel as a target on the current DragAndDrop.
     */
    public void addDragAndDropToExchange(final GameMenuExchange gameMenuExchange) {
        this.gameMenuExchange = gameMenuExchange;

        dragAndDropInventory.addTarget(new DragAndDrop.Target(gameMenuExchange.getGameMenuDrop()) {

            @Override
            public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                getActor().setColor(Color.GREEN);
                return true;
            }

            @Override
            public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                getActor().setColor(Color.WHITE);
            }

            @Override
            public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                System.out.println("Accepted: " + payload.getObject() + " " + x + ", " + y);

                if (payload.getObject() instanceof GameMenuInventoryItem) {
                    final GameMenuInventoryItem gameMenuInventoryItem = (GameMenuInventoryItem) payload.getObject();

                    // Only stuff instances are sent to the exchange, by their instance id; plain
                    // items dropped here are ignored.
                    if (gameMenuInventoryItem.getModelItemInstanceAbstract() instanceof ModelItemStuffInstance) {
                        ModelItemStuffInstance modelItemStuffInstance = (ModelItemStuffInstance)gameMenuInventoryItem.getModelItemInstanceAbstract();

                        GameMenuExchange.sendAddStuffToExchange(modelItemStuffInstance.getIdInstance());
                    }
                }
            }
        });
    }

    /**
     * Adds one target per equipment slot; the map key is the stuff type that slot accepts.
     */
    public void addDragAndDropToCharacterStuff(Map<ModelItemStuff.TypeStuff, GameMenuCharacterItem> gameMenuCharacterItemMap) {
        for (final Map.Entry<ModelItemStuff.TypeStuff, GameMenuCharacterItem> entry : gameMenuCharacterItemMap.entrySet()) {
            dragAndDropInventory.addTarget(new DragAndDrop.Target(entry.getValue()) {

                @Override
                public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    getActor().setColor(Color.GREEN);
                    return true;
                }

                @Override
                public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                    getActor().setColor(Color.WHITE);
                }

                @Override
                public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    if (payload.getObject() instanceof GameMenuInventoryItem) {
                        final GameMenuInventoryItem gameMenuInventoryItem = (GameMenuInventoryItem) payload.getObject();

                        ModelItemInstanceAbstract modelItemInstanceAbstract = gameMenuInventoryItem.getModelItemInstanceAbstract();

                        if (modelItemInstanceAbstract instanceof ModelItemStuffInstance) {
                            final ModelItemStuffInstance modelItemStuffInstance = (ModelItemStuffInstance)modelItemInstanceAbstract;

                            // The item goes to the server only when its stuff type equals the
                            // slot's type; a mismatched drop does nothing, and no local state
                            // changes here in either case.
                            if (modelItemStuffInstance.getModelItemStuff().getType().equals(entry.getKey())) {
                                // Send request to the server
                                GameMenuCharacter.sendCharacterStuffChange(modelItemStuffInstance.getIdInstance(), modelItemStuffInstance.getModelItemStuff().getType());
                            }
                        }
                    }
                }
            });
        }
    }

    public GameMenuDrop getGameMenuDrop() {
        return gameMenuDrop;
    }

    public void setVisibleDrop(boolean visibleDrop) {
        this.gameMenuDrop.setVisible(visibleDrop);
    }

    public void updatePosition() {
        // Every panel is placed relative to (x, y): the drop panel 30 right and height + 25 below,
        // the grid 30 right and 80 below.
        gameMenuDrop.setPosition(x+30, y - height - 25);

        uiInventoryBackgroundPanel.getTable().setPosition(x, y);
        uiInventoryContainer.getTable().setPosition(x+30, y - 80);
        // The close button sits 20 pixels left of the right edge of the frame's middle; on desktop
        // its y is y - 32 + 17.
        uiContainerClose.getTable().setPosition(x+width-20, (y-32) + ((34 * ratioUI) / 2.0f));

        this.xOffset = Gdx.graphics.getWidth() - x;
        // Offsets are recomputed after each move so that a later resize keeps the moved position
        // relative to the right and top edges.
        this.yOffset = Gdx.graphics.getHeight() - y;
    }

    /**
     * Update the position of the menu when the screen is resized
     */
    public void updatePositionResize() {
        // Uses the same layout as updatePosition with screen size minus offset as the anchor: an
        // xOffset of 450 on a screen now 1280 wide gives x = 830; the cached x and y are not
        // updated here.
        gameMenuDrop.setPosition((Gdx.graphics.getWidth()-xOffset) + 30, (Gdx.graphics.getHeight() - yOffset) - height - 25);

        uiInventoryBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()-xOffset, Gdx.graphics.getHeight() - yOffset);
        uiInventoryContainer.getTable().setPosition((Gdx.graphics.getWidth()-xOffset) + 30, (Gdx.graphics.getHeight() - yOffset) - 80);
        uiContainerClose.getTable().setPosition((Gdx.graphics.getWidth()-xOffset)+width-20, (Gdx.graphics.getHeight()-yOffset-32) + ((34 * ratioUI) / 2.0f));

    }

}
