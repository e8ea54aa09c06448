/*
 * Builds the libGDX scene2d stage for the character selection menu: full-window background and
 * logo images, a character preview actor, and a right-hand panel holding a scrollable character
 * list, an add-character button and a play button. The constructor fills the stage in a fixed
 * order; the first character in the list becomes active, which marks its item and refreshes the
 * preview. Clicking a list item moves the active mark to it, and the two buttons send short text
 * commands over the game server link. Actor positions are set only in updateCoord, which reads the
 * current window size.
 */
package com.jalsavel.game.client.hmi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterPreview;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterSelectionListItem;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.screen.CharacterSelectionScreen;
import com.jalsavel.game.common.gameentities.characters.ClientModelCharacter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CharacterSelectionScreenHMI
{
    /**
     * A ScreenViewport maps one world unit to one pixel, so the Gdx.graphics sizes used in
     * updateCoord are directly stage coordinates.
     */
    private Stage                            stage                         = new Stage(new ScreenViewport());

    private CharacterSelectionScreen          parent;

    UIImage                                  logo;
    UIImage                                  decoLogo;
    UIImage                                  background;

    private UITable                          uiContainerRightBackground;
    private UITable                          uiContainerRightContent;
    private UITable                          uiContainerScrollPaneCharacters;
    private UIScrollPane                     uiScrollPaneCharacters;
    private UITable                          uiListCharacters;
    private UITextButton                     uiPlayButton;

    private List<ClientModelCharacter>       modelCharacterList;
    private Map<Integer, GameMenuCharacterSelectionListItem> mapCharacterListItem;
    /**
     * Stays null when the character list is empty; every later use of it has to handle that case.
     */
    GameMenuCharacterSelectionListItem characterActive;

    GameMenuCharacterPreview                 gameMenuCharacterPreview;

    public CharacterSelectionScreenHMI(CharacterSelectionScreen parent, List<ClientModelCharacter> characters)
    {
        // Runs before the panels are built because addRightPanelBackground and
        // addRightPanelContent read static textures from UIImageManager.
        UIImageManager.load();
        this.parent      = parent;
        modelCharacterList = characters;
        addLogo();
        // Must come before addRightPanelContent: selecting the first character calls
        // updateCharacterPreview, and with no preview yet the resulting exception would be caught
        // and logged, leaving the preview empty.
        addCharacterPreview();
        addRightPanelBackground();
        addRightPanelContent();
    }

    private void addLogo ()
    {
        logo = new UIImage(Configuration.titleImage);
        decoLogo = new UIImage(Configuration.decoLogo);
        background    = new UIImage(Configuration.backgroundImage);
        // Actors draw in the order they are added, so the background goes first and the logo ends
        // up on top of the decoration.
        stage.addActor(background.getImage());
        stage.addActor(decoLogo.getImage());
        stage.addActor(logo.getImage());
    }

    private void addRightPanelBackground()
    {
        uiContainerRightBackground = new UITable(1);

        UIImage header = new UIImage(UIImageManager.uiTextureCharacterSelectionHeaderBackground);
        UIImage bottom = new UIImage(UIImageManager.uiTextureCharacterSelectionBottomBackground);
        // Header and bottom images stack in one column, 369 plus 307 giving a backdrop 676 units
        // tall and 430 wide.
        uiContainerRightBackground.addElement(header.getImage(), 430,369);
        uiContainerRightBackground.addElement(bottom.getImage(), 430,307);
        stage.addActor(uiContainerRightBackground.getTable());
    }

    private void addRightPanelContent()
    {
        uiContainerRightContent = new UITable(1);
        uiContainerScrollPaneCharacters = new UITable(1);
        uiListCharacters = new UITable(1);
        // Each item is 404 by 91, matching the 404 width of the list column it goes into.
        for (int i=0;i<modelCharacterList.size();i++)
        {
            ClientModelCharacter modelCharacter = modelCharacterList.get(i);
            final GameMenuCharacterSelectionListItem gameMenuCharacterSelectionListItem = new GameMenuCharacterSelectionListItem(404, 91, modelCharacter);

            // Only index 0 is selected at build time; later selection comes from the click
            // listener added on the next line.
            if (i==0) setActiveCharacter(gameMenuCharacterSelectionListItem);

            addListenerCharacterSelection(gameMenuCharacterSelectionListItem);
            uiListCharacters.addElement(gameMenuCharacterSelectionListItem, 404, 91);
        }

        // The list table goes into a scroll pane, so a long character list scrolls inside the
        // fixed 475-high slot instead of growing the panel.
        uiScrollPaneCharacters = new UIScrollPane(stage, uiListCharacters.getTable());
        uiContainerScrollPaneCharacters.addElement(uiScrollPaneCharacters.getScrollPane());

        UILabel sectionTitle = new UILabel(LanguageManager.getTranslationFor("Characters"));
        sectionTitle.setAlignCenter();

        UITextButton buttonAddCharacter = new UITextButton(LanguageManager.getTranslationFor("Add character"), UIImageManager.uiTextureCharacterSelectionAddCharacterBackground, UIImageManager.uiTextureCharacterSelectionAddCharacterClickedBackground);
        buttonAddCharacter.getButton().addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                try {
                    // A failed send is only printed; the screen stays as it is and the click can
                    // be repeated.
                    LinkToServer.getLinkToGameServer().send("CC");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        uiPlayButton = new UITextButton(LanguageManager.getTranslationFor("Play"), "button2");
        uiPlayButton.getButton().addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Sends the active item's id appended to the prefix, e.g. id 7 gives "CI7". An empty
                // list has no active item.
                if (characterActive == null) return;
                int selectedCharacter = characterActive.getCharacterId();
                try {
                    LinkToServer.getLinkToGameServer().send("CI"+selectedCharacter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        uiContainerRightContent.addElement(sectionTitle.getLabel(), 404, 25);
        uiContainerRightContent.addElement(uiContainerScrollPaneCharacters.getTable(), 404, 475, 50, 0, 0, 0);
        uiContainerRightContent.addElement(buttonAddCharacter.getButton(), 404, 50.5f, 0, 0, 0, 0);
        uiContainerRightContent.addElement(uiPlayButton.getButton(),     276, 94,  0, 0, 64, 64);
        stage.addActor(uiContainerRightContent.getTable());
    }

    private void setActiveCharacter(GameMenuCharacterSelectionListItem gameMenuCharacterSelectionListItem)
    {
        // Clears the previous mark first so only one item shows as active; clicking the already
        // active item clears and resets the same item, then refreshes the preview again.
        if (characterActive!=null)
        {
            characterActive.setActive(false);
        }
        gameMenuCharacterSelectionListItem.setActive(true);
        characterActive = gameMenuCharacterSelectionListItem;
        updateCharacterPreview();
    }

    /**
     * The item is final so the anonymous listener can capture it; each listener selects only its
     * own item.
     */
    private void addListenerCharacterSelection(final GameMenuCharacterSelectionListItem gameMenuCharacterSelectionListItem) {
        gameMenuCharacterSelectionListItem.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setActiveCharacter(gameMenuCharacterSelectionListItem);
            }
        });
    }

    private void addCharacterPreview() {
        gameMenuCharacterPreview = new GameMenuCharacterPreview();
        stage.addActor(gameMenuCharacterPreview);
    }


    private void updateCharacterPreview() {
        try {
            // Passes the active item itself, or null when nothing is active.
            gameMenuCharacterPreview.setActiveCharacterToPreview(characterActive);

        }catch (Exception e) {
            // Any exception from the preview is reduced to its message and logged, so a bad
            // character never interrupts selection.
            HorodatedTrace.print(e.getMessage());
        }
    }

    public void updateCoord()
    {
        // Centres horizontally and sits 10 units below the top edge; with a 1280 by 720 window and
        // a 400 by 100 logo, x = 640 - 200 = 440 and y = 720 - 100 - 10 = 610. The halving of the
        // window width is integer division, so 1281 also gives 640.
        logo.getImage().setPosition(Gdx.graphics.getWidth()/2 - logo.getImage().getWidth()/2f,       Gdx.graphics.getHeight() - logo.getImage().getHeight() - 10);
        // Adding 180 instead of subtracting lifts the decoration above the top edge, so only its
        // lower part can be visible.
        decoLogo.getImage().setPosition(Gdx.graphics.getWidth()/2 - decoLogo.getImage().getWidth()/2f,       Gdx.graphics.getHeight() - decoLogo.getImage().getHeight() + 180);
        // Stretches the background to the exact window size, so it covers the window even when the
        // aspect ratio differs from the image.
        background.getImage().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Both right-hand tables are offset from the window centre; at width 1280 the backdrop
        // lands at x 865 and the content at x 878, 13 units right and 30 units lower, so the
        // content sits inside the backdrop.
        uiContainerRightBackground.getTable().setPosition(Gdx.graphics.getWidth()/2 +225,       Gdx.graphics.getHeight() - 120);
        uiContainerRightContent.getTable().setPosition(Gdx.graphics.getWidth()/2 + 238,       Gdx.graphics.getHeight() - 150);


        // An empty list (bare "CL", then "previous" on the creation screen) has nothing to preview.
        if (gameMenuCharacterPreview.getToPreview() != null)
            gameMenuCharacterPreview.setPosition(Gdx.graphics.getWidth()/2 - gameMenuCharacterPreview.getToPreview().getAppearance().getWidth() * 2.25f,       Gdx.graphics.getHeight()/2 - gameMenuCharacterPreview.getToPreview().getAppearance().getHeight());
    }

    /**
     * The stage owns every actor built here, so drawing, updating or routing input to this screen
     * all go through this one object.
     */
    public Stage getStage() {
        return stage;
    }
}
