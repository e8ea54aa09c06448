/*
 * Builds a chat panel on a scene2d Stage and moves messages both ways through the game server
 * link. The constructor scales the panel for mobile, then adds four actors to the stage: a
 * background, an input field, a scrolling message list and a submit button, and posts a welcome
 * line. Sending reads the input field and writes it with a "CH" prefix. Incoming "CH" data is
 * split into a name and a text and added as a two-column row. Name labels open the shared
 * contextual menu, whose options can call back in to prefill a "/p name " private message.
 */
package com.jalsavel.game.client.hmi.components.GameTchat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Align;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextField;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.diagnostic.PingDiagnostic;
import com.jalsavel.game.client.hmi.components.ContextualMenu.GameContextualMenu;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.common.networkevent.INetworkEventListener;

import java.util.List;

public class GameMenuTchat implements INetworkEventListener
{

    private UITable uiTableBackground;
    private UIImage uiBackgroundMenu;
    private UIImage uiBackgroundInput;

    private UITable uiContainerScrollPaneText;
    private UIScrollPane uiScrollPaneText;
    private UITable uiContainerContentText;

    private UITable uiContainerTextField;
    private UITextField uiTextField;

    private UIButton uiButtonSubmit;

    /**
     * Set by sendTchatMessageToServer and read right after by sendMessage, which keeps the typed
     * text when the send threw.
     */
    private boolean lastSendFailed;

    /**
     * Panel size already multiplied by the platform ratios; every layout size and offset below is
     * derived from these.
     */
    private int width;
    private int height;

    private GameContextualMenu gameContextualMenu;

    private Stage stage;
    /**
     * ratioUI scales the width, the 28-pixel input strip and the button; rationHeight scales only
     * the panel height.
     */
    private float ratioUI, rationHeight;

    public GameMenuTchat(Stage stage, GameContextualMenu gameContextualMenu, int width, int height)
    {
        this.stage = stage;
        this.gameContextualMenu = gameContextualMenu;

        if (Configuration.isMobile)
        {
            ratioUI = 1.5f;
            rationHeight = 1.2f;
        }
        else
        {
            ratioUI = 1.0f;
            rationHeight = 1.0f;
        }

        // Example: a 400x200 request on mobile gives a 600x240 panel with a 42-pixel input strip.
        this.width = (int) (width * ratioUI);
        this.height = (int) (height * rationHeight);

        // Order matters: addCommentTchat below needs the content table and scroll pane to exist,
        // and actors added later are drawn over earlier ones.
        addBackground();
        addTextInput();
        addContainerText();
        addSubmitButton();
        addCommentTchat("Ock No'Mad", LanguageManager.getTranslation("welcome_message"), MessageType.GAME_MESSAGE);
    }

    private void addBackground()
    {
        uiTableBackground = new UITable(1);

        uiBackgroundMenu = new UIImage(UIImageManager.uiTextureTchatBackground);
        uiBackgroundInput = new UIImage(UIImageManager.uiTextureTchatBackgroundInput);
        // One column stacks the message area over the input strip, so together they fill exactly
        // the scaled height.
        uiTableBackground.addElement(uiBackgroundMenu.getImage(), width, height - 28.0f * ratioUI);
        uiTableBackground.addElement(uiBackgroundInput.getImage(), width, 28.0f * ratioUI);

        stage.addActor(uiTableBackground.getTable());
    }

    private void addContainerText()
    {
        // Add container table.
        uiContainerScrollPaneText = new UITable(1);

        // Two columns, so each message takes one row: name cell, then text cell.
        uiContainerContentText = new UITable(2);

        uiScrollPaneText = new UIScrollPane(stage, uiContainerContentText.getTable());

        // Inset by 4 pixels on each side of the message area, above the input strip.
        uiContainerScrollPaneText.addElement(uiScrollPaneText.getScrollPane(), width - 8, height - 28.0f * ratioUI - 8.0f);

        addListenerBackground();

        stage.addActor(uiContainerScrollPaneText.getTable());
    }

    public enum MessageType
    {
        PRIVATE_MESSAGE_RECEIVED,
        PRIVATE_MESSAGE_SENT,
        LOCAL_TCHAT,
        NPC_MESSAGE,
        GAME_MESSAGE,
        GROUP_MESSAGE
    }

    /**
     * Each MessageType maps to its own label class, so the name's color, its prefix and its
     * contextual-menu options follow the type. Game and NPC names get a plain yellow label with no
     * options.
     */
    private GameMenuTchatLabel getLabelForType(String pseudo, MessageType type)
    {
        GameMenuTchatLabel l = null;

        if (type == MessageType.GAME_MESSAGE)
            l = new GameMenuTchatLabelMsg(this, "[YELLOW]"+pseudo, true);

        else if (type == MessageType.LOCAL_TCHAT)
            l = new GameMenuTchatLabelPseudo(this, pseudo, true);

        else if (type == MessageType.NPC_MESSAGE)
            l = new GameMenuTchatLabelMsg(this,"[YELLOW]"+pseudo, true);

        else if (type == MessageType.PRIVATE_MESSAGE_RECEIVED)
            l = new GameMenuTchatPseudoLabelPrivateMessageReceived(this, pseudo, true);

        else if (type == MessageType.PRIVATE_MESSAGE_SENT)
            l = new GameMenuTchatPseudoLabelPrivateMessageSent(this, pseudo, true);

        else if (type == MessageType.GROUP_MESSAGE)
            l = new GameMenuTchatPseudoLabelGroupMessage(this, pseudo, true);
        return l;
    }

    public void addCommentTchat(String pseudo, String text, final MessageType type)
    {
        // Empty text and the placeholder text are dropped, so an unedited field never produces a
        // row.
        if (!text.isEmpty() && text.compareTo(LanguageManager.getTranslation("enter_your_message")) != 0)
        {
            final GameMenuTchatLabel uiLabelPseudo;

            uiLabelPseudo = getLabelForType(pseudo, type);
            uiLabelPseudo.getLabel().setAlignment(Align.topLeft);
            uiLabelPseudo.getLabel().setWrap(true);

            GameMenuTchatLabel uiLabelText = new GameMenuTchatLabelMsg(this, text);
            uiLabelText.getLabel().setWrap(true);
            uiLabelText.getLabel().setAlignment(Align.topLeft);

            // Name cell is 100 wide and the text cell takes the rest minus the 8-pixel inset, so
            // they fill one row.
            uiContainerContentText.addElementAlignTop(uiLabelPseudo.getLabel(), 100.0f);
            uiContainerContentText.addElementAlignTop(uiLabelText.getLabel(), width - 108);

            /* listener: clicked on pseudo, opens the contextual menu */
            uiLabelPseudo.getLabel().addListener( new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    super.clicked(event, x, y);

                    // Uses the pointer's screen coordinates, not the label-local x and y, and
                    // passes the label as the source of the menu options.
                    gameContextualMenu.buildMenu(Gdx.input.getX(), Gdx.input.getY(), uiLabelPseudo);
                    gameContextualMenu.setVisible(true);
                }
            });

            // Both layouts must run first so the scroll pane knows the new content height before
            // scrollTo. Scene2d's y axis points up, so scrolling to y = 0 shows the newest row.
            uiContainerContentText.getTable().layout();
            uiScrollPaneText.getScrollPane().layout();
            uiScrollPaneText.getScrollPane().scrollTo(0, 0, 0, 0);
        }
    }

    private void addListenerBackground()
    {
        uiContainerScrollPaneText.getTable().addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Clicking the message area drops keyboard focus, which lets the focus listener
                // put the placeholder back into an empty field.
                stage.unfocusAll();
            }
        });
    }

    /**
     * Puts "/p name " in front of the input and gives it focus with the cursor at the end. An
     * existing "/p target " is replaced only when text follows the target. Example: "/p Ann hello"
     * with pseudo Bob splits to [Ann, hello], cuts 3+3+1 = 7 characters and becomes "/p Bob
     * hello".
     */
    public void uiTextFieldChangeToPrivateMessage(String pseudo)
    {
        String prefix = "/p "+pseudo+" ";
        if (uiTextField.getText().equals(LanguageManager.getTranslation("enter_your_message")))
        {
            uiTextField.setText(prefix);
        }
        else
        {
            String txt = uiTextField.getText();
            if (txt.startsWith("/p "))
            {
                List<String> data = StringUtils.splitPreserveAllTokens(txt.substring(3), ' ');
                if (data.size() >= 2)
                {
                    String dstName = data.get(0);
                    txt = txt.substring(3 + dstName.length() + 1);
                }
            }
            uiTextField.setText(prefix+txt);
        }
        stage.setKeyboardFocus(uiTextField.getTextField());
        uiTextField.getTextField().setCursorPosition(uiTextField.getTextField().getText().length());
    }

    private void addTextInput()
    {
        uiContainerTextField = new UITable(1);

        uiTextField = new UITextField(LanguageManager.getTranslation("enter_your_message"), "textfieldtransparent");

        uiContainerTextField.addElement(uiTextField.getTextField(), width - 46, 28.0f * ratioUI);

        addListenerFocusTextInput();

        stage.addActor(uiContainerTextField.getTable());
    }

    private void addListenerFocusTextInput()
    {
        uiTextField.getTextField().addListener(new FocusListener()
        {
            @Override
            public void keyboardFocusChanged(FocusListener.FocusEvent event, Actor actor, boolean focused)
            {
                super.keyboardFocusChanged(event, actor, focused);

                // Placeholder swap: cleared when the field gains focus, restored when it loses
                // focus while empty.
                if (uiTextField.getTextField().getText().compareTo(LanguageManager.getTranslation("enter_your_message")) == 0 && focused)
                    uiTextField.getTextField().setText("");
                else if (uiTextField.getTextField().getText().isEmpty() && !focused)
                    uiTextField.getTextField().setText(LanguageManager.getTranslation("enter_your_message"));
            }
        });

        uiTextField.getTextField().addListener(new InputListener()
        {
            @Override
            public boolean keyUp(InputEvent event, int keycode)
            {
                // Only the release of Enter sends; every key still reaches the default handling.
                if (keycode != Keys.ENTER)
                    return super.keyUp(event, keycode);

                sendMessage();
                return super.keyUp(event, keycode);
            }
        });
    }

    void sendTchatMessageToServer(String message)
    {
        lastSendFailed = false;
        try
        {
            // Whatever is in the input field is sent with a "CH" prefix. "/ping" also starts a
            // local ping and is still sent. Any exception is traced, and the caller then keeps
            // the field so the message is not lost.
            TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();

            if (uiTextField.getText().equals("/ping"))
                PingDiagnostic.getInstance().ping();

            linkToGameServer.send("CH"+uiTextField.getText());
        }
        catch (Exception e)
        {
            lastSendFailed = true;
            Trace.print(e.getMessage());
        }
    }

    private void addSubmitButton()
    {
        uiButtonSubmit = new UIButton(UIImageManager.uiTextureTchatSubmitButton, UIImageManager.uiTextureTchatSubmitButton);
        uiButtonSubmit.getButton().setSize(uiButtonSubmit.getButton().getWidth() * ratioUI, uiButtonSubmit.getButton().getHeight() * ratioUI);
        uiButtonSubmit.getButton().addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                sendMessage();
            }
        });
        stage.addActor(uiButtonSubmit.getButton());
    }

    /**
     * The field is cleared only after a send that did not throw, so a failed message stays in
     * place for another try.
     */
    private void sendMessage()
    {
        if (!uiTextField.getText().isEmpty() && uiTextField.getTextField().getText().compareTo(LanguageManager.getTranslation("enter_your_message")) != 0)
        {
            sendTchatMessageToServer(uiTextField.getText());
            if (lastSendFailed)
                return;
            uiTextField.getTextField().setText("");
            uiScrollPaneText.getScrollPane().layout();
            uiScrollPaneText.getScrollPane().scrollTo(0, 0, 0, 0);
        }
    }

    public void updatePosition(int x, int y)
    {
        // Every part is offset from the same (x, y), with 4-pixel insets. The input sits 2 pixels
        // above the scaled strip height, and the button's right edge lines up with the panel's
        // right edge.
        uiTableBackground.getTable().setPosition(x, y + height);
        uiContainerScrollPaneText.getTable().setPosition(x + 4, y + height - 4);

        uiContainerTextField.getTable().setPosition(x + 4, y + 28.0f * ratioUI + 2.0f);
        uiButtonSubmit.getButton().setPosition(x + width - uiButtonSubmit.getButton().getWidth(), y + 4);
    }

    @Override
    public boolean isConcerned(String data)
    {
        // The same two-letter prefix marks chat traffic in both directions.
        return data.startsWith("CH");
    }

    /**
     * Expects "CH" then the name, a comma, and the text, so the payload needs at least one comma.
     * Commas inside the text are rejoined: "CHBob,hi, you" splits to [Bob, hi, " you"] and gives
     * "hi, you".
     */
    @Override
    public void onMessage(String data)
    {
        List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');

        String characterName = messageData.get(0);

        String message = messageData.get(1);
        for (int i = 2; i < messageData.size(); i++)
        {
            message = message + ',';
            message = message + messageData.get(i);
        }

        addCommentTchat(characterName, message, MessageType.LOCAL_TCHAT);
    }
}
