/*
 * Builds a movable spell-book window on a scene2d Stage for one character class: a header strip, a
 * framed body, a scrollable list of the class's spells, a detail area and a close button, each
 * added to the stage as a separate table. The constructor fills the spell map from the class's
 * spell list before the add* steps that read it. Clicking a spell selects it and rebuilds the
 * detail area. In exploration mode a spell can be dragged onto action-bar slots registered through
 * addDragAndDropToItemBar, and the drop sends the chosen spell unit and slot to the game server.
 * Dragging the header moves all five tables together through x and y.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionItemBar;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.classes.GameClassManager;

import java.util.HashMap;
import java.util.Map;

public class GameMenuSpell {

	/**
	 * Header strip, the only part that carries the drag-to-move listeners; its table position is
	 * the reference point movePosition adds the drag delta to.
	 */
	private UITable uiSpellHeaderBackgroundPanel;
	private UITable uiSpellBackgroundPanel;
	
	private UITable uiContainerScrollPaneSpell;
	private UIScrollPane uiScrollPaneSpell;
	private UITable uiSpellScrollBackgroundPanel;
	
	private UITable uiSpellContent;
	
	private UITable uiContainerClose;
	private UIButton uiButtonClose;
	
	private DragAndDrop dragAndDropSpell;
	private GameActionBar gameActionBar;
	
	private Stage stage;
	private int width;
	private int height;
	
	private int x;
	private int y;
	
	/**
	 * Distance of the window anchor from the right and top screen edges. updatePosition refreshes
	 * it, and updatePositionResize uses it so the window keeps that distance after a resize.
	 */
	private int xOffset;
	private int yOffset;
	
	/**
	 * Drag state shared by the three header images: the first touchDragged records the grab point,
	 * later ones move the window, and touchUp resets it.
	 */
	private boolean windowIsMoving = false;
	private float xMoveDepart = 0;
	private float yMoveDepart = 0;
	
	/**
	 * Scale for the close button only: 1.4 on mobile, 1.0 otherwise.
	 */
	private float ratioUI;
	
	/**
	 * Keys are 1-based positions in the class's spell list.
	 */
	private Map<Integer, GameMenuSpellItem> gameMenuSpellItemMap;
	/**
	 * Null until the first click on a spell.
	 */
	private GameMenuSpellItem gameMenuSpellItemSelected;
	private int classId;
	
	public static void injectAssetsNeeded()
	{
		// Only queues the texture; it is loaded when the shared AssetManager is updated or told to
		// finish loading.
		AssetManager assetManager = Assets.getInstance();
		
		assetManager.load("assets/menu/spell/background-spell.png", Texture.class);
	}
	
	public GameMenuSpell(Stage stage, int width, int height, int x, int y, GameActionBar gameActionBar, int classId) {

		this.stage = stage;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		
		// Example: on a 1280x720 screen with x=300 and y=600, xOffset is 980 and yOffset is 120.
		xOffset = Gdx.graphics.getWidth() - x;
		yOffset = Gdx.graphics.getHeight() - y;
		
		if(Configuration.isMobile)
		{
			ratioUI = 1.4f;
		}
		else
		{
			ratioUI = 1.0f;
		}
		
		this.gameMenuSpellItemMap = new HashMap<Integer, GameMenuSpellItem>();
		
		this.gameActionBar = gameActionBar;
		this.classId = classId;
		
		int i = 1;
		for(ModelSpell modelSpell : GameClassManager.getClass(this.classId).getListspell())
		{
			GameMenuSpellItem gameMenuSpellItem = new GameMenuSpellItem(modelSpell);
			gameMenuSpellItemMap.put(i, gameMenuSpellItem);
			
			i++;
		}
		
		gameMenuSpellItemSelected = null;
		
		// Order matters: addSpells and addDragAndDropSource iterate the map filled above.
		// setVisible and updatePosition dereference all five tables, so they need the full build.
		// No step here positions the tables; only updatePosition or updatePositionResize does.
		addBackground();
		addButtonClose();
		addSpells();
		addSpellContent();
		addDragAndDropSource();
	}
	
	private void addBackground() {
		
		// Both tables have three columns: the header holds one row of top pieces, and the body
		// holds sub-top, middle and bottom rows. Each row spans width+462 (231+width+231 for the
		// header, 24+width+414+24 for the body), so the two line up.
		uiSpellHeaderBackgroundPanel = new UITable(3, width, height);
		uiSpellBackgroundPanel = new UITable(3, width, height);
		
		UIImage uiBackgroundMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
		UIImage uiBackgroundMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern2);
		UIImage uiBackgroundMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern2);
		
		UIImage uiBackgroundMenuSubTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopLeftModern2);
		UIImage uiBackgroundMenuSubTop = new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopModern2);
		UIImage uiBackgroundMenuSubTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopRightModern2);
		
		UIImage uiBackgroundMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern2);
		UIImage uiBackgroundMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern2);
		UIImage uiBackgroundMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern2);
		
		UIImage uiBackgroundMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
		UIImage uiBackgroundMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern2);
		UIImage uiBackgroundMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern2);
		
		// Only the three top pieces start a window drag; the body frame does not.
		addDragToMoveWindow(uiBackgroundMenuTopLeft);
		addDragToMoveWindow(uiBackgroundMenuTop);
		addDragToMoveWindow(uiBackgroundMenuTopRight);
		
		uiSpellHeaderBackgroundPanel.addElement(uiBackgroundMenuTopLeft.getImage(), 231, 68);
		uiSpellHeaderBackgroundPanel.addElement(uiBackgroundMenuTop.getImage(), width, 68);
		uiSpellHeaderBackgroundPanel.addElement(uiBackgroundMenuTopRight.getImage(), 231, 68);
		
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuSubTopLeft.getImage(), 24, 51);
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuSubTop.getImage(), width + 414, 51);
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuSubTopRight.getImage(), 24, 51);
		
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuLeft.getImage(), 24, height);
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuMiddle.getImage(), width + 414, height);
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuRight.getImage(), 24, height);
		
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuBottomLeft.getImage(), 24, 20);
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuBottom.getImage(), width + 414, 20);
		uiSpellBackgroundPanel.addElement(uiBackgroundMenuBottomRight.getImage(), 24, 20);
		
		stage.addActor(uiSpellHeaderBackgroundPanel.getTable());
		stage.addActor(uiSpellBackgroundPanel.getTable());
	}
	
	private void addButtonClose()
	{
		uiContainerClose = new UITable(1);

		uiButtonClose = new UIButton("closemodern1");
		// 34x34 on desktop, 47.6x47.6 on mobile.
		uiContainerClose.addElement(uiButtonClose.getButton(), 34*ratioUI, 34*ratioUI);
		
		uiButtonClose.getButton().addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				// Only hides the five tables; the items, the selection and the drag sources stay
				// in place.
				setVisible(false);
			}
		});
		
		stage.addActor(uiContainerClose.getTable());
	}
	
	private void addSpells() {
		
		uiContainerScrollPaneSpell = new UITable(1);
		
		uiSpellScrollBackgroundPanel = new UITable(1);
		
		for (Map.Entry<Integer, GameMenuSpellItem> entry : gameMenuSpellItemMap.entrySet()){

			// One 375x86 row per spell; the same item actors are registered as drag sources later.
			uiSpellScrollBackgroundPanel.addElement(entry.getValue(), 375, 86, 0, 5, 0, 0);

			addSpellSelectedListener(entry.getValue());
		}

		uiScrollPaneSpell = new UIScrollPane(stage, uiSpellScrollBackgroundPanel.getTable(), true);
		uiScrollPaneSpell.addScrollBarRight();
		// Keeps the scroll bar visible instead of fading it out.
		uiScrollPaneSpell.getScrollPane().setFadeScrollBars(false);
		
		uiContainerScrollPaneSpell.addElement(uiScrollPaneSpell.getScrollPane(), 400, 500);
		
		stage.addActor(uiContainerScrollPaneSpell.getTable());
	}
	
	private void addSpellContent() {
		
		uiSpellContent = new UITable(1);
		// Placeholder until a spell is clicked; showSpellDetail clears it.
		UILabel nameLabel = new UILabel(LanguageManager.getTranslation("spellbook_select_spell_to_see_details"));
		uiSpellContent.addElement(nameLabel.getLabel(), 440, 200, 0, 0, 100, 0);
		
		stage.addActor(uiSpellContent.getTable());
	}
	
	private void showSpellDetail(GameMenuSpellItem gameMenuSpellItem) {
		
		// Clearing first means only one spell's detail is shown. A fresh header and body are built
		// on each call, 75 + 475 = 550 high.
		uiSpellContent.clear();

		GameMenuSpellDetailHeader gameMenuSpellDetailHeader = new GameMenuSpellDetailHeader(gameMenuSpellItem);
		GameMenuSpellDetailBody gameMenuSpellDetailBody = new GameMenuSpellDetailBody(gameMenuSpellItem, 440, 475);
		
		uiSpellContent.addElement(gameMenuSpellDetailHeader, 440, 75);
		uiSpellContent.addElement(gameMenuSpellDetailBody, 440, 475);
	}
	
	private void addDragAndDropSource() {
		
		dragAndDropSpell = new DragAndDrop();
		
		for (Map.Entry<Integer, GameMenuSpellItem> entry : gameMenuSpellItemMap.entrySet()){

			dragAndDropSpell.addSource(new DragAndDrop.Source(entry.getValue())  {
				
			    public DragAndDrop.Payload dragStart (InputEvent event, float x, float y, int pointer) {
			    	
			        DragAndDrop.Payload payload = new DragAndDrop.Payload();
			        
			        // Outside exploration mode the payload carries neither an object nor a drag
			        // actor. The target's instanceof check then rejects it, so nothing is sent.
			        if(GameActionBar.getMode() == GameActionBar.Mode.EXPLORATION)
			        {
				        TextureRegion textureIcon = entry.getValue().getIconObject();
				        
				        // Without an icon the payload stays empty as well, but the action bar is
				        // still asked to display the spell mob.
				        if(textureIcon != null)
				        {
				        	// The drag actor is built from the level of the spell unit currently
				        	// selected in that item.
				        	int lvl = entry.getValue().getGameMenuSpellUnitItemSelected().getModelSpellUnit().getLvl();
				        	GameMenuSpellUnitItemDrag gameMenuSpellUnitItemDrag = new GameMenuSpellUnitItemDrag(lvl, textureIcon);
				        	payload.setDragActor(gameMenuSpellUnitItemDrag);
				        	payload.setObject(entry.getValue());
				        }
				        
				        if(gameActionBar != null)
				        	gameActionBar.displaySpellMob();
			        }
			        
			        return payload;
			    }
			});			
		}
	}
	
	/**
	 * Needs dragAndDropSpell, which the constructor creates. Each call adds targets, so passing
	 * the same slots twice registers them twice.
	 */
	public void addDragAndDropToItemBar(Map<Integer, GameActionItemBar> gameActionItemBarMap) {
		
		for (Map.Entry<Integer, GameActionItemBar> entry : gameActionItemBarMap.entrySet()){

			dragAndDropSpell.addTarget(new DragAndDrop.Target(entry.getValue()) {
				
				public boolean drag (DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
					
					// Every slot accepts any payload while hovered and turns green; reset restores
					// white when the drag leaves or ends.
					getActor().setColor(Color.GREEN);
					return true;
				}
				
				public void reset (DragAndDrop.Source source, DragAndDrop.Payload payload) {
					
					getActor().setColor(Color.WHITE);
				}

				public void drop (DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
					
					System.out.println("Accepted: " + payload.getObject() + " " + x + ", " + y);
					if(payload.getObject() instanceof GameMenuSpellItem) {
						
						GameMenuSpellItem gameMenuSpellItem = (GameMenuSpellItem)payload.getObject();
						// The id of the selected spell unit is sent, not the spell's id. Example:
						// dropping on slot key 3 sends index 2.
						int spellUnitId = gameMenuSpellItem.getGameMenuSpellUnitItemSelected().getModelSpellUnit().getId();
						
						// action bar slots are sent to the server zero-based
						sendSpellBook(spellUnitId, entry.getKey() - 1);
					}
				}
			});
		}
	}
	
	/**
	 * Message form is "CS" + unit + ";" + index, e.g. unit 57 at index 2 gives "CS57;2". Any
	 * exception, including a null link from getLinkToGameServer, is only traced and not rethrown.
	 */
	public static void sendSpellBook(int spellUnit, int index)
	{
		TcpClient clientSocket = null;
		
		try{
			
			clientSocket = LinkToServer.getLinkToGameServer();
			clientSocket.send("CS" + String.valueOf(spellUnit) + String.valueOf(';') + String.valueOf(index));
		}
		catch (Exception e) {
			
			Trace.print(e.getMessage());
		}
	}
	
	private void addSpellSelectedListener(final GameMenuSpellItem gameMenuSpellItem)
	{
		gameMenuSpellItem.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				// Clears the previous highlight so at most one item shows as selected.
				if(gameMenuSpellItemSelected != null)
					gameMenuSpellItemSelected.setSelected(false);
				
				gameMenuSpellItem.setSelected(true);
				gameMenuSpellItemSelected = gameMenuSpellItem;
				
				showSpellDetail(gameMenuSpellItem);
			}
		});
	}
	
	private void addDragToMoveWindow(UIImage background) {
		
		background.getImage().addListener(new ClickListener() {
			
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				
				super.touchDragged(event, x, y, pointer);

				// Coordinates are local to the dragged image. Because the image moves with the
				// window, each later event's offset from the grab point is the pointer's movement
				// since the last move. Example: grab at (100,30), pointer moves to local (105,30),
				// window moves by (5,0).
				if(!windowIsMoving)
				{
					xMoveDepart = x;
					yMoveDepart = y;
					windowIsMoving = true;
				}
				else
				{
					movePosition(x-xMoveDepart, y-yMoveDepart);
				}
			};

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				super.touchUp(event, x, y, pointer, button);
				
				// Resets so the next drag records a new grab point instead of jumping.
				windowIsMoving = false;
				xMoveDepart = 0;
				yMoveDepart = 0;
			};
		});
	}
	
	private void movePosition(float x, float y) {

		// x and y here are deltas added to the header table's current position.
		int new_x = (int)x + (int) uiSpellHeaderBackgroundPanel.getTable().getX();
		int new_y = (int)y + (int) uiSpellHeaderBackgroundPanel.getTable().getY();
		
		// keep the whole window inside the screen
		if(new_x < Gdx.graphics.getWidth() - (width + 462) && new_x > 0 && new_y < Gdx.graphics.getHeight() && new_y > height + 169)
		{
			// A move that would leave the bounds is dropped entirely rather than clamped, so the
			// window stops at the edge. Example: on a 1280-wide screen with width 400, new_x must
			// stay between 1 and 417.
			this.x = new_x;	
			this.y = new_y;
			
			updatePosition();
		}
	}
	
	public Map<Integer, GameMenuSpellItem> getGameMenuSpellItemMap() {
		return gameMenuSpellItemMap;
	}
	
	public UITable getUiSpellBackgroundPanel()
	{
	    return uiSpellBackgroundPanel;
	}
	
	public void setVisible(boolean visibility) {

		// All five tables are toggled together so the window never shows partially.
		uiSpellHeaderBackgroundPanel.getTable().setVisible(visibility);
		uiSpellBackgroundPanel.getTable().setVisible(visibility);
		uiContainerScrollPaneSpell.getTable().setVisible(visibility);
		uiSpellContent.getTable().setVisible(visibility);
		uiContainerClose.getTable().setVisible(visibility);
	}
	
	public void updatePosition() {
		
		// The header's corner sits at (x,y) and the body 68 below it, matching the header's
		// height. The list and the detail area start 125 below, at x+25 and x+432.
		uiSpellHeaderBackgroundPanel.getTable().setPosition(x, y);
		uiSpellBackgroundPanel.getTable().setPosition(x, y - 68);
		
		uiContainerScrollPaneSpell.getTable().setPosition(x + 25, y - 125);
		
		uiSpellContent.getTable().setPosition(x + 432, y - 125);
		
		// The close button sits near the header's right end; its vertical offset adds half the
		// scaled button size, 17 on desktop and 23.8 on mobile.
		uiContainerClose.getTable().setPosition(x+width+370, y-37+34*ratioUI/2);
		
		xOffset = Gdx.graphics.getWidth() - x;
		yOffset = Gdx.graphics.getHeight() - y;
	}
	
	public int getX()
	{
	    return x;
	}

	public int getY() 
	{
	    return y;
	}

	public void updatePositionResize()
	{
		// Same layout as updatePosition, but the anchor comes from the stored edge distances and
		// the current screen size.
		uiSpellHeaderBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth() - xOffset, Gdx.graphics.getHeight() - yOffset);
		uiSpellBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth() - xOffset, Gdx.graphics.getHeight() - yOffset - 68);
		uiContainerScrollPaneSpell.getTable().setPosition(Gdx.graphics.getWidth() - xOffset + 25, Gdx.graphics.getHeight() - yOffset - 125);
		uiSpellContent.getTable().setPosition(Gdx.graphics.getWidth() - xOffset + 432, Gdx.graphics.getHeight() - yOffset - 125);
		uiContainerClose.getTable().setPosition(Gdx.graphics.getWidth() - xOffset + width + 370, Gdx.graphics.getHeight() - yOffset - 37 + 34*ratioUI/2);
	}
}
