/*
 * Builds a movable character equipment window on a libGDX Stage: a tiled header and body, ten
 * equipment slots keyed by stuff type in two columns, a character preview, a characteristics
 * column and a close button. The constructor builds every part in a fixed order, and
 * setGameMenuInventory must be called afterwards so slots can be dragged onto the inventory's drop
 * zone, which sends a stuff change to the game server. changeStuff and resetStuff fill or empty
 * slots and manage their tooltip listeners. Every part is placed at a fixed offset from the shared
 * x,y by updatePosition, while xOffset and yOffset keep the distance to the right and top screen
 * edges so updatePositionResize can keep the window anchored after a resize.
 */
package com.jalsavel.game.client.hmi.components.Character;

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
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterPreview;
import com.jalsavel.game.client.hmi.components.GameMenuInventory;
import com.jalsavel.game.client.hmi.components.GameMenuInventoryItem;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.network.LinkToServer;

import java.util.HashMap;
import java.util.Map;

public class GameMenuCharacter  {
    private UITable uiCharacterHeaderBackgroundPanel;
    private UITable uiCharacterBackgroundPanel;
    private UITable uiCharacterContentLeftItem;
    private UITable uiCharacterContentRightItem;
    private GameMenuCharacterPreviewTexture gameMenuCharacterPreviewTexture;
    private GameMenuCharacterPreview gameMenuCharacterPreview;
    private DragAndDrop dragAndDropStuff;
    private UITable uiContainerCaracteristics;
    private GameMenuCharacterCaracteristics gameMenuCharacterCaracteristics;;
    private UITable uiContainerClose;
    private UIButton uiButtonClose;
    private Stage stage;
    /**
     * width and height size the middle tile and content columns; x,y is the position given to the
     * header table, and every other part is placed at a fixed offset from it.
     */
    private int width;
    private int height;
    private int x,y;

    /**
     * Distance from the right and top screen edges, refreshed by updatePosition; e.g. screen width
     * 1920 and x 1000 give xOffset 920, so after a resize to 1600 updatePositionResize puts x at
     * 680.
     */
    private int xOffset;
    private int yOffset;

    /**
     * One slot per stuff type, filled in addContent; changeStuff, resetStuff and the drag sources
     * all look slots up here, so a type passed to changeStuff must be one of the ten keys.
     */
    private Map<ModelItemStuff.TypeStuff, GameMenuCharacterItem> gameMenuCharacterItemMap;
    /**
     * Created empty and only handed out through its getter in this class.
     */
    private Map<Integer, GameMenuInventoryItem> gameMenuInventoryItemMap;
    /**
     * Remembers the hover listener currently attached to each slot so it can be detached before a
     * new one is added or when the slot is emptied.
     */
    private Map<GameMenuCharacterItem,InputListener> gameMenuCharacterItemInputListenerMap;

    /**
     * Drag-to-move state: the first drag event only records the grab point, later ones move the
     * window by the distance from it.
     */
    private boolean windowIsMoving=false;
    private float xMoveDepart=0;
    private float yMoveDepart=0;
    /**
     * Scales the close button, 1.4 on mobile and 1 otherwise.
     */
    private float ratioUI;

    /**
     * Null until setGameMenuInventory is called; the drag source callbacks check for null before
     * touching it.
     */
    private GameMenuInventory gameMenuInventory;

    /**
     * Builds the window at the given position; it stays hidden in effect until setVisible is
     * called, which also performs the first real layout.
     */
    public GameMenuCharacter(Stage stage,int width, int height, int x, int y)
    {
        this.stage=stage;
        this.width=width;
        this.height=height;
        this.x=x;
        this.y=y;
        // Initial edge distances, so a resize before any move still keeps the window where it was
        // created.
        xOffset=Gdx.graphics.getWidth()-x;
        yOffset=Gdx.graphics.getHeight()-y;
        if(Configuration.isMobile)
            ratioUI=1.4f;
        else
            ratioUI=1f;
        gameMenuCharacterItemMap=new HashMap<ModelItemStuff.TypeStuff, GameMenuCharacterItem>();
        gameMenuInventoryItemMap=new HashMap<Integer, GameMenuInventoryItem>();
        gameMenuCharacterItemInputListenerMap=new HashMap<GameMenuCharacterItem, InputListener>();
        gameMenuInventory=null;
        addBackground();
        addButtonClose();
        addContent();
        addContentCaracteristics();
        // Must run after addContent, because it registers one drag source per slot already in
        // gameMenuCharacterItemMap.
        addDragAndDropSourceStuff();
    }

    /**
     * Builds two three-column tiled panels: a header of three tiles (231, width, 231 wide, 68
     * high) and a body of three rows 51, height and 20 high whose columns are 24, width+414 and 24
     * wide, so both panels span width+462.
     */
    private void addBackground()
    {
        uiCharacterHeaderBackgroundPanel=new UITable(3,width,height);
        uiCharacterBackgroundPanel=new UITable(3,width,height);

        UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
        UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern2);
        UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern2);

        UIImage uiBackgroundTileSetMenuSubTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopLeftModern2);
        UIImage uiBackgroundTileSetMenuSubTop = new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopModern2);
        UIImage uiBackgroundTileSetMenuSubTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopRightModern2);

        UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern2);
        UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern2);
        UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern2);

        UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
        UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern2);
        UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern2);

        // Only the header tiles get the drag listener, so the window is moved by grabbing its top
        // bar.
        addDragToMoveWindow(uiBackgroundTileSetMenuTopLeft);
        addDragToMoveWindow(uiBackgroundTileSetMenuTop);
        addDragToMoveWindow(uiBackgroundTileSetMenuTopRight);

        uiCharacterHeaderBackgroundPanel.addElement(uiBackgroundTileSetMenuTopLeft.getImage(),231 ,68);
        uiCharacterHeaderBackgroundPanel.addElement(uiBackgroundTileSetMenuTop.getImage(),width,68);
        uiCharacterHeaderBackgroundPanel.addElement(uiBackgroundTileSetMenuTopRight.getImage(),231,68);



        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuSubTopLeft.getImage(),24,51);
        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuSubTop.getImage(),width+414,51);
        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuSubTopRight.getImage(),24,51);



        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuLeft.getImage(),24,height);
        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuMiddle.getImage(),width+414,height);
        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuRight.getImage(),24,height);

        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(),24,20);
        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuBottom.getImage(),width+414,20);
        uiCharacterBackgroundPanel.addElement(uiBackgroundTileSetMenuBottomRight.getImage(),24,20);


        // Actors draw in the order added, so the header and body are added first and the later
        // parts draw on top of them.
        stage.addActor(uiCharacterHeaderBackgroundPanel.getTable());
        stage.addActor(uiCharacterBackgroundPanel.getTable());

    }

    /**
     * The close button is sized 34 by 34 times ratioUI and hides the whole window through
     * setVisible(false) rather than removing its actors.
     */
    private void addButtonClose()
    {
        uiContainerClose=new UITable(1);
        uiButtonClose=new UIButton("closemodern1");

        uiContainerClose.addElement(uiButtonClose.getButton(),34*ratioUI,34*ratioUI);
        uiButtonClose.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event,x,y);
                setVisible(false);
            }
        });

        stage.addActor(uiContainerClose.getTable());
    }

    /**
     * Left column holds hat, necklace, ring1, armor and shield; right column holds glove, belt,
     * ring2, boot and weapon; every slot is added with identical cell arguments so the columns
     * line up.
     */
    private void addContent()
    {
        uiCharacterContentLeftItem=new UITable(1);
        uiCharacterContentRightItem=new UITable(1);


        GameMenuCharacterItem gameMenuCharacterHatItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.hat);
        GameMenuCharacterItem gameMenuCharacterNecklaceItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.necklace);
        GameMenuCharacterItem gameMenuCharacterRing1Item=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.ring1);
        GameMenuCharacterItem gameMenuCharacterArmorItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.armor);
        GameMenuCharacterItem gameMenuCharacterShieldItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.shield);

        uiCharacterContentLeftItem.addElement(gameMenuCharacterHatItem,75,75,25,0,0,0);
        uiCharacterContentLeftItem.addElement(gameMenuCharacterNecklaceItem,75,75,25,0,0,0);
        uiCharacterContentLeftItem.addElement(gameMenuCharacterRing1Item,75,75,25,0,0,0);
        uiCharacterContentLeftItem.addElement(gameMenuCharacterArmorItem,75,75,25,0,0,0);
        uiCharacterContentLeftItem.addElement(gameMenuCharacterShieldItem,75,75,25,0,0,0);


        GameMenuCharacterItem gameMenuCharacterGloveItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.glove);
        GameMenuCharacterItem gameMenuCharacterBeltItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.belt);
        GameMenuCharacterItem gameMenuCharacterRing2Item=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.ring2);
        GameMenuCharacterItem gameMenuCharacterBootItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.boot);
        GameMenuCharacterItem gameMenuCharacterWeaponItem=new GameMenuCharacterItem(ModelItemStuff.TypeStuff.weapon);

        uiCharacterContentRightItem.addElement(gameMenuCharacterGloveItem,75,75,25,0,0,0);
        uiCharacterContentRightItem.addElement(gameMenuCharacterBeltItem,75,75,25,0,0,0);
        uiCharacterContentRightItem.addElement(gameMenuCharacterRing2Item,75,75,25,0,0,0);
        uiCharacterContentRightItem.addElement(gameMenuCharacterBootItem,75,75,25,0,0,0);
        uiCharacterContentRightItem.addElement(gameMenuCharacterWeaponItem,75,75,25,0,0,0);


        // The map is the only handle on the slots after this method returns; the local variables
        // are not kept.
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.hat,gameMenuCharacterHatItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.necklace,gameMenuCharacterNecklaceItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.ring1,gameMenuCharacterRing1Item);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.armor,gameMenuCharacterArmorItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.shield,gameMenuCharacterShieldItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.glove,gameMenuCharacterGloveItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.belt,gameMenuCharacterBeltItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.ring2,gameMenuCharacterRing2Item);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.boot,gameMenuCharacterBootItem);
        gameMenuCharacterItemMap.put(ModelItemStuff.TypeStuff.weapon,gameMenuCharacterWeaponItem);


        // Both preview actors are added before the slot tables, so the slots are drawn above the
        // preview if they overlap.
        gameMenuCharacterPreviewTexture=new GameMenuCharacterPreviewTexture();
        stage.addActor(gameMenuCharacterPreviewTexture);
        gameMenuCharacterPreview=new GameMenuCharacterPreview();
        stage.addActor(gameMenuCharacterPreview);

        stage.addActor(uiCharacterContentLeftItem.getTable());
        stage.addActor(uiCharacterContentRightItem.getTable());

    }

    /**
     * Fills the slot for type when the inventory item holds a stuff instance: stores the instance,
     * copies the item's icon and attaches a fresh tooltip listener. A null item or any other
     * instance kind empties the slot, detaches its hover listener and sets its icon to null.
     */
    public void changeStuff(ModelItemStuff.TypeStuff type,GameMenuInventoryItem gameMenuInventoryItem)
    {
        TextureRegion icon=null;
        if(gameMenuInventoryItem!=null&& gameMenuInventoryItem.getModelItemInstanceAbstract() instanceof ModelItemStuffInstance) {
            ModelItemStuffInstance modelItemStuffInstance = (ModelItemStuffInstance)gameMenuInventoryItem.getModelItemInstanceAbstract();
            icon = gameMenuInventoryItem.getIconObject();
            gameMenuCharacterItemMap.get(type).setModelItemStuff(modelItemStuffInstance);
            addListenerItem(gameMenuCharacterItemMap.get(type));
        }
        else
        {
            gameMenuCharacterItemMap.get(type).setModelItemStuff(null);
            // Only slots that were filled at least once have a listener recorded; the map entry is
            // left in place and addListenerItem replaces it on the next fill.
            if(gameMenuCharacterItemInputListenerMap.containsKey(gameMenuCharacterItemMap.get(type))) {
                InputListener l =   gameMenuCharacterItemInputListenerMap.get(gameMenuCharacterItemMap.get(type));
                gameMenuCharacterItemMap.get(type).removeListener(l);
            }
        }
        // Done last so both branches share it: the item's icon when filled, null when emptied,
        // which also stops the slot from being dragged.
        gameMenuCharacterItemMap.get(type).setIconObject(icon);
    }

    /**
     * Adds a two-column strip: a 4-pixel vertical separator and a 300-wide characteristics panel,
     * both as tall as height.
     */
    public void addContentCaracteristics()
    {
        uiContainerCaracteristics=new UITable(2);

        UIImage uiVerticalSeparator=new UIImage(UIImageManager.uiTextureSeparatorVertical);

        uiContainerCaracteristics.addElement(uiVerticalSeparator.getImage(),4,height);

        gameMenuCharacterCaracteristics=new GameMenuCharacterCaracteristics(300);
        uiContainerCaracteristics.addElement(gameMenuCharacterCaracteristics.getUiContainer().getTable(),300,height);

        stage.addActor(uiContainerCaracteristics.getTable());


    }

    /**
     * Passes the character to the characteristics panel, which shows its values.
     */
    public void setCharacterCaracteristics(CharacterAnim characterAnim)
    {
        gameMenuCharacterCaracteristics.setCharacterAnim(characterAnim);
    }


    /**
     * The animated preview is only positioned by updatePosition once it has a character to show,
     * so calling updatePosition after this keeps it in place.
     */
    public void updateCharacterPreview(CharacterAnim characterAnim)
    {
        gameMenuCharacterPreview.setActiveCharacterToPreview(characterAnim);
    }

    public void updateStuffToPreview(CharacterAnim characterAnim)
    {
        gameMenuCharacterPreview.updateStuffToPreview(characterAnim);

    }

    /**
     * Works on a copy so flipping it horizontally leaves the caller's region unchanged; the actor
     * takes the region's size, and updatePosition follows because the preview is right-aligned
     * using that width and height.
     */
    public void updateCharacterPreview(TextureRegion textureRegion)
    {
        TextureRegion copy=new TextureRegion(textureRegion);
        copy.flip(true,false);
        gameMenuCharacterPreviewTexture.setSize(copy.getRegionWidth(),copy.getRegionHeight());
        gameMenuCharacterPreviewTexture.setPreview(copy);
        updatePosition();
    }

    /**
     * Sends "Cs", the type name, ';' and the instance id, e.g. weapon with id 42 gives
     * "Csweapon;42"; any exception, including one from getting the link, is only traced and not
     * rethrown.
     */
    public static void sendCharacterStuffChange(long idInstanceStuff,ModelItemStuff.TypeStuff typeStuff)
    {
        try {
            TcpClient tcpClient = LinkToServer.getLinkToGameServer();
            tcpClient.send("Cs" + typeStuff.name() + String.valueOf(';') +String.valueOf(idInstanceStuff));
        }
        catch (Exception e)
        {
            Trace.print(e.getMessage());
        }
    }

    /**
     * Registers the inventory drop zone as a target of the same DragAndDrop that holds the slot
     * sources, so it must be called after construction for slot drags to have a place to land.
     */
    public void setGameMenuInventory(GameMenuInventory gameMenuInventory) {
        this.gameMenuInventory =gameMenuInventory;
        addDragAndDropStuff(gameMenuInventory);
    }

    /**
     * One DragAndDrop instance is shared by all ten slot sources and the inventory target, which
     * is what lets them interact.
     */
    private void addDragAndDropSourceStuff()
    {
        dragAndDropStuff=new DragAndDrop();
        for(final GameMenuCharacterItem gameMenuCharacterItem:gameMenuCharacterItemMap.values())
        {
            addDragAndDropSourceStuffItem(gameMenuCharacterItem);
        }
    }

    private void addDragAndDropSourceStuffItem(final GameMenuCharacterItem gameMenuCharacterItem)
    {
        dragAndDropStuff.addSource(new DragAndDrop.Source(gameMenuCharacterItem) {


            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
                // Hides the drop zone whatever the outcome, undoing what dragStart showed.
                super.dragStop(event, x, y, pointer, payload, target);
                if (gameMenuInventory !=null)
                gameMenuInventory.setVisibleDrop(false);
            }

            // Always returns a payload; its default object is a plain string, which the drop
            // target's instanceof check ignores. Only in EXPLORATION mode with an icon in the slot
            // does it get the icon as drag actor and the slot itself as object, and open the
            // inventory with its drop zone shown.
            public DragAndDrop.Payload dragStart (InputEvent event, float x, float y, int pointer) {
                final DragAndDrop.Payload payload = new DragAndDrop.Payload();
                payload.setObject("Some payload!");
                if(GameActionBar.getMode()==GameActionBar.Mode.EXPLORATION && gameMenuCharacterItem.getIconObject() != null) {
                    TextureRegion textureIcon = gameMenuCharacterItem.getIconObject();
                    if (textureIcon != null) {
                        UIImage icon = new UIImage(textureIcon);
                        payload.setDragActor(icon.getImage());
                        payload.setObject(gameMenuCharacterItem);
                    }
                    if (gameMenuInventory !=null) {
                        gameMenuInventory.setVisible(true);
                        gameMenuInventory.setVisibleDrop(true);
                    }

                }
                return payload;
            }
        });
    }
    /**
     * The target accepts every drag, tinting the drop zone green while hovered and back to white
     * on reset.
     */
    private void addDragAndDropStuff(GameMenuInventory gameMenuInventory)
    {
        dragAndDropStuff.addTarget(new DragAndDrop.Target(gameMenuInventory.getGameMenuDrop()) {

            public boolean drag (DragAndDrop	.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                getActor().setColor(Color.GREEN);
                return true;
            }

            public void reset (DragAndDrop.Source source, DragAndDrop.Payload payload) {
                getActor().setColor(Color.WHITE);
            }

            // Only a dragged slot that still has an icon triggers a message, sending instance id 0
            // for that slot's type; the slot is not changed here and stays filled until
            // changeStuff or resetStuff is called.
            public void drop (DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                if(payload.getObject() instanceof GameMenuCharacterItem) {
                    GameMenuCharacterItem gameMenuCharacterItem=(GameMenuCharacterItem)payload.getObject();
                    if(gameMenuCharacterItem.getIconObject()!=null)
                    {
                         sendCharacterStuffChange(0,gameMenuCharacterItem.getCharacterItemType());
                    }
                }
            }
        });
    }

    /**
     * Empties every slot through the null branch of changeStuff, clearing stored stuff, icon and
     * hover listener.
     */
    public void resetStuff()
    {
        for(ModelItemStuff.TypeStuff type:gameMenuCharacterItemMap.keySet())
        {
            changeStuff(type,null);
        }
    }

    /**
     * Shows the singleton tooltip for the slot's stuff while the pointer is over it, placed 50
     * pixels right of the pointer and lowered by the tooltip's adapted height, and hides it on
     * exit.
     */
    public void addListenerItem(final GameMenuCharacterItem gameMenuCharacterItem )
    {
        InputListener l=  new InputListener() {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    super.enter(event, x, y, pointer, fromActor);
                    GameMenuItemToolTip.getInstance().setModelItemInstanceAbstract(gameMenuCharacterItem.getModelItemStuffInstance());
                    GameMenuItemToolTip.getInstance().setVisible(true);
                    GameMenuItemToolTip.getInstance().setPosition(event.getStageX() + 50, event.getStageY() - GameMenuItemToolTip.getInstance().getAdaptedHeight());

                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    super.exit(event, x, y, pointer, toActor);
                    GameMenuItemToolTip.getInstance().setVisible(false);
                }
            };

        // Removing the previous listener first keeps at most one hover listener per slot, even
        // when the same slot is filled repeatedly.
        InputListener previous=gameMenuCharacterItemInputListenerMap.get(gameMenuCharacterItem);
        if(previous!=null)
            gameMenuCharacterItem.removeListener(previous);
        gameMenuCharacterItem.addListener(l);
        gameMenuCharacterItemInputListenerMap.put(gameMenuCharacterItem,l);

    }


    /**
     * The drag coordinates are local to the grabbed image, which moves with the window, so the
     * offset from the first grab point is how far the pointer has moved relative to the window.
     */
    private void addDragToMoveWindow(UIImage background)
    {
        background.getImage().addListener(new ClickListener()
        {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                super.touchDragged(event,x,y,pointer);
                if(!windowIsMoving) {
                    xMoveDepart = x;
                    yMoveDepart = y;
                    windowIsMoving=true;
                }
                else
                {
                    movePosition(x-xMoveDepart,y-yMoveDepart);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Releasing clears the anchor so the next drag starts by recording a new grab
                // point instead of jumping.
                windowIsMoving=false;
                xMoveDepart=0;
                yMoveDepart=0;
            }
        });
    }

    /**
     * Applies the drag delta to the header's current position and accepts the move only when it
     * stays in range, otherwise the window stays where it was with no clamping.
     */
    private void movePosition(float x,float y)
    {
        int new_x=(int)x+(int)uiCharacterHeaderBackgroundPanel.getTable().getX();
        int new_y=(int)y+(int)uiCharacterHeaderBackgroundPanel.getTable().getY();
        // x must stay between 0 and the screen width minus the full window width width+462
        // (414+48); e.g. screen 1920 and width 400 allow x from 1 to 1057. y must stay below the
        // screen height and above height+169.
        if(new_x<(Gdx.graphics.getWidth()-(width+414+48))&&new_x>0&&new_y<(Gdx.graphics.getHeight())&&new_y>(height+68+101)) {
            this.x = new_x;
            this.y = new_y;
            updatePosition();
        }
    }

    public Map<ModelItemStuff.TypeStuff, GameMenuCharacterItem> getGameMenuCharacterItemMap() {
        return gameMenuCharacterItemMap;
    }
    public Map<Integer, GameMenuInventoryItem> getGameMenuInventoryItemMap() {
        return gameMenuInventoryItemMap;
    }

    public GameMenuCharacterCaracteristics getGameMenuCharacterCaracteristics() {
        return gameMenuCharacterCaracteristics;
    }

    /**
     * Holds the last value given to setVisible.
     */
    private boolean isVisible=false;
    /**
     * Every part is toggled individually because they are separate stage actors, not children of
     * one group.
     */
    public void setVisible(boolean visible)
    {
        uiCharacterHeaderBackgroundPanel.getTable().setVisible(visible);
        uiCharacterBackgroundPanel.getTable().setVisible(visible);
        uiCharacterContentLeftItem.getTable().setVisible(visible);
        uiCharacterContentRightItem.getTable().setVisible(visible);
        gameMenuCharacterPreviewTexture.setVisible(visible);
        gameMenuCharacterPreview.setVisible(visible);
        uiContainerCaracteristics.getTable().setVisible(visible);
        uiContainerClose.getTable().setVisible(visible);
        isVisible=visible;
        updatePosition();
    }

    /**
     * Places every part relative to x,y: body 68 below the header, slot columns at x+75 and x+475
     * and 125 below, characteristics at x+625, preview texture right-aligned at x+365 with its top
     * 250 below, close button at x+width+370.
     */
    public void updatePosition()
    {
        uiCharacterHeaderBackgroundPanel.getTable().setPosition(x,y);
        uiCharacterBackgroundPanel.getTable().setPosition(x,y-68);
        uiCharacterContentLeftItem.getTable().setPosition(x+75,y-68-57);
        uiCharacterContentRightItem.getTable().setPosition(x+325+150,y-68-57);
        gameMenuCharacterPreviewTexture.setPosition(x+215+150- gameMenuCharacterPreviewTexture.getWidth(),y-175-75- gameMenuCharacterPreviewTexture.getHeight());


        // The animated preview is moved only when it has a character, and its drop below the top
        // is twice the appearance height.
        if (gameMenuCharacterPreview.getToPreview()!=null)
        gameMenuCharacterPreview.setPosition(x+85,y-175-75- gameMenuCharacterPreview.getToPreview().getAppearance().getHeight()*2);
        uiContainerCaracteristics.getTable().setPosition(x+325+300,y-68-57);
        uiContainerClose.getTable().setPosition(x+width+370,y-37+34*ratioUI/2);


        // Refreshed after every placement so a later resize restores this exact distance to the
        // right and top edges.
        xOffset=Gdx.graphics.getWidth()-x;
        yOffset=Gdx.graphics.getHeight()-y;

    }

    /**
     * Rebuilds x,y from the stored edge distances for the new screen size and repeats the layout
     * of updatePosition; the offsets are not recomputed, so repeated resizes keep the same
     * distance to the right and top edges.
     */
    public void updatePositionResize()
    {
        x=Gdx.graphics.getWidth()-xOffset;
        y=Gdx.graphics.getHeight()-yOffset;
        uiCharacterHeaderBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()-xOffset,Gdx.graphics.getHeight()-yOffset);
        uiCharacterBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()-xOffset,Gdx.graphics.getHeight()-yOffset-68);
        uiCharacterContentLeftItem.getTable().setPosition(Gdx.graphics.getWidth()-xOffset+75,Gdx.graphics.getHeight()-yOffset-68-57);
        uiCharacterContentRightItem.getTable().setPosition(Gdx.graphics.getWidth()-xOffset+325+150,Gdx.graphics.getHeight()-yOffset-68-57);
        gameMenuCharacterPreviewTexture.setPosition(x+215+150- gameMenuCharacterPreviewTexture.getWidth(),y-175-75- gameMenuCharacterPreviewTexture.getHeight());
        // Positions the animated preview by its own size first; the branch below overrides this
        // whenever a character is being previewed.
        gameMenuCharacterPreview.setPosition(x+215+150- gameMenuCharacterPreview.getWidth(),y-175-75- gameMenuCharacterPreview.getHeight());

        if (gameMenuCharacterPreview.getToPreview()!=null)
            gameMenuCharacterPreview.setPosition(x+85,y-175-75- gameMenuCharacterPreview.getToPreview().getAppearance().getHeight()*2);
        uiContainerCaracteristics.getTable().setPosition(x+325+300,y-68-57);
        uiContainerClose.getTable().setPosition(Gdx.graphics.getWidth()-xOffset+width+370,Gdx.graphics.getHeight()-yOffset-37+34*ratioUI/2);

    }
}
