/*
 * Builds a dialog from a UIWindow background plus two tables added straight to the stage. One
 * table holds a "Loading..." label; the other holds a wrapped message label and either an Ok
 * button or Ok and Cancel buttons. All three start hidden. showLoading and showModal decide which
 * table shows over the window, and hide hides all of them. Because the tables are stage actors and
 * not children of the window, updateCoord has to move each of them along with it.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class UIModal {


    public enum TypeModal {
        ok,
        yescancel
    }

    private TypeModal typeModal;

    private Stage stage;

    private int widthPos;
    private int heightPos;

    private int width;
    private int height;

    private UIWindow uiWindow;
    private UITable uiContainerLoading;
    private UILabel uiLabelLoading;

    private UITable uiContainer;
    private UITable uiContainerButton;
    private UILabel uiLabel;
    private UITextButton uiTextButtonOk;
    private UITextButton uiTextButtonCancel;

    /**
     * Always uses the ok type. The message wraps within width minus 100, so a 500-wide modal wraps
     * text at 400. The labels and the Ok button must exist before buildPanel, which places them.
     */
    public UIModal(Stage stage, int wPos, int hPos, int w, int h) {
        this.stage = stage;

        widthPos = wPos;
        heightPos = hPos;

        width = w;
        height = h;

        uiLabelLoading = new UILabel("Loading...");
        uiLabelLoading.setAlignCenter();

        uiLabel = new UILabel("");
        uiLabel.setAlignCenter();
        uiLabel.getLabel().setWrap(true);
        uiLabel.getLabel().setWidth(width - 100);

        uiTextButtonOk = new UITextButton("Ok", "button1");
        typeModal = TypeModal.ok;

        buildPanelBackground();
        buildPanel();
    }

    public UIModal(Stage stage, int wPos, int hPos, int w, int h, TypeModal typeModal) {
        this.stage = stage;

        widthPos = wPos;
        heightPos = hPos;

        width = w;
        height = h;

        uiLabelLoading = new UILabel("Loading...");
        uiLabelLoading.setAlignCenter();

        uiLabel = new UILabel("");
        uiLabel.setAlignCenter();
        uiLabel.getLabel().setWrap(true);
        uiLabel.getLabel().setWidth(width - 100);


        uiTextButtonOk = new UITextButton("Ok", "button1");

        // typeModal must be set before buildPanel runs, because buildPanel reads it to choose the
        // button layout.
        this.typeModal = typeModal;

        buildPanelBackground();
        buildPanel();
    }

    public void buildPanelBackground() {
        uiWindow = new UIWindow(widthPos, heightPos, width, height, UIWindow.WindowStyle.Dialog, "");
        uiWindow.setAlignCenter();
        uiWindow.addToStage(stage);
        uiWindow.setVisible(false);
    }

    public void buildPanel() {
        uiContainerLoading = new UITable(1);
        uiContainerLoading.setAlignCenter();
        uiContainerLoading.getTable().setVisible(false);

        // The loading label gets the modal's full height, so its centered text sits in the middle
        // of the window area.
        uiContainerLoading.addElement(uiLabelLoading.getLabel(), width - 100, height);

        uiContainer = new UITable(1);
        uiContainer.setAlignCenter();
        uiContainer.getTable().setVisible(false);

        switch (typeModal) {
            case ok:
                uiContainer.addElement(uiLabel.getLabel(), width - 100, 175);
                uiContainer.addElement(uiTextButtonOk.getButton(), 200, 75);
                addListenerButtonOk();

                break;
            // In yescancel mode only Cancel gets a listener that hides the modal; the caller
            // handles Ok through getUiTextButtonOk. The 400-wide button row fits the two 200-wide
            // buttons side by side.
            case yescancel:
                uiContainerButton = new UITable(2);

                uiTextButtonCancel = new UITextButton("Cancel", "button1");

                uiContainerButton.addElement(uiTextButtonOk.getButton(), 200, 75);
                uiContainerButton.addElement(uiTextButtonCancel.getButton(), 200, 75);

                uiContainer.addElement(uiLabel.getLabel(), width - 100, 175);
                uiContainer.addElement(uiContainerButton.getTable(), 400, 75);

                addListenerButtonCancel();
                break;
        }

        stage.addActor(uiContainerLoading.getTable());
        stage.addActor(uiContainer.getTable());
    }

    public void addListenerButtonOk() {
        uiTextButtonOk.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                hide();
            }
        });
    }

    public void addListenerButtonCancel() {
        uiTextButtonCancel.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                hide();
            }
        });
    }

    public void showLoading() {
        uiContainerLoading.getTable().setVisible(true);
        uiWindow.getTable().setVisible(true);
    }

    /**
     * The message table is shown and the loading table hidden, so this call also replaces a
     * loading view that is showing.
     */
    public void showModal(String text) {
        uiLabel.setText(text);

        uiWindow.getTable().setVisible(true);
        uiContainer.getTable().setVisible(true);
        uiContainerLoading.getTable().setVisible(false);

        if (typeModal == TypeModal.yescancel) {
            // This runs on every show in yescancel mode, so any Ok handler that removeListeners
            // clears has to be attached after showModal.
            uiTextButtonOk.removeListeners();
        }
    }

    /**
     * Hides the window through uiWindow.setVisible, while the show methods make the window's table
     * visible directly.
     */
    public void hide() {
        uiWindow.setVisible(false);
        uiContainerLoading.getTable().setVisible(false);
        uiContainer.getTable().setVisible(false);
    }

    public UITextButton getUiTextButtonOk() {
        return uiTextButtonOk;
    }

    public UITextButton getUiTextButtonCancel() {
        return uiTextButtonCancel;
    }

    /**
     * Both tables sit 50 units below the window position. A window moved to (300, 200) puts them
     * at (300, 150).
     */
    public void updateCoord(int wPos, int hPos) {
        uiWindow.setPosition(wPos, hPos);
        uiContainer.getTable().setPosition(wPos, hPos - 50);
        uiContainerLoading.getTable().setPosition(wPos, hPos - 50);
    }
}
