/*
 * Builds an end-of-battle window straight onto a Stage: a tiled header and body background, a
 * title, a content column with a header row and scrollable winner and loser lists, a close button,
 * and one tooltip. The constructor adds every actor hidden. fillParticipants rebuilds both lists
 * and shows the window, and the close button hides it and empties the lists. Because the actors
 * are added to the stage one by one rather than as a group, setVisible toggles each of them.
 * updatePositionResize places them around the screen center. Tile and column sizes are fixed from
 * the screen size at construction.
 */
package com.jalsavel.game.client.hmi.components.Battle;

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
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.lang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class GameBattleMenuEnd {
	
	private UILabel uiLabelTitle;
	private UITable uiHeaderBackground;
	/**
	 * Body background: 3 columns and 4 rows (sub-top, middle, bottom, plus corners and sides), as
	 * filled in addBackground.
	 */
	private UITable uiBackground;
	private UITable uiContent;
	
	private UITable uiTableWinners;
	private UITable uiTableLosers;
	
	/**
	 * Hold the items created by the last fillParticipants call. Both are cleared at the start of
	 * each fill.
	 */
	private List<GameBattleMenuEndPlayerItem> gameBattleMenuEndPlayerItemWinners;
	private List<GameBattleMenuEndPlayerItem> gameBattleMenuEndPlayerItemLosers;
	
	/**
	 * One tooltip shared by every player item, created hidden. It is added to the stage after the
	 * window actors, so it draws above them.
	 */
	private GameMenuItemToolTip gameMenuItemToolTip;
	
	private UITable uiContainerClose;
	private UIButton uiButtonClose;
	
	private Stage stage;
	
	public GameBattleMenuEnd(Stage stage){
		this.stage=stage;
		gameBattleMenuEndPlayerItemWinners=new ArrayList<GameBattleMenuEndPlayerItem>();
		gameBattleMenuEndPlayerItemLosers=new ArrayList<GameBattleMenuEndPlayerItem>();
		gameMenuItemToolTip=new GameMenuItemToolTip(350,500);
		gameMenuItemToolTip.setVisible(false);
		// The order matters. Background actors are added to the stage first, so content and the
		// close button draw above them. setVisible(false) must come after all three calls, because
		// it dereferences the tables and label they create.
		addBackground();
		addContent();
		addButtonClose();
		setVisible(false);
		stage.addActor(gameMenuItemToolTip);
	}
	
	private void addBackground(){
		uiLabelTitle=new UILabel(LanguageManager.getTranslation("battleend_hmi_endofbattle"),UILabel.Size.TITLE);
		//bandeau du haut
		uiHeaderBackground=new UITable(3);	
		//bandeau du bas
		uiBackground=new UITable(3);
			
		{
			UIImage uiBackgroundTileSetMenuTopLeft=new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
			UIImage uiBackgroundTileSetMenuTop=new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern2);
			UIImage uiBackgroundTileSetMenuTopRight=new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern2);
			
			UIImage uiBackgroundTileSetMenuSubTopLeft=new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopLeftModern2);
			UIImage uiBackgroundTileSetMenuSubTop=new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopModern2);
			UIImage uiBackgroundTileSetMenuSubTopRight=new UIImage(UIImageManager.uiTextureBackgroundMenuSubTopRightModern2);
			
			UIImage uiBackgroundTileSetMenuLeft=new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern2);
			UIImage uiBackgroundTileSetMenuMiddle=new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern2);
			UIImage uiBackgroundTileSetMenuRight=new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern2);
			
			UIImage uiBackgroundTileSetMenuBottomLeft=new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
			UIImage uiBackgroundTileSetMenuBottom=new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern2);
			UIImage uiBackgroundTileSetMenuBottomRight=new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern2);
			
			uiHeaderBackground.addElement(uiBackgroundTileSetMenuTopLeft.getImage(),231,68);
			// The middle tile fills 70% of the screen width minus the two 231 px corners. For a
			// 1280 px screen: 896 − 462 = 434 px.
			uiHeaderBackground.addElement(uiBackgroundTileSetMenuTop.getImage(),Gdx.graphics.getWidth()*0.70f-231*2,68);
			uiHeaderBackground.addElement(uiBackgroundTileSetMenuTopRight.getImage(),231, 68);
			
			uiBackground.addElement(uiBackgroundTileSetMenuSubTopLeft.getImage(), 24,51);
			// Body rows use 24 px side tiles, so at 1280 px wide the middle column is 896 − 48 =
			// 848 px.
			uiBackground.addElement(uiBackgroundTileSetMenuSubTop.getImage(), Gdx.graphics.getWidth()*0.70f-24*2,51);
			uiBackground.addElement(uiBackgroundTileSetMenuSubTopRight.getImage(), 24, 51);
			
			// The body's middle row is 57% of the screen height, for example 410.4 px on a 720 px
			// screen.
			uiBackground.addElement(uiBackgroundTileSetMenuLeft.getImage(),24,Gdx.graphics.getHeight()*0.57f);
			uiBackground.addElement(uiBackgroundTileSetMenuMiddle.getImage(), Gdx.graphics.getWidth()*0.70f-24*2,Gdx.graphics.getHeight()*0.57f);
			uiBackground.addElement(uiBackgroundTileSetMenuRight.getImage(), 24, Gdx.graphics.getHeight()*0.57f);
			
			uiBackground.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 24,20);
			uiBackground.addElement(uiBackgroundTileSetMenuBottom.getImage(), Gdx.graphics.getWidth()*0.70f-24*2,20);
			uiBackground.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 24, 20);
		}
		
		
		stage.addActor(uiHeaderBackground.getTable());
		stage.addActor(uiBackground.getTable());
		stage.addActor(uiLabelTitle.getLabel());
	}
	
	private void addContent(){	
		uiContent=new UITable(1);
		// The content width is 70% of the screen width minus 65, so at 1280 px every row is 831 px
		// wide.
		GameBattleMenuEndHeader gameBattleMenuEndHeader=new GameBattleMenuEndHeader((int)(Gdx.graphics.getWidth()*0.7f-65),45);
		uiContent.addElement(gameBattleMenuEndHeader,Gdx.graphics.getWidth()*0.7f-65,45);
		
		UILabel uiLabelWinners=new UILabel(LanguageManager.getTranslation("battleend_hmi_winners"),UILabel.Size.TITLESMALL);
		uiContent.addElement(uiLabelWinners.getLabel(),Gdx.graphics.getWidth()*0.7f-65,55);
		
		uiTableWinners=new UITable(1);
		// Each list scrolls inside a pane 20% of the screen height tall, so long teams do not grow
		// the window.
		UIScrollPane uiScrollPaneWinners=new UIScrollPane(stage,uiTableWinners.getTable(), true);
		uiContent.addElement(uiScrollPaneWinners.getScrollPane(),Gdx.graphics.getWidth()*0.7f-65,Gdx.graphics.getHeight()*0.20f);
		
		UILabel uiLabelLosers=new UILabel(LanguageManager.getTranslation("battleend_hmi_losers"),UILabel.Size.TITLESMALL);
		uiContent.addElement(uiLabelLosers.getLabel(),Gdx.graphics.getWidth()*0.7f-65,55);
		
		uiTableLosers=new UITable(1);
		UIScrollPane uiScrollPaneLosers=new UIScrollPane(stage,uiTableLosers.getTable(), true);
		uiContent.addElement(uiScrollPaneLosers.getScrollPane(),Gdx.graphics.getWidth()*0.7f-65,Gdx.graphics.getHeight()*0.20f);
		stage.addActor(uiContent.getTable());
	}
	
	/**
	 * team1 fills the winners list and team2 the losers list. Previous rows are cleared first, so
	 * calling this again replaces the content rather than appending. Empty lists still show the
	 * window, with an empty section.
	 */
	public void fillParticipants(List<GameBattleMenuEndDataEntity> team1,List<GameBattleMenuEndDataEntity> team2){
		uiTableWinners.clear();
		uiTableLosers.clear();
		gameBattleMenuEndPlayerItemWinners.clear();
		gameBattleMenuEndPlayerItemLosers.clear();
		for(GameBattleMenuEndDataEntity entity:team1){
			GameBattleMenuEndPlayerItem gameBattleMenuEndPlayerItem=new GameBattleMenuEndPlayerItem(stage,(int)(Gdx.graphics.getWidth()*0.7f-65),45,gameMenuItemToolTip,entity.name,entity.lvl,entity.xp,entity.gold,entity.itemAbstractList);
			gameBattleMenuEndPlayerItemWinners.add(gameBattleMenuEndPlayerItem);
			uiTableWinners.addElement(gameBattleMenuEndPlayerItem,Gdx.graphics.getWidth()*0.7f-65,45,0,8,0,0);
		}for(GameBattleMenuEndDataEntity entity:team2){
			GameBattleMenuEndPlayerItem gameBattleMenuEndPlayerItem=new GameBattleMenuEndPlayerItem(stage,(int)(Gdx.graphics.getWidth()*0.7f-65),45,gameMenuItemToolTip,entity.name,entity.lvl,entity.xp,entity.gold,entity.itemAbstractList);
			gameBattleMenuEndPlayerItemLosers.add(gameBattleMenuEndPlayerItem);
			uiTableLosers.addElement(gameBattleMenuEndPlayerItem,Gdx.graphics.getWidth()*0.7f-65,45,0,8,0,0);
		}
		setVisible(true);
	}
	
	private void addButtonClose(){
		uiContainerClose=new UITable(1);
		uiButtonClose=new UIButton("closemodern1");
		uiContainerClose.addElement(uiButtonClose.getButton(), 34,34);
		uiButtonClose.getButton().addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Hides the window and empties the visible tables. The item lists keep their
				// references until the next fill.
				setVisible(false);
				uiTableWinners.clear();
				uiTableLosers.clear();
			}
		});
		stage.addActor(uiContainerClose.getTable());
	}
	
	/**
	 * Toggles five actors. The tooltip is not among them, so its visibility is controlled
	 * elsewhere.
	 */
	public void setVisible(boolean visible){ 
		uiContainerClose.getTable().setVisible(visible);
		uiLabelTitle.getLabel().setVisible(visible);
		uiHeaderBackground.getTable().setVisible(visible);
		uiBackground.getTable().setVisible(visible);
		uiContent.getTable().setVisible(visible);
	}
	
	/**
	 * Every position is computed from the screen center. At 1280x720, the tables' x is 640 − 448 =
	 * 192, and the body's y is 360 + 205.2 = 565.2. The header sits 68 px higher (633.2). The
	 * content is 25 px to the right and 55 px lower. The close button is at x 1088 − 50 = 1038, 48
	 * px above the body's y.
	 */
	public void updatePositionResize(){
		// Centers the title horizontally using its preferred width.
		uiLabelTitle.getLabel().setPosition(Gdx.graphics.getWidth()/2-uiLabelTitle.getLabel().getPrefWidth()/2,
		Gdx.graphics.getHeight()/2+Gdx.graphics.getHeight()*0.57f/2+uiLabelTitle.getLabel().getPrefHeight()/2);
		
		uiHeaderBackground.getTable().setPosition(Gdx.graphics.getWidth()/2-Gdx.graphics.getWidth()*0.70f/2,
		Gdx.graphics.getHeight()/2+Gdx.graphics.getHeight()*0.57f/2+68);
		
		uiBackground.getTable().setPosition(Gdx.graphics.getWidth()/2-Gdx.graphics.getWidth()*0.70f/2,
		Gdx.graphics.getHeight()/2+Gdx.graphics.getHeight()*0.57f/2);
		
		uiContent.getTable().setPosition(Gdx.graphics.getWidth()/2-Gdx.graphics.getWidth()*0.70f/2+25,
		Gdx.graphics.getHeight()/2+Gdx.graphics.getHeight()*0.57f/2-55);
		
		uiContainerClose.getTable().setPosition(Gdx.graphics.getWidth()/2+Gdx.graphics.getWidth()*0.70f/2-50,
		Gdx.graphics.getHeight()/2+Gdx.graphics.getHeight()*0.57f/2+48);
	}
}
