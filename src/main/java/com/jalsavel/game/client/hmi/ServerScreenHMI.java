/*
 * Owns the server-choice screen's stage and what sits on it: the server list view and two modal
 * dialogs, one plain and one yes/cancel. Server data comes in through setServersData and is passed
 * to the list view. A server click comes back through notifyServerClicked and goes to the owning
 * ServerChoiceScreen. updateCoord re-places everything for the current window size.
 */
package com.jalsavel.game.client.hmi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UIModal;
import com.soltedor.shared.modelserverdata.ModelServer;
import com.jalsavel.game.client.screen.ServerChoiceScreen;

import java.util.List;

public class ServerScreenHMI {
	
	/**
	 * Created in the field initializer, so the stage already exists when the constructor builds
	 * ServerListView, which calls getStage from its own constructor.
	 */
	private Stage stage = new Stage(new ScreenViewport());
	
	private ServerListView serverListView;
	private UIModal uiModalOk;
	private UIModal uiModalOkCancel;
	
	private ServerChoiceScreen parent;
	
	public ServerScreenHMI(ServerChoiceScreen parent) {
		UIImageManager.load();
		
		serverListView = new ServerListView(this, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Both modals are placed at the horizontal centre, 200 pixels above the vertical centre,
		// with a size of 500x350.
		uiModalOk = new UIModal(stage, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + 200, 500, 350);
		uiModalOkCancel = new UIModal(stage, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + 200, 500, 350, UIModal.TypeModal.yescancel);
		
		this.parent = parent;
	}
		
	public void setServersData(List<ModelServer> servers) {
		serverListView.setServerList(servers);
	}

	public void updateCoord() {
		serverListView.updateCoord(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		uiModalOk.updateCoord(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + 200);
		uiModalOkCancel.updateCoord(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + 200);
	}

	public Stage getStage() {
		return stage;
	}

	public UIModal getUiModalOk() {
		return uiModalOk;
	}

	public UIModal getUiModalOkCancel() {
		return uiModalOkCancel;
	}

	/**
	 * Forwards straight to the parent screen; nothing here checks the id.
	 */
	public void notifyServerClicked(int id) {
		parent.notifyServerClicked(id);
	}
}
