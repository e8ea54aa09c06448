/*
 * Builds a one-column popup menu from the options of an IGameContextualMenu and places it at a
 * screen point. The constructor creates the table, addToStage attaches it to the stage, and each
 * buildMenu call empties and refills it. Label options become plain rows, and every other option
 * becomes a button that runs onSelected and then hides the table.
 */
package com.jalsavel.game.client.hmi.components.ContextualMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.config.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameContextualMenu
{
    // Variable
    private UITable uiContainerMenu;
    private Stage stage;
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * Scale for sizes: 1.4 on mobile configurations and 1 otherwise, so the 120 minimum width
     * becomes 168 on mobile.
     */
    private float ratioUI;
    /**
     * Buttons of the current menu keyed by display name; two options with the same name keep only
     * the later button.
     */
    private Map<String, UITextButton> uiTextButtonMap;

    /**
     * Constructor of contextual menu
     *
     * @param stage Current stage
     */
    public GameContextualMenu(Stage stage)
    {
        this.stage = stage;
        this.width = width;
        this.height = height;
        this.x = 0;
        this.y = 0;
        if (Configuration.isMobile)
        {
            this.ratioUI = 1.4f;
        }
        else
        {
            this.ratioUI = 1;
        }
        this.uiTextButtonMap = new HashMap<>();
        // Runs after x and y are set, because it positions the new table at their values, which
        // are (0, 0) at this point.
        buildMenuContainer();
    }

    /**
     * Build menu container
     */
    public void buildMenuContainer()
    {
        uiContainerMenu = new UITable(1);
        updatePosition();
    }

    /**
     * Add menu to stage
     */
    public void addToStage()
    {
        // Only the table is added, so buildMenu can later refill it in place without adding it
        // again.
        this.stage.addActor(this.uiContainerMenu.getTable());
    }

    /**
     * build menu
     *
     * @param x           x
     * @param y           y
     * @param contextMenu Context menu provider
     */
    public void buildMenu(int x, int y, final IGameContextualMenu contextMenu)
    {
        // Clear menu
        clearMenu();

        // Info menu
        this.x = x;
        // Turns a y measured from the top of the screen, as libGDX input reports it, into a stage
        // y measured from the bottom; in a 720-high window, a y of 100 becomes 620.
        this.y = Gdx.graphics.getHeight() - y;
        updatePosition();

        // Build menu options
        List<ContextualMenuOption> options = contextMenu.getContextualMenuActions();
        // Starting width, so cells are never narrower than 120 times ratioUI, even for short
        // names.
        float widthMaximum = 120 * this.ratioUI;
        for (final ContextualMenuOption option : options)
        {
            // Is label ?
            if (option instanceof ContextualMenuLabelOption)
            {
                // Label rows get no listener, which matches the empty onSelected of
                // ContextualMenuLabelOption.
                UILabel label = new UILabel(option.getDisplayName(), true);
                label.setAlignCenter();
                label.setBackground("colordarkgray");
                label.getLabel().layout();
                float widthLabel = label.getLabel().getPrefWidth() ;
                if (widthLabel > widthMaximum)
                {
                    widthMaximum = widthLabel;
                }
                this.uiContainerMenu.addElement(label.getLabel(), label.getLabel().getPrefWidth() * this.ratioUI, 25 * this.ratioUI);
            }
            else
            {
                // Add option as button
                UITextButton button = new UITextButton(option.getDisplayName(), UIImageManager.uiTextureMenuContextual, UIImageManager.uiTextureMenuContextualClicked);
                // Button rows are 1.5 times taller than label rows.
                this.uiContainerMenu.addElement(button.getButton(), button.getButton().getLabel().getPrefWidth() * this.ratioUI +15, 25 * this.ratioUI * 1.5f);
                this.uiTextButtonMap.put(option.getDisplayName(), button);

                // Add action listener
                button.getButton().addListener(new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        // The option runs before the table is hidden, and its button stays in the
                        // table until the next buildMenu.
                        HorodatedTrace.print("Option clicked");

                        // Call option
                        option.onSelected();

                        // Close menu
                        setVisible(false);
                    }
                });

                // Get maximum width button
                float widthButton = button.getButton().getPrefWidth();
                if (widthButton > widthMaximum)
                {
                    widthMaximum = widthButton;
                }
            }
        }

        // Apply the maximum width to every cell
        for (Cell cell : this.uiContainerMenu.getTable().getCells())
        {
            // This replaces the widths given when adding; on desktop, buttons of preferred width
            // 90 and 150 give a maximum of 150, so every cell becomes 160.
            cell.width(widthMaximum + 10);
        }
    }

    /**
     * Clear menu
     */
    private void clearMenu()
    {
        // Clear table
        this.uiContainerMenu.clear();

        // List menu options
        this.uiTextButtonMap.clear();
    }

    /**
     * Set Visible
     *
     * @param visible State
     */
    public void setVisible(boolean visible)
    {
        // Only visibility changes; the rows and the button map are kept.
        this.uiContainerMenu.getTable().setVisible(visible);
    }

    /**
     * Get actual menu buttons by option name
     *
     * @return buttons by option name
     */
    public Map<String, UITextButton> getUiTextButtonMap()
    {
        // Returns the field itself, so a held reference is emptied and refilled by each buildMenu.
        return uiTextButtonMap;
    }

    /**
     * Nothing to update on resize
     */
    public void updatePositionResize()
    {
    }

    /**
     * Update position
     */
    public void updatePosition()
    {
        this.uiContainerMenu.getTable().setPosition(this.x, this.y);
    }
}
