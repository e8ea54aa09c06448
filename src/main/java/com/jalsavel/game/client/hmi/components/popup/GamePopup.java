/*
 * Builds a titled popup with wrapped text, a close button and one button per answer, all as
 * separate actors added straight to the stage. The popup height follows the measured height of the
 * text, and the background pieces add up to a width of width + 462. Nothing is placed until
 * updatePosition is called, which centers the pieces against the current screen size. setVisible
 * shows or hides every piece together; answer buttons call their answer then hide the popup, and
 * the close button hides it then calls the cancel answer when one is given.
 */
package com.jalsavel.game.client.hmi.components.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;

import java.util.List;

public class GamePopup implements IPopup {

    private UITable uiBackgroundHeaderPanel;
    private UITable uiBackgroundPanel;
    private UITable uiTextButtonContainer;
    private UILabel uiLabelTitle;
    private UILabel uiLabelText;
    private UITable uiContainerClose;
    private UIButton uiButtonClose;

    private Stage stage;
    private int width;
    private int height;
    private float x;
    private float y;
    IPopupAnswer cancelAnswer;
    public GamePopup(Stage stage, int width, String title, String text, List<IPopupAnswer> listAnswers, IPopupAnswer cancelAnswer) {
        this.stage = stage;
        this.width = width;
        this.cancelAnswer = cancelAnswer;
        this.uiLabelText = new UILabel(text);
        this.uiLabelText.getLabel().setWrap(true);
        // The text spans the popup's full width, width + 462, less a 25 px inset matching its x +
        // 25 position, e.g. width 300 gives 737.
        uiLabelText.getLabel().setWidth(width + 462 - 25);
        // Layout first so getPrefHeight below reflects the wrapped text.
        this.uiLabelText.getLabel().layout();

        // Body height is the text height plus 100, e.g. 120 px of text gives 220.
        this.height = (int)this.uiLabelText.getLabel().getPrefHeight() + 100;

        addBackground();
        addButtonClose();
        addContent(title, listAnswers);
    }

    private void addBackground() {
        uiBackgroundHeaderPanel = new UITable(3, width, height);
        uiBackgroundPanel = new UITable(3, width, height);
        UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
        UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern2);
        UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern2);

        UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern2);
        UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern2);
        UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern2);

        UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
        UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern2);
        UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern2);



        // Header row: 231 + width + 231, e.g. 762 for width 300.
        uiBackgroundHeaderPanel.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), 231, 68);
        uiBackgroundHeaderPanel.addElement(uiBackgroundTileSetMenuTop.getImage(), width, 68);
        uiBackgroundHeaderPanel.addElement(uiBackgroundTileSetMenuTopRight.getImage(), 231, 68);


        uiBackgroundPanel.addElement(uiBackgroundTileSetMenuLeft.getImage(), 24, height);
        // 24 + (width + 414) + 24 equals the header's width + 462, so both panels line up.
        uiBackgroundPanel.addElement(uiBackgroundTileSetMenuMiddle.getImage(), width + 414, height);
        uiBackgroundPanel.addElement(uiBackgroundTileSetMenuRight.getImage(), 24, height);

        uiBackgroundPanel.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 24, 20);
        uiBackgroundPanel.addElement(uiBackgroundTileSetMenuBottom.getImage(), width + 414, 20);
        uiBackgroundPanel.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 24, 20);

        stage.addActor(uiBackgroundHeaderPanel.getTable());
        stage.addActor(uiBackgroundPanel.getTable());



    }

    private void addButtonClose() {
        uiContainerClose = new UITable(1);

        uiButtonClose = new UIButton("closemodern1");
        uiContainerClose.addElement(uiButtonClose.getButton(), 34, 34);
        // Kept because inside the listener this refers to the listener, not the popup.
        final GamePopup thisPopup = this;
        uiButtonClose.getButton().addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The popup is already hidden when cancelAnswer runs; a null cancelAnswer just
                // closes it.
                setVisible(false);
                if (null != cancelAnswer) cancelAnswer.onClicked(thisPopup);
            }
        });

        stage.addActor(uiContainerClose.getTable());
    }

    private void addContent(String title, List<IPopupAnswer> listAnswers) {
        uiLabelTitle = new UILabel(title);

        uiTextButtonContainer = new UITable(listAnswers.size());

        final GamePopup parent = this;
        for(final IPopupAnswer answer : listAnswers) {
            UITextButton uiTextButton = new UITextButton(answer.getText(), "button2");
            uiTextButton.getButton().addListener(new ClickListener() {
                                                  @Override public void clicked(InputEvent event, float x, float y) {
                                                      // The answer runs before hiding, the opposite order
                                                      // to the close button.
                                                      answer.onClicked(parent);
                                                      setVisible(false);
                                                  }
                                              }
            );
            uiTextButtonContainer.addElement(uiTextButton.getButton(), 150, 40);
        }

        // Laid out now so updatePosition can center the buttons on their preferred width.
        uiTextButtonContainer.getTable().layout();

        stage.addActor(uiTextButtonContainer.getTable());
        stage.addActor(uiLabelTitle.getLabel());
        stage.addActor(uiLabelText.getLabel());
    }

    private boolean isVisible = true;
    public void setVisible(boolean visible) {
        uiBackgroundHeaderPanel.getTable().setVisible(visible);
        uiBackgroundPanel.getTable().setVisible(visible);
        uiLabelText.getLabel().setVisible(visible);
        uiLabelTitle.getLabel().setVisible(visible);
        uiTextButtonContainer.getTable().setVisible(visible);
        uiContainerClose.getTable().setVisible(visible);
        isVisible = visible;
    }

    /**
     * Screen sizes are ints, so the centering uses integer division, e.g. screen 1280 and width
     * 300 give x = 640 - 381 = 259. With screen height 720, y is 620, the body starts at 552, the
     * text at 470 and, for height 220, the buttons at 335.
     */
    public void updatePosition() {
        x = Gdx.graphics.getWidth() / 2 - (width + 462) / 2;
        y = Gdx.graphics.getHeight() - 100;

        uiBackgroundHeaderPanel.getTable().setPosition(x, y);
        uiBackgroundPanel.getTable().setPosition(x, y - 68);
        // The close button sits near the right end of the header, 20 px below its top.
        uiContainerClose.getTable().setPosition(x + width + 370, y - 20);

        uiLabelTitle.getLabel().setPosition(Gdx.graphics.getWidth() / 2 - uiLabelTitle.getLabel().getPrefWidth() / 2, y - 50);
        uiLabelText.getLabel().setPosition(x + 25, y - 150);

        uiTextButtonContainer.getTable().setPosition(Gdx.graphics.getWidth() / 2 - uiTextButtonContainer.getTable().getPrefWidth() / 2, y - height - 65);

    }
}
