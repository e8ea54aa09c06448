/*
 * Shows the server-choice panel: a titled window centred on screen holding a form table, with a
 * scroll pane inside that lists one row per server. The constructor creates the scroll pane, then
 * the window, then an empty form table. setServerList later fills it with a header row, plus a
 * name, character count, translated status and connect button for each server, replacing earlier
 * content. Clicking a button passes that server's id to ServerScreenHMI.notifyServerClicked. All
 * actors go on the stage owned by the ServerScreenHMI given to the constructor.
 */
package com.jalsavel.game.client.hmi;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.interfaceui.UIWindow;
import com.soltedor.shared.modelserverdata.ModelServer;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.lang.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.List;

public class ServerListView {
	
	/**
	 * Fixed panel size in pixels, used to centre the window and to place the form inside it.
	 */
	private final int WIDTH = 800;
	private final int HEIGHT = 400;
	
	private ServerScreenHMI uiInterface;
	private Stage stage;
	
	private int screenWidth;
	private int screenHeight;
	private int formPosX;
	private int formPosY;
	
	private UIWindow uiWindow;
	
	private UITable uiContainerForm;
	private UITable uiServerListContainer;
	
	private UIScrollPane uiScrollPaneForm;

	/**
	 * totalWidth and totalHeight only set the initial placement; later resizes go through
	 * updateCoord.
	 */
	public ServerListView(ServerScreenHMI serverScreen, int totalWidth, int totalHeight) {
		uiInterface = serverScreen;
		stage = serverScreen.getStage();
		screenWidth = totalWidth;
		screenHeight = totalHeight;
		
		uiServerListContainer = new UITable(1);
		// The server table is wrapped in the scroll pane once here and reused by every
		// setServerList call, which only clears and refills it.
		uiScrollPaneForm = new UIScrollPane(stage, uiServerListContainer.getTable());
		
		// buildPanelBackground must run first because it computes formPosX and formPosY, which
		// buildPanel reads.
		buildPanelBackground();
		buildPanel();
	}
	
	public void buildPanelBackground() {
		// Centres the window: on an 800x600 screen formPosX is 0 and formPosY is 100.
		formPosX = screenWidth / 2 - WIDTH / 2;
    	formPosY = screenHeight / 2 - HEIGHT / 2;
		
		uiWindow = new UIWindow(formPosX, formPosY, WIDTH, HEIGHT, UIWindow.WindowStyle.ModernEpic, LanguageManager.getTranslationFor("Server choice"));
        uiWindow.addToStage(stage); 
	}
	
	public void buildPanel() {
		// The form starts 25 pixels right of the window's left edge and 80 below formPosY +
		// HEIGHT; with the values above that is (25, 420).
		uiContainerForm = new UITable(1, formPosX + 25, formPosY + HEIGHT - 80);
		stage.addActor(uiContainerForm.getTable());
		loadForm();
	}
	
	public void loadForm() {
		uiContainerForm.clear();
	}
	
	public void updateCoord(int totalWidth, int totalHeight) {
		formPosX = totalWidth / 2 - WIDTH / 2;
    	// Here formPosY is the centre plus half the height, e.g. 500 on a 600-pixel screen, and
    	// the form goes 75 below it, at 425.
    	formPosY = totalHeight / 2 + HEIGHT / 2;
    	
    	uiWindow.setPosition(formPosX, formPosY);
		uiContainerForm.getTable().setPosition(formPosX + 25, formPosY - 75);
	}

	public void setServerList(List<ModelServer> serverList) {		
		// Both tables are cleared so a repeated call replaces the list instead of appending to it.
		uiContainerForm.clear();
		uiServerListContainer.clear();
		// The scroll pane becomes the form's single 775x420 row.
		uiContainerForm.addElement(uiScrollPaneForm.getScrollPane(), 775, 420);

		// Four 187-pixel columns total 748 pixels, which fits inside the 775-pixel scroll pane.
		int colWidth = 187;
		int rowHeight = 35;
	
		UITable uiServerHeader = new UITable(4);
		UILabel serverNameLabelHeader = new UILabel(LanguageManager.getTranslationFor("Server name"));
		serverNameLabelHeader.setAlignCenter();
		UILabel serverCapacityHeader = new UILabel(LanguageManager.getTranslationFor("Number of characters"));
		serverCapacityHeader.setAlignCenter();
		UILabel serverStatusHeader = new UILabel(LanguageManager.getTranslationFor("Status"));
		serverStatusHeader.setAlignCenter();
		UILabel serverConnectHeader = new UILabel(LanguageManager.getTranslationFor("Connection"));
		serverConnectHeader.setAlignCenter();
		
		// Each row is its own four-column table, added as one cell of the one-column list before
		// its cells are filled.
		uiServerListContainer.addElement(uiServerHeader.getTable(), colWidth, rowHeight);
		uiServerHeader.addElement(serverNameLabelHeader.getLabel(), colWidth, rowHeight);
		uiServerHeader.addElement(serverCapacityHeader.getLabel(), colWidth, rowHeight);
		uiServerHeader.addElement(serverStatusHeader.getLabel(), colWidth, rowHeight);
		uiServerHeader.addElement(serverConnectHeader.getLabel(), colWidth, rowHeight);
		
		
		for(ModelServer server : serverList) {
			UITable uiServer = new UITable(4);
			UILabel serverNameLabel = new UILabel(server.getName());
			serverNameLabel.setAlignCenter();
			new SimpleDateFormat("dd/MM/yyyy");
			UILabel serverCapacity = new UILabel(Integer.toString(server.getCapacity()));
			serverCapacity.setAlignCenter();
			String strSrvStatus = "";
			
			// A state not named here falls through to "Unknown"; a null state throws
			// NullPointerException, as any switch on an enum does.
			switch(server.getServerState()) {
				case OFFLINE :
					strSrvStatus = LanguageManager.getTranslationFor("Offline");
				break;
				case ONLINE :
					strSrvStatus = LanguageManager.getTranslationFor("Online");
				break;
				case CRASHED :
					strSrvStatus = LanguageManager.getTranslationFor("Crashed");
				break;
				case MAINTENANCE :
					strSrvStatus = LanguageManager.getTranslationFor("Maintenance");
				break;
				case SAVING :
					strSrvStatus = LanguageManager.getTranslationFor("Saving");
				break;
				case STARTING :
					strSrvStatus = LanguageManager.getTranslationFor("Starting");
				break;
				case DEGRADED :
					strSrvStatus = LanguageManager.getTranslationFor("Degraded");
				break;
				default :
					strSrvStatus = LanguageManager.getTranslationFor("Unknown");
				break;
			}
			
			UILabel serverStatus = new UILabel(strSrvStatus);
			serverStatus.setAlignCenter();
			UITextButton serverConnect = new UITextButton(LanguageManager.getTranslationFor("Connection"), "button2");

			// Each listener captures its own loop server, so a button reports the id of its row;
			// the id is traced and then forwarded.
			serverConnect.getButton().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Trace.print(Integer.toString(server.getId()));
                    uiInterface.notifyServerClicked(server.getId());
                }
			});

			uiServerListContainer.addElement(uiServer.getTable(), colWidth, rowHeight);
			uiServer.addElement(serverNameLabel.getLabel(), colWidth, rowHeight);
			uiServer.addElement(serverCapacity.getLabel(), colWidth, rowHeight);
			uiServer.addElement(serverStatus.getLabel(), colWidth, rowHeight);
			uiServer.addElement(serverConnect.getButton(), colWidth, rowHeight);
		}
	}
}
