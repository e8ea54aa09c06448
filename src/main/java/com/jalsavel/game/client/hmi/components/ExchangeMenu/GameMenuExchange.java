/*
 * Builds and runs a two-pane trade window on a libGDX scene2d Stage. The left pane lists what the
 * local trader offers and the right pane what the other trader offers, with accept, cancel and
 * close controls. Incoming changes come through the public add, remove and setStatus methods,
 * which update an ITraderModel and then rebuild that pane's grid. User clicks and drops only send
 * short text commands over the game-server TCP link. modifyTraders must supply the models before
 * the add and remove methods are used, and setGameMenuInventory must be called before
 * setVisible(true) to wire the drag target.
 */
package com.jalsavel.game.client.hmi.components.ExchangeMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Align;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.spriteanim.ITraderModel;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.utils.CustomMathUtils;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.GameMenuDrop;
import com.jalsavel.game.client.hmi.components.GameMenuInventory;
import com.jalsavel.game.client.hmi.components.GameMenuInventoryItem;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;

import java.util.ArrayList;
import java.util.List;

public class GameMenuExchange {

    private UITable uiInventoryBackgroundPanel;
    private UITable uiInventoryContainerMe;
    private UITable uiInventoryContainerOther;
    private UITable uiContainerClose;
    private UIButton uiButtonClose;
    private GameMenuDrop gameMenuDrop;
    private DragAndDrop dragAndDropInventory;
    /**
     * Sources registered for the cells of my pane, kept so refreshMyInventoryView can remove
     * exactly those from the shared DragAndDrop before it rebuilds the cells.
     */
    private final List<DragAndDrop.Source> myItemSources = new ArrayList<DragAndDrop.Source>();
    private GameMenuItemToolTip gameMenuItemToolTip;

    private Stage stage;
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * Distances from the window anchor to the screen's right and top edges, so
     * updatePositionResize keeps the window at the same place relative to the top-right corner
     * after a resize.
     */
    private int xOffset;
    private int yOffset;

    private UITable uiInventoryContentMe;
    private UITable uiInventoryContentOther;
    private GameMenuInventory gameMenuInventory;

    private UITextButton uiTextButtonMe;
    private UILabel uiLabelStatusOther;
    private UITextButton uiTextButtonCancel;

    /**
     * Drag-to-move state: the first drag event records the start point and later events move by
     * the offset from it.
     */
    private boolean windowIsMoving = false;
    private float xMoveDepart = 0;
    private float yMoveDepart = 0;

    //SCALING
    private float ratioUI;

    /**
     * active mirrors the last setVisible call; the two accepted flags are only written by
     * setStatusMe and setStatusOther.
     */
    private boolean active;
    private boolean meAccepted;
    private boolean otherAccepted;

    private ITraderModel meModel;
    private ITraderModel otherModel;

    private UILabel uiLabelMe;
    private UILabel uiLabelOther;

    public GameMenuExchange(Stage stage, int width, int height) {
        this.stage = stage;

        if (Configuration.isMobile) {
            ratioUI = 1.4f;
        } else {
            ratioUI = 1.0f;
        }

        // Sizes are scaled by ratioUI, so a width of 700 becomes 980 on mobile.
        this.width = (int) (width * ratioUI);
        this.height = (int) (height * ratioUI);
        // The anchor is centred horizontally, with 30 px extra for the border columns, and y is
        // the top edge below which updatePosition lays out the content. Example: on a 1280x720
        // desktop with 700x400, x = 640 - 365 = 275 and y = 360 + 248 = 608.
        this.x = Gdx.graphics.getWidth() / 2 - (this.width + 30) / 2;
        this.y = Gdx.graphics.getHeight() / 2 + (this.height + 96) / 2;
        this.xOffset = Gdx.graphics.getWidth() - x;
        this.yOffset = Gdx.graphics.getHeight() - y;
        this.active = false;
        // A single DragAndDrop is shared by the item sources of my pane and the inventory drop
        // target.
        this.dragAndDropInventory = new DragAndDrop();

        meModel = null;
        otherModel = null;

        // Order matters: addDisplayDrop reads the preferred width of the container built by
        // addContent, and the tooltip is added to the stage last so it draws above the panels.
        addBackground();
        addButtonClose();
        addContent();
        addDisplayDrop();
        addTooltip();
    }

    /**
     * Replaces both models and rebuilds both panes; updateList skips any side whose model is null.
     */
    public void modifyTraders(ITraderModel me, ITraderModel other) {
        meModel = me;
        otherModel = other;
        updateList();
    }

    private void addTooltip() {
        // The tooltip is 500 high, which the hover listener relies on when it offsets it by -500.
        gameMenuItemToolTip = new GameMenuItemToolTip(350, 500);
        gameMenuItemToolTip.setVisible(false);
        stage.addActor(gameMenuItemToolTip);
    }

    private void addBackground() {

        // Nine-slice frame in three rows of three cells; only the centre column stretches to
        // width, and the body rows stretch to height.
        uiInventoryBackgroundPanel = new UITable(1);
        // Top side
        UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern);
        UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern);
        UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern);

        // middle side
        UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern);
        UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern);
        UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern);

        //Bottom side
        UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern);
        UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern);
        UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern);

        UITable uiTableHeader = new UITable(3);
        uiTableHeader.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), 15.0f, 64.0f);
        uiTableHeader.addElement(uiBackgroundTileSetMenuTop.getImage(), width, 64.0f);
        uiTableHeader.addElement(uiBackgroundTileSetMenuTopRight.getImage(), 15.0f, 64.0f);

        uiInventoryBackgroundPanel.addElement(uiTableHeader.getTable());

        UITable uiTableBody = new UITable(3);
        uiTableBody.addElement(uiBackgroundTileSetMenuLeft.getImage(), 32.0f, height);
        uiTableBody.addElement(uiBackgroundTileSetMenuMiddle.getImage(), width, height);
        uiTableBody.addElement(uiBackgroundTileSetMenuRight.getImage(), 32.0f, height);

        uiInventoryBackgroundPanel.addElement(uiTableBody.getTable());

        UITable uiTableFooter = new UITable(3);
        uiTableFooter.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 15.0f, 32.0f);
        uiTableFooter.addElement(uiBackgroundTileSetMenuBottom.getImage(), width, 32.0f);
        uiTableFooter.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 15.0f, 32.0f);

        uiInventoryBackgroundPanel.addElement(uiTableFooter.getTable());

        stage.addActor(uiInventoryBackgroundPanel.getTable());
    }

    private void addButtonClose() {
        uiContainerClose = new UITable(1);
        uiButtonClose = new UIButton("closemodern1");
        uiContainerClose.addElement(uiButtonClose.getButton(), 34 * ratioUI, 34 * ratioUI);
        // The close button only sends the cancel command; nothing here hides the window.
        uiButtonClose.getButton().addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameMenuExchange.sendCancelExchange();
            }
        });

        stage.addActor(uiContainerClose.getTable());
    }

    private void addContent() {
        uiInventoryContainerMe = new UITable(1);
        uiInventoryContainerOther = new UITable(1);
        // The models are still null at construction, so both names start empty until a refresh
        // sets them.
        uiLabelMe = new UILabel((meModel != null) ? meModel.getTraderName() : "", UILabel.Size.TITLESMALL);
        uiLabelMe.getLabel().setAlignment(Align.center);
        uiLabelOther = new UILabel((otherModel != null) ? otherModel.getTraderName() : "", UILabel.Size.TITLESMALL);
        uiLabelOther.getLabel().setAlignment(Align.center);

        // Columns that fit in half the width, less 16, at one 56*ratioUI cell each. Desktop width
        // 700: (350-16)/56 floors to 5. Mobile width 980: 474/78 floors to 6.
        int nbColumn = CustomMathUtils.floorDiv(width / 2 - 16, (int) (56 * ratioUI));

        uiInventoryContentMe = new UITable(nbColumn);
        UIScrollPane uiScrollPaneContentMe = new UIScrollPane(stage, uiInventoryContentMe.getTable(), true);
        uiScrollPaneContentMe.addScrollBarRight();
        uiScrollPaneContentMe.getScrollPane().setFadeScrollBars(false);

        // Each pane is one cell per column plus 25 for the right scroll bar (5*56+25 = 305 on
        // desktop) and five rows high.
        uiInventoryContainerMe.addElement(uiLabelMe.getLabel(), (int) (56 * ratioUI * nbColumn + 25), 40.0f);
        uiInventoryContainerMe.addElement(uiScrollPaneContentMe.getScrollPane(), (int) (56 * ratioUI * nbColumn + 25), 56 * ratioUI * 5.0f);

        uiInventoryContentOther = new UITable(nbColumn);
        UIScrollPane uiScrollPaneContentOther = new UIScrollPane(stage, uiInventoryContentOther.getTable(), true);
        uiScrollPaneContentOther.addScrollBarRight();
        uiScrollPaneContentOther.getScrollPane().setFadeScrollBars(false);

        uiInventoryContainerOther.addElement(uiLabelOther.getLabel(), (int) (56 * ratioUI * nbColumn + 25), 40.0f);
        uiInventoryContainerOther.addElement(uiScrollPaneContentOther.getScrollPane(), (int) (56 * ratioUI * nbColumn + 25), 56 * ratioUI * 5.0f);

        // The accept button always sends the validate command; its label is switched by
        // setStatusMe.
        uiTextButtonMe = new UITextButton(LanguageManager.getTranslation("exchange_hmi_accept"), "button2");
        addListenerButton(uiTextButtonMe);
        uiLabelStatusOther = new UILabel(LanguageManager.getTranslation("exchange_hmi_waiting"));

        uiTextButtonCancel = new UITextButton(LanguageManager.getTranslation("exchange_hmi_cancel"), "button2");
        // The cancel button goes straight onto the stage, outside the containers, so
        // updatePosition places it separately.
        uiTextButtonCancel.getButton().setSize(150.0f, 45.0f);
        addListerCancel(uiTextButtonCancel);

        uiInventoryContainerMe.addElement(uiTextButtonMe.getButton(), (int) (56 * ratioUI * nbColumn + 25), 45.0f);
        uiInventoryContainerOther.addElement(uiLabelStatusOther.getLabel(), (int) (56 * ratioUI * nbColumn + 25), 45.0f);

        stage.addActor(uiInventoryContainerMe.getTable());
        stage.addActor(uiInventoryContainerOther.getTable());
        stage.addActor(uiTextButtonCancel.getButton());
    }

    /**
     * Old drag sources are removed before the table is cleared, so no removed cell stays
     * registered. Each item then gets a new cell, a hover tooltip and a drag source. meModel must
     * be non-null.
     */
    private void refreshMyInventoryView() {
        for (DragAndDrop.Source source : myItemSources) {
            dragAndDropInventory.removeSource(source);
        }
        myItemSources.clear();
        uiInventoryContentMe.clear();
        uiLabelMe.setText(meModel.getTraderName());
        List<ModelItemInstanceAbstract> items = meModel.getExchangeItemList();

        for (ModelItemInstanceAbstract item : items) {

            GameMenuInventoryItem itemView = new GameMenuInventoryItem();
            itemView.setModelItemInstance(item);
            uiInventoryContentMe.addElement(itemView, 56 * ratioUI, 56 * ratioUI);

            addListenerItem(itemView);
            addDragAndDropSourceItem(itemView);
        }
    }

    /**
     * Same rebuild for the other trader, but without drag sources, so items offered by the other
     * side cannot be dragged.
     */
    private void refreshOtherInventoryView() {
        uiInventoryContentOther.clear();
        uiLabelOther.setText(otherModel.getTraderName());
        List<ModelItemInstanceAbstract> items = otherModel.getExchangeItemList();

        for (ModelItemInstanceAbstract item : items) {

            GameMenuInventoryItem itemView = new GameMenuInventoryItem();
            itemView.setModelItemInstance(item);
            uiInventoryContentOther.addElement(itemView, 56 * ratioUI, 56 * ratioUI);

            addListenerItem(itemView);

        }
    }

    private void addDisplayDrop() {
        // The drop zone is as wide as my pane and 40 shorter than the body, and starts hidden.
        gameMenuDrop = new GameMenuDrop(LanguageManager.getTranslation("exchange_hmi_trade"), (int) uiInventoryContainerMe.getTable().getPrefWidth(), height - 40);
        setVisibleDrop(false);
        stage.addActor(gameMenuDrop);
    }

    /**
     * Appends the instance to the local trade list and rebuilds my pane.
     */
    public void addItemToInventoryMe(int id, ModelItemInstanceAbstract modelItemInstance) {
        meModel.addItemToTradeList(modelItemInstance);
        refreshMyInventoryView();
    }

    public void addItemStuffToInventoryMe(long id, ModelItemInstanceAbstract modelItemInstance) {
        meModel.addItemToTradeList(modelItemInstance);
        refreshMyInventoryView();
    }

    /**
     * Appends to the other trader's list and rebuilds the right pane; otherModel must be set.
     */
    public void addItemToInventoryOther(int id, ModelItemInstanceAbstract modelItemInstance) {
        otherModel.addItemToTradeList(modelItemInstance);
        refreshOtherInventoryView();
    }

    public void addItemStuffToInventoryOther(long id, ModelItemInstanceAbstract modelItemInstance) {
        otherModel.addItemToTradeList(modelItemInstance);
        refreshOtherInventoryView();
    }

    /**
     * Linear scan for the first stuff instance with this instance id; plain items are never
     * matched. Removal happens after the loop, so the list is not changed while it is being
     * iterated. The pane is rebuilt even when nothing matched.
     */
    public void removeItemStuffToInventoryMe(long id) {
        List<ModelItemInstanceAbstract> tradeList = meModel.getExchangeItemList();
        ModelItemInstanceAbstract stuffToRemove = null;
        for (ModelItemInstanceAbstract item : tradeList) {
            if (item instanceof ModelItemStuffInstance) {
                ModelItemStuffInstance instance = (ModelItemStuffInstance) item;
                if (instance.getIdInstance() == id) {
                    stuffToRemove = instance;
                    break;
                }
            }
        }
        if (stuffToRemove != null) {
            meModel.removeItemFromTradeList(stuffToRemove);
        }
        refreshMyInventoryView();
    }

    /**
     * Mirror of the local removal for the other trader's list and pane.
     */
    public void removeItemStuffToInventoryOther(long id) {
        List<ModelItemInstanceAbstract> tradeList = otherModel.getExchangeItemList();
        ModelItemInstanceAbstract stuffToRemove = null;
        for (ModelItemInstanceAbstract item : tradeList) {
            if (item instanceof ModelItemStuffInstance) {
                ModelItemStuffInstance instance = (ModelItemStuffInstance) item;
                if (instance.getIdInstance() == id) {
                    stuffToRemove = instance;
                    break;
                }
            }
        }
        if (stuffToRemove != null) {
            otherModel.removeItemFromTradeList(stuffToRemove);
        }
        refreshOtherInventoryView();
    }

    /**
     * While the pointer is over a cell, the tooltip shows that cell's item 50 px right of the
     * pointer and 500 px lower, so its top edge sits at pointer height. Leaving the cell hides it.
     */
    public void addListenerItem(final GameMenuInventoryItem gameMenuInventoryItem) {
        gameMenuInventoryItem.addListener(new InputListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                gameMenuItemToolTip.setModelItemInstanceAbstract(gameMenuInventoryItem.getModelItemInstanceAbstract());
                gameMenuItemToolTip.setVisible(true);
                gameMenuItemToolTip.setPosition(event.getStageX() + 50, event.getStageY() - 500);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                gameMenuItemToolTip.setVisible(false);
            }
        });
    }

    public void addListenerButton(UITextButton uiTextButton) {
        uiTextButton.getButton().addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameMenuExchange.sendValidateExchange();
            }
        });
    }

    public void addListerCancel(UITextButton uiTextButton) {
        uiTextButton.getButton().addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameMenuExchange.sendCancelExchange();
            }
        });
    }

    /**
     * Empties both trade lists with false; unlike clear, it does not rebuild the panes.
     */
    public void cancelExchange() {
        if (meModel != null) {
            meModel.clearTradeList(false);
        }
        if (otherModel != null) {
            otherModel.clearTradeList(false);
        }
    }

    /**
     * My list is cleared with true, and each item the other side offered is copied into the
     * inventory. Stuff goes in by instance id and plain items by model item id; any other type is
     * skipped. gameMenuInventory must be set whenever both models exist. The other trader's list
     * is left as it is.
     */
    public void acceptExchange() {
        if (meModel != null) {
            meModel.clearTradeList(true);
        }
        if (meModel != null && otherModel != null) {
            List<ModelItemInstanceAbstract> items = otherModel.getExchangeItemList();
            for (ModelItemInstanceAbstract item : items) {
                if (item instanceof ModelItemStuffInstance) {
                    gameMenuInventory.addItemStuffToInventory(((ModelItemStuffInstance) item).getIdInstance(), item);
                } else if (item instanceof ModelItemInstance) {
                    gameMenuInventory.addItemToInventory(((ModelItemInstance) item).getModelItem().getId(), item);
                }
            }
        }
    }

    /**
     * Once accepted, the button reads cancel, but its listener still sends the validate command on
     * every click.
     */
    public void setStatusMe(boolean accepted) {
        this.meAccepted = accepted;
        if (meAccepted) {
            uiTextButtonMe.getButton().setText(LanguageManager.getTranslation("exchange_hmi_cancel"));
        } else {
            uiTextButtonMe.getButton().setText(LanguageManager.getTranslation("exchange_hmi_accept"));
        }
    }

    /**
     * Only the label changes; nothing is sent.
     */
    public void setStatusOther(boolean accepted) {
        this.otherAccepted = accepted;
        if (otherAccepted) {
            uiLabelStatusOther.setText(LanguageManager.getTranslation("exchange_hmi_accepted"));
        } else {
            uiLabelStatusOther.setText(LanguageManager.getTranslation("exchange_hmi_waiting"));
        }
    }

    /**
     * Empties each side that has a model and rebuilds its pane.
     */
    public void clear() {
        if (meModel != null) {
            meModel.clearTradeList(false);
            refreshMyInventoryView();
        }

        if (otherModel != null) {
            otherModel.clearTradeList(false);
            refreshOtherInventoryView();
        }
    }

    /**
     * Hiding empties both trade lists first. Either way both acceptance states reset to not
     * accepted.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            clear();
        }

        // DragAndDrop.clear drops every source and target, so only the inventory target is
        // registered again here. My cells get sources back on the next refreshMyInventoryView.
        if (visible && gameMenuInventory != null) {
            dragAndDropInventory.clear();
            myItemSources.clear();
            addDragAndDropToInventory();
            gameMenuInventory.setVisible(true);
        }

        this.active = visible;
        setStatusMe(false);
        setStatusOther(false);
        uiInventoryBackgroundPanel.getTable().setVisible(visible);
        uiInventoryContainerMe.getTable().setVisible(visible);
        uiInventoryContainerOther.getTable().setVisible(visible);
        uiContainerClose.getTable().setVisible(visible);
        uiTextButtonCancel.getButton().setVisible(visible);
    }

    /* Drag to move the window */
    private void addDragToMoveWindow(UIImage background) {
        background.getImage().addListener(new ClickListener() {

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (!windowIsMoving) {
                    xMoveDepart = x;
                    yMoveDepart = y;
                    windowIsMoving = true;
                } else {
                    movePosition(x - xMoveDepart, y - yMoveDepart);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                windowIsMoving = false;
                xMoveDepart = 0;
                yMoveDepart = 0;
            }
        });

    }

    private void movePosition(float x, float y) {
        // The drag offset is added to the panel's current position, not to the stored x and y.
        int new_x = (int) x + (int) uiInventoryBackgroundPanel.getTable().getX();
        int new_y = (int) y + (int) uiInventoryBackgroundPanel.getTable().getY();

        // Moves that leave the bounds are ignored rather than clamped. On 1280x720 with 700x400, x
        // must lie in (0, 516) and y in (528, 720).
        if (new_x < Gdx.graphics.getWidth() - (width + 64) && new_x > 0 && new_y < Gdx.graphics.getHeight() && new_y > height + 128) {
            this.x = new_x;
            this.y = new_y;
            updatePosition();
        }
    }

    /* DRAG AND DROP */
    private void addDragAndDropSourceItem(final GameMenuInventoryItem gameMenuInventoryItem) {

        // Each cell of my pane becomes a drag source; dragStop always hides the inventory drop
        // zone again.
        DragAndDrop.Source source = new DragAndDrop.Source(gameMenuInventoryItem) {
            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
                super.dragStop(event, x, y, pointer, payload, target);
                if (gameMenuInventory != null) {
                    gameMenuInventory.setVisibleDrop(false);
                }
            }

            @Override
            public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                // A non-null payload is returned in every mode, so the drag goes ahead. Outside
                // EXPLORATION it has no drag actor and no object, and the drop zone stays hidden.
                DragAndDrop.Payload payload = new DragAndDrop.Payload();
                if (GameActionBar.getMode() == GameActionBar.Mode.EXPLORATION) {
                    payload.setObject("Some payload!");
                    TextureRegion textureIcon = gameMenuInventoryItem.getIconObject();
                    if (textureIcon != null) {
                        UIImage icon = new UIImage(textureIcon);
                        payload.setDragActor(icon.getImage());
                        // The placeholder object is replaced by the cell itself when an icon
                        // exists; the drop handler reads the source actor, not this object.
                        payload.setObject(gameMenuInventoryItem);
                    }
                    if (gameMenuInventory != null) {
                        gameMenuInventory.setVisibleDrop(true);
                    }
                }
                return payload;
            }
        };
        // Recorded so the next refresh can unregister it.
        myItemSources.add(source);
        dragAndDropInventory.addSource(source);
    }

    public void setGameMenuInventory(GameMenuInventory gameMenuInventory) {
        this.gameMenuInventory = gameMenuInventory;
    }

    private void addDragAndDropToInventory() {

        // The target is the inventory's drop zone, and drag returns true, so any payload is
        // accepted over it.
        dragAndDropInventory.addTarget(new DragAndDrop.Target(gameMenuInventory.getGameMenuDrop()) {

            @Override
            public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                System.out.println("Accepted: ");
            }

            @Override
            public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                return true;
            }

            @Override
            public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {

                System.out.println("Accepted: " + payload.getObject() + " " + x + ", " + y);
                // Dropping a stuff item back on the inventory asks the server to remove it from
                // the exchange by instance id. Plain items send nothing, and the pane only changes
                // when the server's reply reaches the remove methods.
                if (source.getActor() instanceof GameMenuInventoryItem) {
                    GameMenuInventoryItem gameMenuInventoryItem = (GameMenuInventoryItem) source.getActor();

                    if (gameMenuInventoryItem.getModelItemInstanceAbstract() instanceof ModelItemStuffInstance) {
                        ModelItemStuffInstance modelItemStuffInstance = (ModelItemStuffInstance) gameMenuInventoryItem.getModelItemInstanceAbstract();
                        sendRemoveStuffToExchange(modelItemStuffInstance.getIdInstance());
                    }
                }
            }
        });
    }

    /**
     * Static, so it can be called without an instance: sends "ES" followed by the instance id. A
     * send failure is only traced, with no retry and no change to the window.
     */
    public static void sendAddStuffToExchange(long idInstanceStuff) {
        try {
            TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
            linkToGameServer.send("ES" + String.valueOf(idInstanceStuff));
        } catch (Exception ex) {
            Trace.print(ex.getMessage());

        }
    }

    /**
     * Same as the add command but with the prefix "Es"; the prefixes differ only in letter case.
     */
    public static void sendRemoveStuffToExchange(long idInstanceStuff) {
        try {
            TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
            linkToGameServer.send("Es" + String.valueOf(idInstanceStuff));
        } catch (Exception ex) {
            Trace.print(ex.getMessage());

        }
    }

    /**
     * Sends "EV"; the acceptance state shown changes only when setStatusMe or setStatusOther is
     * called.
     */
    public static void sendValidateExchange() {
        try {
            TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
            linkToGameServer.send("EV");
        } catch (Exception ex) {
            Trace.print(ex.getMessage());

        }
    }

    /**
     * Sends "Ec"; used by both the close button and the cancel button.
     */
    public static void sendCancelExchange() {
        try {
            TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
            linkToGameServer.send("Ec");
        } catch (Exception ex) {
            Trace.print(ex.getMessage());

        }
    }

    public GameMenuItemToolTip getGameMenuItemToolTip() {
        return gameMenuItemToolTip;
    }

    public GameMenuDrop getGameMenuDrop() {
        return gameMenuDrop;
    }

    public boolean isActive() {
        return active;
    }

    public void setVisibleDrop(boolean visibleDrop) {
        gameMenuDrop.setVisible(visibleDrop);
    }

    /**
     * Lays out every actor from the anchor: the panes sit 30 and 395 px right of it and 80 below.
     * With x = 275, the other pane starts at 670. The close button sits at the right border, and
     * the cancel button is centred 95 px right of the middle, below the body. The offsets are then
     * refreshed for later resizes.
     */
    public void updatePosition() {
        gameMenuDrop.setPosition(x + 30, y - height - 25);
        uiInventoryBackgroundPanel.getTable().setPosition(x, y);
        uiInventoryContainerMe.getTable().setPosition(x + 30, y - 80);
        uiInventoryContainerOther.getTable().setPosition(x + 395, y - 80);
        uiContainerClose.getTable().setPosition(x + width - 20, y - 32 + 34 * ratioUI / 2f);
        uiTextButtonCancel.getButton().setPosition(x + width / 2 - uiTextButtonCancel.getButton().getPrefWidth() / 2f + 95, y - height - uiTextButtonCancel.getButton().getPrefHeight() + 15);
        xOffset = Gdx.graphics.getWidth() - x;
        yOffset = Gdx.graphics.getHeight() - y;
    }

    public void updatePositionResize() {
        // Rebuilds each position from the stored edge offsets. With xOffset 1005 on a screen
        // widened to 1920, the anchor x becomes 915. this.x and this.y are not updated, but
        // movePosition reads the panel's actual position.
        gameMenuDrop.setPosition(Gdx.graphics.getWidth() - xOffset + 30, Gdx.graphics.getHeight() - yOffset - height - 25);
        uiInventoryBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth() - xOffset, Gdx.graphics.getHeight() - yOffset);
        uiInventoryContainerMe.getTable().setPosition(Gdx.graphics.getWidth() - xOffset + 30, Gdx.graphics.getHeight() - yOffset - 80);
        uiInventoryContainerOther.getTable().setPosition(Gdx.graphics.getWidth() - xOffset + 395, Gdx.graphics.getHeight() - yOffset - 80);
        uiContainerClose.getTable().setPosition(Gdx.graphics.getWidth() - xOffset + width - 20, Gdx.graphics.getHeight() - yOffset - 32 + 34 * ratioUI / 2f);
        uiTextButtonCancel.getButton().setPosition(Gdx.graphics.getWidth() - xOffset + width / 2 - uiTextButtonCancel.getButton().getPrefWidth() / 2f + 95, Gdx.graphics.getHeight() - yOffset - height - uiTextButtonCancel.getButton().getPrefHeight() + 15);
    }

    /**
     * Refreshes whichever panes have a model; it is safe before modifyTraders, when both models
     * are null.
     */
    public void updateList() {
        if (meModel != null) {
            refreshMyInventoryView();
        }
        if (otherModel != null) {
            refreshOtherInventoryView();
        }
    }

}
