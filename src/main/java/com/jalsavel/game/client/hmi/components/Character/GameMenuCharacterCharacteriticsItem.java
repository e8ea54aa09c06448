/*
 * One row of the statistics panel as a scene2d Group: a name label at x 15, a value label at x 175
 * and, for statistic rows, a plus button at x 250. The text constructor makes a row whose value
 * changes only through updateValue. The statistic constructor binds the row to one Caracteristic,
 * and updateView rereads its max value and used boost points and shows the button only while one
 * more point can be spent. Clicking the button sends a boost request to the game server; the row
 * itself changes only when updateView is called again.
 */
package com.jalsavel.game.client.hmi.components.Character;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.network.LinkToServer;

public class GameMenuCharacterCharacteriticsItem extends Group
{

    private TextureRegion background=null;

    private UILabel uiLabelName;

    private UILabel uiLabelValue;

    /**
     * Null for text rows; updateView treats this null as the mark of a text row and does nothing,
     * which also keeps it away from the null uiButtonPlus.
     */
    private Caracteristics caracteristics;
    private Caracteristics.CaracteristicNamesEnum caracteristicNamesEnum;

    private Caracteristic caracteristic;

    private String valueText;

    /**
     * Only created by the statistic constructor; null for text rows.
     */
    private UIButton uiButtonPlus;



    public GameMenuCharacterCharacteriticsItem(String name, String value)
    {
        caracteristics= null;
        caracteristicNamesEnum= null;
        caracteristic= null;

        this.valueText= value;

        uiLabelName= new UILabel(name);
        uiLabelValue= new UILabel(String.valueOf(valueText));


        this.addActor(uiLabelName.getLabel());
        this.addActor(uiLabelValue.getLabel());

        uiLabelName.getLabel().setPosition(15,8);
        uiLabelValue.getLabel().setPosition(175,8);





    }

    public GameMenuCharacterCharacteriticsItem(String name, Caracteristics caracteristics, Caracteristics.CaracteristicNamesEnum caracteristicNamesEnum)
    {

        this.caracteristics= caracteristics;
        this.caracteristicNamesEnum= caracteristicNamesEnum;

        // Looked up once; every later read in updateView goes through this stored reference.
        caracteristic=caracteristics.getCaracteristic(caracteristicNamesEnum);

        uiLabelName= new UILabel(name);

        // Initial text: a max of 120.7 with 3 points used gives "120 (3 points)", because the
        // (int) cast truncates. The updateView call at the end of the constructor replaces it with
        // the shorter form "120 (3)".
        String value=String.valueOf((int) caracteristic.getMaxValue())+" ("+caracteristic.getPointBoostUsed()+" points)";

        uiLabelValue= new UILabel(value);

        this.addActor(uiLabelName.getLabel());
        this.addActor(uiLabelValue.getLabel());

        uiLabelName.getLabel().setPosition(15,8);
        uiLabelValue.getLabel().setPosition(175,8);

        uiButtonPlus= new UIButton(UIImageManager.uiTextureButtonPlus,UIImageManager.uiTextureButtonPlus);
        uiButtonPlus.getButton().setPosition(250,4);
        this.addActor(uiButtonPlus.getButton());

        addListenerButton();

        updateView();

    }

    public void updateView()
    {
        if(caracteristics != null) {
            // The button is shown only when canBoostCaracteristic allows one more point for this
            // statistic.
            uiButtonPlus.getButton().setVisible(caracteristics.canBoostCaracteristic(this.caracteristicNamesEnum, 1));

            String value = String.valueOf((int) caracteristic.getMaxValue()) + " (" + caracteristic.getPointBoostUsed() + ")";
            uiLabelValue.setText(value);
        }
    }

    /**
     * Overwrites the value text directly; on a statistic row, the next updateView writes its own
     * text over it.
     */
    public void updateValue(String value)
    {
        uiLabelValue.setText(value);
    }

    private void addListenerButton()
    {
        uiButtonPlus.getButton().addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);


                try
                {
                    StringBuilder trame= new StringBuilder();
                    // The message is "CB" followed by the enum constant name, e.g. CBLIFE for
                    // LIFE. No local value changes until updateView runs.
                    trame.append("CB").append(caracteristicNamesEnum.name());
                    LinkToServer.getLinkToGameServer().send(trame.toString());
                }
                catch (Exception e)
                {
                    // Send failures are printed and traced but not rethrown, so an exception from
                    // the send does not leave the click handler.
                    e.printStackTrace();

                    HorodatedTrace.print(e.getMessage());
                }

            }
        });
    }

    public Caracteristic getCaracteristic()
    {
        return caracteristic;
    }

    public Caracteristics getCaracteristics()
    {
        return caracteristics;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // The background is stretched to the Group's bounds and drawn before the children, so the
        // labels and button appear on top of it.
        batch.draw(UIImageManager.uiTextureSpellItemMenu,this.getX(),this.getY(),this.getWidth(),this.getHeight());

        super.draw(batch, parentAlpha);

        if(caracteristics != null )
        {
            if(caracteristics.canBoostCaracteristic(this.caracteristicNamesEnum,1))
            {

            }
        }
    }
}
