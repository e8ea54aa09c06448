/*
 * Builds a scene2d dialog group with a title, a body text, a close button, a two-column table of
 * clickable answers, and optionally a character preview that arrives through a callback. The
 * constructor lays every child out from the given width and height and from an inner column 45% of
 * the width wide, centered horizontally. The label heights must exist before addAnswers runs,
 * because the answer table is placed below both labels. Choosing an answer or the close button
 * hides the group and reports to the matching IPopupAnswer. draw paints the background textures
 * first and the children on top.
 */
package com.jalsavel.game.client.hmi.components.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.CharacterAnim;

import java.util.List;

public class GamePopupDialog extends Group implements IPopup {
    private UIImage characterPreviewImage;
    private UILabel uiTitle;
    private UILabel uiText;
    private UIButton uiButtonClose;
    private UITable uiContentAnswers;

    private int width;
    private int height;
    private float interiorWidth;
    IPopupAnswer cancelAnswer;

    public GamePopupDialog(int width, int height, String title, String text, List<IPopupAnswer> answers, IPopupAnswer cancelAnswer, CharacterAnim characterAnim) {
        this.width = width;
        // Inner column width; for a width of 800 it is 360, so the column spans x 220 to 580.
        interiorWidth = width * 0.45f;
        this.height = height;
        this.cancelAnswer = cancelAnswer;
        characterPreviewImage = null;
        // The preview may be delivered later, and any exception is swallowed, so the dialog is
        // still built without a preview.
        try {
            characterAnim.getStaticCharacterPreview(new CharacterAnim.CharacterPreviewReadyCallback() {
                @Override
                public void onPreviewReady(TextureRegion result) {
                    characterPreviewImage = new UIImage(result);
                    addActor(characterPreviewImage.getImage());
                    // width is an int, so width / 2 truncates; the image is centered and its
                    // bottom sits on the top edge at y = height.
                    characterPreviewImage.getImage().setPosition(width / 2 - characterPreviewImage.getImage().getPrefWidth() / 2f, height);
                }
            });
        } catch (Exception ignored) {

        }
        uiTitle = new UILabel(title, UILabel.Size.TITLE);
        uiText = new UILabel(text, UILabel.Size.TITLESMALL);
        addActor(uiTitle.getLabel());
        addActor(uiText.getLabel());

        // Centered horizontally, 5 px below the top edge.
        uiTitle.getLabel().setPosition((width / 2) - (uiTitle.getLabel().getPrefWidth() / 2f), height - uiTitle.getLabel().getPrefHeight() - 5);
        // Starts 75 px inside the inner column's left edge; with width 800 that is x = 295.
        uiText.getLabel().setPosition(((width / 2) - (interiorWidth / 2)) + 75, height - uiTitle.getLabel().getPrefHeight() - uiText.getLabel().getPrefHeight() - 75);
        //Calage à droite pour le bouton de fermeture
        addButtonClose();
        // Must run after the labels exist, since the table's y comes from their preferred heights.
        addAnswers(answers);
    }

    private void addButtonClose() {
        uiButtonClose = new UIButton("closemodern1");
        uiButtonClose.getButton().setSize(34, 34);
        addActor(uiButtonClose.getButton());
        // Right-aligned to the inner column's right edge and sitting above the top edge at y =
        // height.
        uiButtonClose.getButton().setPosition((width / 2) + (interiorWidth / 2) - uiButtonClose.getButton().getPrefWidth(), height);
        final GamePopupDialog thisPopup = this;
        uiButtonClose.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hides first, then notifies the cancel answer if one was given; with null the
                // click only hides.
                setVisible(false);
                if (cancelAnswer != null)
                    cancelAnswer.onClicked(thisPopup);
            }
        });

    }

    private void addAnswers(List<IPopupAnswer> answers) {
        // Two columns, so each answer fills one row with its icon and its label.
        uiContentAnswers = new UITable(2);
        final GamePopupDialog parent = this;
        for (final IPopupAnswer answer : answers) {
            final UIImage uiImageIcon = new UIImage(UIImageManager.uiTextureCharacterCreationArrow);
            final UILabel uiLabelAnswer = new UILabel(" " + answer.getText(), UILabel.Size.TITLESMALL2);
            uiLabelAnswer.getLabel().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Runs the answer callback before hiding, the reverse of the close button's
                    // order.
                    answer.onClicked(parent);
                    parent.setVisible(false);
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    super.enter(event, x, y, pointer, fromActor);
                    // Hover turns the label green and the icon half transparent; exit restores
                    // white and full opacity.
                    uiLabelAnswer.getLabel().setColor(Color.GREEN);
                    uiImageIcon.getImage().setColor(1, 1, 1, 0.5f);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    super.exit(event, x, y, pointer, toActor);
                    uiLabelAnswer.getLabel().setColor(Color.WHITE);
                    uiImageIcon.getImage().setColor(1, 1, 1, 1);
                }
            });
            uiContentAnswers.addElement(uiImageIcon.getImage(), 21, 21);
            // Label cell width is width/2 - interiorWidth/2 - 25; for width 800 that is 400 - 180
            // - 25 = 195.
            uiContentAnswers.addElement(uiLabelAnswer.getLabel(), width / 2 - (interiorWidth / 2) - 25, 40);
        }
        addActor(uiContentAnswers.getTable());
        // Placed below the title, text and table heights with a 115 px margin, 80 px inside the
        // inner column.
        uiContentAnswers.getTable().setPosition(((width / 2) - (interiorWidth / 2)) + 80, height - uiTitle.getLabel().getPrefHeight() - uiText.getLabel().getPrefHeight() - uiContentAnswers.getTable().getPrefHeight() - 115);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Uses the actor's own size from getWidth and getHeight, not the stored width and height
        // fields.
        batch.draw(UIImageManager.uiTextureTchatBackground, getX(), getY(), getWidth(), getHeight());
        // Second layer covers only the inner column, darkening it over the full background.
        batch.draw(UIImageManager.uiTextureTchatBackground, (getX() + getWidth() / 2) - (interiorWidth / 2), getY(), interiorWidth, getHeight());
        // Section texture centered horizontally, with its vertical center 65 px plus the title
        // height below the top.
        batch.draw(UIImageManager.uiTextureCharacterCreationSection, (getX() + getWidth() / 2) - (UIImageManager.uiTextureCharacterCreationSection.getRegionWidth() / 2), (getY() + getHeight()) - 65 - uiTitle.getLabel().getPrefHeight() - (UIImageManager.uiTextureCharacterCreationSection.getRegionHeight() / 2));
        // Called last so the labels, button, table and preview draw over the backgrounds.
        super.draw(batch, parentAlpha);
    }


}
