/*
 * Builds a battle-join window on a scene2d Stage with two views, chosen by battleId. When battleId
 * is 0, it lists every battle in the shared state map as clickable items. When battleId is
 * positive, it shows that battle's players in two team columns, with join and spectator buttons.
 * The constructor adds the backgrounds, containers and close button to the stage once. After that,
 * updateBattleMenu rebuilds the contents from the two caller-owned maps, and setVisible decides
 * which group of actors shows. A join click sends a "BA" message to the game server and hides the
 * window, while updatePosition places everything relative to the screen centre.
 */
package com.jalsavel.game.client.hmi.components.BattleJoinMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBattleJoinMenu {
	private UITable uiBackgroundPanel;
	private UITable uiBackgroundHeaderPanel;
	
	private UITable uiContainerClose;
	private UIButton uiButtonClose;
	private UIButton uiButtonClose2;
	private UITable uiContainerMenuLeft;
	private UITable uiContainerMenuRight;
	private UITable uiContainerTeam1;
	private UITable uiContainerTeam2;
	private UITextButton uiTextButtonJoinTeam1;
	private UITextButton uiTextButtonJoinTeam2;
	private UITextButton uiTextButtonJoinViewer;

	private UITable uiContainerMenuListBattle;
	private UIButton uiButtonReturnListBattle;
	
	
	private Stage stage;
	private int width, height, x, y;
	/**
	 * 0 selects the battle list view; setVisible treats only values above 0 as a selected battle.
	 */
	private int battleId;
	/**
	 * Both maps are kept as the caller's references, so changes the caller makes show up on the
	 * next updateBattleMenu.
	 */
	private Map<Integer, List<GameBattleJoinPlayer>> mapBattlePlayers;
	private Map<Integer, GameBattleJoinState> mapBattleState;
	/**
	 * Emptied by clearMenu on every rebuild and handed out through getUiTextButtonMap.
	 */
	private Map<String, UITextButton> uiTextButtonMap;
	/**
	 * Last requested visibility; updateBattleMenu reapplies it so that a rebuild does not open or
	 * close the window.
	 */
	private boolean isVisible;
	
	public GameBattleJoinMenu(Stage stage, int width, int height, Map<Integer, List<GameBattleJoinPlayer>> mapBattlePlayers, Map<Integer, GameBattleJoinState> mapBattleState) {
		this.stage = stage;
		this.width = width;
		this.height = height;
		
		this.x = 0;
		this.y = 0;

		this.battleId = 0;
		this.mapBattlePlayers = mapBattlePlayers;
		this.mapBattleState = mapBattleState;
		this.uiTextButtonMap = new HashMap<>();
		this.isVisible = false;
		
		// Backgrounds are added to the stage first so they are drawn beneath the containers and
		// the close button, which are added afterwards.
		this.addBackground();
		this.buildMenuContainer();
		addButtonClose();
	}
	
	public void addBackground() {
		
		uiBackgroundPanel = new UITable(3, this.width, this.height);
		uiBackgroundHeaderPanel = new UITable(3, this.width, this.height);
		
		UIImage uiBackgroundMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
		UIImage uiBackgroundMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern2);
		UIImage uiBackgroundMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern2);
		
		UIImage uiBackgroundMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern2);
		UIImage uiBackgroundMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern2);
		UIImage uiBackgroundMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern2);

		UIImage uiBackgroundMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
		UIImage uiBackgroundMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern2);
		UIImage uiBackgroundMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern2);

		// The header is 231 + width + 231 wide, and the body is 24 + (width + 414) + 24, so both
		// total width + 462, the frame width used throughout the layout.
		uiBackgroundHeaderPanel.addElement(uiBackgroundMenuTopLeft.getImage(), 231, 68);
		uiBackgroundHeaderPanel.addElement(uiBackgroundMenuTop.getImage(), this.width, 68);
		uiBackgroundHeaderPanel.addElement(uiBackgroundMenuTopRight.getImage(), 231, 68);
		
		uiBackgroundPanel.addElement(uiBackgroundMenuLeft.getImage(), 24, this.height);
		uiBackgroundPanel.addElement(uiBackgroundMenuMiddle.getImage(), this.width + 414, this.height);
		uiBackgroundPanel.addElement(uiBackgroundMenuRight.getImage(), 24, this.height);
		uiBackgroundPanel.addElement(uiBackgroundMenuBottomLeft.getImage(), 24, 20);
		uiBackgroundPanel.addElement(uiBackgroundMenuBottom.getImage(), this.width + 414, 20);
		uiBackgroundPanel.addElement(uiBackgroundMenuBottomRight.getImage(), 24, 20);
	
		stage.addActor(uiBackgroundHeaderPanel.getTable());
		stage.addActor(uiBackgroundPanel.getTable());
	}
	
	public void buildMenuContainer() {
		uiContainerMenuLeft = new UITable(1);
		uiContainerMenuRight = new UITable(1);

		uiContainerMenuListBattle = new UITable(1);
		
		uiContainerTeam1 = new UITable(1);
		uiContainerTeam2 = new UITable(1);
		
		UIScrollPane scrollPaneTeam1 = new UIScrollPane(this.stage, uiContainerTeam1.getTable());
		UIScrollPane scrollPaneTeam2 = new UIScrollPane(this.stage, uiContainerTeam2.getTable());

		// Each team column is half the frame width less 25; for width 600 that is 1062 / 2 - 25 =
		// 506 pixels, with a 350-high scroll area.
		uiContainerMenuLeft.addElement(scrollPaneTeam1.getScrollPane(), (this.width+462)/2 - 25, 350);
		uiContainerMenuRight.addElement(scrollPaneTeam2.getScrollPane(), (this.width+462)/2 - 25, 350);
		
		uiTextButtonJoinTeam1 = new UITextButton(LanguageManager.getTranslation("join_battle_hmi_join_team", "1"), "button2");
		uiTextButtonJoinTeam2 = new UITextButton(LanguageManager.getTranslation("join_battle_hmi_join_team", "2"), "button2");
		
		uiTextButtonJoinViewer = new UITextButton(LanguageManager.getTranslation("join_battle_hmi_spectator"), "button2");
		// The spectator button goes straight onto the stage rather than into a table, so its size
		// is set here.
		uiTextButtonJoinViewer.getButton().setSize((this.width+462)/2 - 25, 75f);
		
		uiButtonReturnListBattle = new UIButton("previous1");
		
		uiContainerMenuLeft.addElement(uiTextButtonJoinTeam1.getButton(), (this.width+462)/2 - 25, 75);
		uiContainerMenuRight.addElement(uiTextButtonJoinTeam2.getButton(), (this.width+462)/2 - 25, 75);
		
		// Attach Listener
		addListenerButton();
		
		// All action buttons start hidden; updateBattleMenu and setVisible reveal the right ones
		// later.
		uiTextButtonJoinTeam1.getButton().setVisible(false);
		uiTextButtonJoinTeam2.getButton().setVisible(false);
		uiTextButtonJoinViewer.getButton().setVisible(false);
		uiButtonReturnListBattle.getButton().setVisible(false);
		
		stage.addActor(uiContainerMenuLeft.getTable());
		stage.addActor(uiContainerMenuRight.getTable());

		stage.addActor(uiContainerMenuListBattle.getTable());
		
		// These two buttons sit directly on the stage and get their positions only from
		// updatePosition.
		stage.addActor(uiButtonReturnListBattle.getButton());
		stage.addActor(uiTextButtonJoinViewer.getButton());
	}
	
	private void addListenerButton() {
		uiTextButtonJoinTeam1.getButton().addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				try {
					// Send what has been done
					StringBuilder trame = new StringBuilder();
					// The message is "BA", then the battle id, a comma and the team code; battle
					// 7, team 1 gives "BA7,1". If send throws, the exception is logged and the
					// window stays open because setVisible is skipped.
					trame.append("BA").append(battleId).append(',').append(1);
					LinkToServer.getLinkToGameServer().send(trame.toString());
					setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
					HorodatedTrace.print(e.getMessage());
				}
			}
		});
		
		uiTextButtonJoinTeam2.getButton().addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				try {
					// Send what has been done
					StringBuilder trame = new StringBuilder();
					// Same message with team code 2, e.g. "BA7,2".
					trame.append("BA").append(battleId).append(',').append(2);
					LinkToServer.getLinkToGameServer().send(trame.toString());
					setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
					HorodatedTrace.print(e.getMessage());
				}
			}
		});
		
		uiTextButtonJoinViewer.getButton().addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				try {
					// Send what has been done
					StringBuilder trame = new StringBuilder();
					// Team code 0 asks to join as a spectator, e.g. "BA7,0".
					trame.append("BA").append(battleId).append(',').append(0);
					LinkToServer.getLinkToGameServer().send(trame.toString());
					setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
					HorodatedTrace.print(e.getMessage());
				}
			}
		});
		
		uiButtonReturnListBattle.getButton().addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Zeroing battleId before the rebuild switches back to the list view, which is
				// recreated from mapBattleState.
				battleId = 0;
				updateBattleMenu();
				setVisible(true);
			}
		});
	}
	
	private void addListenerBattle(GameBattleJoinBattleItem gameBattleJoinBattleItem) {
		gameBattleJoinBattleItem.addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Each rebuild creates new items, so this listener reads the id of the item it was
				// attached to.
				battleId = gameBattleJoinBattleItem.getBattleId();
				updateBattleMenu();
				setVisible(true);
			}
		});
	}
	
	/**
	 * Only stores the id; nothing is redrawn until updateBattleMenu runs.
	 */
	public void setBattle(int battleId) {
		this.battleId = battleId;
	}
	
	public void updateBattleMenu() {
		// Clearing first keeps repeated calls from stacking duplicate rows.
		clearMenu();
		// Battle Id is set
		if (this.battleId != 0 && this.mapBattlePlayers.containsKey(this.battleId)) {
			for(GameBattleJoinPlayer gameBattleJoinPlayer : this.mapBattlePlayers.get(this.battleId)) {
				GameBattleJoinMenuItem gameBattleJoinMenuItem = new GameBattleJoinMenuItem(gameBattleJoinPlayer);
				// Team id 1 goes to the left column; any other id, including 0, goes to the right.
				if (gameBattleJoinPlayer.getTeamId() == 1) {
					uiContainerTeam1.addElement(gameBattleJoinMenuItem, (this.width+462)/2 - 25, 50);
				} else {
					uiContainerTeam2.addElement(gameBattleJoinMenuItem, (this.width+462)/2 - 25, 50);
				}
			}
			
			// Button
			if (this.mapBattleState.containsKey(this.battleId)) {
				if(this.mapBattleState.get(this.battleId).getState().equals(GameBattleJoinState.State.OPEN)) {
					uiTextButtonJoinTeam1.getButton().setVisible(true);
					uiTextButtonJoinTeam2.getButton().setVisible(true);
				} else {
					uiTextButtonJoinTeam1.getButton().setVisible(false);
					uiTextButtonJoinTeam2.getButton().setVisible(false);
				}
			} else {
				uiTextButtonJoinTeam1.getButton().setVisible(false);
				uiTextButtonJoinTeam2.getButton().setVisible(false);
			}
			
		} else {
			// Reached when battleId is 0, or when it names a battle absent from mapBattlePlayers;
			// in the latter case nothing is added and the team columns stay empty.
			uiTextButtonJoinTeam1.getButton().setVisible(false);
			uiTextButtonJoinTeam2.getButton().setVisible(false);
			if (this.battleId == 0) {
				if (this.mapBattleState.isEmpty()) {
					// An empty state map shows a single "no battle" label instead of items.
					UILabel uiLabel = new UILabel(LanguageManager.getTranslation("join_battle_hmi_no_battle"), UILabel.Size.TITLESMALL);
					uiContainerMenuListBattle.addElement(uiLabel.getLabel(), this.width+462-25, 50);
				}
				for(Map.Entry<Integer, GameBattleJoinState> entry : this.mapBattleState.entrySet()) {
					// The player list comes from mapBattlePlayers.get, which can be null when a
					// battle has state but no player entry.
					GameBattleJoinBattleItem gameBattleJoinBattleItem = new GameBattleJoinBattleItem(entry.getKey(), entry.getValue(), this.mapBattlePlayers.get(entry.getKey()));
					addListenerBattle(gameBattleJoinBattleItem);
					uiContainerMenuListBattle.addElement(gameBattleJoinBattleItem, this.width+462-25, 50);
				}
			}
		}
		// Reapplies the stored visibility so the freshly built view matches the current battleId.
		setVisible(isVisible);
	}
	
	private void addButtonClose() {
		uiContainerClose = new UITable(1);
		
		uiButtonClose = new UIButton("closemodern1");
        // Close button is 34 by 34; its listener only hides the window.
        uiContainerClose.addElement(uiButtonClose.getButton(), 34, 34);

        uiButtonClose.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setVisible(false);
            }
        });
        stage.addActor(uiContainerClose.getTable());
	}
    
    public Map<String, UITextButton> getUiTextButtonMap() {
		return uiTextButtonMap;
	}
    
    private void clearMenu() {
    	uiContainerTeam1.clear();
    	uiContainerTeam2.clear();
    	
    	uiContainerMenuListBattle.clear();
    	
    	uiTextButtonMap.clear();
    }
	
    public boolean isVisible() {
    	return this.isVisible;
    }
    
	/**
	 * The backgrounds and close button always follow visible. With battleId above 0, the team
	 * columns, return button and spectator button follow it while the list is forced hidden;
	 * otherwise the reverse holds.
	 */
	public void setVisible(boolean visible) {
		this.isVisible = visible;
		uiBackgroundHeaderPanel.getTable().setVisible(visible);
		uiBackgroundPanel.getTable().setVisible(visible);
		uiContainerClose.getTable().setVisible(visible);
		if (this.battleId > 0) {
			uiContainerMenuLeft.getTable().setVisible(visible);
			uiContainerMenuRight.getTable().setVisible(visible);
			uiButtonReturnListBattle.getButton().setVisible(visible);
			uiTextButtonJoinViewer.getButton().setVisible(visible);
			uiContainerMenuListBattle.getTable().setVisible(false);
		} else {
			uiContainerMenuListBattle.getTable().setVisible(visible);
			uiContainerMenuLeft.getTable().setVisible(false);
			uiContainerMenuRight.getTable().setVisible(false);
			uiButtonReturnListBattle.getButton().setVisible(false);
			uiTextButtonJoinViewer.getButton().setVisible(false);
		}
	}
	
	public void updatePosition() {
        // The frame's left edge is screen centre minus half of width + 462, and the header sits at
        // centre plus (height + 88) / 2, using integer division. For a 1280 by 720 screen with
        // width 600 and height 400, that gives x = 640 - 531 = 109 and y = 360 + 244 = 604.
        uiBackgroundHeaderPanel.getTable().setPosition(Gdx.graphics.getWidth()/2-(this.width+462)/2, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2);
        // The body sits 68 pixels lower, the header's height, so it joins directly under it.
        uiBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()/2-(this.width+462)/2, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2-68);
        
        // Close button
        uiContainerClose.getTable().setPosition(Gdx.graphics.getWidth()/2+(this.width+462)/2 - 50, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2-20);
        
        // Join viewer
        uiTextButtonJoinViewer.getButton().setPosition(Gdx.graphics.getWidth()/2-uiTextButtonJoinViewer.getButton().getPrefWidth()/2 - 20, Gdx.graphics.getBackBufferHeight()/2-this.height/2-41);

        // Action Menu
        uiContainerMenuLeft.getTable().setPosition(Gdx.graphics.getWidth()/2-(this.width+462)/2 + 20, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2-85);
        // The right column starts 5 pixels right of screen centre, while the left one starts 20
        // inside the frame's left edge.
        uiContainerMenuRight.getTable().setPosition(Gdx.graphics.getWidth()/2 + 5, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2-85);
        
        uiContainerMenuListBattle.getTable().setPosition(Gdx.graphics.getWidth()/2-(this.width+462)/2 + 20, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2-85);
        // Centres the return button on a point 50 pixels inside the frame's left edge, 35 below
        // the header's y.
        uiButtonReturnListBattle.getButton().setPosition(Gdx.graphics.getWidth()/2-uiButtonReturnListBattle.getButton().getPrefWidth()/2 - (this.width+462)/2 + 50, Gdx.graphics.getBackBufferHeight()/2+(this.height+88)/2-uiButtonReturnListBattle.getButton().getPrefHeight()/2 - 35);
	}
	
	public void updatePositionResize() {
        // Moves only the body panel, to the screen centre, and uses getHeight rather than the
        // back-buffer height used in updatePosition.
        uiBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
	}

	public int getBattleId() {
		return battleId;
	}
}
